/*
 * Lets the user replace the account phone number after giving an ID card number. initViews shows
 * the stored phone, decrypted with CryptoUtil, as read-only text. submit validates the new phone
 * and the ID card, then calls appModifyPhone with the stored phone as the account and the new
 * phone and ID card URL-encoded. requestCallback stores the response in result and posts 1001 to
 * resultHandler. On success that handler saves the new phone in preferences and returns to
 * MainActivity; on failure it leaves the screen open.
 */
package com.mobile.traffic.ui.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.BaseBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.data.PreferenceUtils;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.ui.MainActivity;
import com.mobile.traffic.utils.AppUtils;
import com.mobile.traffic.utils.ToastUtils;

import crypto.CryptoUtil;

/**
 * 手机号码修改
 */
public class PhoneEditActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout backLayout;
	private LinearLayout nextLayout;
	private TextView titleView;
	
	private EditText newPhoneEdit;
	private EditText idCardEdit;
	private TextView oldPhoneView;
	
	PreferenceUtils prefs;
	
	/**
	 * requestCallback sets this before posting 1001, so resultHandler reads the matching response.
	 */
	private BaseBean result;
	
	private Handler resultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what == 1001){
				// Preferences change only on return code "0". The new phone is read back from the
				// field, which still holds the value that was sent.
				if(result.getRetCode().equals("0")){
					PreferenceUtils.putString("phone", newPhoneEdit.getText().toString());
					AppDataStore.getEncodedEncryptPhone(PhoneEditActivity.this);
					Intent intent = new Intent(PhoneEditActivity.this, MainActivity.class);
			        startActivity(intent);
			        finish();
			        ToastUtils.showToast(PhoneEditActivity.this, "修改成功!", Toast.LENGTH_SHORT); 
				}else{
					// On failure nothing is saved and the screen stays open, so the user can
					// correct the fields and resubmit.
					ToastUtils.showColoredToast(PhoneEditActivity.this, "修改失败！", Toast.LENGTH_SHORT,0xffff0000);
				}
			}
		}
	};
	
	DataCallback requestCallback = new DataCallback() {
		@Override
		public void onResult(Object response) {
			dismissLoading();
					
			// A null response only dismisses loading, with no toast.
			if(response == null){
				return;
			}else{
				result = (BaseBean) response;
				resultHandler.sendEmptyMessage(1001);
			}
		}
    };
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_phone_edit);
        
        initViews();
    }

	private void initViews()
	{
		backLayout = (LinearLayout)this.findViewById(R.id.back);
		titleView = (TextView)this.findViewById(R.id.title);
		backLayout.setOnClickListener(this);
		titleView.setText("手机号码修改");
		
		oldPhoneView = (TextView)this.findViewById(R.id.text_old);
		newPhoneEdit = (EditText)this.findViewById(R.id.edit_new);
		idCardEdit = (EditText)this.findViewById(R.id.edit_id_card);
		// The stored phone stays encrypted and is decrypted only for display; submit sends
		// AppDataStore.getEncodedPhone, not this text.
		oldPhoneView.setText(CryptoUtil.decrypt(AppDataStore.getEncryptedPhone(this)));
		nextLayout = (LinearLayout)this.findViewById(R.id.next);
		nextLayout.setOnClickListener(this);
		
		result = new BaseBean();
		
		prefs = AppDataStore.getPrefs(this);
	}
	
	private void submit(){
		if(TextUtils.isEmpty(newPhoneEdit.getText().toString())){
			ToastUtils.showToast(this, "手机号不能为空!", Toast.LENGTH_SHORT);
			return;
		}
		// Only the length is checked here: any 11 characters pass. The ID card is then validated
		// by AppUtils.isIdCardNumber.
		if(newPhoneEdit.getText().toString().length()!=11){
			ToastUtils.showToast(this, "手机号格式不正确!", Toast.LENGTH_SHORT);
			return;
		}
		if(TextUtils.isEmpty(idCardEdit.getText().toString())){
			ToastUtils.showToast(this, "身份证不能为空!", Toast.LENGTH_SHORT);
			return;
		}
		if(!AppUtils.isIdCardNumber(idCardEdit.getText().toString())){
			ToastUtils.showToast(this, "身份证格式不对!", Toast.LENGTH_SHORT);
			return;
		}
		// Loading is shown only after every check passes, so a failed check never leaves the
		// indicator up.
		showLoading();
		
		String encodedPhone = AppDataStore.getEncodedPhone(this);
		String identityCard = idCardEdit.getText().toString();
		String newPhone = newPhoneEdit.getText().toString();
		// mobilePhone identifies the current account by its stored encoded value, not by anything
		// typed here; idCardNo and newMobilePhone are UTF-8 URL-encoded.
		String inputParams = "?mobilePhone=" + encodedPhone
				+ "&idCardNo=" + urlEncode(identityCard)
				+ "&newMobilePhone=" + urlEncode(newPhone);
		
		this.apiClient.requestTaxiJson("appModifyPhone"+inputParams, (byte) 8, requestCallback);
	}

	private static String urlEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId)
		{
		case R.id.back:
			finish();
			break;
		case R.id.next:
			submit();
			break;
		default:
			break;
		}
	}
}
