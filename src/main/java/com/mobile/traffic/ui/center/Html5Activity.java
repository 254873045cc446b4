/*
 * Hosts a WebView that shows the page named by the launching intent and lets that page call back
 * into the app through four JavaScript bridges: opening nested pages, dialing, paying and map
 * navigation. Payment runs as a chain. The page's pay call sends a consume request, and
 * payCallback stores the reply in response. The handler then starts the UnionPay plugin with the
 * returned trade number, and onActivityResult turns the plugin's pay_result into a toast. orderNo,
 * money, tradeNo and response are shared between the bridges, the callbacks and the handler.
 * onCreate must read the intent extras before initViews, because initViews reads them.
 */
package com.mobile.traffic.ui.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.BaseBean;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.ui.NavigationActivity;
import com.mobile.traffic.ui.stu.love.StuLoveSettingActivity;
import com.mobile.traffic.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class Html5Activity extends BaseActivity implements
		OnClickListener, UMShareListener {

	private final static String TAG = Html5Activity.class.getSimpleName();

	private LinearLayout backButton;
	private TextView titleView;

	private String title;
	private String url;
	private WebView webView;
	private TextView rightButton;
	private String accountFlag;
	private String icNo;
	private LinearLayout shareButton;
	// Boxed, but always filled from getBooleanExtra with a default of false, so unboxing it in
	// initViews does not meet null.
	private Boolean canShare;
	// Latest reply to the consume request, read by handler case 1002; initViews first sets it to
	// an empty BaseBean.
	private BaseBean response;

	// Starts empty so that string concatenation in requestOrderPay yields "tradeNo=" rather than a
	// null text before any payment.
	private String tradeNo = "";

	// Written by PayBridge.pay; money holds the page's amount multiplied by 100, as text.
	private String orderNo;
	private String money;


	// Replies that are null are dropped; others are stored and handed to the handler, so
	// startUnionPay runs on the handler's thread rather than the network callback's.
	private DataCallback payCallback = new DataCallback() {

		@Override
		public void onResult(Object resp) {
			if (resp != null) {
				response = (BaseBean) resp;
				messageHandler.sendEmptyMessage(1002);
			}
		}
	};
	// Passed to requestOrderPay, whose reply is discarded.
	private DataCallback emptyCallback = new DataCallback() {

		@Override
		public void onResult(Object resp) {
		}
	};




	private static final int MSG_PAY_RESULT = 3;

	// Created with no Looper argument, so it runs on the thread that constructed the activity; it
	// also delays openWindow launches.
	private Handler messageHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj is used directly as the payment ticket and must not be null.
			case MSG_PAY_RESULT:
				dismissLoading();

				// 处理交易结果
				tradeNo = "" +msg.obj.toString();
				startUnionPay(msg.obj.toString());

				break;
			case 1002:
				// A retCode of "0" means the consume request succeeded; for example a result of
				// 201907 becomes tradeNo "201907" and is passed to the plugin, while any other
				// code shows the server message.
				if (response.getRetCode().equals("0")) {
					tradeNo = "" + response.getResult();
					startUnionPay(tradeNo);
				} else {
					ToastUtils.showToast(Html5Activity.this, "" + response.getMessage(), Toast.LENGTH_SHORT);
				}
				break;
			}
		}
	};

	// Registered as "address"; point(x, y) opens NavigationActivity with x as lon, y as lat and
	// index "0".
	private class MapBridge {
		private Context context;

		public MapBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void point(String x, String y) {
			Intent intent = new Intent(Html5Activity.this,
					NavigationActivity.class);
			intent.putExtra("index", "0");
			intent.putExtra("lon", x);
			intent.putExtra("lat", y);
			startActivity(intent);
		}

		@JavascriptInterface
		public void toast(String toast) {
			ToastUtils.showToast(context, toast, Toast.LENGTH_LONG);
		}
	}

	private class WindowBridge {
		private Context context;

		public WindowBridge(Context context) {
			this.context = context;
		}

		/**
		 * Opens this same activity for a new url and title after 500 ms; the child gets no
		 * accountFlag, icNo or canShare extras, so its share button and right button stay hidden.
		 */
		@JavascriptInterface
		public void openWindow(final String url, final String title) {
			messageHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Html5Activity.this, Html5Activity.class);
					intent.putExtra("title", title);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}, 500);
		}

		@JavascriptInterface
		public void toast(String toast) {
			ToastUtils.showToast(context, toast, Toast.LENGTH_LONG);
		}
	}

	private class PayBridge {
		private Context context;

		public PayBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void pay(String orderNo, String money, String jsonInfo) {
			try {
				Html5Activity.this.orderNo = orderNo;
				// An amount of "12" becomes "1200"; a value such as "12.5" throws
				// NumberFormatException, which is caught so no request is sent, though orderNo has
				// already been updated.
				Html5Activity.this.money = "" + Integer.parseInt(money) * 100;
				StringBuilder builder = new StringBuilder();
				// Builds a query such as "?orderNo=A1&money=1200" that is appended to the
				// tour/commonAppConsume path.
				builder.append("?orderNo=" + orderNo + "&money=" + Html5Activity.this.money);
				Html5Activity.this.apiClient.requestTaxiJson("tour/commonAppConsume" + builder, (byte) 8, payCallback);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void toast(String toast) {
			ToastUtils.showToast(context, toast, Toast.LENGTH_LONG);
		}
	}

	// Registered as "tel"; ACTION_DIAL only fills in the dialer, and the user still has to place
	// the call.
	private class PhoneBridge {

		private Context context;

		public PhoneBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void openTel(String phone) {
			Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +  phone));
			startActivity(it);
		}

		@JavascriptInterface
		public void toast(String toast) {
			ToastUtils.showToast(context, toast, Toast.LENGTH_LONG);
		}
	}

	// Reports a finished payment using payType "1" together with the stored orderNo, money and
	// tradeNo; the reply is ignored.
	private void requestOrderPay() {
		StringBuilder builder = new StringBuilder();
		builder.append("orderNo=" + orderNo);
		builder.append("&payType=" + "1");
		builder.append("&offer=" + money);
		builder.append("&tradeNo=" + tradeNo);
		apiClient.requestTaxiJson("tour/orderPay?" + builder, (byte) 0x10, emptyCallback);
	}

	// Launches the plugin's PayActivity with the ticket; its outcome comes back to
	// onActivityResult in the "pay_result" extra.
	private void startUnionPay(String ticket) {
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, ticket, "00");
	}
	
	// Needs title, url, canShare, accountFlag and icNo to be set first, and must run before
	// webView is used anywhere else.
	private void initViews() {
		
		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);

		shareButton = (LinearLayout) findViewById(R.id.btn_right);
		// Only made visible when canShare is true; otherwise the button keeps the visibility set
		// in the layout.
		if (canShare) {
			shareButton.setVisibility(View.VISIBLE);
		}
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UMImage image = new UMImage(Html5Activity.this, R.drawable.share_icon);
				image.compressFormat = Bitmap.CompressFormat.PNG;

				final UMWeb webMedia = new UMWeb(url);
				webMedia.setTitle(title);
				webMedia.setThumb(image);
				webMedia.setDescription(title);

				// The board offers two targets; WEIXIN builds a fresh link card with app_icon as
				// its thumbnail, while WEIXIN_CIRCLE reuses webMedia with share_icon, and both
				// report to this activity's empty share listener methods.
				new ShareAction(Html5Activity.this).withMedia(webMedia).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
						switch (share_media) {
							case WEIXIN:
								UMImage appImage = new UMImage(Html5Activity.this, R.drawable.app_icon);
								appImage.compressFormat = Bitmap.CompressFormat.PNG;

								UMWeb appWebMedia = new UMWeb(url);
								appWebMedia.setTitle(title);
								appWebMedia.setThumb(appImage);
								appWebMedia.setDescription(title);

								new ShareAction(Html5Activity.this).setPlatform(share_media).withMedia(appWebMedia).setCallback(Html5Activity.this).share();
								break;
							case WEIXIN_CIRCLE:
								new ShareAction(Html5Activity.this).setPlatform(share_media).withMedia(webMedia).setCallback(Html5Activity.this).share();
								break;
							default:
								break;
						}
					}
				}).open();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		//打开地址定位
		webView.getSettings()
				.setGeolocationEnabled(true);
		//启用数据库
		webView.getSettings().setDatabaseEnabled(true);
		// Each setter below keeps only its last value, so after the repeated calls DOM storage is
		// on, network images are unblocked and the geolocation database path is getFilesDir rather
		// than this directory.
		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE)
				.getPath();
		//启用地理定位
		settings.setGeolocationEnabled(true);
		//设置数据库路径
		settings.setGeolocationDatabasePath(dir);


		webView.getSettings().setDomStorageEnabled(false);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBlockNetworkImage(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadsImagesAutomatically(true);

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setBlockNetworkLoads(false);

		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());

		// 页面进去后焦点上移
		webView.requestFocus();

		webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Each bridge is reachable from page script under its name, for example
		// travel.pay(orderNo, money, info).
		webView.addJavascriptInterface(new WindowBridge(this), "robot"); // 添加打开方法
		webView.addJavascriptInterface(new PhoneBridge(this), "tel");
		webView.addJavascriptInterface(new PayBridge(this), "travel");
		webView.addJavascriptInterface(new MapBridge(this), "address");

		webView.setWebChromeClient(new WebChromeClient());

		// All navigation is routed through handleUrlLoading; on any SSL error the load is
		// cancelled instead of proceeding.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUrlLoading(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
										   SslError error) {
				// 证书无效时不继续加载
				handler.cancel();
			}
		});
		
		// Loaded only after the bridges and clients are attached, so the first page can already
		// use them.
		webView.loadUrl(url);
		
		response=new BaseBean();
		rightButton = (TextView) findViewById(R.id.right);
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.GONE);
		// The right button is shown only when accountFlag equals "1"; a missing or empty flag
		// keeps it hidden.
		if (!TextUtils.isEmpty(accountFlag)) {
			if (accountFlag.equals("1")) {
				rightButton.setVisibility(View.VISIBLE);
			} else {
				rightButton.setVisibility(View.GONE);
			}
		}
		// Replaces the activity listener set just above, so clicks open the settings screen with
		// icNo.
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Html5Activity.this,
						StuLoveSettingActivity.class);
				intent.putExtra("icNo", icNo);
				startActivity(intent);
			}
		});

	}
	/**
	 * tel: 协议交给系统拨号界面处理并刷新页面，其他链接在当前 WebView 中加载；
	 * 始终返回 true。
	 */
	public boolean handleUrlLoading(WebView webView, String url) {
		if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			startActivity(intent);

			// 刷新WebView
			webView.reload();
			return true;
		}
		// Loading the link manually and returning true keeps every non-tel link, including
		// external sites, inside this WebView.
		webView.loadUrl(url);
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A null result intent, for example when the plugin closes without one, shows nothing.
		if (data == null) {
			return;
		}
		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		Log.v("zftphone", "2 "+ data.getExtras().getString("pay_result"));
		// Compared case-insensitively; any value other than success, fail or cancel shows no
		// message.
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			ToastUtils.showToast(this, msg, Toast.LENGTH_SHORT);
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
			ToastUtils.showColoredToast(this, msg, Toast.LENGTH_SHORT, Color.RED);
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "您已取消了支付";
			ToastUtils.showToast(this, msg, Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		// Steps back through WebView history first and finishes the activity only when there is no
		// page to return to.
		if ( id == R.id.back ) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_html5);
		// Extras are read before initViews, which uses them to set the title, load the page and
		// decide button visibility.
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		accountFlag = getIntent().getStringExtra("accountFlag");
		icNo = getIntent().getStringExtra("icNo");
		canShare = getIntent().getBooleanExtra("canShare", false);
		initViews();
		
		Log.d(TAG, url);
	}

	@Override
	protected void onDestroy() {
		// Replaces the page with an empty document so it stops running before the activity is torn
		// down.
		webView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
		super.onDestroy();
	}

	// The share listener methods are empty, so share outcomes are not reported to the user.
	@Override
	public void onStart(SHARE_MEDIA share_media) {

	}

	@Override
	public void onResult(SHARE_MEDIA share_media) {
	}

	@Override
	public void onError(SHARE_MEDIA share_media, Throwable throwable) {
	}

	@Override
	public void onCancel(SHARE_MEDIA share_media) {
	}
}
