/*
 * Lists the current account's custom routes in one of two modes taken from the "flag" extra. In
 * mode "0" the title is for the user's own customizations and every route of the account is
 * fetched. In other modes the title is for opening requests, and "1" adds status=10 to the query.
 * routesCallback stores the list and posts 1001, and the handler then attaches a
 * CustomizeRouteAdapter.
 */
package com.mobile.traffic.ui.custom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.CustomizeRouteAdapter;
import com.mobile.traffic.bean.CustomizeRoute;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCustomActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Replaced in onCreate by the "flag" extra before initViews, which reads it for both the title
	 * and the query.
	 */
	private String mode = "";

	private LinearLayout backButton;

	private TextView titleText;

	private ListView listView;

	private List<CustomizeRoute> routes;

	CustomizeRouteAdapter routeAdapter;

	private void initViews() {
		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.title);
		if (mode.equals("0")) {
			titleText.setText("我的定制");
		} else {
			titleText.setText("我的求开通");
		}
		listView = (ListView) findViewById(R.id.listview);

		routes = new ArrayList<CustomizeRoute>();
		loadRoutes();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// An empty or null list returns early and leaves the ListView as it was, which is
				// empty on the first load.
				if (routes == null || routes.size() == 0) {
					return;
				}
				routeAdapter = new CustomizeRouteAdapter(MyCustomActivity.this,
						routes);
				listView.setAdapter(routeAdapter);
				break;
			default:
				break;
			}
		}
	};

	DataCallback routesCallback = new DataCallback() {
		@Override
		public void onResult(Object returnObj) {
			dismissLoading();
			if (returnObj != null) {
				// A null reply only dismisses the loading indicator.
				routes = (List<CustomizeRoute>) returnObj;
				handler.sendEmptyMessage(1001);
			}
		}
	};

	private void loadRoutes() {
		showLoading();
		StringBuilder sb = new StringBuilder();
		sb.append("bus/getCustomizeRouteList");
		sb.append("?account=");
		sb.append(AppDataStore.getEncodedId(this));
		// Only mode "1" narrows the query, for example "...?account=<id>&status=10".
		if(mode.equals("1")){
			sb.append("&status="+"10");
		}
		this.apiClient.requestTaxiJson(sb.toString(), (byte) 32, routesCallback);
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
		setContentView(R.layout.activity_my_custom);
		// Must run before initViews, because initViews reads mode.
		mode = this.getIntent().getStringExtra("flag");
		initViews();
	}

}
