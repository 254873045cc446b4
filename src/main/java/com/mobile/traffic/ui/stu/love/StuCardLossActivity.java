/*
 * Reports a student card lost or cancels it, depending on the "status" extra, and initViews sets
 * the title and warning text to match. The user requests an SMS code sent to the phone held by
 * AppDataStore, then submits the code with icNo and status to appCardOperate. Unlike the bind
 * screen, the callbacks extract retCode themselves and send only that string to responseHandler. A
 * missing reply becomes "-1", or MSG_OPERATE_ERROR for the operation. A successful operation shows
 * a toast and closes the screen, and each code request locks the code button for a 90-second
 * countdown.
 */
package com.mobile.traffic.ui.stu.love;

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

import org.json.JSONException;
import org.json.JSONObject;

public class StuCardLossActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout backLayout;
	private TextView titleView;
	private EditText codeEdit;
	private LinearLayout nextLayout;
	private String icNo;
	private String cardStatus;
	private TextView phoneView;
	private TextView phoneCodeView;
	private TextView operateTipsView;
	/**
	 * MSG_SEND_CODE_RESULT also serves as the countdown's end signal inside countdownHandler,
	 * besides carrying the code reply to responseHandler.
	 */
	private static final int MSG_COUNTDOWN_TICK = 1000;
	private static final int MSG_SEND_CODE_RESULT = 1001;
	private static final int MSG_VERIFY_RESULT = 1002;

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

		// The code is requested for the stored, already encoded phone, the same value later sent
		// with the card operation.
		String phone = AppDataStore.getEncodedPhone(this);
		String parameters = "?phone=" + phone;

		apiClient.requestTaxiJson("sendValidationCode" + parameters, (byte) 5,
				sendCodeCallback);

		phoneCodeView.setClickable(false);
		phoneCodeView.setTextColor(getResources().getColor(
				R.color.text_press));
		// The button is disabled before the countdown starts, so a second tap cannot post
		// countdownRunnable twice.
		countdownHandler.post(countdownRunnable);
	}

	private void submitCardOperation() {
		showLoading();

		String code = codeEdit.getText().toString();
		String phone = AppDataStore.getEncodedPhone(this);

		// The code is sent as typed; only the retCode in the reply decides whether it was valid.
		String parameters = "?icNo=" + icNo + "&code=" + code + "&status="
				+ cardStatus + "&phone=" + phone;

		apiClient.requestTaxiJson("appCardOperate" + parameters, (byte) 5, operateCallback);
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);

		phoneCodeView = (TextView) findViewById(R.id.text_phone_code);
		phoneCodeView.setOnClickListener(this);

		phoneView = (TextView) findViewById(R.id.text_phone);
		// The number shown is the stored phone, masked by AppUtils, which is the same phone the
		// code is sent to.
		phoneView.setText(AppUtils.maskPhoneNumber(AppDataStore.getPhone(this)));
		codeEdit = (EditText) findViewById(R.id.edit_code);

		nextLayout = (LinearLayout) findViewById(R.id.next);
		nextLayout.setOnClickListener(this);

		operateTipsView = (TextView) findViewById(R.id.text_operate_tips);
		// Only "1" selects a loss report; any other status, such as "2", shows the cancellation
		// title and warning.
		if (cardStatus.equals("1")) {
			titleView.setText("卡片挂失");
			operateTipsView.setText("卡片挂失后，原卡片将被系统冻结，主副绑定手机号码将不能查看行车轨迹和接收报警信息。补办卡片后，请在我的定制中重新开启短信预警和信息推送功能！");
		} else {
			titleView.setText("卡片注销");
			operateTipsView.setText("卡片注销后，原卡片信息和绑定手机号将被系统消除；如您需使用学生关爱功能请重新绑定卡片，首次扫描手机号码将会被默认为主手机号码。卡片注销功能会解除手机与学生关爱卡片绑定，请谨慎操作");
		}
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
			submitCardOperation();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_card_loss);

		icNo = getIntent().getStringExtra("icNo");
		// Both extras must be read before initViews, which branches on cardStatus to pick the
		// title and tips.
		cardStatus = getIntent().getStringExtra("status");

		initViews();
	}

	/**
	 * Only the retCode string is passed on. A null reply (the request failed) passes "-1", which
	 * shows the failure toast. If retCode cannot be read, no message is sent and no toast appears,
	 * though the loading view is already dismissed.
	 */
	DataCallback sendCodeCallback = new DataCallback() {

		@Override
		public void onResult(Object result) {
			dismissLoading();

			try {
				JSONObject response = (JSONObject) result;
				String status = response == null ? "-1" : response.getString("retCode");

				Message msg = new Message();
				msg.what = MSG_SEND_CODE_RESULT;
				msg.obj = status;
				responseHandler.sendMessage(msg);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Sends the code as MSG_VERIFY_RESULT (1002), whose "0" branch submits the card operation. A
	 * null reply sends "-1", the failure toast.
	 */
	DataCallback verifyCodeCallback = new DataCallback() {

		@Override
		public void onResult(Object result) {
			dismissLoading();
			try {
				JSONObject response = (JSONObject) result;
				String status = response == null ? "-1" : response.getString("retCode");

				Message msg = new Message();
				msg.what = MSG_VERIFY_RESULT;
				msg.obj = status;
				responseHandler.sendMessage(msg);

			} catch (JSONException e) {
			}
		}
	};

	DataCallback operateCallback = new DataCallback() {

		@Override
		public void onResult(Object result) {
			dismissLoading();
			// No reply is reported as MSG_OPERATE_ERROR, and a reply without retCode becomes "-1".
			// Both end in the same "操作失败!" toast.
			if (result != null) {
				try {
					JSONObject response = (JSONObject) result;
					String status = response.getString("retCode");

					Message msg = new Message();
					msg.what = MSG_OPERATE_RESULT;
					msg.obj = status;
					responseHandler.sendMessage(msg);

				} catch (JSONException e) {
					Message msg = new Message();
					msg.what = MSG_OPERATE_RESULT;
					msg.obj = "-1";
					responseHandler.sendMessage(msg);
				}
			} else {
				responseHandler.sendEmptyMessage(MSG_OPERATE_ERROR);
			}
		}

	};

	private static final int MSG_OPERATE_RESULT = 1003;

	private static final int MSG_OPERATE_ERROR = 1004;

	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SEND_CODE_RESULT:
				// msg.obj is the retCode string built by sendCodeCallback; it is not null, because
				// a missing reply was already replaced by "-1".
				if (((String) msg.obj).equals("0")) {
					ToastUtils.showToast(StuCardLossActivity.this,
							"请求成功!", Toast.LENGTH_SHORT);
				} else {
					ToastUtils.showColoredToast(StuCardLossActivity.this, "请求失败!",
							Toast.LENGTH_SHORT, Color.RED);
				}
				break;
			case MSG_OPERATE_RESULT:
				if (((String) msg.obj).equals("0")) {
					ToastUtils.showToast(StuCardLossActivity.this, "操作成功!",
							Toast.LENGTH_SHORT);
					// Closing the screen on success ends the flow here; no result is set for the
					// caller.
					finish();
				} else {
					ToastUtils.showColoredToast(StuCardLossActivity.this, "操作失败!",
							Toast.LENGTH_SHORT, Color.RED);
				}
				break;
			case MSG_VERIFY_RESULT:
				if (((String) msg.obj).equals("0")) {
					submitCardOperation();
				} else {
					ToastUtils.showColoredToast(StuCardLossActivity.this, "操作失败!",
							Toast.LENGTH_SHORT, Color.RED);
				}
				break;
			case MSG_OPERATE_ERROR:
				ToastUtils.showColoredToast(StuCardLossActivity.this, "操作失败!",
						Toast.LENGTH_SHORT, Color.RED);
				break;
			}
		}
	};

	private int countdown = 90;

	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COUNTDOWN_TICK:
				phoneCodeView.setText(msg.arg1 + "");
				// postDelayed chains the next tick one second after this one is shown.
				countdownHandler.postDelayed(countdownRunnable, 1000);
				break;

			// Here MSG_SEND_CODE_RESULT (1001) marks the end of the countdown. Reply messages with
			// the same value go to responseHandler, so the two uses never meet.
			case MSG_SEND_CODE_RESULT:
				phoneCodeView.setClickable(true);
				phoneCodeView.setTextColor(getResources().getColor(
						R.color.text_press));
				// Reset so the next request counts down again from 90.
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
			// The shown value is read before the decrement. From 90 the ticks display 90 to 1; the
			// run that reads 0 drops countdown to -1 and ends the countdown instead of showing 0.
			msg.arg1 = countdown--;
			if (countdown >= 0) {
				countdownHandler.sendMessage(msg);
			} else {
				countdownHandler.removeCallbacks(countdownRunnable);
				countdownHandler.sendEmptyMessage(MSG_SEND_CODE_RESULT);
			}
		}
	};
}
