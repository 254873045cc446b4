/*
 * Pairs a response status code with its body stream, left open for the reader.
 */
package com.mobile.traffic.network;

import java.io.InputStream;

public class HttpResult
{
    public int statusCode;
    public InputStream content;
}
