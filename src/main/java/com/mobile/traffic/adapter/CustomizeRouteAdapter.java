/*
 * Binds a list of customized routes to rows of the item_my_custom layout, one row per list entry.
 * getView inflates a row only when no recycled view is passed in, keeps the row's four text views
 * in a ViewHolder stored as its tag, then fills start, end, boarding time and audit status from
 * the route at that position. The adapter holds the list it was given rather than a copy.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.CustomizeRoute;
import com.mobile.traffic.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomizeRouteAdapter extends BaseAdapter {
	List<CustomizeRoute> routes = new ArrayList<CustomizeRoute>();
	LayoutInflater inflater;
	private Context context;

	public CustomizeRouteAdapter(Context context,
			List<CustomizeRoute> routes) {
		this.context = context;
		this.routes = routes;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return routes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the route object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_custom, null);
			holder.stateText = (TextView) convertView.findViewById(R.id.text_state);
			holder.startText = (TextView) convertView.findViewById(R.id.text_start);
			holder.endText = (TextView) convertView.findViewById(R.id.text_end);
			holder.timeText = (TextView) convertView.findViewById(R.id.text_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CustomizeRoute route = routes.get(position);
		// Concatenating with an empty string turns any point value into text, so a null point
		// shows as the word "null" instead of throwing.
		holder.startText.setText(""+route.getStartPoint());
		holder.endText.setText(""+route.getEndPoint());
		// The time goes through AppUtils.formatTimeShort and follows a fixed label.
		holder.timeText.setText("上车时间："+ AppUtils.formatTimeShort(route.getTime()));
		// The status is made into a string first because getAuditStatusText is given a String key.
		holder.stateText.setText(AppUtils.getAuditStatusText(""+route.getStatus()));
		return convertView;
	}

	static class ViewHolder {
		TextView startText;
		TextView endText;
		TextView timeText;
		TextView stateText;
	}
}
