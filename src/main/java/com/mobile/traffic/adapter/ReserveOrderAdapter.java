/*
 * Lists reserved routes with start, end, departure time and pay status, and offers a cancel button
 * only on rows whose status is "20". A tap sends a refund request through NetworkService with the
 * route's id and its price times 100. The reply comes back through a per-route DataCallback, which
 * stores the BaseBean in the response field and posts message 1001 carrying the route. The handler
 * then reads response: on retCode "0" it removes that route and refreshes, otherwise it shows a
 * red toast with the server message. The list is the caller's, so the removal changes it too.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.BaseBean;
import com.mobile.traffic.bean.ReserveRouteTime;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.network.NetworkService;
import com.mobile.traffic.utils.AppUtils;
import com.mobile.traffic.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ReserveOrderAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	List<ReserveRouteTime> reserveRoutes = new ArrayList<ReserveRouteTime>();

	NetworkService httpClient;

	public ReserveOrderAdapter(Context context,
			List<ReserveRouteTime> reserveRoutes) {
		this.context = context;
		this.reserveRoutes = reserveRoutes;
		// Starts as an empty BaseBean; each non-null reply replaces it before the handler reads
		// it.
		this.response = new BaseBean();

		this.httpClient = NetworkService.getInstance(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	class ReserveViewHolder {
		TextView stateView, startView, endView, timeView, tagView;

		LinearLayout nextButton;

	}

	@Override
	public int getCount() {
		return reserveRoutes.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter. The
	 * toast, the list removal and notifyDataSetChanged therefore run on that thread, whichever
	 * thread delivers the reply.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// msg.obj is typed Object, so the removal below uses List.remove(Object) and matches
			// the route by equals rather than treating it as an index.
			case 1001:// 退订
				// The outcome is read from the shared response field, which holds the reply most
				// recently stored by any callback.
				if (response.getRetCode().equals("0")) {
					ToastUtils.showToast(context, "取消成功！", Toast.LENGTH_LONG);

					// Removes the route this reply was sent for, wherever its row is now.
					reserveRoutes.remove(msg.obj);
					// Refreshes so getCount shrinks by one and the following rows move up.
					notifyDataSetChanged();

				} else {
					ToastUtils.showColoredToast(context,
							"取消失败！" + response.getMessage(),
							Toast.LENGTH_LONG, Color.RED);

				}
				break;

			default:
				break;
			}

		};
	};

	/**
	 * For example, a price of "12.5" becomes 1250 after rounding, then "1250.0" once cast to float
	 * and turned into text, and that string goes through AppUtils.trimTrailingZeros. A price that
	 * does not parse prints the stack trace and sends nothing, so no callback runs and no toast
	 * appears.
	 */
	private void refundOrder(String reserveId, String price, DataCallback callback) {
		try {
			// the price is sent multiplied by 100
			String amount = ((float) Math.round(Float.parseFloat(price) * 100) + "")
					.toString();
			String trimmedAmount = AppUtils.trimTrailingZeros(amount);
			// The id and amount are appended to the query string as they are.
			String requestUrl = "bus/refundOrder"
					+ "?reserveId=" + reserveId + "&price=" + trimmedAmount;
			httpClient.requestTaxiJsonLogged(requestUrl, (byte) 16,
					callback);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	BaseBean response;

	/**
	 * Each cancel gets its own callback, so each reply carries the route it was sent for.
	 */
	DataCallback refundCallback(final ReserveRouteTime route) {
		return new DataCallback() {

			@Override
			public void onResult(Object result) {
				// A null result sends no message, so the row stays and nothing is shown.
				if (result != null) {
					response = (BaseBean) result;

					// The route goes in msg.obj so the handler removes the route this reply
					// belongs to.
					handler.sendMessage(handler.obtainMessage(1001, route));
				}
			}
		};
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ReserveViewHolder holder = null;
		if (convertView == null) {
			holder = new ReserveViewHolder();
			convertView = inflater.inflate(R.layout.item_my_custom, null);
			holder.stateView = (TextView) convertView
					.findViewById(R.id.text_state);
			holder.startView = (TextView) convertView
					.findViewById(R.id.text_start);
			holder.endView = (TextView) convertView.findViewById(R.id.text_end);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.text_time);

			holder.nextButton = (LinearLayout) convertView
					.findViewById(R.id.next);

			holder.tagView = (TextView) convertView.findViewById(R.id.text_tag);
			convertView.setTag(holder);

		} else {
			holder = (ReserveViewHolder) convertView.getTag();
		}

		final ReserveRouteTime route = reserveRoutes.get(position);

		// Concatenating with an empty string turns a null point into the text "null".
		holder.startView.setText(route.getStartPoint() + "");
		holder.endView.setText(route.getEndPoint() + "");
		// Joins the formatted departure date and the short departure time with two spaces after a
		// fixed prefix.
		holder.timeView
				.setText("上车时间，预计"
						+ AppUtils.formatDate(route.getDepartureDate())
						+ "  "
						+ AppUtils.formatTimeShort(route.getDepartureTime()));

		// 支付显示
		holder.stateView.setText(AppUtils
				.getPayStatusText(route.getReserveStatus()));

		// Status is compared as the string "20"; a null status would throw here.
		if (route.getReserveStatus().equals("20")) {
			holder.nextButton
					.setBackgroundResource(R.drawable.button_corners_login);
			holder.tagView.setText("取消订单");
			holder.nextButton.setVisibility(View.VISIBLE);
			// Set again on every bind because recycled views move between rows. The listener must
			// capture this row's route.
			holder.nextButton.setOnClickListener(new View.OnClickListener() {// 取消订单
						@Override
						public void onClick(View v) {

							refundOrder(route.getReserveId(), route.getPrice(), refundCallback(route));
						}
					});

		} else {
			// Any other status gets the gray background and GONE, so a recycled row never shows a
			// stale cancel button.
			holder.nextButton
					.setBackgroundResource(R.drawable.button_corners_gray);
			holder.nextButton.setVisibility(View.GONE);

		}

		return convertView;
	}
}
