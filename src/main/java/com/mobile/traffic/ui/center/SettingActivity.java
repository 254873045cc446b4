/*
 * Runs the settings screen: a back control, an on/off image toggle, the installed version name and
 * an update check. Tapping the update text shows a loading indicator and sends the "getAppVersion"
 * request. versionCallback stores the raw reply in updateInfo and posts 101 to updateHandler,
 * which parses it and posts either MSG_UPDATE_FOUND, which opens a confirm dialog, or 1004, which
 * shows an up-to-date toast. Confirming starts a background thread that downloads the package,
 * waits three seconds and opens the system installer. updateInfo, latestVersion and downloadUrl
 * are filled in that order and shared across these steps.
 */
package com.mobile.traffic.ui.center;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.mobile.traffic.R;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.AppUtils;
import com.mobile.traffic.utils.ToastUtils;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
android.content.DialogInterface.OnClickListener{
	
	
	private LinearLayout backButton;
	
	private TextView titleText;
	
	private ImageView toggleImage;
	
	private TextView versionText;
	
	private TextView updateButton;
	
	/**
	 * Flipped on each tap of the toggle image and only used to pick the on or off drawable; it is
	 * held in memory only, so a new instance starts off.
	 */
	private boolean toggleOn = false;
	
	/**
	 * Raw server reply set by versionCallback; while it is empty, message 101 skips parsing.
	 */
	private String updateInfo = "";
	
	private String latestVersion = "";
	
	private String downloadUrl = "";
	
	/**
	 * Message codes for updateHandler; the literals 101 (reply received) and 1004 (already
	 * current) are also posted to it.
	 */
	private final int MSG_UPDATE_FOUND   = 1001;//更新
	private final int MSG_VERSION_FETCH_FAILED    = 1002;
	private final int MSG_DOWNLOAD_FAILED    = 1003;
	
	private void initViews(){
		
		backButton = (LinearLayout)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		titleText = (TextView)findViewById(R.id.title);
		titleText.setText("系统设置");
		
		toggleImage = (ImageView)findViewById(R.id.on_off);
		toggleImage.setOnClickListener(this);
		
		versionText = (TextView)findViewById(R.id.text_version);
		versionText.setText("当前版本号:" + AppUtils.getVersionName(this));
		
		updateButton =(TextView) findViewById(R.id.text_uplate);
		updateButton.setOnClickListener(this);
	}
	
	
	private void requestVersionInfo(){
		// The indicator is dismissed in versionCallback, so it stays up until apiClient calls
		// back.
		showLoading();
		this.apiClient.requestTaxiJson("getAppVersion", (byte) 10, versionCallback);		
	}
	
	// server answer has the form "<version>;<download url>"
	private void parseVersionInfo() {
		// Splitting "2.1.0;<url>" gives latestVersion "2.1.0" and downloadUrl the text after the
		// semicolon; a reply with no ';' makes version[1] throw, which is caught below, so no
		// message is posted and the user sees nothing.
		try {
			String[] version = updateInfo.split(";");
			latestVersion = version[0];
			downloadUrl = version[1];
			
			// A positive result from compareVersions means the server version is newer than the
			// installed one; an equal or older version posts 1004.
			if (AppUtils.compareVersions(latestVersion, AppUtils
					.getVersionName(this)) > 0) {
				updateHandler.sendEmptyMessage(MSG_UPDATE_FOUND);
			} else {
				updateHandler.sendEmptyMessage(1004);
			}
		} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.on_off:
			if(toggleOn){
				toggleImage.setBackgroundResource(R.drawable.off);
				toggleOn = false;
			}else{
				toggleImage.setBackgroundResource(R.drawable.on);
				toggleOn = true;
			}
			break;
		case R.id.text_uplate:
			this.requestVersionInfo();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initViews();
	}
	
	protected void downloadUpdate() {
		final ProgressDialog pd; 
		pd = new ProgressDialog(this); 
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
		pd.setMessage("正在下载更新,请稍后..."); 
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.show(); 
		// The download blocks, so it runs on its own thread; the progress dialog and this activity
		// are handed to AppUtils.downloadApk, and the dialog is cancelable, but cancelling it does
		// not stop the thread.
		new Thread() {
			public void run() {
				try {
					File file = AppUtils
							.downloadApk(downloadUrl, pd,SettingActivity.this);
					// The thread pauses 3000 ms after the download returns, then opens the
					// installer before it closes the progress dialog.
					sleep(3000);
					installApk(file);
					pd.dismiss(); 
				} catch (Exception e) {
					// The failure is posted to updateHandler rather than toasted here, because
					// this code runs on the worker thread.
					Message msg = new Message();
					msg.what = MSG_DOWNLOAD_FAILED;
					updateHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		if (Build.VERSION.SDK_INT >= 24) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(),
					"com.mobile.traffic.fileProvider", file);
			intent.setDataAndType(uriForFile,
					"application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			// setFlags replaces any earlier flags; below API 24 only NEW_TASK is set and the plain
			// file URI is used.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		startActivity(intent);
	}

	protected void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("版本升级");
		// The message text comes from AppDataStore.versionDescription, not from the parsed server
		// reply.
		builder.setMessage(AppDataStore.versionDescription);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadUpdate();
			}
		});
		builder.create().show();
	}

	/**
	 * A null reply dismisses the loading indicator and posts nothing; otherwise parsing is
	 * deferred to updateHandler so dialogs and toasts come from handleMessage.
	 */
	DataCallback versionCallback=new DataCallback() {
		@Override
		public void onResult(Object returnObj) {
			dismissLoading();
			if(returnObj!=null){
				updateInfo = (String) returnObj;
				updateHandler.sendEmptyMessage(101);
			}
		}
	};
	
	/**
	 * A Handler built without a Looper binds to the thread that creates it; as a field initializer
	 * of the activity, that is the main thread.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				if(!updateInfo.equals("")){
					parseVersionInfo();
				}
				break;
			case MSG_UPDATE_FOUND:
				showUpdateDialog();
				break;
			case MSG_VERSION_FETCH_FAILED:
				ToastUtils.showColoredToast(getApplicationContext(),
						"获取服务器更新信息失败", Toast.LENGTH_LONG, Color.RED);
				break;
			case MSG_DOWNLOAD_FAILED:
				ToastUtils.showColoredToast(getApplicationContext(), "下载新版本失败",
						Toast.LENGTH_LONG, Color.RED);
				break;
			case 1004:
				 ToastUtils.showToast(getApplicationContext(), "当前是最新版本!",
				 Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Required by the DialogInterface.OnClickListener interface but empty; the update dialog's
	 * buttons use their own anonymous listeners.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
