/*
 * Shows a list of strings, one per item_public_time row. When built with islimited true, only the
 * first five are shown.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.traffic.R;

import java.util.ArrayList;
import java.util.List;

public class PublicTimeAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	List<String> items = new ArrayList<String>();

	/**
	 * Fixed at construction; chooses between the capped and full row count.
	 */
	boolean limited = false;

	public PublicTimeAdapter(Context context, List<String> items,
			boolean islimited) {
		this.context = context;
		this.items = items;
		this.limited = islimited;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	class PublicTimeViewHolder {
		TextView textView;

	}

	@Override
	public int getCount() {
		if (limited) {
			// With limited set, 8 items give 5 rows and 4 items give 4. Without it, all 8 show.
			// Position i always maps to items.get(i), so the cap drops the tail.
			return items.size() > 5 ? 5 : items.size();

		} else {
			return items.size();
		}
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		PublicTimeViewHolder holder = null;
		if (convertView == null) {
			holder = new PublicTimeViewHolder();
			convertView = inflater.inflate(R.layout.item_public_time, null);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);

		} else {
			// A recycled row reuses its holder's text view from the tag.
			holder = (PublicTimeViewHolder) convertView.getTag();
		}

		holder.textView.setText(items.get(i));

		return convertView;
	}
}
