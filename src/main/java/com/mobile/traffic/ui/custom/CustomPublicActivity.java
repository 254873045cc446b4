/*
 * Lists custom bus lines under two tabs that share one ListView. The open tab loads
 * "bus/getAppOpenedRTimeList" into a PublicBusAdapter. The other tab loads
 * "bus/getCustomizeRouteList?state=10" and shows routes whose status is 10 through a
 * CustomizeRouteAdapter. Each callback stores its list and posts 1001 or 1002 to dataHandler,
 * which swaps the adapter, so the list shows whichever reply was handled last. The header links
 * open AddNewRoundActivity, after resetting AppDataStore.placeScreenOpened, and MyPublicActivity.
 * The open tab's request is sent when the screen is created.
 */
package com.mobile.traffic.ui.custom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.CustomizeRouteAdapter;
import com.mobile.traffic.adapter.PublicBusAdapter;
import com.mobile.traffic.bean.CustomizeRoute;
import com.mobile.traffic.bean.OpenedRTimeBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "HandlerLeak", "CutPasteId" })
public class CustomPublicActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout backButton;

	private LinearLayout launchButton;

	private TextView titleText;

	private TextView rightText;

	private ListView listView;

	// Filled by openedTimesCallback and shown under message 1001.
	private List<OpenedRTimeBean> openedTimes;

	// Filled by routesCallback, then filtered and shown under message 1002.
	private List<CustomizeRoute> customRoutes;

	private LinearLayout openLayout;

	private LinearLayout noOpenLayout;

	private TextView openText;

	private TextView noOpenText;

	private int selectedTab = 1;

	PublicBusAdapter openedAdapter;

	CustomizeRouteAdapter routeAdapter;

	private void initViews() {

		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		launchButton = (LinearLayout) findViewById(R.id.layout_launch);
		launchButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("定制公交");

		rightText = (TextView) findViewById(R.id.right);
		rightText.setText("我的公交");
		rightText.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listview);
		openedTimes = new ArrayList<OpenedRTimeBean>();
		customRoutes = new ArrayList<CustomizeRoute>();

		openLayout = (LinearLayout) findViewById(R.id.open_layout);
		openLayout.setOnClickListener(this);
		noOpenLayout = (LinearLayout) findViewById(R.id.no_open_layout);
		noOpenLayout.setOnClickListener(this);

		openText = (TextView) findViewById(R.id.open_text);
		noOpenText = (TextView) findViewById(R.id.no_open_text);

		loadOpenedTimes();
	}

	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// An empty result clears the adapter so the other tab's rows do not stay on
				// screen.
				if (openedTimes == null || openedTimes.size() == 0) {
					listView.setAdapter(null);
					break;
				}
				openedAdapter = new PublicBusAdapter(CustomPublicActivity.this,
						openedTimes);
				listView.setAdapter(openedAdapter);
				break;
			case 1002:
				if (customRoutes == null || customRoutes.size() == 0) {
					listView.setAdapter(null);
					break;
				}
				// Only routes with status 10 are kept, even though the request already asks for
				// state 10; if none pass, the list is cleared.
				List<CustomizeRoute> temp = new ArrayList<CustomizeRoute>();
				for (CustomizeRoute route : customRoutes) {
					if (route.getStatus() == 10) {
						temp.add(route);
					}
				}
				if (temp.size() == 0) {
					listView.setAdapter(null);
					break;
				}
				routeAdapter = new CustomizeRouteAdapter(
						CustomPublicActivity.this, temp);
				listView.setAdapter(routeAdapter);
				break;
			default:
				break;
			}
		}
	};

	DataCallback openedTimesCallback = new DataCallback() {
		@Override
		public void onResult(Object returnObj) {
			dismissLoading();
			// A null reply leaves both the stored list and the ListView unchanged.
			if (returnObj != null) {
				// The unchecked cast relies on apiClient delivering this list type for request 29;
				// because of erasure, a list of another type would only fail when the adapter
				// reads its elements.
				openedTimes = (List<OpenedRTimeBean>) returnObj;
				dataHandler.sendEmptyMessage(1001);
			}
		}
	};

	DataCallback routesCallback = new DataCallback() {
		@Override
		public void onResult(Object returnObj) {
			dismissLoading();
			if (returnObj != null) {
				customRoutes = (List<CustomizeRoute>) returnObj;
				dataHandler.sendEmptyMessage(1002);
			}
		}
	};

	private void loadOpenedTimes() {
		showLoading();
		this.apiClient.requestTaxiJson("bus/getAppOpenedRTimeList",
				(byte) 29, openedTimesCallback);
	}

	// Adds the status as the "state" query parameter, so "10" gives
	// "bus/getCustomizeRouteList?state=10".
	private void loadCustomRoutes(String status) {
		showLoading();
		StringBuilder sb = new StringBuilder();
		sb.append("bus/getCustomizeRouteList");
		sb.append("?state=" + status);
		this.apiClient.requestTaxiJson(sb.toString(), (byte) 32,
				routesCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_launch:
			// Resetting the flag stops AddNewRoundActivity.onResume from copying place values
			// until it is set again.
			AppDataStore.placeScreenOpened=false;
			startActivity(new Intent(this, AddNewRoundActivity.class));
			break;
		case R.id.right:
			startActivity(new Intent(this, MyPublicActivity.class));
			break;
		case R.id.open_layout:
			loadOpenedTimes();
			Drawable drawable = getResources().getDrawable(R.drawable.ticket_arror_small);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; without bounds the arrow would not be visible.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			openText.setCompoundDrawables(null, null, drawable, null);
			
			Drawable drawable1 = getResources().getDrawable(R.drawable.more_arrar_small);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
			noOpenText.setCompoundDrawables(null, null, drawable1, null);
			
			// The selected tab gets the text_press colour and the other tab black; the no-open
			// branch below mirrors this.
			openText.setTextColor(getResources().getColor(R.color.text_press));
			noOpenText.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.no_open_layout:
			Drawable drawable2 = getResources().getDrawable(R.drawable.ticket_arror_small);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),drawable2.getMinimumHeight());
			noOpenText.setCompoundDrawables(null, null, drawable2, null);
			
			Drawable drawable3 = getResources().getDrawable(R.drawable.more_arrar_small);
			drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),drawable3.getMinimumHeight());
			openText.setCompoundDrawables(null, null, drawable3, null);
			
			noOpenText.setTextColor(getResources().getColor(R.color.text_press));
			openText.setTextColor(getResources().getColor(R.color.black));
			// The request goes out after the styling change; the rows only change when dataHandler
			// handles 1002.
			loadCustomRoutes("10");
			break;
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_public);
		initViews();
	}

}
