/*
 * Lists a fixed set of twelve city names, one per row of the item_hot_city layout. The row count
 * comes from the array length, so adding or removing a name needs no other change.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.traffic.R;

public class HotCityAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;

	/**
	 * Holds the row's TextView in the view's tag so recycled rows reuse the lookup.
	 */
	class HotCityHolder {
		TextView textView;
	}

	/**
	 * The array order is the display order, because position indexes straight into this array.
	 */
	private String[] cityNames = { "南京", "无锡", "苏州", "上海", "淮安", "宿迁",
			"徐州", "常州", "张家港", "连云港", "靖江", "常熟", };

	public HotCityAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return cityNames.length;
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

		HotCityHolder holder;
		View view;

		if (null == convertView) {
			holder = new HotCityHolder();
			view = inflater.inflate(R.layout.item_hot_city, null);
			holder.textView = (TextView) view.findViewById(R.id.text);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (HotCityHolder) view.getTag();
		}

		// The empty-string prefix turns the element into text, so a null element would show as
		// "null".
		holder.textView.setText("" + cityNames[position]);
		return view;
	}
}
