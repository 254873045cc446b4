/*
 * Shows the bus shifts between two stations for one day, and lets the user step that day forward
 * or back or pick it from a date picker. onCreate reads the stations and the starting day from the
 * launching intent, and initViews sends the first query. Each day change rewrites the date and
 * shortDate fields, shows shortDate, and calls queryLongBus, which opens login instead if no
 * encoded phone is stored. The result arrives in busCallback, which posts message 1001 so that
 * showBusList rebuilds the list or shows a no-data dialog. Tapping a shift opens AddPassenger with
 * that shift's bean.
 */
package com.mobile.traffic.ui.buy.tickets;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.LongBusTicketAdapter;
import com.mobile.traffic.bean.LongBusBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.dialog.NoDataDialog;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.ui.MainActivity;
import com.mobile.traffic.ui.center.LoginActivity;
import com.mobile.traffic.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class QueryYicketActivity extends BaseActivity implements View.OnClickListener
{
  /**
   * Id passed to showDialog and checked in onCreateDialog; it is the only dialog id this activity
   * uses.
   */
  private static final int DIALOG_DATE = 0;
  private static final String TAG = "QueryYicketActivity";
  private String startStation;
  private String endStation;
  private TextView titleStart;
  private TextView titleEnd;
  private TextView todayText;
  private TextView afterText;
  private TextView beforeText;
  private ListView listView;
  private LinearLayout backButton;
  private ImageView rightButton;
  /**
   * Set to the current time when the date dialog is first created, and used only for the picker's
   * initial year, month and day.
   */
  private Calendar calendar = null;
  Dialog dateDialog = null;
  /**
   * Month and day, zero-padded and joined by a dash, as shown in todayText after a day change.
   */
  private String shortDate = "";
  /**
   * Current day as year-month-day with dashes; nextDay and previousDay step from it, and parseDate
   * reads it.
   */
  private String date;

private String lastDate;

/**
 * Day string from the launching intent. Its dashes are stripped for the first query only; later
 * queries are built from date instead.
 */
private String queryDate = "";
  private List<LongBusBean> busList;
  LongBusTicketAdapter adapter;
  private String year;
  private String showDate;
  /**
   * True when the date picker may send a query. onDateSet clears it before querying, and
   * busCallback or the no-login branch of queryLongBus sets it again.
   */
  private boolean requestReady = true;

  /**
   * Expects date as three dash-separated numbers, year first. initViews builds it as year plus
   * "-" plus showDate, so showDate must be month and day joined by a dash.
   */
  private Calendar parseDate(){
	  // Parsing throws if a part is not a number or if there are fewer than three parts.
	  String[] dateArray = date.split("-");
	  return DateUtils.createCalendar(Integer.parseInt(dateArray[0]), 
			  Integer.parseInt(dateArray[1]), Integer.parseInt(dateArray[2]));
  }
  
  /**
   * Moves the day forward by one on a Calendar, leaving any month or year change to
   * DateUtils.addOneDay, then formats and queries the new day. Unlike the date picker, it sends
   * its query without checking requestReady.
   */
  private void nextDay(){
	  Calendar ca=parseDate();
	  DateUtils.addOneDay(ca);
	  int year=ca.get(Calendar.YEAR);
	  int month=ca.get(Calendar.MONTH);
	  int day=ca.get(Calendar.DAY_OF_MONTH);
	  // Calendar months count from 0, so a month below 9 is displayed as 1 to 9 and gets a leading
	  // zero; days 1 to 9 are padded the same way. For example, month index 2 and day 5 give
	  // shortDate "03-05".
	  if(month<9){
		  if(day<=9){
			  date=year+"-0"+(month+1)+"-0"+day;
			  shortDate="0"+(month+1)+"-0"+day;
		  }else{
			  date=year+"-0"+(month+1)+"-"+day;
			  shortDate="0"+(month+1)+"-"+day;
		  }
	  }else{
		  if(day<=9){
			  date=year+"-"+(month+1)+"-0"+day;
			  shortDate=(month+1)+"-0"+day;
		  }else{
			  date=year+"-"+(month+1)+"-"+day;
			  shortDate=(month+1)+"-"+day;
		  }
	  }
	  todayText.setText(shortDate);
	  // Dashes are removed, so a date of the form YYYY-MM-DD is sent as YYYYMMDD.
	  queryLongBus(date.replaceAll("-", ""));
  }
  
  /**
   * Mirror of nextDay that steps back one day through DateUtils.subtractOneDay; the formatting and
   * the query are the same.
   */
  private void previousDay(){
	  Calendar ca=parseDate();
	  DateUtils.subtractOneDay(ca);
	  int year=ca.get(Calendar.YEAR);
	  int month=ca.get(Calendar.MONTH);
	  int day=ca.get(Calendar.DAY_OF_MONTH);
	  if(month<9){
		  if(day<=9){
			  date=year+"-0"+(month+1)+"-0"+day;
			  shortDate="0"+(month+1)+"-0"+day;
		  }else{
			  date=year+"-0"+(month+1)+"-"+day;
			  shortDate="0"+(month+1)+"-"+day;
		  }
	  }else{
		  if(day<=9){
			  date=year+"-"+(month+1)+"-0"+day;
			  shortDate=(month+1)+"-0"+day;
		  }else{
			  date=year+"-"+(month+1)+"-"+day;
			  shortDate=(month+1)+"-"+day;
		  }
	  }
	  todayText.setText(shortDate);
	  queryLongBus(date.replaceAll("-", ""));
  }
  
  private void showBusList(){
	  // A fresh adapter is built for every non-empty result instead of refreshing the old one; an
	  // empty result hides the list and opens NoDataDialog.
	  if(busList.size()!=0){
		  listView.setVisibility(View.VISIBLE);
		  adapter=new LongBusTicketAdapter(this, busList);
		  listView.setAdapter(adapter);
	  }else{
		  listView.setVisibility(View.GONE);
		  Dialog dia = new NoDataDialog(QueryYicketActivity.this);
			if (!dia.isShowing()) {
				dia.show();
			}
	  }
  }
  
  /**
   * Runs showBusList on the thread that created the activity, because busCallback only posts
   * message 1001 from whatever thread it is called on.
   */
  private Handler handler = new Handler() {
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			showBusList();
			break;
		}
	};
  };
  
  /**
   * Without a stored encoded phone, this opens the login screen and sends no request, so loading
   * is never shown and the date picker gate is opened again.
   */
  private void queryLongBus(String date){
	  if (TextUtils.isEmpty(AppDataStore.getEncodedPhone(this))) {
		  startActivity(new Intent(this, LoginActivity.class));
		  requestReady = true;
	  } else {
		  showLoading();
		  // Builds one relative request of the form
		  // getLongBusShift?setOutStation=A&arriveStation=B&date=YYYYMMDD, with the station names
		  // appended as they came from the intent.
		  StringBuilder sb = new StringBuilder();
		  sb.append("getLongBusShift?");
		  StringBuilder sb2 = new StringBuilder();
			sb2.append("setOutStation=" + startStation);
			sb2.append("&arriveStation=" + endStation);
			sb2.append("&date=" + date);
			sb.append(sb2.toString());
		  // The answer comes back through busCallback, and the loading indicator stays up until
		  // then.
		  apiClient.requestTaxiJson(sb.toString(), (byte) 4, busCallback);
	  }
  }
  
  /**
	 * 查询接口数据回调
	 */
	DataCallback busCallback = new DataCallback() {

		@Override
		public void onResult(Object result) {
			dismissLoading();
			// Reopens the date picker gate, which queryLongBus also reopens when it sends nothing.
			requestReady = true;
			if (result != null) {
				// A null result leaves busList and the shown list unchanged; only a non-null
				// result is posted for display.
				busList = (List<LongBusBean>) result;
				handler.sendEmptyMessage(1001);
			}
		}
	};
  
  private void initViews(){
	  backButton=(LinearLayout)findViewById(R.id.back);
	  backButton.setOnClickListener(this);
	  rightButton=(ImageView)findViewById(R.id.right);
	  rightButton.setOnClickListener(this);
	  rightButton.setVisibility(View.GONE);
	  titleStart=(TextView)findViewById(R.id.title_start);
	  titleStart.setText(startStation);
	  titleEnd=(TextView)findViewById(R.id.title_end);
	  titleEnd.setText(endStation);
	  todayText=(TextView)findViewById(R.id.text_today);
	  todayText.setOnClickListener(this);
	  beforeText=(TextView)findViewById(R.id.text_before);
	  beforeText.setOnClickListener(this);
	  afterText=(TextView)findViewById(R.id.text_after);
	  afterText.setOnClickListener(this);
	  todayText.setText(showDate);
	  // date is rebuilt from the year and dateshow extras so that day stepping has a base, while
	  // the first query below uses the separate date extra.
	  date=year+"-"+showDate;
	  queryLongBus(queryDate.replaceAll("-", ""));
  }
  
  public void onClick(View v)
  {
    switch (v.getId()) {
    case R.id.back:
    	QueryYicketActivity.this.finish();
    	break;
    case R.id.text_after:
    	nextDay();
    	break;
    case R.id.text_before:
    	previousDay();
    	break;
    case R.id.text_today:
      showDialog(DIALOG_DATE);
      break;
    case R.id.right:
    	// Returns to MainActivity and closes this screen.
    	startActivity(new Intent(QueryYicketActivity.this,MainActivity.class));
    	QueryYicketActivity.this.finish();
    	break;
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_query_yicket);
    // The extras must be read before initViews, which shows them and sends the first query.
    startStation=getIntent().getStringExtra("start");
    endStation=getIntent().getStringExtra("end");
    queryDate=getIntent().getStringExtra("date");
    showDate=getIntent().getStringExtra("dateshow");
    year=getIntent().getStringExtra("year");
    initViews();
    // busList starts empty here, and busCallback can replace it later.
    busList=new ArrayList<LongBusBean>();
    listView=(ListView)findViewById(R.id.listview);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(QueryYicketActivity.this,
					AddPassenger.class);
			// arg2 is the tapped row position, used as an index into busList, from which the
			// adapter was built.
			intent.putExtra("bean", busList.get(arg2));
			intent.putExtra("title", "添加乘客");
			intent.putExtra("right", "完成");
			// REQUEST_CODE travels only as an extra, since AddPassenger is opened with
			// startActivity.
			intent.putExtra("REQUEST_CODE", 0x100);
			startActivity(intent);
		}
	});
  }

  protected Dialog onCreateDialog(int id)
  {
    if (id == DIALOG_DATE) {
      // Android's managed dialogs call onCreateDialog only on the first showDialog for an id and
      // reuse that dialog afterwards, so the calendar is read once.
      this.calendar = Calendar.getInstance();
      // The picker opens on the current date.
      this.dateDialog = new DatePickerDialog(this, R.style.time_dialog, new DatePickerDialog.OnDateSetListener()
      {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
        	// Uses the same zero-padding as nextDay on the picked values; monthOfYear counts from
        	// 0.
        	if(monthOfYear<9){
        		if(dayOfMonth<=9){
        			QueryYicketActivity.this.date = (year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth);
        			QueryYicketActivity.this.shortDate = ("0" + (monthOfYear + 1) + "-0" + dayOfMonth);
        		}else{
        			QueryYicketActivity.this.date = (year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
        			QueryYicketActivity.this.shortDate = ("0" + (monthOfYear + 1) + "-" + dayOfMonth);
        		}
        	}else{
        		if(dayOfMonth<=9){
        			QueryYicketActivity.this.date = (year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth);
        			QueryYicketActivity.this.shortDate = ((monthOfYear + 1) + "-0" + dayOfMonth);
        		}else{
        			QueryYicketActivity.this.date = (year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
        			QueryYicketActivity.this.shortDate = ((monthOfYear + 1) + "-" + dayOfMonth);
        		}
        	}
          todayText.setText(shortDate);
          // While a query from the picker is pending, further picks update the shown day and date
          // but send nothing.
          if (requestReady) {
			requestReady = false;
			queryLongBus(date.replaceAll("-", ""));
		}
        }
      }
      , this.calendar
        .get(Calendar.YEAR), this.calendar
        .get(Calendar.MONTH), this.calendar
        .get(Calendar.DAY_OF_MONTH));
      // Touching outside the dialog does not dismiss it.
      this.dateDialog.setCanceledOnTouchOutside(false);
    }
    return this.dateDialog;
  }
}
