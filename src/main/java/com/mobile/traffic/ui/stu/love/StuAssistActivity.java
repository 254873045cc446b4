/*
 * Binds a secondary phone number to a student card. The primary phone, the secondary phone and the
 * card number arrive as intent extras; the user requests an SMS code, then submits it with both
 * numbers to the addVicePhone request. Each DataCallback only wraps the reply in a Message for
 * responseHandler. responseHandler reads retCode and shows a toast or, when binding returns "0",
 * opens StuLoveAddCardActivity and closes this screen. Requesting a code also starts a 90-second
 * countdown, run by countdownHandler and countdownRunnable, and the code button cannot be tapped
 * until it ends.
 */
package com.mobile.traffic.ui.stu.love;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.traffic.R;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.ToastUtils;
import com.mobile.traffic.utils.AppUtils;

import org.json.JSONObject;

public class StuAssistActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout backLayout;
	private TextView titleView;
	private TextView phoneView;
	private EditText codeEdit;
	private LinearLayout nextLayout;
	/**
	 * Both retCode and response are overwritten by every reply that responseHandler reads, so they
	 * only ever hold the latest reply.
	 */
	private String retCode;
	/**
	 * Primary phone from the "phone" extra; it is shown masked and, encrypted, is the phone
	 * parameter of the code and bind requests.
	 */
	private String phone;
	private String secondaryPhone;
	private String icNo;
	private TextView secondaryPhoneView;
	private JSONObject response;
	private TextView phoneCodeView;

	private void verifyCode() {
		if (TextUtils.isEmpty(codeEdit.getText().toString())) {
			ToastUtils.showToast(this, "验证码不能为空!", Toast.LENGTH_SHORT);
			return;
		}

		if (codeEdit.getText().toString().length() != 6) {
			ToastUtils.showToast(this, "请输入六位正确的验证码!", Toast.LENGTH_SHORT);
			return;
		}

		showLoading();

		String phone = AppDataStore.getEncodedPhone(this);
		String code = codeEdit.getText().toString();
		String parameters = "?phone=" + phone + "&code=" + code;

		apiClient.requestTaxiJson("sendValidationCode" + parameters, (byte) 5,
				verifyCodeCallback);
	}

	private void sendCode() {
		showLoading();

		// The code goes to the phone passed in the intent, encrypted and encoded by AppDataStore,
		// not to the phone AppDataStore has stored.
		String phone = AppDataStore.encryptAndEncode(this.phone);
		String parameters = "?phone=" + phone;

		apiClient.requestTaxiJson("sendValidationCode" + parameters, (byte) 5,
				sendCodeCallback);

		// Disabling the button before the countdown starts keeps a second tap from posting
		// countdownRunnable again, which would run two countdowns on the same counter.
		phoneCodeView.setClickable(false);
		phoneCodeView.setTextColor(getResources().getColor(
				R.color.text_press));
		// post runs the first tick at once, so the button shows "90" right after the tap.
		countdownHandler.post(countdownRunnable);
	}

	private void bindSecondaryPhone() {
		String phone = AppDataStore.encryptAndEncode(this.phone);
		String code = codeEdit.getText().toString();
		String phoneSecondary = AppDataStore.encryptAndEncode(
				this.secondaryPhone);

		// Only the two phone numbers are encrypted; icNo and the typed code are appended as they
		// are.
		String parameters = "?phone=" + phone + "&icNo=" + icNo + "&code="
				+ code + "&phoneSelf=" + phoneSecondary;
		apiClient.requestTaxiJson("addVicePhone" + parameters, (byte) 5, bindCallback);
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("绑定副卡");

		phoneView = (TextView) findViewById(R.id.text_phone);
		phoneView.setText("主绑定手机号 " + AppUtils.maskPhoneNumber(phone));

		secondaryPhoneView = (TextView) findViewById(R.id.text_secondary_phone);
		// Unlike the primary number, the secondary number is shown as received, without masking.
		secondaryPhoneView.setText("副绑定手机号 " + secondaryPhone);

		phoneCodeView = (TextView) findViewById(R.id.text_phone_code);
		phoneCodeView.setOnClickListener(this);

		nextLayout = (LinearLayout) findViewById(R.id.next);
		nextLayout.setOnClickListener(this);

		codeEdit = (EditText) findViewById(R.id.edit_code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.text_phone_code:
			sendCode();
			break;

		case R.id.next:
			bindSecondaryPhone();
			break;
		}
	}

	DataCallback sendCodeCallback = new DataCallback() {

		@Override
		public void onResult(Object result) {
			dismissLoading();
			// The callback does no parsing itself. Handing the raw result to responseHandler moves
			// the handling onto the main thread, where that handler was created. A null result is
			// forwarded too and ends in the catch branch of responseHandler.
			Message msg = new Message();
			msg.what = MSG_SEND_CODE_RESULT;
			msg.obj = result;
			responseHandler.sendMessage(msg);
		}

	};

	DataCallback verifyCodeCallback = new DataCallback() {

		@Override
		public void onResult(Object result) {
			dismissLoading();
			Message msg = new Message();
			msg.what = MSG_VERIFY_RESULT;
			msg.obj = result;
			responseHandler.sendMessage(msg);
		}

	};

	DataCallback bindCallback = new DataCallback() {

		@Override
		public void onResult(Object result) {
			dismissLoading();

			// A null result means no reply, so it is signalled as MSG_ADD_ERROR instead of
			// reaching the JSON parsing under MSG_ADD_RESULT.
			if (result != null) {
				Message msg = new Message();
				msg.what = MSG_ADD_RESULT;
				msg.obj = result;
				responseHandler.sendMessage(msg);
			} else {
				responseHandler.sendEmptyMessage(MSG_ADD_ERROR);
			}
		}

	};
	/**
	 * MSG_COUNTDOWN_DONE shares the value 1001 with MSG_SEND_CODE_RESULT, but the two go to
	 * different handlers, so they never meet.
	 */
	private static final int MSG_COUNTDOWN_TICK = 1000;
	private static final int MSG_COUNTDOWN_DONE = 1001;
	private int countdown = 90;

	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COUNTDOWN_TICK:
				phoneCodeView.setText(msg.arg1 + "");
				// Each tick schedules the next run one second later, so the chain goes on only
				// while ticks keep arriving.
				countdownHandler.postDelayed(countdownRunnable, 1000);
				break;

			case MSG_COUNTDOWN_DONE:
				phoneCodeView.setClickable(true);
				phoneCodeView.setTextColor(getResources().getColor(
						R.color.text_press));
				// Resetting to 90 lets the next code request start a full countdown again.
				countdown = 90;
				countdownHandler.removeCallbacks(countdownRunnable);
				phoneCodeView.setText("获取验证码");
				break;
			}
		}
	};

	// Ticks the resend countdown once per second until it runs out
	private Runnable countdownRunnable = new Runnable() {
		public void run() {
			Message msg = new Message();
			msg.what = MSG_COUNTDOWN_TICK;
			// The shown value is read before the decrement. From 90 the ticks show 90 down to 1.
			// The run that reads 0 leaves countdown at -1 and sends MSG_COUNTDOWN_DONE instead,
			// about 90 seconds after the first tick.
			msg.arg1 = countdown--;
			if (countdown >= 0) {
				countdownHandler.sendMessage(msg);
			} else {
				countdownHandler.removeCallbacks(countdownRunnable);
				countdownHandler.sendEmptyMessage(MSG_COUNTDOWN_DONE);
			}
		}
	};
	private static final int MSG_ADD_RESULT = 1003;
	private static final int MSG_ADD_ERROR = 1004;
	private static final int MSG_SEND_CODE_RESULT = 1001;
	private static final int MSG_VERIFY_RESULT = 1002;

	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SEND_CODE_RESULT:
				try {
					// The cast expects a JSONObject. A null reply from sendCodeCallback throws
					// when retCode is read, and the catch below shows "操作失败!".
					response = (JSONObject) msg.obj;
					retCode = response.getString("retCode");
					if (retCode.equals("0")) {
						ToastUtils.showToast(StuAssistActivity.this,
								"请求成功!", Toast.LENGTH_SHORT);
					} else if (retCode.equals("1001")) {
						ToastUtils.showColoredToast(StuAssistActivity.this, response.getString("message"),
								Toast.LENGTH_SHORT, Color.RED);
					} else {
						ToastUtils.showColoredToast(StuAssistActivity.this, "请求失败!",
								Toast.LENGTH_SHORT, Color.RED);
					}
				} catch (Exception ex) {
					ToastUtils.showColoredToast(StuAssistActivity.this, "操作失败!", Toast.LENGTH_SHORT,
							Color.RED);
				}
				break;
			case MSG_VERIFY_RESULT:
				try {
					response = (JSONObject) msg.obj;
					retCode = response.getString("retCode");
					if (retCode.equals("0")) {
						bindSecondaryPhone();
					} else if (retCode.equals("1001")) {
						ToastUtils.showColoredToast(StuAssistActivity.this, response.getString("message"),
								Toast.LENGTH_SHORT, Color.RED);
					} else {
						ToastUtils.showColoredToast(StuAssistActivity.this, "操作失败!",
								Toast.LENGTH_SHORT, Color.RED);
					}
				} catch (Exception ex) {
					ToastUtils.showColoredToast(StuAssistActivity.this, "操作失败!", Toast.LENGTH_SHORT,
							Color.RED);
				}
				break;
			case MSG_ADD_ERROR:
				ToastUtils.showColoredToast(StuAssistActivity.this, "操作失败!", Toast.LENGTH_SHORT, Color.RED);
				break;
			case MSG_ADD_RESULT:
				try {
					JSONObject result = (JSONObject) msg.obj;
					retCode = result.getString("retCode");
					if (retCode.equals("0")) {
						ToastUtils.showToast(StuAssistActivity.this, "绑定成功!",
								Toast.LENGTH_SHORT);

						// After a successful bind the user moves on to StuLoveAddCardActivity and
						// this screen is closed, so back does not return to it.
						Intent intent = new Intent(StuAssistActivity.this,
								StuLoveAddCardActivity.class);
						startActivity(intent);
						finish();
					} else if (retCode.equals("1001")) {
						ToastUtils.showColoredToast(StuAssistActivity.this, result.getString("message"),
								Toast.LENGTH_SHORT, Color.RED);
					} else {
						ToastUtils.showColoredToast(StuAssistActivity.this, "操作失败!",
								Toast.LENGTH_SHORT, Color.RED);
					}
				} catch (Exception ex) {
					ToastUtils.showColoredToast(StuAssistActivity.this, "操作失败!", Toast.LENGTH_SHORT,
							Color.RED);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_assist);

		// Extras are read before initViews because it writes phone and secondaryPhone into the
		// text views.
		phone = getIntent().getStringExtra("phone");
		secondaryPhone = getIntent().getStringExtra("secondaryPhone");
		icNo = getIntent().getStringExtra("icNo");

		initViews();
	}
}
