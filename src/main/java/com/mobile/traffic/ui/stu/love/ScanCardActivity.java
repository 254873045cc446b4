/*
 * Scans a card number and checks on the server whether it can be used for the student care
 * service. super.onCreate runs the base scan setup first, then this class swaps in its own layout
 * and views. The overridden handleDecode stores the decoded text as the card number and sends it
 * with the encoded phone number. The network callback saves the reply bean and posts message 1001
 * to resultHandler. handleResult then either closes the screen with a toast or opens StuH5Activity
 * or StuAssistActivity, depending on the reply's msg code.
 */
package com.mobile.traffic.ui.stu.love;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.mobile.traffic.R;
import com.mobile.traffic.bean.ScanCardBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.utils.ToastUtils;
import com.mobile.traffic.zxing.decoding.InactivityTimer;

/**
 * 在本类中实现了扫描卡号的功能 并验证了卡号是否可以用于学生关爱 <br>
 * 结果发送到本类中的resultHandler和handlemessage中处理，并跳转至
 * {@link StuH5Activity} 或 {@link StuAssistActivity}
 */
public class ScanCardActivity extends BaseScanActivity implements
		View.OnClickListener {

	// 卡号
	private String cardNumber;
	// UI
	private TextView titleView;
	private LinearLayout backButton;
	// 验证卡号是否可以使用的网络请求回调
	DataCallback requestCallback;
	/**
	 * Starts as an empty bean and is replaced by the reply in the network callback before
	 * handleResult reads it.
	 */
	ScanCardBean scanCardBean;
	/**
	 * A separate timer from the one the base class creates and shuts down; only this subclass's
	 * handleDecode uses it.
	 */
	private InactivityTimer inactivityTimer;


	/**
	 * Made without a Looper argument, so it runs on the thread that builds the activity, the main
	 * thread; the network callback posts here so the toasts and screen changes happen there.
	 */
	private Handler resultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only what 1001 is handled; the callback sends nothing else.
			if (msg.what == 1001)
				handleResult();

		}
	};

	/**
	 * Codes "1", "2" and "5" toast and close; "3" opens the web page and "4" opens the secondary
	 * card request. Any other code does nothing and leaves the scan screen open.
	 */
	private void handleResult() {
		// 卡片不存在
		if (scanCardBean.getMsg().equals("1")) {
			ToastUtils.showColoredToast(ScanCardActivity.this,"卡片不存在！",Toast.LENGTH_SHORT, Color.RED);
			finish();

			// 账号与扫描的卡片已经绑定了
		} else if (scanCardBean.getMsg().equals("2")) {
			ToastUtils.showColoredToast(ScanCardActivity.this,"该卡与手机号已经绑定！",Toast.LENGTH_SHORT, Color.RED);
			finish();

			// 卡片可以使用
		} else if (scanCardBean.getMsg().equals("3")) {
			// The page address carries the encrypted account id and the scanned card number as
			// query parameters.
			Intent i = new Intent(this, StuH5Activity.class);
			i.putExtra("url","https://www.service.example/html5/studentLove2.html?accountId="
					+ AppDataStore.getEncryptedId(this) + "&icNo="
					+ cardNumber);
			i.putExtra("title", "学生关爱");
			startActivity(i);
			this.finish();

			// 卡片已经成为主卡了，需要绑定成副卡
		} else if (scanCardBean.getMsg().equals("4")) {
			Toast toast = Toast.makeText(ScanCardActivity.this,
					"已经成为主卡，申请绑定为副卡！", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Intent i = new Intent(ScanCardActivity.this,StuAssistActivity.class);
			// The current user's phone goes in as the secondary phone, and the phone from the
			// reply goes in as phone, with the card number alongside.
			i.putExtra("secondaryPhone", AppDataStore.getPhone(getApplicationContext()));
			i.putExtra("phone",scanCardBean.getPhone());
			i.putExtra("icNo",cardNumber);
			startActivity(i);
			finish();

			// 卡片已挂失
		} else if (scanCardBean.getMsg().equals("5")) {
			ToastUtils.showColoredToast(ScanCardActivity.this,"卡片已挂失！",Toast.LENGTH_SHORT, Color.RED);
			finish();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 初始化 InactivityTimer
		inactivityTimer = new InactivityTimer(this);

		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("扫描卡号");
		
	    scanCardBean = new ScanCardBean();
		
		// A null result only hides the loading indicator, and the screen stays as it is.
		requestCallback= new DataCallback() {
			@Override
			public void onResult(Object result) {
				dismissLoading();
				if (null != result) {
					scanCardBean = (ScanCardBean) result;
					resultHandler.sendEmptyMessage(1001);
				}
			}
		};

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
	
			default:
				break;
			}
		}
		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate has already set its own layout and created its camera manager and
		// timer. The next line replaces that layout with this screen's.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_card);
		initViews();
	}

	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		// Unlike the base version, this sets no activity result and stores nothing for
		// getResultString; the card number lives in cardNumber instead.
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = result.getText();
		// Empty text shows a plain toast and sends no request, so the loading indicator never
		// appears.
		if (resultString.equals("")) {
			ToastUtils.showToast(ScanCardActivity.this, "Scan failed!",Toast.LENGTH_SHORT);
		} else {
			//打印扫描结果
			ToastUtils.showToast(ScanCardActivity.this,"扫描结果" + resultString, Toast.LENGTH_SHORT);
			//获取卡号
			cardNumber = resultString;
			//发送卡号和手机号 验证卡号是否可以使用
			showLoading();
			String encodedPhone = AppDataStore.getEncodedPhone(this);
			// The raw card number and the encoded phone are put into the query string, with 38
			// passed as the request's type byte; the reply arrives in requestCallback.
			apiClient.requestTaxiJson("scanCard?" + "icNo=" + resultString + "&phone=" + encodedPhone,
					(byte) 38, requestCallback);
		}
	}

}
