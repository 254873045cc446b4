/*
 * Lists the departure dates of OpenRouteTimeBean items with a check box on each row, keeping the
 * shared AppDataStore.openRouteTimes collection in step with the boxes. Checking a box adds its
 * route and unchecking removes it. Because that collection is a static field, the choices outlive
 * this adapter and other code can read them. Each bind rebuilds the box from the collection, so
 * the collection, not the view, records what is chosen.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.OpenRouteTimeBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class OpenRouteTimeAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	/**
	 * Replaced by the constructor argument and held by reference.
	 */
	List<OpenRouteTimeBean> routes = new ArrayList<OpenRouteTimeBean>();

	public OpenRouteTimeAdapter(Context context,
			List<OpenRouteTimeBean> routes) {
		this.context = context;
		this.routes = routes;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	class OpenRouteViewHolder {
		TextView timeView;
		CheckBox checkBox;
	}

	@Override
	public int getCount() {
		return routes.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the route bean.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OpenRouteViewHolder holder = null;
		if (convertView == null) {
			holder = new OpenRouteViewHolder();
			convertView = inflater.inflate(R.layout.item_public_order, null);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			convertView.setTag(holder);

		} else {
			holder = (OpenRouteViewHolder) convertView.getTag();
		}

		final OpenRouteTimeBean route = routes.get(position);

		// Shows only the departure date, formatted by AppUtils.formatDate.
		holder.timeView.setText(AppUtils.formatDate(route.getDepartureDate()));

		// The listener is replaced on each bind so it acts on this row's route after the view is
		// recycled. The box shows whether the store holds this route, set while no listener is
		// attached so the previous route's listener does not change the store.
		holder.checkBox.setOnCheckedChangeListener(null);
		// contains decides the box state, so whether a route counts as selected rests on how the
		// collection matches routes.
		holder.checkBox.setChecked(AppDataStore.openRouteTimes.contains(route));
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean ischecked) {
						try {
							if (ischecked) {
								// Runs for each change while this listener is attached, both from
								// taps and from setChecked calls made after it is set.
								AppDataStore.openRouteTimes.add(route);
							} else {
								AppDataStore.openRouteTimes.remove(route);
							}
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
						}
					}
				});

		return convertView;
	}
}
