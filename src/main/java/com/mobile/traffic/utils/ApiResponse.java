package com.mobile.traffic.utils;

/**
 * JSON reply read by JsonResponseCallback. The app's servers answer {"retCode":0,"result":...};
 * the news-count and traffic-news servers answer {"code":0,"data":...}.
 */
public class ApiResponse<T> {

	private int retCode;

	private T result;

	private int code;

	private T data;

	public int getRetCode() {
		return retCode;
	}

	public T getResult() {
		return result;
	}

	public int getCode() {
		return code;
	}

	public T getData() {
		return data;
	}
}
