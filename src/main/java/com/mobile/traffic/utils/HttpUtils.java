/*
 * Builds and sends JSON HTTP calls with OkHttp. requestWithParams turns a GET map into a query
 * string, serialises the params with Gson and hands them to enqueueRequest. enqueueRequest
 * prefixes baseUrl to relative paths, creates a logging client and queues the call. executeRequest
 * sends synchronously, without the prefix or logging, and blocks until the body is read. Both send
 * through buildRequest, which maps the method name to a request whose URL goes through
 * ServerSetting.route.
 */
package com.mobile.traffic.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.mobile.traffic.network.HttpLogger;
import com.mobile.traffic.network.ServerSetting;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Http-Utils 封装
 */
public class HttpUtils {
    public static final String baseUrl = "https://www.traffic-app.example/taxi/json/";
    public static MediaType jsonMediaType = MediaType.parse("application/json;charset=utf-8");

    /**
     * 构造Request
     */
    public static Request buildRequest(String url, String paramString, String method) {

        // A null parameter string yields no request. Calls coming through requestWithParams always
        // pass Gson output, and Gson renders even a null object as the text "null".
        if (paramString == null)
            return null;

        Request.Builder request = null;
        System.out.println("request:" + url);
        System.out.println("params:" + paramString);
        // The method name is matched case-insensitively. GET ignores paramString, while POST, PUT
        // and DELETE send it as a UTF-8 JSON body.
        if (method.toUpperCase().equals("GET"))
            request = new Request.Builder().url(ServerSetting.route(url)).get();
        else if (method.toUpperCase().equals("POST"))
            request = new Request.Builder().url(ServerSetting.route(url)).post(RequestBody.create(jsonMediaType, paramString));
        else if (method.toUpperCase().equals("PUT"))
            request = new Request.Builder().url(ServerSetting.route(url)).put(RequestBody.create(jsonMediaType, paramString));
        else if (method.toUpperCase().equals("DELETE"))
            request = new Request.Builder().url(ServerSetting.route(url)).delete(RequestBody.create(jsonMediaType, paramString));

        request.header("Accept", "application/json, text/javascript, */*; q=0.01");
        return request.build();
    }


    /**
     * 直接发送请求
     */
    public static void requestWithParams(Context context, String url, Object paramsObj, String method, JsonResponseCallback callback) {
        // For a GET with a Map, each entry is appended as key=value exactly as its toString gives
        // it, then the last character is cut. So "list" with {a=1, b=2} becomes "list?a=1&b=2",
        // and an empty map leaves "list". Pairs follow the map's key iteration order.
        if ("GET".equals(method.toUpperCase()) && paramsObj != null && paramsObj instanceof Map) {
            url += "?";
            Map map = (Map) paramsObj;
            for(String key: (Set<String>) map.keySet()) {
                url += key + "=" + map.get(key) + "&";
            }
            url = url.substring(0, url.length()-1);
        }
        enqueueRequest(context, url, new Gson().toJson(paramsObj), method, callback);
    }


    /**
     * 异步发送请求，带callback
     */
    public static void enqueueRequest(Context context,
                                      String url, String paramString, String method, JsonResponseCallback callback) {

        context.getSharedPreferences("SSP", Context.MODE_PRIVATE).getString("token", "");

        // 如果没有指定全路径,则使用baseUrl
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = baseUrl + url;
        }

        // 日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        // BODY level passes headers and full request and response bodies to HttpLogger. A fresh
        // client with 300-second timeouts is built on every call.
        loggingInterceptor.setLevel(level);

        // OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS).build();

        // 构造http-request
        Request request = buildRequest(url, paramString, method);

        // http-request入队列,完成时回调
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 同步请求
     */
    public static String executeRequest(String tag, String url, String paramString, String method) throws IOException {

        // OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS).build();

        // 构造http-request
        Request request = buildRequest(url, paramString, method);

        // http-response
        return okHttpClient.newCall(request).execute().body().string();
    }
}
