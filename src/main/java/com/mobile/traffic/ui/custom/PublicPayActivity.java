/*
 * Cashier screen for a bus order. It shows the price, route and date passed in the intent, runs a
 * once-per-second countdown, and on a pay tap asks the server whether the order can be charged. A
 * successful consume reply gives a trade number that starts the UnionPay payment screen.
 * onActivityResult then reports the returned pay_result with a toast. Server replies reach the UI
 * through uiHandler, and the countdown moves its work to the UI thread with runOnUiThread.
 */
package com.mobile.traffic.ui.custom;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.BaseBean;
import com.mobile.traffic.data.PreferenceUtils;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.AppUtils;
import com.mobile.traffic.utils.ToastUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 班车支付
 */
public class PublicPayActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout backLayout;//返回
    private TextView titleText;//标题
    private TextView priceText;//价格
    private TextView routeText;//路线名称
    private TextView dateText;//日期
    private TextView cancelTimeText;//倒计时文本
    private LinearLayout payLayout;//支付按钮
    private String price;//价格(元)
    private String route;
    private String date;
    private String orderNo;
    /**
     * Price in fen as a string, built in requestConsume and reused by requestOrderPay.
     */
    String totalPrice;//总价(分)

    private BaseBean payResponse;

    /**
     * Filled from the consume reply, or from a MSG_PAY_RESULT message, before the payment screen
     * starts.
     */
    private String tradeNo = "";//支付凭证
    /**
     * initViews overwrites this from the "time" preference, and the countdown never takes it below
     * 0.
     */
    private int countdownSeconds = 180;//剩余秒数

    PreferenceUtils prefs;

    /**
     * 支付前先请求是否能够消费
     */
    private void requestConsume(){
        // Converts yuan to fen. For example, "12.5" becomes 1250 through Math.round; cast to float
        // it prints as "1250.0", which then goes through AppUtils.trimTrailingZeros. Rounding
        // absorbs float error in the product. A null or non-numeric price throws from
        // Float.parseFloat.
        float price1 = Float.parseFloat(price);
        totalPrice = (float) Math.round(100*price1) + "";
        totalPrice = AppUtils.trimTrailingZeros(totalPrice);
        showLoading();
        StringBuilder param = new StringBuilder();
        param.append("?orderNo=" + orderNo);
        param.append("&money=" + totalPrice);
        String url = "bus/commonAppConsume" + param;
        apiClient.requestTaxiJson(url, (byte) 8,
                consumeCallback);
    }

    private DataCallback consumeCallback = new DataCallback() {
        @Override
        public void onResult(Object obj) {
            dismissLoading();
            if (obj!=null){
                payResponse = (BaseBean)obj;
                uiHandler.sendEmptyMessage(1002);
            }
        }
    };

    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            switch (message.what){
                case 1002:
                    // Only retCode "0" starts payment. Any other code shows the server message,
                    // and the "" + prefix turns a null message into the text "null".
                    if (payResponse.getRetCode().equals("0")){
                        tradeNo="" + payResponse.getResult();
                        startUnionPay(tradeNo);
                    } else{
                        ToastUtils.showToast(PublicPayActivity.this,"" + payResponse.getMessage(),
                                0);
                    }
                    break;
                case MSG_PAY_RESULT:
                    dismissLoading();
                    // Expects message.obj to hold the trade number, which is stored and then used
                    // to start payment.
                    tradeNo="" + message.obj.toString();
                    startUnionPay(message.obj.toString());
                    break;
            }
        }
    };

    private void startUnionPay(String tn){
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,
                tn, "00");
    }

    /**
     * 支付请求
     */
    private void requestOrderPay(){
        String poNo = orderNo;//订单号
        String payType = "1";//支付类型
        String price = totalPrice;//价格
        String tradeNo1 = tradeNo;//交易号
        String paramString = "" +
                "orderNo=" + poNo + "&" +
                "payType=" + payType + "&" +
                "price=" + price + "&" +
                "tradeNo=" + tradeNo1;
        String url = "bus/orderPay?" + paramString;//支付接口
        apiClient.requestTaxiJson(url, (byte) 16, orderPayCallback);
    }

    private DataCallback orderPayCallback = new DataCallback() {
        @Override
        public void onResult(Object obj) {
        }
    };

    /**
     * Runs on the Timer's background thread, so the view update is posted with runOnUiThread.
     */
    TimerTask countdownTask = new TimerTask(){
        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Counts down to 0 at most and stores each value under "time". Starting from
                    // 180, the first tick after one second shows 179. At 0 the timer is cancelled,
                    // so no further ticks run.
                    if (countdownSeconds >= 1) {
                        countdownSeconds--;//每隔一秒-1，当小于1时取消计时器
                    }
                    cancelTimeText.setText("请您在" + countdownSeconds + "秒内进行支付，否则本次订单将取消");
                    PreferenceUtils.putString("time",countdownSeconds+"");
                    if (countdownSeconds < 1) {
                        countdownTimer.cancel();//倒计时结束
                    }
                }
            });

        }
    };
    Timer countdownTimer = new Timer();

    private void initViews(){
        backLayout = (LinearLayout)findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.title);
        titleText.setText("收银台");
        priceText = (TextView)findViewById(R.id.price);
        routeText = (TextView)findViewById(R.id.route);
        dateText = (TextView)findViewById(R.id.date);
        cancelTimeText = (TextView)findViewById(R.id.text_cancel_time);
        priceText.setText("￥" + price);
        routeText.setText(route);
        dateText.setText(AppUtils.formatDateTime(date));
        payLayout = (LinearLayout)findViewById(R.id.pay_layout);
        payLayout.setOnClickListener(this);

        payResponse = new BaseBean();

        //用sharedpreference保存倒计时的时间值
        prefs = new PreferenceUtils(this,"public_cancel_time");

        // Writing "180" just before reading "time" back means the countdown always starts at 180
        // here. The read value is parsed with Integer.parseInt.
        PreferenceUtils.putString("time","180");
        String activityTime = PreferenceUtils.getString("time","");
        if (!TextUtils.isEmpty(activityTime)){
            countdownSeconds = Integer.parseInt(activityTime);
        }
        // The first tick comes after 1000 ms, then one every 1000 ms. A TimerTask can be scheduled
        // only once, so initViews must run only once per instance.
        countdownTimer.schedule(countdownTask, 1000,1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_pay);
        price = getIntent().getStringExtra("price");
        date = getIntent().getStringExtra("date");
        route = getIntent().getStringExtra("route");
        orderNo = getIntent().getStringExtra("orderNo");
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no Intent there is no result to report, so no toast is shown.
        if (data == null) {
            return;
        }
        String result = data.getExtras().getString("pay_result");
        Log.v("zftphone","2 " + data.getExtras().getString("pay_result"));
        // The comparison ignores case, and any other value shows nothing.
        if (result.equalsIgnoreCase("success")) {
            ToastUtils.showToast(this, "支付成功！", 0);
        } else if (result.equalsIgnoreCase("fail")) {
            ToastUtils.showColoredToast(this, "支付失败！", 0,
                    Color.RED);
        } else if (result.equalsIgnoreCase("cancel")) {
            ToastUtils.showColoredToast(this, "用户取消了支付", 0,
                    Color.RED);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.pay_layout:
                // Payment always begins with the consume request, and the payment screen opens
                // only from its reply.
                requestConsume();
                break;
        }
    }

    /**
     * Handler code for a message that carries the trade number in obj.
     */
    private static final int MSG_PAY_RESULT = 3;
}
