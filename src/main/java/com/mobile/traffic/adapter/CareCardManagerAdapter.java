/*
 * Shows the phone number of each student card, one row per bean, from a list kept by reference,
 * and removes cards by index on request. Rows reuse inflated views through a tag holder.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.StudentCareCardBean;

import java.util.ArrayList;
import java.util.List;

public class CareCardManagerAdapter extends BaseAdapter {
	private Context context;

	List<StudentCareCardBean> cards = new ArrayList<StudentCareCardBean>();
	
	LayoutInflater inflater;

	public CareCardManagerAdapter(Context context, List<StudentCareCardBean> cards) {
		this.context = context;
		this.cards = cards;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Removes from the caller's own list, then refreshes the view; an index outside 0..size-1
	 * throws IndexOutOfBoundsException before any refresh.
	 */
	public void removeItem(int position) {
		cards.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cards.size();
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
		CardViewHolder holder;
		if (convertView == null) {
			holder = new CardViewHolder();
			convertView = inflater.inflate(R.layout.item_stu_card_manager, null);
			
			holder.numberView = (TextView) convertView.findViewById(R.id.icNo);
			
			convertView.setTag(holder);
		} else {
			holder = (CardViewHolder) convertView.getTag();
		}
		StudentCareCardBean bean = cards.get(position);
		// The text view with id icNo shows the bean's phone value.
		holder.numberView.setText(bean.getPhone());
		
		return convertView;
	}
	
	class CardViewHolder {
		TextView numberView;
	}
}
