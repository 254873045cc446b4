/*
 * Entry screen for the student care feature: it sets the title, turns the right-hand title slot
 * into a settings button and wires three taps. Back finishes the screen, the settings button opens
 * StuLoveSettingActivity, and the add layout opens ScanCardActivity.
 */
package com.mobile.traffic.ui.stu.love;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.CareCardAdapter;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.widget.MyListView;

public class StuLoveActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout backLayout;

	private TextView titleView, rightView;

	private MyListView listView;

	CareCardAdapter adapter;

	private LinearLayout addMainLayout;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_love);
		initViews();
	}

	private void initViews()
	{
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("学生关爱");
		rightView = (TextView) findViewById(R.id.right);
		// The settings icon is applied as the view's background, not as text.
		rightView.setBackgroundResource(R.drawable.setting_white);
		rightView.setOnClickListener(this);
		listView = (MyListView) findViewById(R.id.listView);
		addMainLayout = (LinearLayout) findViewById(R.id.add_main_layout);
		addMainLayout.setOnClickListener(this);
	}


	/**
	 * One listener serves all three views and dispatches by view id; other ids are ignored.
	 */
	@Override public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right:
			startActivity(new Intent(this, StuLoveSettingActivity.class));
			break;
		case R.id.add_main_layout:
			startActivity(new Intent(this, ScanCardActivity.class));
			break;
		default:
			break;
		}
	}
}
