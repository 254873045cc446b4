/*
 * Shows one LongBusBean per item_query_yicket row: departure time, price, start and end station,
 * remaining tickets and vehicle level. Rows have no click handling, and the adapter only reads the
 * list it was given.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.LongBusBean;

import java.util.List;

public class LongBusTicketAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	/**
	 * Kept by reference; getView reads it by index, so its size must match what getCount last
	 * reported.
	 */
	private List<LongBusBean> tickets;

	public LongBusTicketAdapter(Context context, List<LongBusBean> tickets) {
		this.context = context;
		this.tickets = tickets;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	class LongBusViewHolder {
		TextView timeView, priceView, startView, endView, numberView, typeView;
	}

	@Override
	public int getCount() {
		return tickets.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position rather than the LongBusBean.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LongBusViewHolder holder = null;
		// A fresh row has all six text views looked up once and stored in the tag for reuse.
		if (convertView == null) {
			holder = new LongBusViewHolder();
			convertView = inflater.inflate(R.layout.item_query_yicket, null);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.text_time);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.text_price);
			holder.startView = (TextView) convertView
					.findViewById(R.id.text_start);
			holder.endView = (TextView) convertView.findViewById(R.id.text_end);
			holder.numberView = (TextView) convertView
					.findViewById(R.id.text_number);
			holder.typeView = (TextView) convertView.findViewById(R.id.text_type);

			convertView.setTag(holder);

		} else {
			holder = (LongBusViewHolder) convertView.getTag();
		}

		LongBusBean info = tickets.get(position);
		// Time, price and ticket count are joined with fixed text, so a null value shows as the
		// literal text "null" within that row text.
		holder.timeView.setText(info.getTime() + "发车");
		holder.priceView.setText("￥" + info.getPrice());
		// Station names and vehicle level go to setText unchanged.
		holder.startView.setText(info.getSetOutStation());
		holder.endView.setText(info.getArriveStation());
		holder.numberView.setText(info.getLeftTicket() + "张");
		holder.typeView.setText(info.getVehicleLevel());

		return convertView;

	}
}
