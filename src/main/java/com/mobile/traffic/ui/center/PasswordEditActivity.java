/*
 * Lets the user change the login password. submit checks the form fields in order and builds a
 * query in which the phone goes through AppDataStore.encryptAndEncode and both passwords are
 * URL-encoded, then calls appModPwd through apiClient. It first asks for confirmation when the
 * typed phone differs from the stored one. requestCallback keeps the response in result and posts
 * message 1001 to resultHandler, which toasts the outcome, opens MainActivity and finishes,
 * whether the change succeeded or not.
 */
package com.mobile.traffic.ui.center;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.ui.MainActivity;
import com.mobile.traffic.utils.ToastUtils;

/**
 * 登录密码修改
 */
public class PasswordEditActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout backLayout;
	private LinearLayout nextLayout;
	private TextView titleView;
	
	private EditText phoneEdit;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	
	/**
	 * Holds the latest response. requestCallback sets it before posting 1001, so resultHandler
	 * reads the response that triggered it; initViews puts a placeholder BaseBean here first.
	 */
	private BaseBean result;
	
	/**
	 * Built in a field initializer with the no-argument constructor, so it is bound to the looper
	 * of the thread creating the activity, the main thread. handleMessage can therefore update
	 * views and start activities whichever thread runs the callback.
	 */
	private Handler resultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what == 1001){
				// Return code "0" counts as success; any other code gives a red toast. Both
				// branches then go on to the navigation below.
				if(result.getRetCode().equals("0")){
					ToastUtils.showToast(PasswordEditActivity.this, "修改成功!", Toast.LENGTH_SHORT); 
				}else{
					ToastUtils.showColoredToast(PasswordEditActivity.this, "修改失败!", Toast.LENGTH_SHORT,0xffff0000);
				}
				Intent intent = new Intent(PasswordEditActivity.this, MainActivity.class);
		        startActivity(intent);
		        finish();
			}
		}
	};
	
	DataCallback requestCallback = new DataCallback() {
		@Override
		public void onResult(Object response) {
			dismissLoading();
					
			// A null response only removes the loading indicator: no toast appears, and the screen
			// stays open for another try.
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
        
        setContentView(R.layout.activity_password_edit);
        
        initViews();
        
    }

	private void initViews()
	{
		titleView = (TextView)this.findViewById(R.id.title);
		titleView.setText("登录密码修改");
		
		oldPasswordEdit = (EditText)this.findViewById(R.id.edit_old);
		phoneEdit = (EditText)this.findViewById(R.id.edit_phone);
		phoneEdit.setText(AppDataStore.getPhone(this));
		newPasswordEdit = (EditText)this.findViewById(R.id.edit_new);
		confirmPasswordEdit = (EditText)this.findViewById(R.id.edit_new_again);
		nextLayout = (LinearLayout)this.findViewById(R.id.next);
		nextLayout.setOnClickListener(this);
		backLayout = (LinearLayout)this.findViewById(R.id.back);
		backLayout.setOnClickListener(this);
		
		result = new BaseBean();
	}
	
	private void submit(){
		// Checks run in this order and stop at the first failure, so only one toast shows at a
		// time; the old password is checked before the phone.
		if(TextUtils.isEmpty(oldPasswordEdit.getText().toString())){
			ToastUtils.showToast(this, "原密码不能为空!", Toast.LENGTH_SHORT);
			return;
		}
		if(TextUtils.isEmpty(phoneEdit.getText().toString())){
			ToastUtils.showToast(this, "手机号不能为空!", Toast.LENGTH_SHORT);
			return;
		}
		// Only the character count is checked: 11 characters pass, while 10 or 12 fail.
		if(phoneEdit.getText().toString().length()!=11){
			ToastUtils.showToast(this, "手机号格式不正确!", Toast.LENGTH_SHORT);
			return;
		}
		if(TextUtils.isEmpty(newPasswordEdit.getText().toString())){
			ToastUtils.showToast(this, "新密码不能为空!", Toast.LENGTH_SHORT);
			return;
		}
		if(TextUtils.isEmpty(confirmPasswordEdit.getText().toString())){
			ToastUtils.showToast(this, "确认密码不能为空!", Toast.LENGTH_SHORT);
			return;
		}
		if(!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())){
			ToastUtils.showToast(this, "两次密码输入不一致!", Toast.LENGTH_SHORT);
			return;
		}
		
		// Both passwords are URL-encoded as UTF-8, so a password such as "a b&c" is sent as
		// "a+b%26c" and cannot split into extra query parameters.
		String inputParams = "?mobilePhone=" + AppDataStore.encryptAndEncode(phoneEdit.getText().toString())
				+ "&oldPassword=" + urlEncode(oldPasswordEdit.getText().toString())
				+ "&newPassword=" + urlEncode(newPasswordEdit.getText().toString());
		// On an exact match the request is sent at once. Otherwise the same request goes out only
		// after the user confirms in the dialog, and cancelling sends nothing.
		if(TextUtils.equals(phoneEdit.getText().toString(), AppDataStore.getPhone(PasswordEditActivity.this))){
			showLoading();
			this.apiClient.requestTaxiJson("appModPwd"+inputParams, (byte) 8, requestCallback);
		}else{
			// the entered account differs from the logged-in one: ask before changing
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("填写的账号与当前登录账号不一致，确认修改？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Loading is shown only after confirmation, so cancelling never leaves
							// an indicator that requestCallback would have to dismiss.
							showLoading();
							apiClient.requestTaxiJson("appModPwd"+inputParams, (byte) 8, requestCallback);
						}
					}
			).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();
		}
	}

	/**
	 * Every Java platform must support UTF-8, so the checked exception is not expected; it is
	 * rethrown unchecked instead of being declared.
	 */
	private static String urlEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
    
    /**
     * onResume also runs right after onCreate, so the phone filled in by initViews is cleared
     * before the screen is first seen. Every return to this screen empties all four fields.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        oldPasswordEdit.setText("");
		phoneEdit.setText("");
		newPasswordEdit.setText("");
		confirmPasswordEdit.setText("");
    }

	@Override
	public void onClick(View view) {
		// Back only finishes, next runs submit, and any other id is ignored.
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
