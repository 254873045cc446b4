/*
 * Spinner adapter over a fixed set of strings, each shown as its own text.
 */
package com.mobile.traffic.adapter;

import android.content.Context;

import java.util.Arrays;

public class StringSpinnerAdapter extends SpinnerOptionAdapter<String> {

	public StringSpinnerAdapter(Context context, String selectedValue, String...values) {
		super(context, selectedValue);
		// Arrays.asList wraps the varargs array as a fixed-size list, and the stored position
		// starts at 0.
		setItems(Arrays.asList(values), 0);
	}

}
