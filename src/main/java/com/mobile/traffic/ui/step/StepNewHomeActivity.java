/*
 * Shows the step count stored in the "state" preferences and a chart of the weekly counts.
 * initViews first draws the chart from whatever AppDataStore.steps already holds and requests
 * getWeekInfo. The reply replaces that shared list and posts 1002, which redraws the chart on the
 * main thread.
 */
package com.mobile.traffic.ui.step;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.StepBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.widget.LineChart;

import java.util.ArrayList;
import java.util.List;

public class StepNewHomeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backLayout;
	private TextView titleView;
	private LineChart chart;
	private TextView stepText;
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private String stepsText = "";
	List<StepBean> weekSteps;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_step_home);
		initViews();
	}
	
	private void initViews() {
		
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("我的主页");
				
		preferences = getSharedPreferences("state", 0);
		editor = preferences.edit();
		// A missing "steps" key shows as 0.
		stepsText = preferences.getInt("steps", 0)+"";
		
		chart = (LineChart) findViewById(R.id.lineChart);
		stepText = (TextView) findViewById(R.id.text_step);
		stepText.setText("步数    "+stepsText);
		
		weekSteps = new ArrayList<StepBean>();
		
		loadWeekInfo();
		// This runs right after the request is sent, before any reply, so the first drawing uses
		// the list left by an earlier load, or an empty series.
		refreshChart();
	}
	
	/**
	 * 1002 redraws the chart. A null reply sends 1003, which no case handles, so the chart stays
	 * as it was.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001 :
				loadWeekInfo();
				break;
			case 1002:
				refreshChart();
				break;
			}
		}
	};
	
	DataCallback weekInfoListener = new DataCallback() {
		@Override
		public void onResult(Object data) {
			if (data != null) {
				weekSteps = (List) data;
				// Empties the previous shared list, then makes the reply list itself the shared
				// AppDataStore.steps.
				AppDataStore.steps.clear();
				AppDataStore.steps = weekSteps;
				handler.sendEmptyMessage(1002);
			} else {
				handler.sendEmptyMessage(1003);
			}
		}
	};
	
	private void loadWeekInfo() {
		String id = AppDataStore.getEncodedId(this);
		
		apiClient.requestTaxiJsonLogged("getWeekInfo" + "?id=" +  id,
				(byte) 28,
				weekInfoListener);
	}
	
	private void refreshChart() {
		List<Float> values = new ArrayList<Float>();
		if (AppDataStore.steps != null && AppDataStore.steps.size() != 0) {
			for (int i = 0; i < AppDataStore.steps.size(); i++) {
				// Each count is a string parsed as a float, so a non-numeric count throws
				// NumberFormatException. Counts "100" and "250" become the points 100.0 and 250.0,
				// in list order.
				values.add(Float.parseFloat(AppDataStore.steps.get(i).getCount()));
			}
		}
		chart.setValues(values);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
