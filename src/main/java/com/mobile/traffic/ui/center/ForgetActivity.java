/*
 * Recovers a password from a phone number and an ID-card number. retrievePassword validates both
 * fields in order, stopping at the first failure with a toast, then sends appRetrievePassword with
 * the phone run through AppDataStore.encryptAndEncode. The response comes back through
 * resultCallback, which dismisses the loader and posts message 1001 to resultHandler. The handler
 * then shows either the returned result or the server's message.
 */
package com.mobile.traffic.ui.center;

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
import com.mobile.traffic.utils.AppUtils;
import com.mobile.traffic.utils.ToastUtils;

/**
 * Description: 找回密码.
 */

public class ForgetActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView, sendCodeView;
    private LinearLayout backButton, nextButton;
    private EditText phoneEdit, codeEdit, idCardEdit;
    /**
     * Starts as a blank bean; resultCallback replaces it before resultHandler reads it.
     */
    private BaseBean result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_forget);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("找回密码");
        backButton = (LinearLayout) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        codeEdit = (EditText) findViewById(R.id.edit_phone_code);
        idCardEdit = (EditText) findViewById(R.id.edit_id_card);
        sendCodeView = (TextView) findViewById(R.id.text_phone_code);
        sendCodeView.setOnClickListener(this);
        nextButton = (LinearLayout) findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        result = new BaseBean();
    }

    /**
     * 找回密码.
     */
    private void retrievePassword() {
        if(TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtils.showToast(this, "手机号码不能为空!", Toast.LENGTH_SHORT);
            return;
        }

        // Only the character count is checked, so any 11 characters pass, letters included, while
        // "1380013800" with 10 digits is rejected.
        if(phoneEdit.getText().toString().length() != 11) {
            ToastUtils.showToast(this, "手机号码格式不正确!", Toast.LENGTH_SHORT);
            return;
        }

        if(TextUtils.isEmpty(idCardEdit.getText().toString())) {
            ToastUtils.showToast(this, "身份证不能为空!", Toast.LENGTH_SHORT);
            return;
        }

        // Runs only after the empty check, so AppUtils.isIdCardNumber never receives an empty
        // string.
        if(! AppUtils.isIdCardNumber(idCardEdit.getText().toString())) {
            ToastUtils.showToast(this, "身份证格式不对!", Toast.LENGTH_SHORT);
            return;
        }

        showLoading();
        // Only the phone goes through AppDataStore's encrypt-and-encode step; the ID card is
        // appended to the query as typed.
        String mobilePhone = AppDataStore.encryptAndEncode(phoneEdit.getText().toString());
        String card = idCardEdit.getText().toString();
        apiClient.requestTaxiJsonLogged("appRetrievePassword"+"?mobilePhone="+mobilePhone+"&idCardNo="+card,
                (byte) 8, resultCallback);
    }

    /************************ network request callback ***************************/
    DataCallback resultCallback = new DataCallback() {
        @Override
        public void onResult(Object resultObject) {
            // Dismissed before the null check, so a failed call still clears the loader but shows
            // no message.
            dismissLoading();
            if(resultObject != null) {
                result = (BaseBean) resultObject;
                resultHandler.sendEmptyMessage(1001);
            }
        }
    };

    /**
     * 用于“找回密码”回调的Handler.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1001:
                    // A retCode of "0" shows the returned result text in a long toast. A null
                    // retCode would throw a NullPointerException here.
                    if(result.getRetCode().equals("0")) {
                        ToastUtils.showToast(ForgetActivity.this, "您的密码为"+result.getResult(), Toast.LENGTH_LONG);
                    } else {
                        // Concatenating with "" turns a null message into the text "null" instead
                        // of throwing.
                        ToastUtils.showToast(ForgetActivity.this, ""+result.getMessage(), Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                retrievePassword();
                break;
        }
    }
}
