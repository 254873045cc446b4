/*
 * Supplies eight identical rows inflated from the item_taxi_place layout, with no data bound to
 * them. A recycled view is returned untouched.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobile.traffic.R;

public class TaxiPlaceAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;

	public TaxiPlaceAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A fixed count, so the rows do not depend on any list, and getItem and getItemId just
		// echo the position.
		return 8;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;

		if (null == convertView) {
			view = inflater.inflate(R.layout.item_taxi_place, null);
		} else {
			view = convertView;
		}
		return view;
	}
}
