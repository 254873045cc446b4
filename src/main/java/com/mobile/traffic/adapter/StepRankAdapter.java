/*
 * Renders a step ranking, one row per StepBean in the given list order, with the rank number, real
 * name and step count. Rows reuse inflated views through a tag holder, and the list is kept by
 * reference.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.StepBean;

import java.util.ArrayList;
import java.util.List;

public class StepRankAdapter extends BaseAdapter {
	private Context context;

	List<StepBean> steps = new ArrayList<StepBean>();
	
	LayoutInflater inflater;

	public StepRankAdapter(Context context, List<StepBean> datas) {
		this.context = context;
		this.steps = datas;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return steps.size();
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
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_step_rank_details, null);
			holder.positionView = (TextView) convertView.findViewById(R.id.text_position);
			holder.nameView = (TextView) convertView.findViewById(R.id.text_name);
			holder.stepView = (TextView) convertView.findViewById(R.id.text_step);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		StepBean bean = steps.get(position);

		// The rank comes from list position alone, so position 0 shows 1 and position 9 shows 10;
		// the list must already be in rank order.
		holder.positionView.setText((position + 1) + "");
		holder.nameView.setText(bean.getRealName());
		holder.stepView.setText(bean.getCount());
		
		return convertView;
	}
	
	class ViewHolder {
		TextView positionView;
		TextView nameView;
		TextView stepView;
	}
}
