/*
 * Main bus-ticket screen: the user picks a start city, an end point, and a date, then the query
 * button opens QueryYicketActivity with those values. The end text can come from TicketEndActivity
 * via AppDataStore.ticketEnd in onResume, from grid taps, or from the arrival-station dialog. Each
 * change of the end text schedules a lookup two seconds later. Its reply goes arriveCallback, then
 * handler, then showArriveStations, which lists arrival names in a StringListDialog.
 * autoQueryEnabled and lastArriveQuery limit lookups to one in flight and to new text only.
 */
package com.mobile.traffic.ui.buy.tickets;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.HotCityAdapter;
import com.mobile.traffic.bean.LongBusArriveBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.dialog.CityChooseDialog;
import com.mobile.traffic.dialog.StringListDialog;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.DateUtils;
import com.mobile.traffic.utils.ToastUtils;
import com.mobile.traffic.widget.MyGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Receives city choices from CityChooseDialog and arrival choices from StringListDialog through
 * the two listener interfaces.
 */
@SuppressLint("CutPasteId")
public class BuyTicketActivity extends BaseActivity implements View.OnClickListener, CityChooseDialog.CityChooseListener,
		StringListDialog.StringSelectListener {

	MyGridView gridView;
	HotCityAdapter gridAdapter;
	private LinearLayout backButton;
	private TextView titleText, startText, timeText, dateText, endText;

	private static final int DATE_DIALOG_ID = 0;
	private static final int TIME_DIALOG_ID = 1;
	private LinearLayout queryLayout, orderLayout;
	private Calendar calendar = null;
	Dialog pickerDialog = null;
	private String travelTime;
	private String travelDate;
	private String dateDisplay = "";
	private String travelYear = "";
	/**
	 * Grid click positions index this array directly, so it holds 12 names and a position of 12 or
	 * more would throw.
	 */
	private String cityNames[] = new String[] { "南京", "无锡", "苏州", "上海", "淮安", "宿迁", "徐州", "常州", "张家港", "连云港", "靖江", "常熟" };
	/**
	 * Found with the same id as gridView, so it is the same view: gridView gets the adapter and
	 * this reference the click listener.
	 */
	private MyGridView stationGrid;

	/**
	 * Setting the text also fires the watcher from watchEndInput, which queries again after two
	 * seconds if the chosen name differs from lastArriveQuery.
	 */
	@Override
	public void onItemSelected(String text) {
		endText.setText(text);
		endEditable = false;
	}

	@Override
	public void onCitySelected(String cityName) {
		startText.setText(cityName);
	}

	private void initViews() {

		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("汽车购票");

		gridView = (MyGridView) findViewById(R.id.gridview);
		gridAdapter = new HotCityAdapter(this);
		gridView.setAdapter(gridAdapter);

		startText = (TextView) findViewById(R.id.text_start);
		startText.setOnClickListener(this);
		timeText = (TextView) findViewById(R.id.text_time);
		timeText.setOnClickListener(this);

		// Only the label is set here; travelDate stays null until the picker runs or the query
		// fills it.
		timeText.setText(DateUtils.getCurrentDate());

		dateText = (TextView) findViewById(R.id.text_date);
		dateText.setOnClickListener(this);
		endText = (TextView) findViewById(R.id.text_end);
		endText.setOnClickListener(this);
		stationGrid = (MyGridView) findViewById(R.id.gridview);
		stationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				endText.setText(cityNames[position]);
			}
		});
		queryLayout = (LinearLayout) findViewById(R.id.query_layout);
		queryLayout.setOnClickListener(this);

		orderLayout = (LinearLayout) findViewById(R.id.order_layout);
		orderLayout.setOnClickListener(this);

		// Starts empty so showArriveStations' size check holds before the first reply.
		arriveList = new ArrayList<LongBusArriveBean>();

		stationNames.clear();
		stationNames.add("溧阳总站");
		stationNames.add("溧阳东站");

		arriveDialog = new StringListDialog(this);
		watchEndInput();
	}

	// 输入终点后延迟两秒查询到达站
	private void watchEndInput() {
		endText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(final CharSequence text, int start, int count, int after) {
				// Each text change schedules its own check 2000 ms later of the field's text at
				// that time. The query runs only while autoQueryEnabled is set and the text differs
				// from lastArriveQuery. It then blocks further automatic queries until the reply
				// arrives.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// The text is read when the runnable fires, not when it was posted. For
						// example, typing three characters posts three runnables. The first to run
						// with new text queries, and the later ones find the flag cleared or the
						// same text and do nothing.
						if (autoQueryEnabled && !lastArriveQuery.equals(endText.getText().toString())) {
							autoQueryEnabled = false;
							queryArrivals(endText.getText().toString());
						}
					}
				}, 2000L);
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 查询班次
		case R.id.query_layout:

			// The query is refused only while the field shows exactly the "终点" placeholder.
			if (endText.getText().toString().equals("终点")) {
				ToastUtils.showWithDuration(this, "请输入终点！", Toast.LENGTH_SHORT);
				return;

			} else {
				// Any value the picker never set falls back to today's from DateUtils, so a query
				// without picking a date still sends one.
				if (TextUtils.isEmpty(dateDisplay)) {
					dateDisplay = DateUtils.getMonthDay();
				}
				if (TextUtils.isEmpty(travelDate)) {
					travelDate = DateUtils.getCurrentDate();
				}
				if (TextUtils.isEmpty(travelYear)) {
					travelYear = DateUtils.getCurrentYear();
				}

				Intent intent = new Intent(this, QueryYicketActivity.class);
				intent.putExtra("start", startText.getText().toString());
				intent.putExtra("end", endText.getText().toString());

				// Hyphens are removed, so the picker's year-MM-dd form becomes eight digits.
				intent.putExtra("date", travelDate.replaceAll("-", ""));
				intent.putExtra("dateshow", dateDisplay);
				intent.putExtra("year", travelYear);
				startActivity(intent);
			}

			break;

		// 返回上一页
		case R.id.back:
			BuyTicketActivity.this.finish();

			break;
		// 我的订单
		case R.id.order_layout:
			startActivity(new Intent(BuyTicketActivity.this, MyBuyOrderActivity.class));

			break;
		// 选择日期
		case R.id.text_time:

			// Activity keeps a managed dialog per id after the first onCreateDialog, so later taps
			// reuse it and its initial date is the day it was first built.
			showDialog(DATE_DIALOG_ID);

			break;
		// 选择起点
		case R.id.text_start:
			CityChooseDialog dialog = new CityChooseDialog(this);
			dialog.setOnCitySelectedListener(this);
			dialog.show();

			break;
		// 选择终点
		case R.id.text_end:

			// The chosen end is not returned as a result; onResume reads it from
			// AppDataStore.ticketEnd.
			startActivity(new Intent(BuyTicketActivity.this, TicketEndActivity.class));

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_ticket);
		initViews();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			calendar = Calendar.getInstance();
			pickerDialog = new DatePickerDialog(BuyTicketActivity.this, R.style.time_dialog, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

					// monthOfYear is zero-based, so values below 9 are months 1 to 9 and get a
					// leading zero. For example, monthOfYear 2 and day 7 give "03-07", and
					// monthOfYear 10 and day 15 give "11-15".
					if (monthOfYear < 9) {
						if (dayOfMonth <= 9) {
							travelDate = year + "-" + "0" + (monthOfYear + 1) + "-0" + dayOfMonth;
							dateDisplay = "0" + (monthOfYear + 1) + "-0" + dayOfMonth;
						} else {
							travelDate = year + "-" + "0" + (monthOfYear + 1) + "-" + dayOfMonth;
							dateDisplay = "0" + (monthOfYear + 1) + "-" + dayOfMonth;
						}
					} else {
						if (dayOfMonth <= 9) {
							travelDate = year + "-" +	(monthOfYear + 1) + "-0" + dayOfMonth;
							dateDisplay = (monthOfYear + 1) + "-0" + dayOfMonth;
						} else {
							travelDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
							dateDisplay = (monthOfYear + 1) + "-" + dayOfMonth;
						}
					}
					travelYear = year + "";
					timeText.setText(travelDate);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			pickerDialog.setCanceledOnTouchOutside(false);
			return pickerDialog;
		// Pads hour and minute to two digits with seconds fixed at 00, so hour 9 and minute 5 give
		// "09:05:00". The result returns through the shared return below.
		case TIME_DIALOG_ID:
			calendar = Calendar.getInstance();
			pickerDialog = new TimePickerDialog(BuyTicketActivity.this, R.style.time_dialog, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

					if (hourOfDay <= 9) {
						if (minute <= 9) {
							travelTime = "0" + hourOfDay + ":" + "0" + minute + ":00";
						} else {
							travelTime = "0" + hourOfDay + ":" + minute + ":00";
						}
					} else {
						if (minute <= 9) {
							travelTime = hourOfDay + ":" + "0" + minute + ":00";
						} else {
							travelTime = hourOfDay + ":" + minute + ":00";
						}

					}

					dateText.setText(travelTime);

					timeText.setText(travelDate);

				}
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);

			pickerDialog.setCanceledOnTouchOutside(false);
			break;
		}
		return pickerDialog;
	}

	private StringListDialog arriveDialog;
	private List<LongBusArriveBean> arriveList;
	private List<String> stationNames = new ArrayList<String>();

	private boolean autoQueryEnabled = true;

	/**
	 * Starts empty, so an empty end field never triggers a lookup while any other first text does.
	 */
	private String lastArriveQuery = "";

	private boolean endEditable = true;

	@Override
	protected void onResume() {

		super.onResume();

		// When clearTicketEnd is set, ticketEnd is cleared and the end field is left alone.
		// Otherwise the end field shows ticketEnd, or the "终点" placeholder when it is empty.
		if (AppDataStore.clearTicketEnd) {
			AppDataStore.ticketEnd = "";
		} else if (TextUtils.isEmpty(AppDataStore.ticketEnd)) {
			endText.setText("终点");
		} else {
			endText.setText(AppDataStore.ticketEnd);
		}
	}

	/**
	 * The dialog gets its items and listener only when it opens; if it is already showing, only
	 * searchResults is refilled.
	 */
	private void showArriveStations() {

		// An empty result leaves the dialog closed.
		if (arriveList.size() != 0) {
			// searchResults is refilled with the arrival names, in list order, before being handed
			// to the dialog.
			AppDataStore.searchResults.clear();
			for (int i = 0; i < arriveList.size(); i++) {
				AppDataStore.searchResults.add(arriveList.get(i).getArriveName());
			}
			if (!arriveDialog.isShowing()) {
				arriveDialog.show();
				arriveDialog.setItems(AppDataStore.searchResults);
				arriveDialog.setOnItemSelectedListener(this);
			}
		}
	}

	/**
	 * lastArriveQuery is recorded before the request, so later runnables with the same text skip
	 * the lookup even before the reply arrives.
	 */
	private void queryArrivals(String info) {

		showLoading();
		lastArriveQuery = info;
		apiClient.requestTaxiJson("getLongBusArrive?info=" + Uri.encode(info), (byte) 3, arriveCallback);
	}

	DataCallback arriveCallback = new DataCallback() {

		@Override
		public void onResult(Object result) {

			// The flag is restored for every reply, including null, which leaves arriveList and
			// the dialog unchanged.
			autoQueryEnabled = true;
			dismissLoading();

			if (result != null) {

				// The cast assumes any non-null reply from this request is a list of
				// LongBusArriveBean.
				arriveList = (List<LongBusArriveBean>) result;
				// The dialog is shown through handler, on the handler's thread rather than inside
				// the callback.
				handler.sendEmptyMessage(1001);
			}
		}

	};

	/**
	 * Built with the no-argument constructor, so showArriveStations runs on the Looper of the
	 * thread that constructs the activity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1001:
				showArriveStations();
				break;

			}

		}

	};

}
