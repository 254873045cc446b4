/*
 * Describes one queued request. type selects which HttpRequestClient method the queue calls, and
 * url, params or body feed that call.
 */
package com.mobile.traffic.network;

import java.util.List;

import org.apache.http.NameValuePair;

public class RequestTask {
    public final static int TYPE_GET = 1;
    public final static int TYPE_POST_FORM = 2;
    public final static int TYPE_POST_BODY = 3;

    public int type;
    public String url;
    public String tag;
    public String body;
    public List<NameValuePair> params;
    public ResponseCallback callback;
}
