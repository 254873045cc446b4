/*
 * Keeps the unread count as a badge on the app icon. setBadgeCount stores the count and posts one
 * notification carrying it, showBadge passes straight to setBadgeCount, and clearBadge stores 0
 * and cancels that notification. Both paths use the same notification id, so at most one badge
 * notification exists at a time.
 */
package badge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 桌面图标角标: the unread count is kept in the "badge" preferences ("count") and shown as the
 * number of a notification in a channel that shows badges, which launchers put on the app icon.
 */
public class BadgeUtils {

	private static final String PREFS_NAME = "badge";
	private static final String KEY_COUNT = "count";
	private static final String CHANNEL_ID = "badge";
	private static final int NOTIFICATION_ID = 1;

	public static void setBadgeCount(Context context, int count) {
		// Zero or a negative count, e.g. -3, goes to clearBadge instead, so a badge never shows a
		// number below 1.
		if (count <= 0) {
			clearBadge(context);
			return;
		}
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt(KEY_COUNT, count).apply();

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android 8.0 a notification needs a channel, so the channel is created first and
		// named in the builder; older versions build without one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "未读消息",
					NotificationManager.IMPORTANCE_LOW);
			channel.setShowBadge(true);
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText("您有" + count + "条未读消息")
				.setNumber(count)
				.setAutoCancel(true);
		// The fixed id 1 makes each call replace the notification already shown, so only the
		// latest count is displayed.
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	public static void showBadge(Context context, int count) {
		setBadgeCount(context, count);
	}

	public static void clearBadge(Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt(KEY_COUNT, 0).apply();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(NOTIFICATION_ID);
	}
}
