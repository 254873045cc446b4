package com.mobile.traffic.baidupush;

/**
 * The app's push notification look: a custom layout (R.layout.notification_custom_builder) with
 * the ids of its icon, title, text and time views. The flags, defaults, icons and sound are set
 * through the Baidu builder it extends.
 */
public class PushNotificationBuilder extends com.baidu.android.pushservice.PushNotificationBuilder {

	private final int layoutId;
	private final int iconId;
	private final int titleId;
	private final int textId;
	private final int timeId;

	public PushNotificationBuilder(int layoutId, int iconId, int titleId, int textId, int timeId) {
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
		this.timeId = timeId;
	}
}
