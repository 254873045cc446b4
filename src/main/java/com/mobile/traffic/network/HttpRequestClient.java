/*
 * Executes single GET, form POST and raw-body POST requests with the Apache HttpClient, and
 * returns each response's status code with its unread body stream. get and postForm share one
 * client created in the constructor, while postBody builds its own client with 5-second connect
 * and read timeouts. Every method passes its url through ServerSetting.route first. Each method is
 * synchronized on the instance, so only one call runs at a time per client object.
 */
package com.mobile.traffic.network;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class HttpRequestClient {
    private static final String LOG_TAG = "HttpClientRequest";

    /**
     * Shared by get and postForm. Its default connection manager holds a single connection, so
     * each returned stream must be read or closed before the next request on this client.
     */
    private DefaultHttpClient httpClient;
    private HttpGet httpGetRequest;
    private HttpPost httpPostRequest;
    private UrlEncodedFormEntity httpEntity;

    public HttpRequestClient() {
        httpClient = new DefaultHttpClient();
    }

    public synchronized HttpResult get(String url) throws IllegalArgumentException, ClientProtocolException, IOException {
        try {
            // A malformed url makes the HttpGet constructor throw IllegalArgumentException; it is
            // printed and rethrown unchanged, so the caller still sees it.
            httpGetRequest = new HttpGet(ServerSetting.route(url));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw e;
        }

        HttpResponse response = httpClient.execute(httpGetRequest);
        HttpResult result = new HttpResult();

        HttpEntity httpEntity = response.getEntity();

        result.statusCode = response.getStatusLine().getStatusCode();
        // The stream is returned open, and the caller owns it from here.
        result.content = httpEntity.getContent();
        return result;
    }


    public synchronized HttpResult postBody(String url, String body) throws ClientProtocolException, IOException {
        HttpClient client = new DefaultHttpClient();
        HttpPost request = new HttpPost(ServerSetting.route(url));
        request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        request.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
        // getBytes encodes the body with the platform default charset.
        request.setEntity(new ByteArrayEntity(body.getBytes()));
        HttpResponse httpResponse = client.execute(request);
        HttpResult result = new HttpResult();

        HttpEntity httpEntity = httpResponse.getEntity();

        result.statusCode = httpResponse.getStatusLine().getStatusCode();
        result.content = httpEntity.getContent();
        return result;
    }

    public synchronized HttpResult postForm(String url, List<NameValuePair> params) throws ClientProtocolException, IOException
    {
        try {
            httpPostRequest = new HttpPost(ServerSetting.route(url));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e(LOG_TAG,"httpPostRequest error",e);
            throw e;
        }
        httpPostRequest.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // Example: the pairs (name, "a b") and (version, "2") are encoded as name=a+b&version=2.
        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");	//將httpPostParam的參數設定至httpPostRequest內
        httpPostRequest.setEntity(formEntity);	//指定httpPostRequest作為httpClient執行方法的參數
        HttpResponse response = httpClient.execute(httpPostRequest); //執行POST方法，並回傳response
        HttpResult result =new HttpResult();
        HttpEntity httpEntity = response.getEntity();

        result.statusCode=response.getStatusLine().getStatusCode();
        result.content=httpEntity.getContent();
        return result;
    }
}
