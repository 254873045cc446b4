/*
 * Runs a form for proposing a custom bus route: a departure time picked in a time dialog, plus
 * start and end places chosen on PlaceActivity. The chosen places come back through static fields
 * on AppDataStore, which onResume copies into the edit fields and then clears. Submitting sends
 * "bus/addCustomizeRoute" with the time without its colon, the URI-encoded places and the encoded
 * account id. submitCallback stores the BaseBean reply and posts 1001. The handler closes the
 * screen when retCode is "0" and otherwise shows the server message in a red toast.
 */
package com.mobile.traffic.ui.custom;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.BaseBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.ToastUtils;

import java.util.Calendar;

@SuppressWarnings({"deprecation" })
public class AddNewRoundActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backButton;
	
	private TextView titleText;
	
	private TextView timeText;
	
	private EditText startEdit;
	
	private EditText endEdit;
	
	private LinearLayout nextButton;
	
	// Passed to showDialog; with this deprecated managed-dialog API, onCreateDialog runs once for
	// the id and the returned dialog is reused, so the picker's starting time is the time of the
	// first open.
	private static final int TIME_DIALOG_ID = 1;
	
	private Calendar calendar = null;

	Dialog timeDialog = null;
	
	// "HH:mm" text set by the picker, empty until a time is chosen; submitRoute sends it without
	// the colon.
	private String selectedTime = "";
	
	BaseBean response;
	
	private Handler responseHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// retCode "0" is treated as success; any other code keeps the form open for
				// another try.
				if(response.getRetCode().equals("0")){
					ToastUtils.showToast(AddNewRoundActivity.this, "发起成功！", Toast.LENGTH_LONG);
					finish();
				}else {
					ToastUtils.showColoredToast(AddNewRoundActivity.this, "发起失败！"+response.getMessage(), Toast.LENGTH_LONG,Color.RED);
				}
				break;
			default:
				break;
			}
		}
	};
	
	DataCallback submitCallback=new DataCallback() {
		@Override
		public void onResult(Object returnObj) {
			dismissLoading();
			// A null reply only dismisses the loading indicator and the form stays as it is.
			if(returnObj!=null){
				response = (BaseBean) returnObj;
				responseHandler.sendEmptyMessage(1001);
			}
		}
	};
	
	
	private void initViews(){
		backButton =(LinearLayout)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		titleText =(TextView)findViewById(R.id.title);
		titleText.setText("发起线路");
		
		timeText =(TextView)findViewById(R.id.text_time);
		timeText.setOnClickListener(this);
		
		startEdit =(EditText)findViewById(R.id.text_start);
		endEdit =(EditText)findViewById(R.id.text_end);
		startEdit.setOnClickListener(this);
		endEdit.setOnClickListener(this);
		
		nextButton =(LinearLayout)findViewById(R.id.next);
		nextButton.setOnClickListener(this);		
		
		// Placeholder reply so response is non-null before the first callback replaces it.
		response = new BaseBean();
	}


	private void submitRoute(){
		showLoading();
		// For example "08:05" becomes "0805"; if no time was picked, time is sent as an empty
		// value.
		String time = selectedTime.replaceAll(":", "");
		String startPoint = startEdit.getText().toString();
		String endPoint = endEdit.getText().toString();
		String account = AppDataStore.getEncodedId(this);
		
		StringBuilder sb = new StringBuilder();
		sb.append("bus/addCustomizeRoute");
		// The places are user text that may hold spaces or '&', so they are encoded; the account
		// is appended exactly as getEncodedId returns it.
		sb.append("?time=" + time + "&startPoint=" + Uri.encode(startPoint) + "&endPoint="
				+ Uri.encode(endPoint) + "&account=" + account);
		
		this.apiClient.requestTaxiJson(sb.toString(), (byte) 16, submitCallback);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.text_time:
			showDialog(TIME_DIALOG_ID);
			break;
			
		case R.id.text_start:
			// The "place" extra tells PlaceActivity which end is being chosen; the pick arrives
			// back through AppDataStore and is read in onResume.
			Intent itStart = new Intent(AddNewRoundActivity.this,PlaceActivity.class);
			itStart.putExtra("place", "start");
			startActivity(itStart);
			break;
			
		case R.id.text_end:
			Intent itEnd = new Intent(AddNewRoundActivity.this,PlaceActivity.class);
			itEnd.putExtra("place", "end");
			startActivity(itEnd);
			break;
			
		case R.id.next:
			submitRoute();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_round);
		initViews();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == TIME_DIALOG_ID) {
			// The current time seeds the picker; the final false selects 12-hour display, but
			// onTimeSet still receives hour 0-23.
			calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			timeDialog =new TimePickerDialog(this,R.style.time_dialog,new TimePickerDialog.OnTimeSetListener(){
				@Override
				public void onTimeSet(TimePicker tp, int hour, int min) {
					// Single digits get a leading zero: hour 7, minute 5 gives "07:05", and 14 and
					// 30 give "14:30".
					if (hour <= 9) {
						if (min <= 9) {
							selectedTime = "0" + hour + ":" + "0" + min;
						} else {
							selectedTime = "0" + hour + ":" + min;
						}
					} else {
						if (min <= 9) {
							selectedTime = hour + ":" + "0" + min;
						} else {
							selectedTime = hour + ":" + min;
						}
					}
					timeText.setText(selectedTime);
				}
				},hour, minute, false);	
			// Touching outside the dialog does not close it; only its own buttons do.
			timeDialog.setCanceledOnTouchOutside(false);
		}
		return timeDialog;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// CustomPublicActivity sets placeScreenOpened to false before opening this screen, so
		// nothing is copied until it is set again.
		if (AppDataStore.placeScreenOpened) {
			// Empty values are skipped so that a place already typed is not wiped.
			if (!AppDataStore.customBusStart.equals("")) startEdit.setText(AppDataStore.customBusStart);
			if (!AppDataStore.customBusEnd.equals("")) endEdit.setText(AppDataStore.customBusEnd);
			// Both are cleared after copying so a later resume does not apply the same pick again;
			// the flag itself is left as it is.
			AppDataStore.customBusStart = AppDataStore.customBusEnd = "";
		}
	}
}
