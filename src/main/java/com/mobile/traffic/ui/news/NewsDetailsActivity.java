/*
 * Shows a news article in a WebView and lets the user share its link. onCreate reads the title,
 * link and module extras before calling initViews, because initViews loads the link and sets the
 * header from them. The share button opens a Umeng share board with two platforms, and the board
 * callback builds and sends the share itself. Results go to this activity's share listener
 * methods, which do nothing. handler is used only to run posted work on the main thread.
 */
package com.mobile.traffic.ui.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.ui.BaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener, UMShareListener {
	private LinearLayout backButton;
	private TextView titleView;
	private LinearLayout shareButton;
	private WebView webView;
	private String title;
	private String link;
	private String module;

	private void initViews() {
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptEnabled(true); //设置 使用 js 脚本
		settings.setDomStorageEnabled(true); //设置 使用 DOM storage
		settings.setDatabaseEnabled(true);
		// Database and app cache files go to private directories of the application context rather
		// than of this activity.
		settings.setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
		settings.setAppCacheEnabled(true);
		settings.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
		// Exposes an object to page scripts under the name "demo". A script call to its wave() is
		// posted through handler, since bridge calls arrive off the main thread while WebView
		// methods must run on it, and then invokes the page's own wave() function.
		webView.addJavascriptInterface(new Object() {
			public void wave() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:wave()");
					}
				});
			}
		}, "demo");
		webView.loadUrl(link);
		
		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
		shareButton = (LinearLayout) findViewById(R.id.btn_right);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);
	}

	// 处理js响应
	private Handler handler = new Handler() {
		// No cases are handled, so any message sent here is dropped; Runnables posted to it still
		// run.
		public void handleMessage(Message msg) {
			int id = msg.what;
			switch (id) {
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_right: //分享
			// Default payload: the article link with its title, module as the description and
			// share_icon as a PNG thumbnail.
			UMImage image = new UMImage(NewsDetailsActivity.this, R.drawable.share_icon);
			image.compressFormat = Bitmap.CompressFormat.PNG;
			
			final UMWeb webMedia = new UMWeb(link);
			webMedia.setTitle(title);//标题
			webMedia.setThumb(image);  //缩略图
			webMedia.setDescription(module);//描述
			
			// The board lists only WEIXIN and WEIXIN_CIRCLE, and its click callback starts the
			// share, so this action itself only opens the board.
			ShareAction shareAction = new ShareAction(NewsDetailsActivity.this).withMedia(webMedia).setDisplayList(
					SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setShareboardclickCallback(new ShareBoardlistener() {
				@Override
				public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
					switch (shareMedia) {
					// WEIXIN gets a separate payload with app_icon as the thumbnail; link, title
					// and description match the default.
					case WEIXIN: {
						UMImage image = new UMImage(NewsDetailsActivity.this, R.drawable.app_icon);
						image.compressFormat = Bitmap.CompressFormat.PNG;
						
						UMWeb web = new UMWeb(link);
						web.setTitle(title);
						web.setThumb(image);  //缩略图
						web.setDescription(module);
						
						new ShareAction(NewsDetailsActivity.this).setPlatform(shareMedia).withMedia(web).setCallback(NewsDetailsActivity.this).share();
						break;
					}
					case WEIXIN_CIRCLE: {
						// WEIXIN_CIRCLE reuses the default payload with share_icon.
						new ShareAction(NewsDetailsActivity.this).setPlatform(shareMedia).withMedia(webMedia).setCallback(NewsDetailsActivity.this).share();
						break;
					}
					default:
						break;
					}
				}
			});
			shareAction.open();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);
		title = getIntent().getStringExtra("title");
		link = getIntent().getStringExtra("link");
		module = getIntent().getStringExtra("module");
		initViews();
	}


	// Cancel, error, success and start callbacks are empty, so the user gets no feedback on the
	// share.
	@Override
	public void onCancel(SHARE_MEDIA media) {
		
	}

	@Override
	public void onError(SHARE_MEDIA media, Throwable throwable) {
		
	}

	@Override
	public void onResult(SHARE_MEDIA media) {
		
	}

	@Override
	public void onStart(SHARE_MEDIA media) {
		
	}

}
