/*
 * Lists bus routes from OpenedRTimeBean items. Each row shows the start, end and price, and a grid
 * of departure times fed by a PublicTimeAdapter. Tapping the row's more text swaps the grid
 * between two PublicTimeAdapter forms, chosen by its boolean third argument. Tapping a time opens
 * PublicOrderActivity with that time and the route's id and endpoints. The expanded flag and the
 * departureAdapter field are single instance fields shared by all rows, so every bind and every
 * toggle overwrites what another row set.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.OpenedRTimeBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.custom.PublicOrderActivity;
import com.mobile.traffic.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class PublicBusAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	List<OpenedRTimeBean> items = new ArrayList<OpenedRTimeBean>();
	/**
	 * Records which form the last toggle chose. It starts false, so the first tap on any row's
	 * more text passes false to PublicTimeAdapter and sets the flag to true.
	 */
	private boolean expanded = false;
	PublicTimeAdapter departureAdapter;

	class PublicBusHolder {
		TextView startView;
		TextView endView;
		TextView priceView;
		TextView startTimeView;
		LinearLayout timeLayout;
		MyGridView gridView;
		TextView moreView;
	}

	public PublicBusAdapter(Context context, List<OpenedRTimeBean> items) {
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

		PublicBusHolder holder;
		View view;

		if (null == convertView) {
			holder = new PublicBusHolder();
			view = inflater.inflate(R.layout.item_custom_public, null);
			holder.startView = (TextView) view.findViewById(R.id.text_start);
			holder.endView = (TextView) view.findViewById(R.id.text_end);
			holder.priceView = (TextView) view.findViewById(R.id.text_price);
			holder.startTimeView = (TextView) view.findViewById(R.id.text_start_time);
			holder.timeLayout = (LinearLayout) view.findViewById(R.id.time_layout);

			holder.gridView = (MyGridView) view.findViewById(R.id.gridview);

			holder.moreView = (TextView) view.findViewById(R.id.text_more);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PublicBusHolder) view.getTag();
		}

		final OpenedRTimeBean bean = items.get(position);

		holder.startView.setText(bean.getStartPoint());
		holder.endView.setText(bean.getEndPoint());
		holder.priceView.setText("￥" + bean.getPrice());

		StringBuilder builder = new StringBuilder();

		final List<String> departureTimes = bean.getDepartureTimeList();
		// A null or empty time list clears the grid, so a recycled row shows no other route's times.
		if (null != departureTimes && 0 != departureTimes.size()) {
			// Every bind starts the grid with true as the third argument, whatever expanded holds
			// at that moment.
			departureAdapter = new PublicTimeAdapter(context, departureTimes, true);
			holder.gridView.setAdapter(departureAdapter);
		} else {
			holder.gridView.setAdapter(null);
		}

		// The listener below captures this row's grid and swaps its adapter directly.
		final MyGridView gridView = holder.gridView;

		// Toggles between the collapsed and the full list of departure times
		holder.moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A route with no time list has nothing to show in either form.
				if (null == departureTimes) {
					return;
				}
				// Trace: when expanded is true, the tap passes true and resets the flag to false;
				// when it is false, the tap passes false and sets the flag to true.
				if (expanded) {
					departureAdapter = new PublicTimeAdapter(context, departureTimes, true);
					gridView.setAdapter(departureAdapter);
					expanded = false;
				} else {
					departureAdapter = new PublicTimeAdapter(context, departureTimes, false);
					gridView.setAdapter(departureAdapter);
					expanded = true;
				}
			}
		});

		holder.startTimeView.setText("" + builder.toString());

		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Resets the shared AppDataStore flag before the order screen is opened.
				AppDataStore.placeScreenOpened = false;

				Intent intent = new Intent(context, PublicOrderActivity.class);
				// The tapped grid position indexes the bean's time list, and colons are stripped,
				// so "07:30" is sent as "0730".
				intent.putExtra("departureTime", bean.getDepartureTimeList().get(position).replaceAll(":", ""));
				intent.putExtra("openId", bean.getOpenedId());
				intent.putExtra("start", bean.getStartPoint());
				intent.putExtra("end", bean.getEndPoint());
				context.startActivity(intent);
			}
		});

		return view;
	}
}
