// Stand-in for the phone-number sign-in SDK (com.mobile.auth.gatewayauth.utils): LogUtils, which
// StatusBarUtils uses to log an exception it recovers from.
package com.mobile.auth.gatewayauth.utils;

import android.util.Log;

public class LogUtils {

    public static void logException(Exception e) {
        Log.w("LogUtils", "exception", e);
    }
}
