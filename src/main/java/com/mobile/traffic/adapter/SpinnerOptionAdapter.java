/*
 * Abstract base for single-choice lists of any item type: each row shows the item's toString text
 * and a check icon when that text equals the current selected value. Subclasses supply items
 * through setItems, and the selected value comes from the constructor or setSelectedValue. getView
 * also stores in selectedHolder the first row holder it marks as selected.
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
import com.mobile.traffic.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * when you want to select one thing to show in front of the main page
 * you can write a adapter of SpinnerOptionAdapter of yourself,
 * if selected one with complicated data, u can write your own toString function
 * to handle it.
 */
public abstract class SpinnerOptionAdapter<T> extends BaseAdapter {

	private Context context;

	private List<T> items = new ArrayList<T>();

	private LayoutInflater inflater;

	/**
	 * Index stored by setItems after clamping to the list range.
	 */
	private int selectedPosition = 0;

	/**
	 * 第一个显示为选中状态的 holder.
	 */
	public SpinnerViewHolder selectedHolder;

	private String selectedValue = "";

	public SpinnerOptionAdapter(Context context, String selectedValue) {
		initContext(context);
		this.selectedValue = selectedValue;
	}

	private void initContext(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 设置选项列表和选中位置，位置限制在列表范围内
	 */
	public void setItems(List<T> items, int position) {
		this.items = items;
		// Clamps the index: negative becomes 0 and past the end becomes the last index. Example: 3
		// items and position 5 give 2; an empty list gives -1. No notifyDataSetChanged is called
		// here, so an attached list needs one afterwards.
		selectedPosition = position < 0 ? 0 : position;
		if(selectedPosition >= items.size()) {
			selectedPosition = this.items.size() - 1;
		}
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spiner_item_layout, null);
			holder = new SpinnerViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.textView);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon_yes);
			convertView.setTag(holder);
		} else {
			holder = (SpinnerViewHolder) convertView.getTag();
		}
		// Unchecked cast; the element comes from items, so it is a T as long as the list holds
		// only T.
		T item = (T) getItem(position);
		holder.label.setText(item.toString());
		// An empty selected value marks no row; matching is by text, so two items with the same
		// toString are both marked.
		if(StringUtils.isNotEmpty(selectedValue) && selectedValue.equals(item.toString())) {
			holder.icon.setVisibility(View.VISIBLE);
			// Set only while null, so it keeps the first matched holder; since holders are reused
			// on scroll, that holder may later show a different row.
			if(selectedHolder == null) {
				selectedHolder = holder;
			}
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		return convertView;
	}

	public interface OnItemClickListener {
		void onItemClick(View v, int ndx);
	}

	public class SpinnerViewHolder {
		public TextView label;
		public ImageView icon;
	}
}
