/*
 * Shows selected LongBusPassengerInfo entries with name, masked ID number and a delete button. The
 * adapter itself is the click listener for every delete button. Each bind tags the button with its
 * row index, and onClick passes that index to the PassengerDeleteListener given through
 * setListener. The adapter removes nothing itself, so the list only redraws after whoever changes
 * it calls notifyDataSetChanged.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.LongBusPassengerInfo;
import com.mobile.traffic.utils.MaskUtils;

import java.util.List;

public class SelectedPassengerAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Context context;
	private List<LongBusPassengerInfo> passengers;
	private PassengerDeleteListener listener;

	public SelectedPassengerAdapter(Context context,
			List<LongBusPassengerInfo> passengers) {
		this.context = context;
		this.passengers = passengers;
	}

	@Override
	public int getCount() {
		return passengers.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the passenger bean at that index.
		return passengers.get(i);
	}

	public class SelectedPassengerViewHolder {
		TextView nameView;
		TextView idCardView;
		ImageButton deleteButton;

		public TextView getIdCardView() {
			return idCardView;
		}

		public TextView getNameView() {
			return nameView;
		}

		public ImageButton getDeleteButton() {
			return deleteButton;
		}
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		SelectedPassengerViewHolder holder = null;
		if (convertView == null) {
			holder = new SelectedPassengerViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_selected_passenger, null);
			holder.deleteButton = (ImageButton) convertView
					.findViewById(R.id.delete_passenger);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.passengerName);
			holder.idCardView = (TextView) convertView
					.findViewById(R.id.passengerIdCardNo);

			convertView.setTag(holder);

		} else {
			holder = (SelectedPassengerViewHolder) convertView.getTag();
		}
		LongBusPassengerInfo p = passengers.get(i);
		holder.nameView.setText(p.getPassengerName());
		// Only the masked form of the ID number is displayed.
		holder.idCardView.setText(MaskUtils.maskNumber(p.getPassengerIdCardNo()));

		// One shared listener, this adapter, serves all rows; the row is told apart by the
		// button's tag.
		holder.deleteButton.setOnClickListener(this);
		// The tag is reset on every bind, so a recycled button reports its current row. A view
		// first bound at 4 and later at 1 reports 1.
		holder.deleteButton.setTag(i);

		return convertView;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Receives the tapped button and the row index taken from its tag.
	 */
	public interface PassengerDeleteListener {
		void onItemDelete(View v, int position);
	}

	public void setListener(PassengerDeleteListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// setListener must have been called before the first tap. The tag is the Integer set in
		// getView and is unboxed to the position.
		listener.onItemDelete(v, (Integer) v.getTag());
	}
}
