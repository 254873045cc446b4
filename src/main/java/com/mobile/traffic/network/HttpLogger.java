/*
 * Forwards each OkHttp logging interceptor message to the Android debug log under the tag
 * HttpLogInfo.
 */
package com.mobile.traffic.network;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Log.d("HttpLogInfo",message);
    }
}
