package com.mobile.traffic.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.AppMenuBean;
import com.mobile.traffic.loadimage.ImageLoader;

import java.util.List;

/**
 * Grid adapter for menu entries, each row showing a name and an icon loaded from the app host.
 */
public class AppMenuAdapter extends BaseAdapter {
	private Context context;
	private int itemCount = 0;
	LayoutInflater inflater;
	List<AppMenuBean> items;
	ImageLoader imageLoader;
	public AppMenuAdapter(Activity context, List<AppMenuBean> items, int itemNum) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		imageLoader = ImageLoader.getInstance();
		// The row count is fixed here; a list shorter than itemNum shows only the items it holds.
		itemCount = itemNum;
	}
	
	/**
	 * Swaps the list but keeps the count set in the constructor (at most the list's size).
	 */
	public void setData(List<AppMenuBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return Math.min(itemCount, items.size());
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_menu, null);
            holder.text = (TextView) view.findViewById(R.id.item_text);
            holder.icon = (ImageView) view.findViewById(R.id.item_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
		AppMenuBean bean = items.get(position);
		// the tag lets the loader match the finished image to this view
		holder.icon.setTag("https://www.traffic-app.example"+bean.getIconUrl());
		// The icon path is relative and gets the host prefixed, so the tag and the request use the
		// same full URL.
		imageLoader.loadImage("https://www.traffic-app.example"+bean.getIconUrl(), holder.icon);
		imageLoader.startLoading();
		holder.text.setText(items.get(position).getModuleName());
		return view;
	}
	class ViewHolder {
        TextView text;
        ImageView icon;
    }
}
