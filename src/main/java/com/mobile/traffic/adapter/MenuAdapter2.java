/*
 * Builds a five-item menu in which each row pairs a label with an icon taken from two parallel
 * arrays, position i using menuTexts[i] and menuIcons[i]. The count follows menuTexts, so both
 * arrays must stay the same length and in the same order, or a row gets the wrong icon or an index
 * error.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.traffic.R;

public class MenuAdapter2 extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;

	private String[] menuTexts = { "出租车电召", "旅游包车", "汽车购票", "定制公交", "学生关爱" };

	/**
	 * Drawable resource ids, one for each label above and in matching order.
	 */
	private Integer[] menuIcons = {
			R.drawable.menu_chuzuche, R.drawable.menu_lvyoubaoche,
			R.drawable.menu_qichegoupiao, R.drawable.menu_dingzhigongjiao,
			R.drawable.menu_xueshengguanai };

	class MenuHolder {
		ImageView iconView;
		TextView textView;
	}

	public MenuAdapter2(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return menuTexts.length;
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

		MenuHolder holder;
		View view;

		if (null == convertView) {
			holder = new MenuHolder();
			view = inflater.inflate(R.layout.item_menu, null);
			holder.textView = (TextView) view.findViewById(R.id.item_text);
			holder.iconView = (ImageView) view.findViewById(R.id.item_image);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MenuHolder) view.getTag();
		}

		// Both the label and the icon are set on every bind, so a recycled row never shows another
		// item's label or icon.
		holder.textView.setText(menuTexts[position]);
		holder.iconView.setImageResource(menuIcons[position]);
		return view;
	}
}
