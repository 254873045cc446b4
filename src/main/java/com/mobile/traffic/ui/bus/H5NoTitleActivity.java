/*
 * Hosts a full-screen WebView that loads the "url" extra with JavaScript, zoom, geolocation and
 * storage turned on. Navigations stay inside the WebView except tel: links, which open the dialer.
 * The loading spinner inherited from BaseActivity shows when a visible page starts and goes away
 * when it finishes. Pages reach native code through the nativeApi object, which can set or clear
 * the launcher badge and close the screen, and certificate errors cancel the load.
 */
package com.mobile.traffic.ui.bus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import badge.BadgeUtils;

import com.mobile.traffic.R;
import com.mobile.traffic.ui.BaseActivity;

import java.lang.reflect.Method;

@SuppressLint({"SetJavaScriptEnabled","JavascriptInterface"})
public class H5NoTitleActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    private String url;
    private String title;

    private static final String TAG = "H5NoTitleActivity";

    private Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {
        }
    };


    public static void launch(Context context, Class<?> demoClass, boolean needTitle, String title, boolean needToolbar) {
    }


    private void initViews() {
        webView = (WebView) findViewById(R.id.webview);

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setGeolocationEnabled(true);
        ws.setDatabaseEnabled(true); // 启用数据库
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath(); // 设置定位的数据库路径
        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath(dir);
        // Later calls override this one: DOM storage is enabled again below, network images are
        // unblocked, and the geolocation database path set just above is replaced by
        // getFilesDir().
        ws.setDomStorageEnabled(false); // 禁用DOM对象存储
        ws.setAllowFileAccess(true);
        ws.setJavaScriptEnabled(true);
        ws.setBlockNetworkImage(true);
        ws.setBuiltInZoomControls(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setDomStorageEnabled(true);
        ws.setBlockNetworkImage(false);
        ws.setBlockNetworkLoads(false);
        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath(this.getFilesDir().getPath());

        try {
            // Reflection calls the setter only from API 16 up; any failure is logged and the rest
            // of the setup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Method m = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(webView.getSettings(), false);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setAllowUniversalAccessFromFileURLs failed", e);
        }

        webView.requestFocus();
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Exposes NativeApi to page scripts as window.nativeApi; only its @JavascriptInterface
        // methods can be called from the page.
        webView.addJavascriptInterface(new NativeApi(), "nativeApi");

        webView.setWebChromeClient(new WebChromeClient() {

            // 处理javascript中的alert
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Because shouldLoadUrl returns true, the WebView never handles a navigation by
                // itself.
                return shouldLoadUrl(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished view.isShown():" + view.isShown());
                // WebViewClient callbacks arrive on the UI thread, so the dialog is dismissed
                // directly rather than through dismissLoading.
                loadingDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i(TAG, "onPageStarted view.isShown():" + view.isShown());
                // A page that starts loading while the WebView is not on screen shows no spinner.
                if (view.isShown()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // cancel() stops the load, so a page with any certificate error is never shown.
                sslErrorHandler.cancel();
            }
        });

        webView.loadUrl(url);
    }

    // tel: links open the dialer, anything else loads in the given view
    public boolean shouldLoadUrl(WebView view, String url) {
        // A tel: link opens the dialer with the number filled in and reloads the current page. Any
        // other URL, such as http: or a custom scheme, loads into the same WebView.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            startActivity(intent);
            view.reload();
            return true;
        }
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                H5NoTitleActivity.this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html5_no_title);

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        // Needs the layout set and url read first, because it finds the WebView and ends by
        // loading url.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Loading an empty document before destruction replaces the current page and stops its
        // scripts.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        super.onDestroy();
    }

    private class NativeApi {
        /**
         * JavaScript calls these methods on a WebView background thread, not on the UI thread.
         */
        @JavascriptInterface
        public void setBadge(String badgeCount) {
            if (badgeCount == null || "".equals(badgeCount)) {
                return;
            }
            // Example: "3" sets the badge to 3, and "0" or "-5" clears it. Text that is not a
            // decimal integer makes parseInt throw NumberFormatException.
            int count = Integer.parseInt(badgeCount);
            if (count > 0) {
                BadgeUtils.setBadgeCount(H5NoTitleActivity.this, count);
            } else {
                BadgeUtils.clearBadge(H5NoTitleActivity.this);
            }
        }

        @JavascriptInterface
        public void addReminder(String id, String startTime, String endTime, String title) {

        }

        @JavascriptInterface
        public void close() {
            // Lets the page end the screen, the same as the back control.
            H5NoTitleActivity.this.finish();
        }
    }
}
