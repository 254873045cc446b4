/*
 * Supplies a fixed grid of four identical cells inflated from item_affairs with no data bound to
 * them; item and id are both just the position.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobile.traffic.R;

public class AffairsGridAdapter extends BaseAdapter {
	private Context context;
	LayoutInflater inflater;
	
	public AffairsGridAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public int getCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view is returned unchanged, since nothing in a cell depends on its
			// position.
			convertView = inflater.inflate(R.layout.item_affairs, null);
		}
		return convertView;
	}
	
}
