/*
 * Shows the trip, order number and total from the intent and pays the order through a chain of
 * static members. Tapping pay sends the order and amount to the server, and a non-null reply is
 * posted to handler6, then handed as tn to the UPPayAssistEx payment plugin, with the current
 * instance as context. The plugin reports back through onActivityResult, where success requests
 * the ticket SMS for the stored orderNo. The statics are set in initViews and payOrder, so a
 * payment must start from a created screen, and each new screen replaces them.
 */
package com.mobile.traffic.ui.buy.tickets;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.LongBusBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.network.NetworkService;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.AppUtils;
import com.mobile.traffic.utils.ToastUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 收银台: shows the booked trip, the order number and the total (yuan) handed over as the extras
 * "bean", "order" and "total", and pays the order with UnionPay.
 */
public class OrderConfirmActivity extends BaseActivity implements OnClickListener {
	private static final int MSG_PAY_RESULT = 3;
	/**
	 * Static so that requestTicketSms, which runs after the plugin returns, sends the order number
	 * that payOrder last paid.
	 */
	private static String orderNo;// 票据的订单号
	static NetworkService networkClient;
	/**
	 * Set in initViews. payOrder and startPay use it as their Context, so they act on the most
	 * recently created screen.
	 */
	static OrderConfirmActivity instance;
	private LongBusBean bean;
	private String order;
	private String total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		bean = (LongBusBean) getIntent().getSerializableExtra("bean");
		order = getIntent().getStringExtra("order");
		total = getIntent().getStringExtra("total");
		initViews();
	}

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("收银台");
		((TextView) findViewById(R.id.route)).setText(bean.getSetOutStation() + " - " + bean.getArriveStation());
		((TextView) findViewById(R.id.date)).setText(AppUtils.formatDate(bean.getDate()) + " " + bean.getTime());
		((TextView) findViewById(R.id.text_car_number)).setText(bean.getCarTrip());
		((TextView) findViewById(R.id.text_order)).setText(order);
		((TextView) findViewById(R.id.price)).setText("￥" + total);
		findViewById(R.id.pay_layout).setOnClickListener(this);
		networkClient = NetworkService.getInstance(OrderConfirmActivity.this);
		instance = this;
	}

	private void requestTicketSms() {
		StringBuilder sb = new StringBuilder();

		sb.append("orderNo=").append(orderNo).append("&");
		sb.append("telephone=").append(AppDataStore.getPhone(this));

		String url = "longBus/getTicketSms?" + sb.toString();
		apiClient.requestTaxiJson(url, (byte) 16, smsCallback);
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
			// A null reply ends the flow here, with no message or toast.
			if (result == null) {
				return;
			}
			// Posting through handler6 moves the pay start out of the callback and onto the thread
			// whose looper handler6 was created on.
			Message msg = handler6.obtainMessage();
			msg.what = MSG_PAY_RESULT;
			msg.obj = result;
			handler6.sendMessage(msg);
		}
	};

	public static void payOrder(String orderNumber, String amount) {
		orderNo = orderNumber;
		// The amount goes through AppUtils.formatPercent before it is sent as money; orderNumber
		// is also kept in orderNo.
		String sfenAmount = AppUtils.formatPercent(amount);
		String phone = AppDataStore.getPhone(instance);
		String params = "orderId=" + orderNumber + "&money=" + sfenAmount  + "&phone=" + phone;
		String url = "unionPay/appConsume?" + params;
		networkClient.requestTaxiJson(url, (byte) 2, payCallback);
	}

	static Handler handler6 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_PAY_RESULT:
				// The reply's toString() becomes tn, the string handed to startPayByJAR.
				String tn = msg.obj.toString();
				startPay(tn);
				break;
			default:
				break;
			}
		}
	};

	static void startPay(String tn) {
		// 调用支付的客户端
		UPPayAssistEx.startPayByJAR(instance, PayActivity.class, null, null,
				tn, "00");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns without a toast when the plugin finishes without data.
		if (data == null) {
			return;
		}
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		
		Log.v("zftphone", "2 "+data.getExtras().getString("pay_result"));

		// Only "success" requests the ticket SMS and sets clearTicketEnd; values other than
		// success, fail or cancel show nothing.
		if (str.equalsIgnoreCase("success")) {
			requestTicketSms();
			AppDataStore.clearTicketEnd = true;
			ToastUtils.showToast(OrderConfirmActivity.this, "支付成功！", 0);
		} else if (str.equalsIgnoreCase("fail")) {
			ToastUtils.showColoredToast(OrderConfirmActivity.this, "支付失败！", 0, Color.RED);
			
		} else if (str.equalsIgnoreCase("cancel")) {
			ToastUtils.showColoredToast(OrderConfirmActivity.this, "您已取消了支付", 0, Color.RED);
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.pay_layout:
			// Pays with the order and total extras, with total passed on as it was read from the
			// intent.
			payOrder(order, total);
			break;
		default:
			break;
		}
	}
}
