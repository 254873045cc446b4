// Stand-in for the phone-number sign-in SDK (com.mobile.auth.gatewayauth): ExceptionProcessor,
// which the SDK's StatusBarUtils hands every exception it catches. Here it only logs it.
package com.mobile.auth.gatewayauth;

import android.util.Log;

public class ExceptionProcessor {

    public static void processException(Throwable t) {
        Log.w("ExceptionProcessor", "exception caught in the sign-in SDK", t);
    }
}
