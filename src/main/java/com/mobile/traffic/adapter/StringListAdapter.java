/*
 * Shows a list of strings, one text row per entry, reusing inflated rows through a tag holder; the
 * list is held by reference.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.traffic.R;

import java.util.List;

public class StringListAdapter extends BaseAdapter {
	private Context context;

	private List<String> items;
	
	LayoutInflater inflater;
	
	public StringListAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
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
		StringViewHolder holder;
		if (convertView == null) {

			holder = new StringViewHolder();
			convertView = inflater.inflate(R.layout.item_string, null);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			
			convertView.setTag(holder);

		} else {
			holder = (StringViewHolder) convertView.getTag();
		}
		try {
			// Appending "" makes a null entry show as "null". If the index is out of range, the
			// stack trace is printed and the row keeps whatever text a recycled view last had.
			holder.textView.setText(items.get(position) + "");
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	class StringViewHolder {
		TextView textView;
	}
}
