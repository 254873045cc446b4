/*
 * Shows the caller's taxi order history. initViews wires the title bar and starts loadOrders,
 * whose response arrives in ordersCallback. That callback hides the loading indicator, keeps the
 * list in orders and signals handler with 1001 or 1002. The handler then builds the list adapter
 * in showOrders or shows a toast. orders is shared between the callback and showOrders, and
 * showOrders reads it only after the callback has replaced it.
 */
package com.mobile.traffic.ui.rent.car;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.TaxiHistoryAdapter;
import com.mobile.traffic.bean.TaxiOrderBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.ui.MainActivity;
import com.mobile.traffic.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TaxiHistoryOrderActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private TextView titleText;
	private TextView rightText;
	private ListView orderListView;
	private TaxiHistoryAdapter orderAdapter;
	private List<TaxiOrderBean> orders;
	
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("我的订单");
		rightText = (TextView) findViewById(R.id.right);
		rightText.setBackgroundResource(R.drawable.home);
		rightText.setOnClickListener(this);
		// The home button gets a listener but is hidden, so its onClick branch runs only if
		// something makes it visible.
		rightText.setVisibility(View.GONE);
		
		orderListView = (ListView) findViewById(R.id.listview);
		// orders starts as an empty list so it is never null; a null response leaves it this way.
		orders = new ArrayList<TaxiOrderBean>();
		loadOrders();
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	private void loadOrders() {
		showLoading();
		// The encoded phone from AppDataStore is sent as callInNo, and the reply goes to
		// ordersCallback, which dismisses the loading indicator shown here.
		apiClient.requestTaxiJson("getOrderList?callInNo=" + AppDataStore.getEncodedPhone(this), (byte) 14, ordersCallback);
	}
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				showOrders();
				break;
			case 1002:
				ToastUtils.showToast(TaxiHistoryOrderActivity.this, "暂无数据！", 0);
				break;
			default:
				break;
			}
		}
	};
	
	DataCallback ordersCallback = new DataCallback() {
		
		@Override
		public void onResult(Object src) {
			dismissLoading();
			if(src != null) {
				// A non-null response is cast straight to List<TaxiOrderBean>. Updating the screen
				// is left to handler instead of being done in the callback.
				orders = (List<TaxiOrderBean>) src;
				handler.sendEmptyMessage(1001);
			} else {
				handler.sendEmptyMessage(1002);
			}
		}
	};
	
	private void showOrders() {
		// An empty list sets no adapter and shows no toast, so the list view stays blank; only a
		// null response produces the "暂无数据！" toast.
		if(orders.size() != 0) {
			orderAdapter = new TaxiHistoryAdapter(this, orders);
			orderListView.setAdapter(orderAdapter);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taxi_history_order);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		
		case R.id.right:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
