/*
 * Lists student care cards from a caller-supplied list, one row per bean, showing the student
 * name, the school and a main or secondary style chosen from the account flag. Inflated rows cache
 * their subviews in a tag holder and are reused on scroll. The list is kept by reference, so the
 * caller's changes show after notifyDataSetChanged.
 */
package com.mobile.traffic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.StudentCareCardBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class CareCardAdapter extends BaseAdapter {
	private Context context;

	List<StudentCareCardBean> cards = new ArrayList<StudentCareCardBean>();
	
	LayoutInflater inflater;

	public CareCardAdapter(Context context, List<StudentCareCardBean> cards) {
		this.context = context;
		this.cards = cards;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the bean, so callers that need the card read it from their own
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CareCardViewHolder holder;
		if (convertView == null) {
			holder = new CareCardViewHolder();
			convertView = inflater.inflate(R.layout.item_stu_love, null);
			
			holder.flagView = (ImageView) convertView.findViewById(R.id.card_flag);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			holder.nameView = (TextView) convertView.findViewById(R.id.text_name);
			holder.schoolView = (TextView) convertView.findViewById(R.id.text_school);
			
			convertView.setTag(holder);
		} else {
			holder = (CareCardViewHolder) convertView.getTag();
		}
		// position stays below cards.size() because getCount reports that size.
		StudentCareCardBean bean = cards.get(position);
		
		// Flag "1" marks the main card and any other value a secondary one; a null flag throws
		// here. Both branches set the icon and the color, so a recycled row never keeps the
		// previous row's style.
		if(bean.getAccountFlag().equals("1")) {
			//主
			holder.flagView.setBackgroundResource(R.drawable.card_main_icon);
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.card_main));
		} else {
			//副
			holder.flagView.setBackgroundResource(R.drawable.card_vice_icon);
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.card_assistant));
		}
		holder.nameView.setText(bean.getStuName());
		holder.schoolView.setText(bean.getSchoolName());
		
		return convertView;
	}
	
	class CareCardViewHolder {
		ImageView flagView;
		TextView nameView;
		TextView schoolView;
		
		RelativeLayout layout;
	}
}
