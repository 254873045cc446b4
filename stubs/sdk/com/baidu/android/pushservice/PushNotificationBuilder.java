// Stand-in for the Baidu push SDK (com.baidu.android.pushservice): the base class of notification
// builders handed to PushManager.setDefaultNotificationBuilder (the app's own
// com.mobile.traffic.baidupush.PushNotificationBuilder extends it). It keeps the settings the app
// makes; no push message arrives here, so no notification is ever built from them.
package com.baidu.android.pushservice;

public abstract class PushNotificationBuilder {

    protected int notificationFlags;
    protected int notificationDefaults;
    protected int statusbarIcon;
    protected int layoutDrawable;
    protected String notificationSound;

    public void setNotificationFlags(int flags) {
        notificationFlags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        notificationDefaults = defaults;
    }

    public void setStatusbarIcon(int icon) {
        statusbarIcon = icon;
    }

    public void setLayoutDrawable(int drawable) {
        layoutDrawable = drawable;
    }

    public void setNotificationSound(String sound) {
        notificationSound = sound;
    }
}
