/*
 * Signs a user in with phone number and password and stores the returned profile. login checks
 * that both fields are filled, shows a loading indicator and sends the request. loginCallback
 * keeps the returned AppUserBean and signals loginHandler with 1001. On the main thread,
 * loginHandler publishes the user through AppDataStore and saves phone, ID card number, name and
 * id to preferences. It then opens MainActivity, reports the push channel id to the server and
 * finishes. setupPushNotification starts Baidu push and installs a custom notification layout.
 */
package com.mobile.traffic.ui.center;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.mobile.traffic.R;
import com.mobile.traffic.baidupush.PushNotificationBuilder;
import com.mobile.traffic.bean.AppUserBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.data.PreferenceUtils;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.network.NetworkService;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.ui.MainActivity;
import com.mobile.traffic.utils.AppUtils;
import com.mobile.traffic.utils.StringUtils;
import com.mobile.traffic.utils.ToastUtils;

@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    PreferenceUtils preferenceStore;
    private TextView titleView;
    private TextView registerButton;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private LinearLayout backButton;
    private LinearLayout nextButton;
    private AppUserBean loggedInUser;
    private TextView forgetPasswordView;
    /**
     * Runs on the main thread; 1001 is the only code it handles and marks a successful login. It
     * depends on loggedInUser and preferenceStore being set beforehand.
     */
    private Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                AppDataStore.appUser = loggedInUser;
                preferenceStore.putString("phone", loggedInUser.getMobilePhone());
                preferenceStore.putString("id_card", loggedInUser.getIdCardNo());
                preferenceStore.putString("name", loggedInUser.getRealName());
                preferenceStore.putString("id", loggedInUser.getId());
                Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                startActivity(intent);
                // Registers the stored push channel id against the user's encoded phone with
                // type=3.
                String channelId = AppDataStore.getChannelId(LoginActivity.this);
                reportPushInfo(LoginActivity.this, channelId);
                // MainActivity was started first, so closing the login screen leaves MainActivity
                // on top.
                finish();
            }
        }
    };

    /**
     * A null result means the login failed: only the loading indicator is hidden and the user
     * stays on this screen.
     */
    DataCallback loginCallback = new DataCallback() {
        @Override
        public void onResult(Object result) {
            dismissLoading();
            if (result == null) {
                return;
            }
            // The result must be an AppUserBean; any other type fails the cast.
            loggedInUser = (AppUserBean) result;
            loginHandler.sendEmptyMessage(1001);
        }
    };

    DataCallback pushCallback = new DataCallback() {
        @Override
        public void onResult(Object result) {
            Log.d("LoginActivity", "addMsgPushInfo:" + result);
        }
    };


    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("登录");

        registerButton = (TextView) findViewById(R.id.right);
        registerButton.setBackground(null);
        registerButton.setOnClickListener(this);
        registerButton.setText("注册");

        backButton = (LinearLayout) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        forgetPasswordView = (TextView) findViewById(R.id.text_forget);
        forgetPasswordView.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        passwordEdit = (EditText) findViewById(R.id.edit_password);

        nextButton = (LinearLayout) findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        // A placeholder until a successful login replaces it in loginCallback.
        loggedInUser = new AppUserBean();
        // Needed by loginHandler when it saves the profile, so it must be set before any login
        // completes.
        preferenceStore = AppDataStore.getPrefs(this);
    }

    /**
     * Does nothing if no encoded phone is stored. The response is only logged by pushCallback.
     */
    private void reportPushInfo(Context context, String channelId) {
        final String phone = AppDataStore.getEncodedPhone(context);
        if (StringUtils.isEmpty(phone)) {
            return;
        }

        NetworkService.getInstance(context).requestTaxiJsonLogged("addMsgPushInfo"
                + "?phone=" + phone + "&channelId=" + channelId + "&type=3", (byte) 39, pushCallback);
    }


    private void login() {
        // Only empty fields are rejected; a field containing only spaces passes and is sent as it
        // is.
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtils.showToast(this, "手机号不能为空!", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
            ToastUtils.showToast(this, "登录密码不能为空!", Toast.LENGTH_SHORT);
            return;
        }
        showLoading();
        // AppDataStore encrypts and encodes the phone. The password is only URI-encoded, so
        // characters like "&" or "=" cannot break the query; for example, "a&b" becomes "a%26b".
        String account = AppDataStore.encryptAndEncode(phoneEdit.getText().toString());
        String password = Uri.encode(passwordEdit.getText().toString());

        apiClient.requestTaxiJsonLogged("appUserLogin"
                + "?account=" + account + "&password=" + password, (byte) 7, loginCallback);
    }

    /**
     * Runs only when a phone number is stored. Push is started with the "api_key" value from the
     * manifest meta-data, and the builder fills the custom layout's icon, title, text and time
     * views.
     */
    private void setupPushNotification() {
        String phone = AppDataStore.getPhone(this);
        if (phone == null || phone.length() <= 0)
            return;
        PushManager.startWork(this,
                0,
                AppUtils.getMetaDataString(this, "api_key"));

        String voicePath = Uri.withAppendedPath(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString();

        PushNotificationBuilder b = new PushNotificationBuilder(
                R.layout.notification_custom_builder,
                R.id.notification_icon,
                R.id.notification_title,
                R.id.notification_text,
                R.id.notification_time
        );

        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        b.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);

        b.setNotificationDefaults(Notification.DEFAULT_ALL);
        b.setLayoutDrawable(R.drawable.app_icon);
        b.setNotificationSound(voicePath);
        // Below API level 21 the app's launcher icon is used in the status bar; from 21 onward,
        // the dedicated status-bar drawable is used.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            b.setStatusbarIcon(this.getApplicationInfo().icon);
        } else {
            b.setStatusbarIcon(R.drawable.app_icon_notif_status);
        }

        PushManager.setDefaultNotificationBuilder(this, b);
    }


    /**
     * "right" opens registration, "next" runs login, and "text_forget" opens password recovery.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.next:
                login();
                break;
            case R.id.text_forget:
                Intent intent2 = new Intent(this, ForgetActivity.class);
                startActivity(intent2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        initViews();
    }

}
