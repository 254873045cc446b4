/*
 * Delivers a request's result to the caller; NetworkService passes null when no data arrives.
 */
package com.mobile.traffic.network;

// 数据传达到view层
public interface DataCallback {
    public void onResult(Object json);
}
