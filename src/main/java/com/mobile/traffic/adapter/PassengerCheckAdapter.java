/*
 * Shows LongBusPassengerInfo entries with name, masked ID card number and a check box that is made
 * visible on each bind. Unlike most adapters here, getItem returns the passenger itself. The
 * adapter sets no check state or listener. The public PassengerViewHolder getters expose the row
 * views to code that holds a row's tag.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.LongBusPassengerInfo;
import com.mobile.traffic.utils.MaskUtils;

import java.util.List;

public class PassengerCheckAdapter extends BaseAdapter {

	private Context context;
	private List<LongBusPassengerInfo> passengers;

	public PassengerCheckAdapter(Context context, List<LongBusPassengerInfo> passengers) {
		this.context = context;
		this.passengers = passengers;
	}

	@Override
	public int getCount() {
		return passengers.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the passenger bean, so getItem(position) gives the person shown in that row.
		return passengers.get(i);
	}

	public class PassengerViewHolder {
		TextView nameView;
		TextView idCardView;
		CheckBox checkBox;

		public TextView getIdCardView() {
			return idCardView;
		}

		public TextView getNameView() {
			return nameView;
		}

		public CheckBox getCheckBox() {
			return checkBox;
		}

	}

	@Override
	public View getView(final int i, View convertView, final ViewGroup parent) {
		PassengerViewHolder holder = null;
		if (convertView == null) {
			holder = new PassengerViewHolder();
			// Inflates through LayoutInflater.from(context) for each new row instead of a stored
			// inflater.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_passenger, null);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.passengerName);
			holder.idCardView = (TextView) convertView
					.findViewById(R.id.passengerIdCardNo);

			convertView.setTag(holder);

		} else {
			holder = (PassengerViewHolder) convertView.getTag();
		}
		LongBusPassengerInfo p = passengers.get(i);
		holder.nameView.setText(p.getPassengerName());
		// Shows the ID number only after MaskUtils.maskNumber; the bean keeps the raw value.
		holder.idCardView.setText(MaskUtils.maskNumber(p.getPassengerIdCardNo()));
		// Visibility is set on every bind, so a recycled row shows the box whatever an earlier
		// user of the view set.
		holder.checkBox.setVisibility(View.VISIBLE);

		return convertView;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
}
