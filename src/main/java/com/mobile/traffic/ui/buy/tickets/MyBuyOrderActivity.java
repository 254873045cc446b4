package com.mobile.traffic.ui.buy.tickets;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.mobile.traffic.network.NetworkService;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.ui.MainActivity;
import com.mobile.traffic.utils.AppUtils;
import com.mobile.traffic.utils.DateUtils;
import com.mobile.traffic.utils.ToastUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

public class MyBuyOrderActivity extends BaseActivity implements OnClickListener {
	private LinearLayout backLayout;
	private TextView titleView;
	private TextView rightButton;
	private static ListView orderListView;
	private TextView buyText;
	private TextView noBuyText;
	private LinearLayout buyLayout;
	private LinearLayout noBuyLayout;
	private static List<MyOrderBean> orders;
	static MyOrderAdapter orderAdapter;
	private static String orderStatus = "2";
	private static final int MSG_PAY_RESULT = 3;
	private static String orderNo;// 票据的订单号
	private LinearLayout layoutOne;
	static NetworkService networkClient;
	static MyBuyOrderActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_buy_order);
		initHelpers();
	}

	private void initHelpers() {
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("我的订单");

		rightButton = (TextView) findViewById(R.id.right);
		rightButton.setBackgroundResource(R.drawable.home);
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
		networkClient = NetworkService.getInstance(MyBuyOrderActivity.this);
		instance = this;
	}

	private void queryOrders(String orderStatus) {
		showLoading();
		String phone = AppDataStore.getPhone(this);
		String endTime = DateUtils.getDateYyyyMMdd();
		String params = "queryType=0&orderStatue=" + orderStatus
				+ "&telephone=" + phone + "&startTime=20151202&endTime="
				+ endTime;
		String url = "longBus/queryOrder?" + params;
		apiClient.sendRequest(url, (byte) 13, orderListCallback);
	}

	private void requestTicketSms() {
		StringBuilder sb = new StringBuilder();

		sb.append("orderNo=").append(orderNo).append("&");
		sb.append("telephone=").append(AppDataStore.getPhone(this));

		String url = "longBus/getTicketSms?" + sb.toString();
		apiClient.sendRequest(url, (byte) 16, smsCallback);
	}

	// 取票短信请求的回调，结果不做处理
	private DataCallback smsCallback = new DataCallback() {
		@Override
		public void onResult(Object result) {
		}
	};
	// 支付金额的网络交互的回调
	static DataCallback payCallback = new DataCallback() {
		@Override
		public void onResult(Object result) {
			if (result == null) {
				return;
			}
			Message msg = handler6.obtainMessage();
			msg.what = MSG_PAY_RESULT;
			msg.obj = result;
			handler6.sendMessage(msg);
		}
	};

	public static void payOrder(String orderNumber, String amount) {
		orderNo = orderNumber;
		String sfenAmount = AppUtils.formatPercent(amount);
		String phone = AppDataStore.getPhone(instance);
		String params = "orderId=" + orderNumber + "&money=" + sfenAmount  + "&phone=" + phone;
		String url = "unionPay/appConsume?" + params;
		networkClient.sendRequest(url, (byte) 2, payCallback);
	}

	private DataCallback orderListCallback = new DataCallback() {
		@Override
		public void onResult(Object result) {
			dismissLoading();
			if (result == null) {
				return;
			}
			orders = (List<MyOrderBean>) result;
			handler6.sendEmptyMessage(1001);
		};
	};
	static Handler handler6 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				showOrders(orderStatus);
				break;
			case MSG_PAY_RESULT:
				String tn = msg.obj.toString();
				startPay(tn);
				break;
			default:
				break;
			}
		}
	};

	static void showOrders(String orderStatus) {
		if (orders != null) {
			orderAdapter = new MyOrderAdapter(instance, orders, orderStatus);
			orderListView.setAdapter(orderAdapter);
		}
	}
	
	static void startPay(String tn) {
		// 调用支付的客户端
		UPPayAssistEx.startPayByJAR(instance, PayActivity.class, null, null,
				tn, "00");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		
		Log.v("zftphone", "2 "+data.getExtras().getString("pay_result"));

		if (str.equalsIgnoreCase("success")) {
			requestTicketSms();
			AppDataStore.adEnabled = true;
			ToastUtils.showToast(MyBuyOrderActivity.this, "支付成功！", 0);
		} else if (str.equalsIgnoreCase("fail")) {
			ToastUtils.showColoredToast(MyBuyOrderActivity.this, "支付失败！", 0, Color.RED);
			
		} else if (str.equalsIgnoreCase("cancel")) {
			ToastUtils.showColoredToast(MyBuyOrderActivity.this, "您已取消了支付", 0, Color.RED);
			
		}
	}

	@Override
	public void onClick(View v) {
		Drawable drawableRight;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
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
		queryOrders(orderStatus);
		Drawable drawableRight;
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
