/*
 * Shows toasts through makeToast, which every public method calls with a fixed text size of 16.
 * White means no colouring; any other colour is applied with a span over the whole message. Where
 * the toast exposes a view, its message text is made bold and resized.
 */
package com.mobile.traffic.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**************
 * Toast 封装
 * 
 */
public class ToastUtils {

	public static void showError(Context context, String msg) {
		makeToast(context, msg, Color.RED, Toast.LENGTH_LONG, 16);
	}

	public static void showMessage(Context context, String msg) {
		makeToast(context, msg, Color.WHITE, Toast.LENGTH_SHORT, 16);
	}

	public static void showToast(Context context, String msg, int showTimeType) {
		makeToast(context, msg, Color.WHITE, showTimeType, 16);
	}

	public static void showColoredToast(Context context, String msg, int showTime, int color) {
		makeToast(context, msg, color, showTime, 16);
	}

	public static void show(Context context, String msg) {
		makeToast(context, msg, Color.WHITE, Toast.LENGTH_SHORT, 16);
	}

	public static void showWithDuration(Context context, String msg, int showTime) {
		makeToast(context, msg, Color.WHITE, showTime, 16);
	}

	private static void makeToast(Context context, String msg, int color, int time, int txSize) {
		SpannableString spanString;
		Toast mToast;
		// Colour is compared by exact value, so only Color.WHITE skips the span.
		if (Color.WHITE == color) {
			mToast = Toast.makeText(context, msg, time);
		} else {
			spanString = new SpannableString(msg);
			spanString.setSpan(new ForegroundColorSpan(color), 0, msg.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mToast = Toast.makeText(context, spanString, time);
		}
		View nView = mToast.getView();
		// When getView returns null, there is no view in which to find the message text, so the
		// toast is shown unstyled.
		if (nView == null) {
			mToast.show();
			return;
		}
		TextView mtv = (TextView) nView.findViewById(Resources.getSystem()
				.getIdentifier("message", "id", "android"));
		if (mtv != null) {
			// 改变字体为加粗体
			mtv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// Bold is set both by typeface and by fake-bold painting. setTextSize takes the size
			// in sp.
			mtv.getPaint().setFakeBoldText(true);
			mtv.setTextSize(txSize);
		}
		mToast.show();
	}
}
