/*
 * Registers a new user account in two steps. Tapping the code button sends the entered phone to
 * appRegisterValidationCode and starts a 90-tick countdown, run by timerTask and timerHandler,
 * that keeps the button unclickable. The server's return code comes back through resultHandler as
 * a toast. Tapping next validates all six fields and calls appUserRegister. registerCallback
 * stores the returned AppUserBean in user and posts MSG_REGISTERED; that case makes it
 * AppDataStore.appUser, saves the phone, ID card, name and id in preferences, and opens
 * MainActivity.
 */
package com.mobile.traffic.ui.center;

import android.annotation.SuppressLint;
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

import com.mobile.traffic.R;
import com.mobile.traffic.bean.AppUserBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.data.PreferenceUtils;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.ui.MainActivity;
import com.mobile.traffic.utils.AppUtils;
import com.mobile.traffic.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用户注册
 *
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * MSG_DONE means "code request answered" on resultHandler but "countdown ended" on
	 * timerHandler. The two handlers never receive each other's messages, so reusing the value
	 * does not clash.
	 */
	private static final int MSG_TICK = 1000;
    private static final int MSG_DONE = 1001;
    private static final int MSG_REGISTERED = 1002;
	
	private LinearLayout backLayout;
	private LinearLayout nextLayout;
	private TextView titleView;
	private TextView codeButton;
	
	private EditText phoneEdit;
	private EditText nameEdit;
	private EditText codeEdit;
	private EditText idCardEdit;
	private EditText passwordEdit;
	private EditText passwordAgainEdit;

	/**
	 * registerCallback replaces this before posting MSG_REGISTERED, and the handler reads it, so
	 * that order must be kept.
	 */
	private AppUserBean user;
	
	PreferenceUtils prefs;
	
	private Handler resultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what)
            {
                case MSG_DONE:
                {
                		// obj carries the retCode string that codeCallback put there; "0" means
                		// the request succeeded.
                		String code = (String) msg.obj;
                		if(code.equals("0")){
                			ToastUtils.showToast(RegisterActivity.this, "请求成功!", Toast.LENGTH_SHORT); 
                		}else{
                			ToastUtils.showColoredToast(RegisterActivity.this, "请求失败!", Toast.LENGTH_SHORT,0xffff0000);
                		}
                }
                break;
            	case MSG_REGISTERED:
            		ToastUtils.showToast(RegisterActivity.this, "注册成功 !", Toast.LENGTH_SHORT); 
            		
            		// Every non-null register response ends up here: the user becomes
            		// AppDataStore.appUser, and four of its fields are written to preferences
            		// before MainActivity opens.
            		AppDataStore.appUser = user;
            		
            		PreferenceUtils.putString("phone",user.getMobilePhone());
            		PreferenceUtils.putString("id_card",user.getIdCardNo());
            		PreferenceUtils.putString("name",user.getRealName());
            		PreferenceUtils.putString("id", user.getId());
            	
					Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
			        startActivity(intent);
			        finish();
            		break;
            }
		}
	};
	
	DataCallback codeCallback = new DataCallback() {
		@Override
		public void onResult(Object response) {
			
			// No loading indicator is shown for the code request, so this callback has nothing to
			// dismiss. A response without retCode throws JSONException, which is only printed, so
			// no toast appears.
			if(response == null){
				return;
			}else{
				try {
					String code = ((JSONObject) response).getString("retCode");
					Message msg = new Message();
					msg.what = MSG_DONE;
					msg.obj = code;
					resultHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
    };
	
	/**
	 * Seconds left. timerTask counts it down, and MSG_DONE resets it to 90 so the next request
	 * starts a full countdown.
	 */
	private int countdown = 90;
    private String codeText = "";
	private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case MSG_TICK:
                {
                    // Shows the value taken before the decrement, then schedules timerTask again
                    // one second later, which keeps the loop going.
                    codeButton.setText(msg.arg1 + "");
                    timerHandler.postDelayed(timerTask, 1000);
                    break;
                }
                case MSG_DONE:
                {
                	codeButton.setClickable(true);
                	codeButton.setTextColor(getResources().getColor(R.color.text_press));
                    countdown = 90;
                    // Drops any pending timerTask so a late post cannot restart the countdown
                    // after the reset.
                    timerHandler.removeCallbacks(timerTask);
                    codeButton.setText("获取验证码");
                    break;
                }
            }
        }
    };
	
	private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = MSG_TICK;
            // Trace: countdown starts at 90, so the first tick shows 90 and leaves 89. When
            // countdown is 1, the tick shows 1 and leaves 0, which still passes the test. The next
            // run takes 0, leaves -1 and sends MSG_DONE instead, so the button shows 90 down to 1,
            // about 90 seconds.
            msg.arg1 = countdown--;
            if (countdown >= 0)
            {
                timerHandler.sendMessage(msg);
            }
            else
            {
                timerHandler.removeCallbacks(timerTask);
                timerHandler.sendEmptyMessage(MSG_DONE);
            }
        }
    };
	
	DataCallback registerCallback = new DataCallback() {
		@Override
		public void onResult(Object response) {
			// Dismisses the loading shown in submit. A null response stops here and leaves the
			// form filled, so the user can try again.
			dismissLoading();
					
			if(response == null){
				return;
			}else{
				user = (AppUserBean) response;
				resultHandler.sendEmptyMessage(MSG_REGISTERED);
			}
		}
    };
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_register);
        
        initViews();
    }

	private void initViews()
	{
		titleView = (TextView)this.findViewById(R.id.title);
		titleView.setText("注册");
		
		codeButton = (TextView)this.findViewById(R.id.text_phone_code);
		codeButton.setOnClickListener(this);
		phoneEdit = (EditText)this.findViewById(R.id.edit_phone);
		nextLayout = (LinearLayout)this.findViewById(R.id.next);
		nextLayout.setOnClickListener(this);
		codeEdit = (EditText)this.findViewById(R.id.edit_phone_code);
		passwordEdit = (EditText)this.findViewById(R.id.edit_password);
		passwordAgainEdit = (EditText)this.findViewById(R.id.edit_password_again);
		nameEdit = (EditText)this.findViewById(R.id.edit_name);
		idCardEdit = (EditText)this.findViewById(R.id.edit_identity_card);
		
		user = new AppUserBean();
		
		prefs = AppDataStore.getPrefs(this);
		
		backLayout = (LinearLayout)this.findViewById(R.id.back);
		backLayout.setOnClickListener(this);
	}
	
	private void submit(){
		// Checks stop at the first failure, each with its own toast, and loading starts only after
		// all of them pass.
		if(TextUtils.isEmpty(phoneEdit.getText().toString())){
			ToastUtils.showToast(this, "手机号不能为空!", Toast.LENGTH_SHORT);
			return;
		}
		if(phoneEdit.getText().toString().length()!=11){
			ToastUtils.showToast(this, "手机号格式不正确!", Toast.LENGTH_SHORT);
			return;
		}
		if(TextUtils.isEmpty(codeEdit.getText().toString())){
			ToastUtils.showToast(this, "短信验证码不能为空!", Toast.LENGTH_SHORT);
			return;
		}
		// The code must be exactly 6 characters; 5 or 7 are rejected before any request is sent.
		if(codeEdit.getText().toString().length()!=6){
			ToastUtils.showToast(this, "请输入6位数据的短信验证码!", Toast.LENGTH_SHORT);
			return;
		}
		if(TextUtils.isEmpty(passwordEdit.getText().toString())){
			ToastUtils.showToast(this, "密码不能为空!", Toast.LENGTH_SHORT);
			return;
		}
		if(TextUtils.isEmpty(passwordAgainEdit.getText().toString())){
			ToastUtils.showToast(this, "确认密码不能为空!", Toast.LENGTH_SHORT);
			return;
		}
		if(!passwordEdit.getText().toString().equals(passwordAgainEdit.getText().toString())){
			ToastUtils.showToast(this, "两次密码输入不一致!", Toast.LENGTH_SHORT);
			return;
		}
		if(TextUtils.isEmpty(nameEdit.getText().toString())){
			ToastUtils.showToast(this, "真实姓名不能为空!", Toast.LENGTH_SHORT);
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
		showLoading();
		
		// The phone is sent as account through AppDataStore.encryptAndEncode. The other four
		// values are UTF-8 URL-encoded, so an & or a space in a name or password stays inside its
		// own parameter.
		String inputParams = "?account=" + AppDataStore.encryptAndEncode(phoneEdit.getText().toString());
		inputParams += "&password=" + urlEncode(passwordEdit.getText().toString());
		inputParams += "&validationCode=" + urlEncode(codeEdit.getText().toString());
		inputParams += "&idCardNo=" + urlEncode(idCardEdit.getText().toString());
		inputParams += "&realName=" + urlEncode(nameEdit.getText().toString());
		
		this.apiClient.requestTaxiJson("appUserRegister"+inputParams, (byte) 6, this.registerCallback);
	}

	private static String urlEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	private void requestValidationCode(){
		// A code needs only the phone, checked with the same rules as in submit.
		if(TextUtils.isEmpty(phoneEdit.getText().toString())){
			ToastUtils.showToast(this, "手机号不能为空!", Toast.LENGTH_SHORT);
			return;
		}
		if(phoneEdit.getText().toString().length()!=11){
			ToastUtils.showToast(this, "手机号格式不正确!", Toast.LENGTH_SHORT);
			return;
		}
		
		String inputParams = "?mobilePhone=" + AppDataStore.encryptAndEncode(phoneEdit.getText().toString());
		
		// The request goes out before the button is disabled. The countdown starts whatever the
		// response is; a failure only shows a red toast.
		this.apiClient.requestTaxiJson("appRegisterValidationCode"+inputParams, (byte) 5, this.codeCallback);
		
		// disable the button and start the 90 second countdown
		codeButton.setClickable(false);
    	codeButton.setTextColor(getResources().getColor(R.color.text_press));
        // post runs timerTask on the next pass of the loop, so the first number appears almost at
        // once instead of after a second.
        timerHandler.post(timerTask);
	}
    
    @Override
	public void onClick(View v)
	{
		// Ids not listed here are ignored.
		switch(v.getId())
		{
		case R.id.text_phone_code:
		{
			requestValidationCode();
			break;
		}
		case R.id.next:
		{
			submit();
			break;
		}
		case R.id.back:
		{
			finish();
			break;
		}
		}
	}
}
