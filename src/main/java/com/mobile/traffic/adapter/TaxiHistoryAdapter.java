/*
 * Renders a taxi order history with one TaxiOrderBean per row. AppUtils turns the call time and
 * the status into display text, and the start and end addresses are shown as stored. The order
 * list is kept, not copied, and getItem returns only the position.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.TaxiOrderBean;
import com.mobile.traffic.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TaxiHistoryAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	List<TaxiOrderBean> orders = new ArrayList<TaxiOrderBean>();

	/**
	 * Caches the four text views of a row so recycled rows skip the lookups.
	 */
	class OrderHolder {
		TextView timeView;
		TextView stateView;
		TextView startView;
		TextView endView;
	}

	public TaxiHistoryAdapter(Context context, List<TaxiOrderBean> orders) {
		this.context = context;
		this.orders = orders;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return orders.size();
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

		View view;
		OrderHolder holder;

		if (null == convertView) {
			holder = new OrderHolder();
			view = inflater.inflate(R.layout.item_taxi_history_order, null);
			holder.timeView = (TextView) view.findViewById(R.id.text_time);
			holder.stateView = (TextView) view.findViewById(R.id.text_state);
			holder.startView = (TextView) view.findViewById(R.id.text_start);
			holder.endView = (TextView) view.findViewById(R.id.text_end);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (OrderHolder) view.getTag();
		}

		// The position must lie within orders, or get throws.
		TaxiOrderBean order = orders.get(position);
		holder.timeView.setText(AppUtils.formatDateTime(order.getCallTime()));
		// The raw status value goes through AppUtils for its label, so the row never shows the
		// stored value itself.
		holder.stateView.setText(AppUtils.getGrabOrderStatusText(order.getStatus()));
		holder.startView.setText(order.getSrcAddr());
		// TextUtils.isEmpty treats both null and "" as missing, so either case shows the fixed
		// placeholder instead of a blank end address.
		if (TextUtils.isEmpty(order.getDestAddr())) {
			holder.endView.setText("终点未输入");
		} else {
			holder.endView.setText(order.getDestAddr());
		}

		return view;
	}
}
