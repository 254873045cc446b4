package com.mobile.traffic.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.mobile.traffic.network.NetworkService;
import com.mobile.traffic.utils.AppUtils;

/**
 * 界面基类: the screens draw their own title bar, reach the server through apiClient, and show a
 * loading spinner while they wait.
 */
public class BaseActivity extends Activity {

	/** 服务请求 */
	protected NetworkService apiClient;

	/** 加载提示框 */
	protected Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		apiClient = NetworkService.getInstance(this);
		loadingDialog = AppUtils.createProgressDialog(this);
	}

	/**
	 * Shows the loading spinner (on the UI thread).
	 */
	public void showLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing() && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}
		});
	}

	/**
	 * Hides the loading spinner. Network callbacks call it from worker threads, so it is posted
	 * to the UI thread.
	 */
	public void dismissLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
