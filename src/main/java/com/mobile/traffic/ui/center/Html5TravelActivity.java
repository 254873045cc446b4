/*
 * Shows a web page from the launching Intent and lets its JavaScript start UnionPay payments. The
 * page calls pay on the "travel" bridge, which stores the tag and posts the transaction number to
 * messageHandler. The handler runs on the main thread, dismisses the loading indicator and starts
 * UnionPay's PayActivity. That activity's outcome comes back through onActivityResult, which reads
 * "pay_result", shows a toast and closes the screen on success. The "robot" bridge opens further
 * pages in Html5Activity and shows toasts.
 */
package com.mobile.traffic.ui.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.BaseBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.ToastUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

@SuppressLint("SetJavaScriptEnabled")
public class Html5TravelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The only message code messageHandler acts on; every such message carries a transaction
     * number in obj.
     */
    private static final int MSG_PAY_RESULT = 3;

    private LinearLayout backButton;
    private TextView rightButton;
    private TextView titleView;
    private WebView webView;
    private String orderInfo;
    private String pageUrl;
    private String pageTitle;
    private String payTag;
    private String rightText;
    BaseBean baseBean;

    /**
     * Created during construction on the main thread, so it binds to the main looper and
     * handleMessage runs on the UI thread. This is why the JavaScript bridge methods, which
     * WebView calls on its own thread, hand work over by posting here.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PAY_RESULT) {
                dismissLoading();
                // obj must be non-null, because toString is called on it directly.
                startUnionPay(msg.obj.toString());
            }
        }
    };

    /**
     * A null result only hides the loading indicator. Any other result is treated as a transaction
     * number and queued for the handler, which starts UnionPay with it.
     */
    DataCallback payCallback = new DataCallback() {
        @Override
        public void onResult(Object result) {
            dismissLoading();
            if (result == null) {
                return;
            }
            Message msg = messageHandler.obtainMessage();
            msg.what = MSG_PAY_RESULT;
            msg.obj = result;
            messageHandler.sendMessage(msg);
        }
    };
    /**
     * Behaves like payCallback but does not dismiss the loading indicator, so it suits requests
     * that never showed one.
     */
    private DataCallback silentPayCallback = new DataCallback() {
        @Override
        public void onResult(Object result) {
            if (result == null) {
                return;
            }
            Message msg = messageHandler.obtainMessage();
            msg.what = MSG_PAY_RESULT;
            msg.obj = result;
            messageHandler.sendMessage(msg);
        }
    };


    /**
     * Must run after setContentView and after pageTitle, rightText and pageUrl are read in
     * onCreate, because it writes them into the views and ends by loading pageUrl.
     */
    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(pageTitle);
        rightButton = (TextView) findViewById(R.id.right);
        rightButton.setText(rightText);
        rightButton.setOnClickListener(this);
        baseBean = new BaseBean();

        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setGeolocationEnabled(true);

        // Several settings are set twice and the last call wins. DOM storage ends enabled (109,
        // then 117), network images end unblocked (113, then 118), and the geolocation database
        // path ends as getFilesDir() (108, then 121).
        webSettings.setDatabaseEnabled(true);
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setDomStorageEnabled(false);

        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(getFilesDir().getPath());

        webView.requestFocus();
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Page scripts reach these objects as window.travel and window.robot; for example,
        // travel.pay(tn, tag, amount) starts a payment.
        webView.addJavascriptInterface(new TravelJsBridge(this), "travel");
        webView.addJavascriptInterface(new WindowJsBridge(this), "robot");

        webView.setWebChromeClient(new WebChromeClient());

        // Every navigation the page triggers is routed through handleUrlLoading.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // 证书无效时拒绝加载
                handler.cancel();
            }
        });
        webView.loadUrl(this.pageUrl);
    }


    /*
     * 获取网关支付控件获得的支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the payment screen returns no Intent, there is no result to report.
        if (data == null) {
            return;
        }
        // requestCode is not checked, so any result that carries extras is read as a payment
        // result.
        String str = data.getExtras().getString("pay_result");
        Log.v("zftphone", "2 " + data.getExtras().getString("pay_result"));
        // The comparisons ignore case, so "SUCCESS" also counts as success; any value other than
        // the three shown produces no toast.
        if (str.equalsIgnoreCase("success")) {
            // finish() only schedules the close, so the activity can still serve as the toast's
            // context on the next line.
            finish();
            ToastUtils.showToast(Html5TravelActivity.this, "支付成功！", Toast.LENGTH_SHORT);
        } else if (str.equalsIgnoreCase("fail")) {
            ToastUtils.showColoredToast(Html5TravelActivity.this, "支付失败！", Toast.LENGTH_SHORT, Color.RED);
        } else if (str.equalsIgnoreCase("cancel")) {
            ToastUtils.showToast(Html5TravelActivity.this, "用户取消了支付", Toast.LENGTH_SHORT);
        }
    }

    /**
     * tn is the transaction number passed from the page's pay call. The result returns through
     * onActivityResult.
     */
    private void startUnionPay(String tn) {
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,
                tn, "00");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                // The right button opens the custom-trip page in Html5Activity, with the current
                // account from AppDataStore appended as the account query parameter.
                Intent intent = new Intent(this, Html5Activity.class);
                intent.putExtra("title", "我的定制");
                intent.putExtra("url", "https://www.citybus.example/html5/myTravelBus.html?account="+AppDataStore.getAccount(this));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html5_travel);
        pageTitle = getIntent().getStringExtra("title");
        rightText = getIntent().getStringExtra("right");
        pageUrl = getIntent().getStringExtra("url");
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Loading an empty document replaces the current page before the activity is destroyed.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        super.onDestroy();
    }

    /**
     * Returns true in every case, so WebView never handles a navigation itself. A "tel:" link such
     * as "tel:12345" opens the dialer with that number and then reloads the current page. Any
     * other URL is loaded into the same WebView.
     */
    public boolean handleUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            startActivity(intent);
            view.reload();
            return true;
        }
        view.loadUrl(url);

        return true;
    }

    /**
     * The stored context is used only for toasts. openWindow uses the outer activity so that it
     * can start new screens.
     */
    private class WindowJsBridge {

        private Context context;

        public WindowJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openWindow(final String url, final String title) {
            // The bridge method runs off the main thread. Posting through messageHandler starts
            // Html5Activity on the UI thread 500 ms later, carrying the page's url and title.
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Html5TravelActivity.this, Html5Activity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }, 500);
        }

        @JavascriptInterface
        public void toast(String message) {
            ToastUtils.showToast(this.context, message, Toast.LENGTH_LONG);
        }


    }

    private class TravelJsBridge {

        private Context context;

        public TravelJsBridge(Context context) {
            this.context = context;
        }

        /**
         * amount is not used. tag is kept in payTag, and tn is queued for messageHandler exactly
         * as the network callbacks do, so it should not be null.
         */
        @JavascriptInterface
        public void pay(String tn, String tag, String amount) {
            payTag = tag;
            Message msg = messageHandler.obtainMessage();
            msg.what = MSG_PAY_RESULT;
            msg.obj = tn;
            messageHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void toast(String message) {
            ToastUtils.showToast(this.context, message, Toast.LENGTH_LONG);
        }


    }
}
