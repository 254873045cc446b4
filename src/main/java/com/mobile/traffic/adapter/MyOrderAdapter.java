/*
 * Lists bus ticket orders and drives three row actions: paying for an order, opening a web
 * travel-helper page, and refunding. A refund takes two requests. The refund button asks for the
 * ticket fees, and ticketFeesCallback posts them to handler, which shows a confirm dialog.
 * Confirming calls refundTicket, and its callback posts the result back to handler. The fields
 * selectedOrderNo and position hold the order picked by the last click and are read only when the
 * later request and result arrive. A second click before the result lands therefore changes which
 * order is refunded and which row is removed.
 */
package com.mobile.traffic.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.LongBusBean;
import com.mobile.traffic.bean.MyOrderBean;
import com.mobile.traffic.bean.TicketFees;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.dialog.CustomAlertDialog;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.network.NetworkService;
import com.mobile.traffic.ui.buy.tickets.OrderConfirmActivity;
import com.mobile.traffic.ui.center.Html5NoTitleActivity;
import com.mobile.traffic.utils.AppUtils;
import com.mobile.traffic.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MyOrderAdapter extends BaseAdapter {
	/**
	 * Shared client from NetworkService.getInstance; each request passes a byte tag and the
	 * callback that receives the result.
	 */
	NetworkService httpClient;
	LayoutInflater inflater;
	private Context context;
	/**
	 * Reassigned on every bind in getView, so it holds the last row drawn, not a clicked one.
	 */
	private MyOrderBean selectedOrder;
	private String selectedOrderNo;
	private String orderType = "";
	private List<MyOrderBean> orders = new ArrayList<MyOrderBean>();

	/**
	 * One dialog, created in the constructor, reused by every showProgress call.
	 */
	protected ProgressDialog progressDialog;
	CustomAlertDialog.Builder dialog;
	/**
	 * Index of the row whose pay or refund was last clicked; the success branch of message 1004
	 * removes this index from orders.
	 */
	private int position = 0;

	public MyOrderAdapter(Context context, List<MyOrderBean> orderList,
			String orderType) {
		this.context = context;
		this.httpClient = NetworkService.getInstance(context);
		selectedOrder = new MyOrderBean();
		this.orderType = orderType;
		this.orders = orderList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		progressDialog = AppUtils.createProgressDialog(context);
	}

	private void refundTicket() {
		// The order number comes from selectedOrderNo, which the refund button's click set before
		// the fee request.
		String phone = AppDataStore.getEncodedEncryptPhone(context);

		String api = "longBus/refundOrder?" + "orderNo=" + selectedOrderNo
				+ "&telephone=" + phone;
		httpClient.requestTaxiJsonLogged(api,
				(byte) 24, refundCallback);
	}

	/**
	 * Only the exact string "0" counts as success and is forwarded as 1004; null or any other
	 * string becomes 1002.
	 */
	private DataCallback refundCallback = new DataCallback() {
		@Override
		public void onResult(Object results) {
			if (results == null) {
				handler.sendEmptyMessage(1002);
			} else {
				String result = (String) results;
				if (result.equals("0")) {
					Message msg = handler.obtainMessage();
					msg.what = 1004;
					msg.obj = result;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(1002);
				}
			}
		}
	};

	// 1001: ticket fees loaded, 1002: request failed, 1004: refund result
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// Only the first fee entry is used; a null or empty list shows neither a dialog
				// nor a toast.
				List<TicketFees> feesList = (List<TicketFees>) msg.obj;

				if (feesList != null && feesList.size() != 0) {
					showRefundDialog(feesList.get(0).getRefundAmt(), feesList
							.get(0).getRefundSxf());
				}
				break;
			case 1002:
				ToastUtils.showColoredToast(context, "退票失败！"
						+ "已过有效期", Toast.LENGTH_SHORT, Color.RED);
				break;
			case 1004:
				String re = (String) msg.obj;
				// A 1004 message can also come from unionPayRefundCallback, which forwards any
				// string, so success is checked again here.
				if (re.equals("0")) {
					ToastUtils.showToast(context, "退票成功！",
							Toast.LENGTH_SHORT);
					// Removes by the stored index, so the list must still hold that order at the
					// same index when the result arrives.
					orders.remove(position);
					MyOrderAdapter.this.notifyDataSetChanged();
				} else {
					ToastUtils.showColoredToast(context, "退票失败！",
							Toast.LENGTH_SHORT, Color.RED);
				}
				break;

			}
		}
	};
	private DataCallback ticketFeesCallback = new DataCallback() {
		@Override
		public void onResult(Object results) {
			// Progress is closed before the result is checked, so a failed request also clears the
			// spinner.
			dismissProgress();
			if (results == null) {
				handler.sendEmptyMessage(1002);
			} else {
				List<TicketFees> feesList = (List<TicketFees>) results;
				Message msg = handler.obtainMessage();
				msg.what = 1001;
				msg.obj = feesList;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Builds a cancel/confirm dialog showing the refund amount and fee; only confirm sends the
	 * refund request.
	 */
	private void showRefundDialog(String money, String fees) {

		dialog = new CustomAlertDialog.Builder(context);
		dialog.setTitle("退票提示");
		dialog.setMessage("应退金额：￥" + money + "\n退票手续费:￥" + fees);
		dialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		dialog.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						refundTicket();
					}
				});
		Dialog refundDialog = dialog.create();
		refundDialog.show();

		// The context must be an Activity here, because the window manager used for the screen
		// width is read from it.
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay(); // 取得屏幕解析器
		WindowManager.LayoutParams params = refundDialog.getWindow()
				.getAttributes(); // 取得这个dialog界面的参数对象
		// The width is set after show() to 90% of the screen; on a 1080-pixel-wide display,
		// (int)(1080 * 0.9) = 972 pixels.
		params.width = (int) (display.getWidth() * 0.9);
		refundDialog.getWindow().setAttributes(params); // 设置生效
	}

	private void refundUnionPay(String money, String orderId, String origQryId) {
		// Money goes through AppUtils.formatPercent before entering the query string, and the
		// original order number rides along as oriOrderId from selectedOrderNo.
		money = AppUtils.formatPercent(money);
		String phone = AppDataStore.getEncodedPhone(context);
		String api = "unionPay/refund?orderId=" + orderId + "&money=" + money
				+ "&origQryId=" + origQryId + "&telephone=" + phone
				+ "&oriOrderId=" + selectedOrderNo;
		httpClient.requestTaxiJsonLogged(api,
				(byte) 25, unionPayRefundCallback);
	}

	private DataCallback unionPayRefundCallback = new DataCallback() {

		@Override
		public void onResult(Object results) {
			dismissProgress();
			if (results == null) {
				handler.sendEmptyMessage(1002);
			} else {
				// Any non-null string is forwarded to 1004, and handler then decides success by
				// comparing it with "0".
				String result = (String) results;
				Message msg = handler.obtainMessage();
				msg.what = 1004;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}
	};

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index rather than the order.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_buy_order, null);
			holder.payLayout = (LinearLayout) convertView
					.findViewById(R.id.pay_layout);
			holder.helperLayout = (LinearLayout) convertView
					.findViewById(R.id.helper_layout);

			holder.leftText = (TextView) convertView
					.findViewById(R.id.text_left);
			holder.seatText = (TextView) convertView
					.findViewById(R.id.text_seat);
			holder.checkInNoText = (TextView) convertView
					.findViewById(R.id.text_check_inno);
			holder.travelDateText = (TextView) convertView
					.findViewById(R.id.text_traveldate);
			holder.travelTimeText = (TextView) convertView
					.findViewById(R.id.text_travel_time);
			holder.orderTimeText = (TextView) convertView
					.findViewById(R.id.text_order_time);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.text_price);
			holder.arriveText = (TextView) convertView
					.findViewById(R.id.text_arrive);
			holder.startTimeText = (TextView) convertView
					.findViewById(R.id.start_time);
			holder.refundButton = (Button) convertView
					.findViewById(R.id.button_refund);
			holder.helper1Text = (TextView) convertView
					.findViewById(R.id.tv_helper1);
			holder.helper2Text = (TextView) convertView
					.findViewById(R.id.tv_helper2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// orderType is fixed per adapter. "2" shows the refund button and helper link and hides
		// the pay area; any other value shows only the pay area. Each branch sets all three
		// visibilities, so a recycled row never keeps the previous row's state.
		if (orderType.equals("2")) {
			holder.payLayout.setVisibility(View.GONE);
			holder.refundButton.setVisibility(View.VISIBLE);
			holder.helperLayout.setVisibility(View.VISIBLE);
		} else {
			holder.payLayout.setVisibility(View.VISIBLE);
			holder.refundButton.setVisibility(View.GONE);
			holder.helperLayout.setVisibility(View.GONE);
		}

		final MyOrderBean order = orders.get(position);
		selectedOrder = orders.get(position);

		holder.arriveText.setText(order.getSetOutStation() + ">"
				+ order.getArrStation());
		holder.leftText.setText(order.getCounts());
		holder.seatText.setText(order.getSeatNo());
		holder.checkInNoText.setText(order.getCheckInNo());
		holder.travelDateText.setText(AppUtils.formatDate(order
				.getTravelDate()));
		holder.travelTimeText.setText(AppUtils.formatTimeColon(order
				.getTravelTime()));
		holder.orderTimeText.setText(order.getOrderTime());
		holder.startTimeText.setText(order.getCarTrip());
		holder.priceText.setText(order.getTotalFare());

		// The literal 1 is boxed to an Integer, so helper2 shows only when the status object is an
		// Integer of value 1; a null or any other value shows helper1.
		if(order.getStatus()!=null&&order.getStatus().equals(1)){
			holder.helper1Text.setVisibility(View.GONE);
			holder.helper2Text.setVisibility(View.VISIBLE);
		}else{
			holder.helper1Text.setVisibility(View.VISIBLE);
			holder.helper2Text.setVisibility(View.GONE);
		}

		// Listeners are set anew on every bind, so a recycled row acts on its current order
		// through the final order and position captured here.
		holder.payLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectedOrderNo = order.getOrderNo();
				String money = order.getTotalFare();
				MyOrderAdapter.this.position = position;

				// Copies route and time fields into a LongBusBean for the confirm screen; both the
				// arrive and end station take the arrival station.
				LongBusBean bean = new LongBusBean();
				bean.setArriveStation(order.getArrStation());
				bean.setEndStation(order.getArrStation());
				bean.setStartStation(order.getStartStation());
				bean.setSetOutStation(order.getSetOutStation());

				bean.setDate(AppUtils.formatDate(order.getTravelDate()));
				bean.setTime(AppUtils.formatTimeColon(order.getTravelTime()));
				bean.setCarTrip(order.getCarTrip());

				Intent intent = new Intent(context,
						OrderConfirmActivity.class);
				intent.putExtra("bean", bean);
				intent.putExtra("order", selectedOrderNo);
				intent.putExtra("total", money);
				context.startActivity(intent);
			}
		});

		holder.helperLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectedOrderNo = order.getOrderNo();
				// Date and time strings are joined and parsed as yyyyMMddHHmm, so travelDate must
				// supply eight digits and travelTime four. A departure earlier than now shows an
				// expiry notice and returns before the page opens.
				SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmm");
				try {
					Date dt1 = s.parse(order.getTravelDate()
							+ order.getTravelTime());

					Date now = new Date();
					if (dt1.getTime() < now.getTime()) {
						dialog = new CustomAlertDialog.Builder(context);
						dialog.setTitle("提示");
						dialog.setMessage("车票已过期，不能设置出行助手");
						dialog.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								});
						dialog.create().show();
						return;
					}
				} catch (Exception ex) {

				}
				// If parsing fails, the exception is swallowed and the helper page opens anyway.
				String url = "http://192.168.2.80:9401/#/helper/"
						+ selectedOrderNo;
				Intent intent = new Intent(context, Html5NoTitleActivity.class);
				intent.putExtra("title", "出行助手");
				intent.putExtra("url", url);
				context.startActivity(intent);

			}
		});

		holder.refundButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Records the order and row before the request, so the later fee and refund
				// callbacks act on them.
				selectedOrderNo = order.getOrderNo();
				MyOrderAdapter.this.position = position;
				String orderNo = order.getOrderNo();
				String phone = AppDataStore
						.getEncodedEncryptPhone(MyOrderAdapter.this.context);
				// The progress dialog stays up until ticketFeesCallback dismisses it or the
				// 15-second check in showProgress fires.
				showProgress();
				httpClient.requestTaxiJsonLogged("longBus/ticketFees?orderNo="
						+ orderNo + "&telephone=" + phone,
						(byte) 23,
						ticketFeesCallback);
			}
		});
		return convertView;
	}

	/**
	 * Shows the shared dialog and schedules a check on handler 15000 ms later. If the dialog is
	 * still showing then, a red error toast appears and the dialog closes. The check only looks at
	 * isShowing when it runs.
	 */
	protected void showProgress() {
		if (progressDialog != null) {
			progressDialog.show();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (progressDialog.isShowing()) {
						ToastUtils.showColoredToast(context, "数据请求异常，请稍后再试!",
								Toast.LENGTH_SHORT, Color.RED);
						progressDialog.dismiss();
					}
				}
			}, 15000);
		}
	}

	protected void dismissProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	static class ViewHolder {
		LinearLayout payLayout;
		LinearLayout helperLayout;

		Button refundButton;
		TextView leftText;
		TextView seatText;
		TextView checkInNoText;
		TextView travelDateText;
		TextView travelTimeText;
		TextView orderTimeText;
		TextView priceText;
		TextView arriveText;
		TextView startTimeText;
		TextView helper1Text;
		TextView helper2Text;
	}
}
