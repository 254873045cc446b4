/*
 * Shows the signed-in user's profile and handles logout. initViews greets the user by stored name,
 * or by phone when the name is empty. When a phone is saved, it fills phone, masked ID card number
 * and name from preferences. Tapping phone or password opens the matching edit screen and closes
 * this one. Logout reports the push channel with type=-1, clears the stored phone and name
 * entries, and returns to MainActivity.
 */
package com.mobile.traffic.ui.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.data.PreferenceUtils;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.network.NetworkService;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.ui.MainActivity;
import com.mobile.traffic.utils.MaskUtils;
import com.mobile.traffic.utils.StringUtils;

/**
 * 个人中心
 */
public class MyCenterActivity extends BaseActivity implements View.OnClickListener {
    PreferenceUtils preferenceStore;
    private TextView titleView;
    private LinearLayout backButton;
    private TextView phoneView;
    private TextView passwordView;
    private LinearLayout exitLayout;
    private TextView tipsView;
    private TextView idCardView;
    private TextView phoneTipsView;
    private TextView nameTipsView;
    /**
     * Only logs the server's response to the push-info request sent on logout.
     */
    DataCallback pushCallback = new DataCallback() {
        @Override
        public void onResult(Object result) {
            Log.d("LoginActivity","addMsgPushInfo:"+result);
        }
    };

    private void initViews() {

        phoneView = (TextView) findViewById(R.id.text_phone);
        phoneView.setOnClickListener(this);
        passwordView = (TextView) findViewById(R.id.text_password);
        passwordView.setOnClickListener(this);
        exitLayout = (LinearLayout) findViewById(R.id.exit_layout);
        exitLayout.setOnClickListener(this);
        tipsView = (TextView) findViewById(R.id.text_tips);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("个人中心");
        backButton = (LinearLayout) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        // The greeting appears only when AppDataStore has a phone, and it falls back to the phone
        // when the stored name is empty.
        if(AppDataStore.getPhone(this) != null) {
            if(TextUtils.isEmpty(AppDataStore.getName(this))) {
                tipsView.setText("欢迎您," + AppDataStore.getPhone(this));
            }else{
                tipsView.setText("欢迎您," + AppDataStore.getName(this));
            }
        }
        preferenceStore = AppDataStore.getPrefs(this);
        idCardView = (TextView) findViewById(R.id.text_id_card);
        phoneTipsView = (TextView) findViewById(R.id.text_phone_tips);
        nameTipsView = (TextView) findViewById(R.id.text_name_tips);

        // Reads through the static PreferenceUtils accessors. An empty or missing "phone" entry
        // leaves the three detail views as the layout defines them.
        if(!TextUtils.isEmpty(PreferenceUtils.getString("phone",""))){
            phoneTipsView.setText(PreferenceUtils.getString("phone",""));
            // The ID card number is shown only in the form MaskUtils.maskNumber returns.
            idCardView.setText(MaskUtils.maskNumber(PreferenceUtils.getString("id_card","")));
            nameTipsView.setText(PreferenceUtils.getString("name",""));
        }
    }

    /**
     * Skips the request when no encoded phone is stored. type=-1 is sent here, while login sends
     * type=3.
     */
    private void sendPushInfo(Context context, String channelId) {
        final String phone = AppDataStore.getEncodedPhone(context);
        if (StringUtils.isEmpty(phone)) {
            return;
        }
        NetworkService.getInstance(context).requestTaxiJsonLogged("addMsgPushInfo"
                + "?phone=" + phone + "&channelId=" + channelId + "&type=-1", (byte) 39, pushCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_center);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_phone:
                Intent intent1 = new Intent(this, PhoneEditActivity.class);
                startActivity(intent1);
                // Closing this screen means it is rebuilt from preferences the next time it is
                // opened, for example after an edit.
                finish();
                break;
            case R.id.text_password:
                Intent intent2 = new Intent(this, PasswordEditActivity.class);
                startActivity(intent2);
                finish();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.exit_layout:
                // Must run before the entries below are cleared, because sendPushInfo reads the
                // encoded phone from AppDataStore.
                sendPushInfo(this, AppDataStore.getChannelId(this));
                PreferenceUtils.putString("phone","");
                PreferenceUtils.putString("encoded_encrypt_phone","");
                PreferenceUtils.putString("encrypt_phone","");
                PreferenceUtils.putString("name","");
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
