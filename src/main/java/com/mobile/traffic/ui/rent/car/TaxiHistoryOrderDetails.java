/*
 * Shows a trip detail screen without loading any data. initViews sets up the title bar and makes
 * the header area clickable, and onClick handles the three clicks: back closes the screen, the
 * home button opens MainActivity and closes this one, and the header starts a phone-call intent.
 */
package com.mobile.traffic.ui.rent.car;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.ui.MainActivity;

public class TaxiHistoryOrderDetails extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private TextView titleText;
	private TextView rightText;
	
	private RelativeLayout topLayout;
	private TextView phoneText;
	private TextView carNumberText;

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("行程详情");
		rightText = (TextView) findViewById(R.id.right);
		// Clearing the text leaves only the home drawable showing on the right button.
		rightText.setText("");
		rightText.setBackgroundResource(R.drawable.home);
		rightText.setOnClickListener(this);

		phoneText = (TextView) findViewById(R.id.text_phone);
		carNumberText = (TextView) findViewById(R.id.text_car_number);
		topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		topLayout.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taxi_order_details);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// MainActivity is started before this screen finishes, so pressing back from
			// MainActivity does not return to these details.
			finish();
			break;
		case R.id.top_layout:
			startActivity(new Intent("android.intent.action.CALL",
					Uri.parse("tel:TODO")));
			break;
		default:
			break;
		}
	}

}
