/*
 * Shows each string of the supplied list in one row of the item_help layout, binding it through a
 * holder stored in the row's tag. The list object is kept, not copied, and getItem and getItemId
 * both return just the position.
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

public class HelpAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	private List<String> items;

	/**
	 * Caches the row's TextView so a recycled row skips the findViewById lookup on every bind.
	 */
	class HelpHolder {
		TextView textView;
	}

	public HelpAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		HelpHolder holder;
		View view;

		if (null == convertView) {
			holder = new HelpHolder();
			view = inflater.inflate(R.layout.item_help, null);
			holder.textView = (TextView) view.findViewById(R.id.text);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (HelpHolder) view.getTag();
		}

		// An out-of-range position is caught and printed, and the row then keeps whatever text it
		// last showed.
		try {
			holder.textView.setText("" + items.get(position));
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return view;
	}
}
