package com.mobile.traffic.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * okhttp callback that reads the reply body as an ApiResponse whose result/data is of the type
 * given by the TypeToken, and hands it to onResult on the main thread (the callers touch views).
 * A failed request or a body that is not such JSON is only logged; onResult is not called.
 */
public abstract class JsonResponseCallback<T> implements Callback {

	private static final String TAG = "JsonResponseCallback";

	private final Type responseType;

	public JsonResponseCallback(TypeToken<T> typeToken) {
		this.responseType = TypeToken.getParameterized(ApiResponse.class, typeToken.getType()).getType();
	}

	public abstract void onResult(Call call, ApiResponse<T> response);

	@Override
	public void onFailure(Call call, IOException e) {
		Log.e(TAG, "request failed: " + call.request().url(), e);
	}

	@Override
	public void onResponse(final Call call, Response response) throws IOException {
		String body = response.body().string();
		final ApiResponse<T> result;
		try {
			result = new Gson().fromJson(body, responseType);
		} catch (JsonParseException e) {
			Log.e(TAG, "unreadable reply from " + call.request().url() + ": " + body, e);
			return;
		}
		if (result == null) {
			Log.e(TAG, "empty reply from " + call.request().url());
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onResult(call, result);
			}
		});
	}
}
