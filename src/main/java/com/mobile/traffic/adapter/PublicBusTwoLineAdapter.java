/*
 * Shows bus routes in rows of the item_custom_public_two layout, each with start and end text and
 * a run of departure times. The times are plain TextViews created on every bind and added straight
 * to the row's LinearLayout, not fed through an adapter.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.OpenedRTimeBean;

import java.util.ArrayList;
import java.util.List;

public class PublicBusTwoLineAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	List<OpenedRTimeBean> items = new ArrayList<OpenedRTimeBean>();

	/**
	 * Caches the start and end views and the container that receives the time views.
	 */
	class TwoLineHolder {
		TextView startView;
		TextView endView;
		LinearLayout timeLayout;
	}

	public PublicBusTwoLineAdapter(Context context, List<OpenedRTimeBean> items) {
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

		TwoLineHolder holder;
		View view;

		if (null == convertView) {
			holder = new TwoLineHolder();
			view = inflater.inflate(R.layout.item_custom_public_two, null);
			holder.startView = (TextView) view.findViewById(R.id.text_start);
			holder.endView = (TextView) view.findViewById(R.id.text_end);
			holder.timeLayout = (LinearLayout) view.findViewById(R.id.time_layout);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (TwoLineHolder) view.getTag();
		}

		OpenedRTimeBean bean = items.get(position);
		holder.startView.setText(bean.getStartPoint());
		holder.endView.setText(bean.getEndPoint());

		List<String> departureList = bean.getDepartureTimeList();
		// Cleared on every bind, so a recycled row keeps none of the previous route's times.
		holder.timeLayout.removeAllViews();
		// A null or empty list leaves the layout empty after the clear above.
		if (null != departureList && 0 != departureList.size()) {

			for (int i = 0; i < departureList.size(); i++) {
				final String timeText = departureList.get(i);
				// Each time becomes a new TextView at size 16 (scaled pixels by default) in the
				// light_press color.
				TextView textView = new TextView(context);
				textView.setTextSize(16);
				textView.setTextColor(context.getResources().getColor(R.color.light_press));

				// The four trailing spaces separate this time from the next one, and the same
				// padded text is stored as the view's tag.
				textView.setText(timeText + "    ");
				textView.setTag(timeText + "    ");
				holder.timeLayout.addView(textView);
			}
		}

		return view;
	}
}
