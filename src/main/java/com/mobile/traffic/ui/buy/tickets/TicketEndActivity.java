/*
 * Lets the user choose the destination for a ticket, either from a server search or by typing it,
 * and then hands over to BuyTicketActivity. A search sends the typed text, and the callback stores
 * the result and posts message 1001. showArriveList then copies the arrival names into the shared
 * AppDataStore.searchResults and shows them. Tapping a row, or pressing the next button, writes
 * the chosen name into AppDataStore.ticketEnd, opens BuyTicketActivity and finishes this screen.
 */
package com.mobile.traffic.ui.buy.tickets;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.HelpAdapter;
import com.mobile.traffic.bean.LongBusArriveBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TicketEndActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backButton;
	private LinearLayout nextButton;
	private EditText cityInput;
	private TextView searchButton;
	private TextView titleView;
	private ListView listView;
	private List<LongBusArriveBean> arriveList;
	HelpAdapter adapter;

	private void initViews() {
		backButton = (LinearLayout) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("汽车购票终点");
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		cityInput = (EditText) findViewById(R.id.edit);
		searchButton = (TextView) findViewById(R.id.text);
		searchButton.setOnClickListener(this);
		arriveList=new ArrayList<LongBusArriveBean>();
		nextButton=(LinearLayout)findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		// Resets the shared clearTicketEnd flag each time this screen builds its views.
		AppDataStore.clearTicketEnd=false;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent(TicketEndActivity.this, BuyTicketActivity.class);
				// The position indexes searchResults, which showArriveList fills in the same order
				// as the adapter, so the tapped row and the stored name match. The chosen name
				// goes into AppDataStore.ticketEnd.
				AppDataStore.ticketEnd=AppDataStore.searchResults.get(arg2);
				startActivity(intent);
				TicketEndActivity.this.finish();
			}
		});
	}

	/**
	 * Moves showArriveList onto the activity's thread; the callback only posts message 1001.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				showArriveList();
				break;
			}
		};
	};
	
	private void searchArriveCity(String info){
		showLoading();
		// Uri.encode percent-escapes the typed text so spaces and non-ASCII city names fit in the
		// query string. An empty field still sends a request.
		apiClient.requestTaxiJson("getLongBusArrive?info="+Uri.encode(info), (byte) 3, callback);
	}
	
	private void showArriveList(){
		// An empty result keeps searchResults and the adapter from the previous search, so earlier
		// rows stay tappable and still match their names.
		if(arriveList.size()!=0){
			// searchResults is static shared state. It is cleared here so that positions restart
			// at 0 for the new list.
			AppDataStore.searchResults.clear();
			for(int i=0;i<arriveList.size();i++){
				AppDataStore.searchResults.add(arriveList.get(i).getArriveName());
			}
			adapter=new HelpAdapter(TicketEndActivity.this, AppDataStore.searchResults);
			listView.setAdapter(adapter);
		}else{
			ToastUtils.showToast(TicketEndActivity.this, "没有搜到相关城市！", Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * 查询终点回调
	 */
	DataCallback callback = new DataCallback() {

		@Override
		public void onResult(Object result) {
			dismissLoading();
			// On a null result the loading indicator is still dismissed, but nothing is shown and
			// no toast appears.
			if (result != null) {
				arriveList = (List<LongBusArriveBean>) result;
				handler.sendEmptyMessage(1001);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.text:
			searchArriveCity(cityInput.getText().toString());
			break;
		case R.id.next:
			Intent intent=new Intent(TicketEndActivity.this, BuyTicketActivity.class);
			// The typed text is taken as it is, even when empty, without a search.
			AppDataStore.ticketEnd=cityInput.getText().toString();
			startActivity(intent);
			TicketEndActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_end);
		initViews();
	}
}
