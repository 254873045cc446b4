/*
 * Shows StepBean ranking entries in item_step_rank rows, each with rank, step count and a line
 * naming the date whose ranking can be viewed. Rows have no click handling, and getView is the
 * only method that reads the entries.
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
import com.mobile.traffic.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class StepRankAdapter2 extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	List<StepBean> steps = new ArrayList<StepBean>();

	/**
	 * The context is used only to get the inflater and is not stored.
	 */
	public StepRankAdapter2(Context context, List<StepBean> steps) {

		this.steps = steps;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	class StepRankViewHolder {
		TextView rankView, stepView, timeView;
	}

	@Override
	public int getCount() {
		return steps.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position rather than the StepBean.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		StepRankViewHolder holder = null;
		// A fresh row has its three text views looked up once and kept in the tag.
		if (convertView == null) {
			holder = new StepRankViewHolder();
			convertView = inflater.inflate(R.layout.item_step_rank, null);
			holder.rankView = (TextView) convertView
					.findViewById(R.id.text_rank);
			holder.stepView = (TextView) convertView
					.findViewById(R.id.text_step);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.text_time);

			convertView.setTag(holder);

		} else {
			holder = (StepRankViewHolder) convertView.getTag();
		}

		final StepBean step = steps.get(i);

		// Rank and count go straight from the bean's getters to setText.
		holder.rankView.setText(step.getRank());
		holder.stepView.setText(step.getCount());
		// The date is formatted by AppUtils.formatDate and placed inside fixed text.
		holder.timeView.setText("查看"
				+ AppUtils.formatDate(step.getTime()) + "的排行榜");

		return convertView;
	}
}
