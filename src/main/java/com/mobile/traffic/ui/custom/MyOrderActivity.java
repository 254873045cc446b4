/*
 * Shows the account's reserve orders in one of two modes taken from the "flag" extra. Mode "0"
 * lists the time entries of all orders with a ReserveOrderAdapter. Mode "1" adds reserveStatus=20
 * to the query, and any mode other than "0" shows the result with a ReserveRouteAdapter.
 * ordersCallback posts 1001 or 1002 depending on mode, or 1003 when the reply is null, which shows
 * a no-data toast. Both list messages flatten each order's time list into routeTimes before
 * binding it.
 */
package com.mobile.traffic.ui.custom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.ReserveOrderAdapter;
import com.mobile.traffic.adapter.ReserveRouteAdapter;
import com.mobile.traffic.bean.ReserveOrder;
import com.mobile.traffic.bean.ReserveRouteTime;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
	
	private String mode="";

	private LinearLayout backButton;
	
	private TextView titleText;
	
	private ListView listView;
	
	/**
	 * Orders from the last reply; each carries its own list of time entries.
	 */
	private List<ReserveOrder> orders;
	
	/**
	 * Flat list bound to the ListView; rebuilt from orders on each 1001 or 1002.
	 */
	private List<ReserveRouteTime> routeTimes;
	
	private ReserveOrder order;
	
	ReserveOrderAdapter ticketAdapter;
	
	ReserveRouteAdapter timeAdapter;
	
	private void initViews() {
		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.title);
		if(mode.equals("0")){
			titleText.setText("我的订单");
		}else {
			titleText.setText("我的车票");
		}

		listView = (ListView)findViewById(R.id.listview);
		orders =new ArrayList<ReserveOrder>();
		routeTimes =new ArrayList<ReserveRouteTime>();
		
		loadOrders();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// Cleared first so that a repeated reply does not add the same entries twice.
				routeTimes.clear();
				if (orders == null || orders.size() == 0) {
					return;
				}
				// Two orders with 2 and 3 time entries give five rows, and nothing marks which
				// order a row came from.
				for(int i=0;i<orders.size();i++){
					routeTimes.addAll(orders.get(i).getTimeList());
				}
				ticketAdapter =new ReserveOrderAdapter(MyOrderActivity.this, routeTimes);
				listView.setAdapter(ticketAdapter);
				break;
			case 1002:
				routeTimes.clear();
				if (orders == null || orders.size() == 0) {
					return;
				}
				for(int i=0;i<orders.size();i++){
					routeTimes.addAll(orders.get(i).getTimeList());
				}
				// Same flattening as 1001; only the adapter differs.
				timeAdapter =new ReserveRouteAdapter(MyOrderActivity.this,routeTimes);
				listView.setAdapter(timeAdapter);
				break;
			case 1003:
				ToastUtils.showToast(MyOrderActivity.this, "暂无数据！", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};
	
	DataCallback ordersCallback=new DataCallback() {
		@Override
		public void onResult(Object returnObj) {
			dismissLoading();
			if(returnObj!=null){
				orders = (List<ReserveOrder>) returnObj;
				// The mode chosen at creation decides which adapter the rows are shown with.
				if(mode.equals("0")){
					handler.sendEmptyMessage(1001);
				}else {
					handler.sendEmptyMessage(1002);
				}
				
			}else {
				// Unlike MyCustomActivity, a null reply gives the user a message instead of
				// silence.
				handler.sendEmptyMessage(1003);
			}
		}
	};
	
	private void loadOrders(){
		showLoading();
		StringBuilder sb =new StringBuilder();
		sb.append("bus/getReserveOrderList");
			sb.append("?account=");
		sb.append(AppDataStore.getEncodedId(this));
		// Mode "1" limits the query to orders with reserveStatus 20.
		if(mode.equals("1")){
			sb.append("&reserveStatus="+"20");
		}
		this.apiClient.requestTaxiJson(sb.toString(), (byte) 33, ordersCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout as MyCustomActivity; mode is read before initViews, which uses it
		// for the title and the query.
		setContentView(R.layout.activity_my_custom);
		mode =this.getIntent().getStringExtra("flag");
		initViews();
	}

}
