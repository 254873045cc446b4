package com.mobile.traffic.network;

/**
 * callback when request is finished
 */
public interface ResponseCallback {
    /**
     * httpStatusCode is -1 when the request failed before any status arrived. The callback is
     * called on a RequestQueue worker thread.
     */
    public void onResponse(int httpStatusCode, byte[] data, String tag);
}
