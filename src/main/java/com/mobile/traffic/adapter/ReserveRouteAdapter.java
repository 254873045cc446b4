/*
 * Shows reserved route times as rows of item_my_car: start and end points, a departure line built
 * from the formatted date and short time, the ticket flag, and a status text. Rows are recycled
 * through a ViewHolder stored as the view's tag, and the list given to the constructor is used
 * directly, so entries are read from it each time a row is bound.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.ReserveRouteTime;
import com.mobile.traffic.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ReserveRouteAdapter extends BaseAdapter {

	List<ReserveRouteTime> routes = new ArrayList<ReserveRouteTime>();
	LayoutInflater inflater;
	private Context context;

	public ReserveRouteAdapter(Context context,
			List<ReserveRouteTime> routes) {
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
		// Returns the index rather than the route.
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
			convertView = inflater.inflate(R.layout.item_my_car, null);
			holder = new ViewHolder();
			holder.timeText = (TextView) convertView.findViewById(R.id.text_time);
			holder.startText = (TextView) convertView.findViewById(R.id.text_start);
			holder.endText = (TextView) convertView.findViewById(R.id.text_end);
			holder.reserveText = (TextView) convertView.findViewById(R.id.text_reserve);
			holder.stateText = (TextView) convertView.findViewById(R.id.text_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each bind sets every text view, so a recycled row shows nothing from the route it held
		// before.
		ReserveRouteTime route = routes.get(position);
		holder.startText.setText(route.getStartPoint());
		holder.endText.setText(route.getEndPoint());
		// Date and time pass through separate AppUtils formatters and are joined with a single
		// space.
		holder.timeText.setText(AppUtils.formatDate(route.getDepartureDate())
				+ " " + AppUtils.formatTimeShort(route.getDepartureTime()));
		// The flag string is shown as it comes from the route.
		holder.reserveText.setText(route.getTicketFlag());
		// The reserve status is mapped to text through AppUtils.getPayStatusText.
		holder.stateText.setText(AppUtils.getPayStatusText(route.getReserveStatus()));
		return convertView;
	}

	static class ViewHolder {
		TextView startText;
		TextView endText;
		TextView timeText;
		TextView reserveText;
		TextView stateText;
	}

}
