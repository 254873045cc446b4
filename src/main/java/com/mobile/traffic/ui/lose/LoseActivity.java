/*
 * Lets the user submit a description of a lost item. The next button checks the text, shows a
 * loading indicator and sends the phone and description through apiClient. The reply arrives in
 * submitCallback, which stores it in the result field and signals resultHandler, so the outcome
 * toast and finish run on the handler's thread.
 */
package com.mobile.traffic.ui.lose;

import android.graphics.Color;
import android.net.Uri;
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
import com.mobile.traffic.bean.BaseBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.ToastUtils;

public class LoseActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backButton;
	private TextView titleView;
	private LinearLayout nextButton;
	private EditText contentEdit;
	
	private void initViews() {
		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("失物查询");
		contentEdit = (EditText) findViewById(R.id.edit);
		nextButton = (LinearLayout) findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		// Placeholder so result is never null; the handler reads it only after submitCallback has
		// replaced it.
		result = new BaseBean();
	}
	
	private void submit() {
		// Only an empty string is rejected; text made only of spaces passes and is sent.
		if(TextUtils.isEmpty(contentEdit.getText().toString())) {
			ToastUtils.showToast(LoseActivity.this, "请填写失物信息!", Toast.LENGTH_SHORT);
			return;
		}
		showLoading();
		String phone = AppDataStore.getEncodedPhone(this);
		String description = contentEdit.getText().toString();
		// The description is percent-encoded so spaces, ampersands or non-ASCII characters cannot
		// break the query string.
		String parameters = "?phone=" + phone + "&description=" + Uri.encode(description); 
		apiClient.requestTaxiJson("addAppLostFound" + parameters, (byte) 16, submitCallback);
	}

	BaseBean result;
	DataCallback submitCallback = new DataCallback() {
		@Override
		public void onResult(Object result) {
			dismissLoading();
			// A null reply returns quietly: the loading indicator is already dismissed and no
			// message is shown.
			if(null == result) {
				return;
			}
			LoseActivity.this.result = (BaseBean) result;
			resultHandler.sendEmptyMessage(1001);
		}
	};
	
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// Only a retCode of "0" counts as success; any other code shows the server message
				// in red and keeps the screen open for another try.
				if(result.getRetCode().equals("0")){
					ToastUtils.showToast(LoseActivity.this, "提交成功！", Toast.LENGTH_LONG);
					finish();
				}else{
					ToastUtils.showColoredToast(LoseActivity.this, "提交失败！" + result.getMessage(), Toast.LENGTH_LONG, Color.RED);
				}
				
				break;
			}
		};
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next:
			submit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lose);
		initViews();
	}
	
}
