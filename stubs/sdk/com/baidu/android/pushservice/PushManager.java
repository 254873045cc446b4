// Stand-in for the Baidu push SDK (com.baidu.android.pushservice): PushManager. Plain: there is no
// push service here, so starting work binds nothing, no message ever arrives and the notification
// builder is never used.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    /** loginType 0 = log in with the API key. */
    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void setDefaultNotificationBuilder(Context context, PushNotificationBuilder builder) {
    }
}
