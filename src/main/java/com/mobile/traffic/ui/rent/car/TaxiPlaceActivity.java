/*
 * Lets the user type a taxi start point or destination. onCreate reads the content and oldValue
 * extras before initViews, which fills the field with oldValue, picks the hint from content and
 * pushes this screen onto the shared ActivityStack. Tapping next writes the text into AppDataStore
 * and finishes. TaxiRouteActivity resets those same fields after a successful evaluation.
 */
package com.mobile.traffic.ui.rent.car;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.activity.ActivityStack;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.LongBusArriveBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.BaseActivity;

import java.util.List;

public class TaxiPlaceActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout nextLayout;
	private EditText editContent;
	private String content;
	private String oldValue;
	private List<LongBusArriveBean> places;
	private ListView listView;
	ActivityStack activityStack;
	
	private boolean isFirstLoad = true;

	private void initViews() {
		nextLayout = (LinearLayout) findViewById(R.id.next);
		nextLayout.setOnClickListener(this);
		editContent = (EditText) findViewById(R.id.edit_content);
		editContent.setText(oldValue);
		// content must be non-null here, because a missing extra makes equals throw. Only 起点 gets
		// the current-position hint; every other value, 终点 included, gets the destination hint.
		if(content.equals("起点")) {
			editContent.setHint("您当前的位置");
		} else {
			editContent.setHint("您要去哪儿");
		}
		activityStack = ActivityStack.getInstance();
		// TaxiRouteActivity uses the same ActivityStack instance and calls finishAllExcept on it
		// after an evaluation succeeds.
		activityStack.pushActivity(TaxiPlaceActivity.this);
	}
	
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 1001:
				break;
			case 1002:
				break;
			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taxi_place);
		// Both extras are read before initViews, which dereferences content and shows oldValue.
		content = getIntent().getStringExtra("content");
		oldValue = getIntent().getStringExtra("oldValue");
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			// Text for 起点 goes to AppDataStore.taxiStart and text for 终点 to
			// AppDataStore.taxiEnd. Any other value stores nothing but still sets taxiPlaceEdited
			// to "1".
			if(content.equals("起点")) {
				AppDataStore.taxiStart = editContent.getText().toString();
			} else if(content.equals("终点")) {
				AppDataStore.taxiEnd = editContent.getText().toString();
			}
			AppDataStore.taxiPlaceEdited = "1";
			finish();
			break;
		default:
			break;
		}
	}

}
