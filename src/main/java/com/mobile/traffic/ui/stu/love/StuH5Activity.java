/*
 * Shows a web page inside the app, taking its title and address from the "title" and "url" intent
 * extras. initViews configures the WebView, loads the page and routes every navigation through
 * shouldHandleUrl. Scripts on the page can call a bridge object named "stu" to close the screen or
 * show a toast, and the back view finishes the activity.
 */
package com.mobile.traffic.ui.stu.love;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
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
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.ToastUtils;

public class StuH5Activity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout backLayout;

	private TextView titleView, rightView;

	private WebView webView;

	/**
	 * Both are read from intent extras in onCreate before initViews runs, which uses them.
	 */
	private String title, url;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html5);
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		initViews();
	}

	@SuppressLint("SetJavaScriptEnabled") private void initViews()
	{
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setGeolocationEnabled(true);

		settings.setDatabaseEnabled(true);
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(dir);
		// Several settings are set twice in this method, and the later call decides the value. DOM
		// storage ends up enabled, network images unblocked, and the geolocation database path set
		// to the files directory.
		settings.setDomStorageEnabled(false);
		settings.setAllowFileAccess(true);

		settings.setJavaScriptEnabled(true);
		settings.setBlockNetworkImage(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setBlockNetworkImage(false);
		settings.setBlockNetworkLoads(false);
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(this.getFilesDir().getPath());		webView.requestFocus();
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Page scripts reach JsBridge as window.stu, and only its methods marked
		// @JavascriptInterface can be called from the page.
		webView.addJavascriptInterface(new JsBridge(this), "stu");
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient()
		{
			// Returning true from shouldHandleUrl tells the WebView that the app has handled the
			// navigation itself.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				return shouldHandleUrl(view, url);
			}

			// On a certificate error the load is cancelled without asking the user, so that page
			// or resource does not appear.
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				handler.cancel();
			};
		});
		webView.loadUrl(url);
		rightView = (TextView) findViewById(R.id.right);
		rightView.setVisibility(View.GONE);
	}

	@Override public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	// exposed to page scripts as "stu"
	private class JsBridge
	{
		/**
		 * Context used for toasts; close() calls the outer activity's finish directly.
		 */
		private Context context;

		public JsBridge(Context context)
		{
			this.context = context;
		}

		@JavascriptInterface public void close()
		{
			finish();
		}

		/**
		 * Shows the text supplied by the page as a long toast.
		 */
		@JavascriptInterface public void toast(String message)
		{
			ToastUtils.showToast(context, message, Toast.LENGTH_LONG);
		}
	}

	/**
	 * A link such as "tel:12345" opens the dialer with the number prefilled and then reloads the
	 * current page. Every other URL loads into this same WebView, so links stay in the app, and
	 * the method always returns true.
	 */
	public boolean shouldHandleUrl(WebView view, String url)
	{
		if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			startActivity(intent);
			view.reload();
			return true;
		}
		view.loadUrl(url);
		return true;
	}
}
