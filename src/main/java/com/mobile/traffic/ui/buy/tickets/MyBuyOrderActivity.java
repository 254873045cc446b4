/*
 * Shows the user's orders in a list, with two tabs that change the order status sent to the
 * server. Each tab click, and every resume, restyles the two tab labels and calls queryOrders,
 * which requests the order list through apiClient. The callback stores the result in a static list
 * and posts message 1001 to a static handler, which calls showOrders to set a new MyOrderAdapter
 * on the list view. The list view, orders, adapter, status and activity instance are all static,
 * so showOrders works only after initViews has assigned them.
 */
package com.mobile.traffic.ui.buy.tickets;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.MyOrderAdapter;
import com.mobile.traffic.bean.MyOrderBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.ui.MainActivity;
import com.mobile.traffic.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MyBuyOrderActivity extends BaseActivity implements OnClickListener {
	private LinearLayout backLayout;
	private TextView titleView;
	private TextView rightButton;
	/**
	 * Static so the static showOrders can reach it; assigned in initViews.
	 */
	private static ListView orderListView;
	private TextView buyText;
	private TextView noBuyText;
	private LinearLayout buyLayout;
	private LinearLayout noBuyLayout;
	/**
	 * Replaced as a whole by each non-null server result; starts as an empty list in initViews.
	 */
	private static List<MyOrderBean> orders;
	static MyOrderAdapter orderAdapter;
	/**
	 * Sent as orderStatue: "2" for the buy tab, "1" for the no-buy tab. Because it is static, the
	 * last chosen tab carries over into a new instance of this activity, and onResume queries and
	 * styles with it.
	 */
	private static String orderStatus = "2";
	private LinearLayout layoutOne;
	/**
	 * Context given to MyOrderAdapter by showOrders; set at the end of initViews.
	 */
	static MyBuyOrderActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_buy_order);
		initViews();
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("我的订单");

		rightButton = (TextView) findViewById(R.id.right);
		rightButton.setBackgroundResource(R.drawable.home);
		// Hidden, yet it keeps a listener, so the right case in onClick runs only if the view is
		// made visible.
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);
		buyText = (TextView) findViewById(R.id.text_buy);
		noBuyText = (TextView) findViewById(R.id.text_no_buy);
		orderListView = (ListView) findViewById(R.id.listview);
		buyLayout = (LinearLayout) findViewById(R.id.buy_layout);
		buyLayout.setOnClickListener(this);
		noBuyLayout = (LinearLayout) findViewById(R.id.no_buy_layout);
		noBuyLayout.setOnClickListener(this);

		orders = new ArrayList<MyOrderBean>();
		layoutOne = (LinearLayout) findViewById(R.id.layout_one);
		layoutOne.setOnClickListener(this);
		instance = this;
	}

	/**
	 * The parameter shadows the static field of the same name; callers pass that field.
	 */
	private void queryOrders(String orderStatus) {
		showLoading();
		String phone = AppDataStore.getPhone(this);
		// Only the end of the date range is computed; the start is written into the query string
		// as a constant.
		String endTime = DateUtils.getDateYyyyMMdd();
		String params = "queryType=0&orderStatue=" + orderStatus
				+ "&telephone=" + phone + "&startTime=20151202&endTime="
				+ endTime;
		String url = "longBus/queryOrder?" + params;
		// The list arrives later through orderListCallback, and the loading indicator stays up
		// until then.
		apiClient.requestTaxiJson(url, (byte) 13, orderListCallback);
	}

	private DataCallback orderListCallback = new DataCallback() {
		@Override
		public void onResult(Object result) {
			dismissLoading();
			// On a null result the loading indicator goes away, but the previous list and adapter
			// stay on screen.
			if (result == null) {
				return;
			}
			orders = (List<MyOrderBean>) result;
			// Rendering waits for the handler, which reads the static orderStatus when it handles
			// the message. A tab switch in between therefore pairs the newer status with the older
			// list.
			handler.sendEmptyMessage(1001);
		};
	};
	/**
	 * The no-argument constructor binds this handler to the looper of the thread that initialises
	 * the class.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				showOrders(orderStatus);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a fresh adapter on every call instead of updating the old one; a null list leaves the
	 * view unchanged.
	 */
	static void showOrders(String orderStatus) {
		if (orders != null) {
			orderAdapter = new MyOrderAdapter(instance, orders, orderStatus);
			orderListView.setAdapter(orderAdapter);
		}
	}
	
	@Override
	public void onClick(View v) {
		Drawable drawableRight;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// The selected tab gets ticket_arror_small and text_press, and the other tab gets
		// more_arrar_small and black. setBounds is required because setCompoundDrawables draws
		// nothing without bounds.
		case R.id.buy_layout:
			orderStatus = "2";
			drawableRight = this.getResources().getDrawable(
					R.drawable.ticket_arror_small);
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
					drawableRight.getMinimumHeight());
			buyText.setCompoundDrawables(null, null, drawableRight, null);
			buyText.setTextColor(getResources().getColor(R.color.text_press));
			drawableRight = this.getResources().getDrawable(
					R.drawable.more_arrar_small);
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
					drawableRight.getMinimumHeight());
			noBuyText.setCompoundDrawables(null, null, drawableRight, null);
			noBuyText.setTextColor(getResources().getColor(R.color.black));
			queryOrders(orderStatus);
			break;
		case R.id.no_buy_layout:
			orderStatus = "1";
			drawableRight = this.getResources().getDrawable(
					R.drawable.ticket_arror_small);
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
					drawableRight.getMinimumHeight());
			noBuyText.setCompoundDrawables(null, null, drawableRight, null);
			noBuyText.setTextColor(getResources().getColor(R.color.text_press));
			drawableRight = this.getResources().getDrawable(
					R.drawable.more_arrar_small);
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
					drawableRight.getMinimumHeight());
			buyText.setCompoundDrawables(null, null, drawableRight, null);
			buyText.setTextColor(getResources().getColor(R.color.black));
			queryOrders(orderStatus);
			break;
		case R.id.layout_one:
			// jump to buy ticket activity
			Intent intent = new Intent(this, BuyTicketActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.right:
			Intent intent1 = new Intent(this, MainActivity.class);
			startActivity(intent1);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including right after onCreate, so the first load happens here and
		// not in onCreate.
		queryOrders(orderStatus);
		Drawable drawableRight;
		// Repeats the tab styling from onClick for the saved status; any value other than "2"
		// styles the no-buy tab as selected.
		if ("2".equals(orderStatus)) {
			drawableRight = this.getResources().getDrawable(
					R.drawable.ticket_arror_small);
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
					drawableRight.getMinimumHeight());
			buyText.setCompoundDrawables(null, null, drawableRight, null);
			buyText.setTextColor(getResources().getColor(R.color.text_press));
			drawableRight = this.getResources().getDrawable(
					R.drawable.more_arrar_small);
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
					drawableRight.getMinimumHeight());
			noBuyText.setCompoundDrawables(null, null, drawableRight, null);
			noBuyText.setTextColor(getResources().getColor(R.color.black));
		} else {
			drawableRight = this.getResources().getDrawable(
					R.drawable.ticket_arror_small);
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
					drawableRight.getMinimumHeight());
			noBuyText.setCompoundDrawables(null, null, drawableRight, null);
			noBuyText.setTextColor(getResources().getColor(R.color.text_press));
			drawableRight = this.getResources().getDrawable(
					R.drawable.more_arrar_small);
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
					drawableRight.getMinimumHeight());
			buyText.setCompoundDrawables(null, null, drawableRight, null);
			buyText.setTextColor(getResources().getColor(R.color.black));
		}
		super.onResume();
	}
}
