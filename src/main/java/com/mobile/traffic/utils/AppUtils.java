/*
 * Static helpers for an Android client. They download an update package into the app's external
 * cache while driving a ProgressDialog, and format times, dates, percentages, phone numbers and
 * version strings. They also turn server status codes and weather text into display text or
 * indexes, and build stock dialogs. The menu helpers read the shared static list
 * AppDataStore.appMenus and cut it into pages of eight, padding short pages from the start of the
 * list. The class keeps no state of its own, so the methods are independent and need no call
 * order.
 */
package com.mobile.traffic.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.AppMenuBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.ServerSetting;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
	
	public static final String LOGIN_ACTION = "com.baidu.pushdemo.action.LOGIN";
	public static final String ACCESS_TOKEN_KEY = "access_token";
	
	/**
	 * Accepts exactly 15 digits, or 15 digits plus two more digits and a final digit or x/X, so 18
	 * characters. Only the length and the character classes are checked.
	 */
	private static final String ID_CARD_PATTERN =
			"^\\d{15}(\\d{2}[0-9xX])?$";
	
	/**
	 * 下载安装包
	 * @param path
	 * @param proDialog
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public static File downloadApk(String path, ProgressDialog proDialog, Context context) throws IOException {
		// Returns null after showing a red toast when external storage is not mounted, so callers
		// must check for null before installing the file.
		String sdcardState = Environment.getExternalStorageState();
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			URL url = new URL(ServerSetting.route(path));
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			// The 5000 ms timeout covers only connecting; a stalled read after that is not limited
			// here.
			urlConnection.setConnectTimeout(5000);
			// The progress maximum is the server's Content-Length in bytes, and max1 below is that
			// value in whole KB for the label.
			proDialog.setMax(urlConnection.getContentLength());
			InputStream inputStream = urlConnection.getInputStream();
			File targetDir = context.getExternalCacheDir();
			// Each download writes the same file name in the cache dir, and FileOutputStream
			// truncates it, so a new download replaces the previous package.
			File targetFile = new File(targetDir, "app_update.apk");
			Log.v("Environment", targetFile.getAbsolutePath());
			FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
			int total = 0;
			byte[] buffer = new byte[1024];
			int length = 0;
			int max = proDialog.getMax();
			int max1 = max / 1024;
			int sdkVersion = Build.VERSION.SDK_INT;
			// Copies in 1 KB chunks and updates progress after every chunk, so the dialog's
			// progress is the byte count written so far.
			while ((length = bufferedInputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, length);
				total = total + length;
				proDialog.setProgress(total);
				// setProgressNumberFormat exists only from API 11, so older devices keep the
				// default progress numbers. For example, 300 KB of 1200 KB reads "300 KB/1200 KB".
				if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
					String alertMsg = String.format("%1d KB/%2d KB", total / 1024, max1);
					proDialog.setProgressNumberFormat(alertMsg);
				}
			}
			fileOutputStream.close();
			bufferedInputStream.close();
			inputStream.close();
			
			return targetFile;
		} else {
			ToastUtils.showColoredToast(context, "外置存储卡不可用，无法下载！", Toast.LENGTH_LONG, Color.RED);
			
			return null;
		}
	}

	/**
	 * dp 转 px
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dipToPx(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
		// example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * 格式化时间 hhmm → hh:mm，长度不为 4 时原样返回
	 * @param time
	 * @return
	 */
	public static String formatTimeShort(String time) {
		// Null or empty input comes back as it is, and any other length than 4 is returned
		// unchanged. For example, "0930" becomes "09:30".
		String formatTime = time;
		if (!TextUtils.isEmpty(time)) {
			if (time.length() == 4) {
				StringBuilder sb = new StringBuilder();
				try {
					sb.append(time.substring(0, 2))
						.append(":")
						.append(time.substring(2, 4));
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				formatTime = sb.toString();
			} else {
				formatTime = time;
			}
		}
		
		return formatTime;
	}
	
	/**
	 * 将时间字符串hhmm 转为 hh:mm
	 * @param time
	 * @return
	 */
	public static String formatTimeColon(String time) {
		// Gives the same results as formatTimeShort: "1745" becomes "17:45", and every other
		// length, null or empty input is returned unchanged.
		String formatTime = time;
		if (!TextUtils.isEmpty(time)) {
			if (time.length() == 4) {
				StringBuilder sb = new StringBuilder();
				try {
					sb.append(time.substring(0, 2))
						.append(":")
						.append(time.substring(2, 4));
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				formatTime = sb.toString();
			} else {
				formatTime = time;
			}
		}
		
		return formatTime;
	}
	
	/**
	 * 判断是否已连接 WiFi
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, a network that is still connecting, or a mobile connection all give
        // false.
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {

            return true;
        }

		return false;
	}
	
	/**
	 * 获取当前客户端版本信息
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		try {
			String packageName = context.getPackageName();
			PackageInfo packageInfo = 
					context.getPackageManager().getPackageInfo(packageName, 0);
			
			// Concatenating with "" turns a null versionName into the text "null". Any exception,
			// such as a missing package, falls through to "".
			return packageInfo.versionName + "";
		} catch (Exception e) {
		}
		
		return "";
	}
	
	/**
	 * Compares two versions part by part as numbers, so "1.10" is above "1.9" and "1.0.1" above
	 * "1.0"; a missing part counts as 0. A part that is no number throws NumberFormatException.
	 */
	public static int compareVersions(String first, String second) {
		String[] firstParts = first.split("\\.");
		String[] secondParts = second.split("\\.");
		int order = 0;
		// The loop stops at the first part that differs. The result is Integer.compare's sign:
		// negative when first is lower, zero when equal, positive when higher. Surrounding spaces
		// in a part are trimmed before parsing.
		for (int i = 0; order == 0 && i < Math.max(firstParts.length, secondParts.length); i++) {
			order = Integer.compare(i < firstParts.length ? Integer.parseInt(firstParts[i].trim()) : 0,
					i < secondParts.length ? Integer.parseInt(secondParts[i].trim()) : 0);
		}
		return order;
	}
	
	@SuppressWarnings("deprecation")
	public static int[] getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int[] screenSize = new int[2];
		// Index 0 holds the width and index 1 the height, both in pixels.
		screenSize[0] = dm.widthPixels;
		screenSize[1] = dm.heightPixels;
		
		return screenSize;
	}
	
	/**
	 * 去掉小数末尾多余的 0 和小数点，不含小数点时返回空串
	 * @param input
	 * @return
	 */
	public static String trimTrailingZeros(String input) {
		String output = "";
		// Input with no dot, or with the dot first, gives "" rather than the input. With a dot,
		// all trailing zeros are removed and then a bare trailing dot. For example, "3.1400" gives
		// "3.14" and "100.0" gives "100".
		if (input.indexOf(".") > 0) {
			output = input.replaceAll("0+?$", "");
			output = output.replaceAll("[.]$", "");
		}

		return output;
	}
	
	/**
	 * 无网络链接，提示设置网络
	 * @param context
	 */
	public static Dialog createNoNetworkDialog(final Context context) {
		// The dialog is only created; the caller must show() it.
		return new AlertDialog.Builder(context)
				.setTitle("无网络链接！")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("设置",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								// Only an Activity context opens the wireless settings screen; any
								// other context just closes the dialog.
								if (context instanceof Activity) {
									Intent settingsIntent = new Intent(
											Settings.ACTION_WIRELESS_SETTINGS);
									((Activity) context)
											.startActivity(settingsIntent);
								}
							}

						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						}).create();
	}

	/**
	 * 根据模块名查找应用更多列表中的数据
	 * @param appMenus
	 * @param identity
	 * @return
	 */
	public static AppMenuBean findMenuByModuleName(List<AppMenuBean> appMenus, String identity) {
		// Returns the first menu whose module name equals identity, or null for a null or empty
		// list or when nothing matches.
		if (appMenus == null || appMenus.size() == 0) {
			return null;
		}
		
		for (int i = 0; i < appMenus.size(); i++) {
			AppMenuBean bean = appMenus.get(i);
			if (bean.getModuleName().equals(identity)) {
				return bean;
			}
		}
		
		return null;
	}
	
	/**
	 * 根据模块 ID 查找应用更多列表中的数据
	 * @param appMenus
	 * @param identity
	 * @return
	 */
	public static AppMenuBean findMenuByModuleId(List<AppMenuBean> appMenus, String identity) {
		// Same search as findMenuByModuleName, but it matches on the module ID.
		if (appMenus == null || appMenus.size() == 0) {
			return null;
		}
		
		for (int i = 0; i < appMenus.size(); i++) {
			AppMenuBean bean = appMenus.get(i);
			if (bean.getModuleId().equals(identity)) {
				return bean;
			}
		}
		
		return null;
	}
	
	/**
	 * 获取 app menu 的 page 个数
	 * @return
	 */
	public static int getMenuPageCount() {
		int count = 0;
		// Counts pages of eight. Sizes 0–7 give 1, 8–15 give 2, 16–23 give 3 and 24–31 give 4; any
		// larger size leaves the count at 0.
		if (AppDataStore.appMenus.size() < 8) {
			count = 1;
		} else if (AppDataStore.appMenus.size() >= 8 && AppDataStore.appMenus.size() < 16) {
			count = 2;
		} else if (AppDataStore.appMenus.size() >= 16 && AppDataStore.appMenus.size() < 24) {
			count = 3;
		} else if (AppDataStore.appMenus.size() >= 24 && AppDataStore.appMenus.size() < 32) {
			count = 4;
		}
		
		return count;
	}
	
	public static List<AppMenuBean> getMenuListPaged(boolean pagerEnable) {
		List<AppMenuBean> pagerList = new ArrayList<AppMenuBean>();
		// The page starts at index 8 and skips index 15. If 7 or fewer menus remain, it is filled
		// up to 7 from index 0 and the menu at index 7 is appended. For example, 10 menus give
		// indices 8, 9, then 0–4, then 7, which is eight items. Padding needs at least eight menus
		// in the list.
		if (pagerEnable) { // 需要分页
			for (int i = 8; i < AppDataStore.appMenus.size(); i++) {
				if (i != 15) {
					pagerList.add(AppDataStore.appMenus.get(i));
				}
			}
			
			int size = pagerList.size();
			if (size <= 7) { // 不足时用前面的菜单补齐
				int fillCount = 7 - size;
				for (int i = 0; i < fillCount; i++) {
					pagerList.add(AppDataStore.appMenus.get(i));
				}
				pagerList.add(AppDataStore.appMenus.get(7));
			}
		} else {
			// Returns the shared list itself, so changes made by the caller change
			// AppDataStore.appMenus.
			pagerList = AppDataStore.appMenus;
		}
		
		return pagerList;
	}
	
	/**
	 * 按类型取出菜单数据
	 * @param pageCount 类型（0、1 取部分菜单，2 取全部）
	 * @return
	 */
	public static List<AppMenuBean> getMenuListByType(int pageCount) {
		List<AppMenuBean> pagerList = new ArrayList<AppMenuBean>();
		
		// Type 0 takes indices 8–14 and pads the same way as getMenuListPaged. Type 1 takes index
		// 15 onward, skipping 23. Type 2 returns the shared list itself, and any other value
		// returns an empty list.
		if (pageCount == 0) {
			if (AppDataStore.appMenus.size() <= 15) {
				for (int i = 8; i < AppDataStore.appMenus.size(); i++) {
					if (i != 15) {
						pagerList.add(AppDataStore.appMenus.get(i));
					}
				}
			} else {
				for (int i = 8; i < 15; i++) {
					if (i != 15) {
						pagerList.add(AppDataStore.appMenus.get(i));
					}
				}
			}
			
			int size = pagerList.size();
			if (size <= 7) { // 不足时用前面的菜单补齐
				int fillCount = 7 - size;
				for (int i = 0; i < fillCount; i++) {
					pagerList.add(AppDataStore.appMenus.get(i));
				}
				pagerList.add(AppDataStore.appMenus.get(7));
			}
		} else if (pageCount == 1) {
			// For example, 20 menus give indices 15–19, then 0 and 1 as padding, then 7, which is
			// eight items.
			for (int i = 15; i < AppDataStore.appMenus.size(); i++) {
				if (i != 23) {
					pagerList.add(AppDataStore.appMenus.get(i));
				}
			}
			
			int size = pagerList.size();
			if (size <= 7) { // 不足时用前面的菜单补齐
				int fillCount = 7 - size;
				for (int i = 0; i < fillCount; i++) {
					pagerList.add(AppDataStore.appMenus.get(i));
				}
				pagerList.add(AppDataStore.appMenus.get(7));
			}
		} else if (pageCount == 2) {
			pagerList = AppDataStore.appMenus;
		}
		
		return pagerList;
	}
	
	/**
	 * 获取支付状态文本信息
	 * @param payStatus
	 * @return
	 */
	public static String getPayStatusText(String payStatus) {
		String status = "";
		if (TextUtils.isEmpty(payStatus)) {
			return status;
		}
		// Codes other than "10", "20" and "30" give "".
		if (payStatus.equals("10")) {
			status = "未支付";
		} else if (payStatus.equals("20")) {
			status = "已支付";
		} else if (payStatus.equals("30")) {
			status = "已退票";
		}
		
		return status;
	}
	
	/**
	 * 获取审核状态文本信息
	 * @param auditStatus
	 * @return
	 */
	public static String getAuditStatusText(String auditStatus) {
		String status = "";
		if (TextUtils.isEmpty(auditStatus)) {
			return status;
		}
		if (auditStatus.equals("10")) {
			status = "待审核";
		} else if (auditStatus.equals("20")) {
			status = "已成行";
		} else if (auditStatus.equals("30")) {
			status = "审核不通过";
		}
		
		return status;
	}
	
	/**
	 * 获取订单状态文本
	 * @param grabOrderStatus
	 * @return
	 */
	public static String getGrabOrderStatusText(String grabOrderStatus) {
		String status = "";
		if (TextUtils.isEmpty(grabOrderStatus)) {
			return status;
		}
		// Only codes "0" to "4" have text; any other code gives "".
		if (grabOrderStatus.equals("0")) {
			status = "等待抢单";
		} else if (grabOrderStatus.equals("1")) {
			status = "抢单成功";
		} else if (grabOrderStatus.equals("2")) {
			status = "订单完成";
		} else if (grabOrderStatus.equals("3")) {
			status = "无司机抢单";
		} else if (grabOrderStatus.equals("4")) {
			status = "终端取消订单";
		}
		
		return status;
	}
	
	/**
	 * 格式化百分比
	 * @param percent
	 * @return
	 */
	public static String formatPercent(String percent) {
		String formatedPer = "";
		if (TextUtils.isEmpty(percent)) {
			return formatedPer;
		}
		
		float per_value = 0;
		try {
			// The fraction is scaled to a percentage and truncated by the int cast, so "0.256"
			// gives "25". Unparsable input leaves the value at 0 and returns "0".
			per_value = Float.parseFloat(percent) * 100;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		formatedPer = (int) per_value + "";
		
		return formatedPer;
	}
	
	/**
	 * 格式化时间 yyyyMMddHHmmss → yyyy-MM-dd HH:mm:ss
	 * @param datetime
	 * @return
	 */
	public static String formatDateTime(String datetime) {
		String formatDatetime = "";
		if (!TextUtils.isEmpty(datetime)) {
			StringBuilder sb = new StringBuilder();
			try {
				// Each substring is taken only after the earlier parts are appended. Input shorter
				// than 14 characters therefore keeps the parts that fit; an 8-character input, for
				// example, gives the date part followed by a space.
				sb.append(datetime.substring(0, 4))
					.append("-")
					.append(datetime.substring(4, 6))
					.append("-")
					.append(datetime.substring(6, 8))
					.append(" ")
					.append(datetime.substring(8, 10))
					.append(":")
					.append(datetime.substring(10, 12))
					.append(":")
					.append(datetime.substring(12, 14));
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			formatDatetime = sb.toString();
		}
		
		return formatDatetime;
	}
	
	/**
	 * 格式化日期 yyyyMMdd → yyyy-MM-dd
	 * @param date
	 * @return
	 */
	public static String formatDate(String date) {
		String formatDate = "";
		// Null and any length other than 8 are returned unchanged, so null input gives null.
		if (!TextUtils.isEmpty(date) && date.length() == 8) {
			StringBuilder sb = new StringBuilder();
			try {
				sb.append(date.substring(0, 4))
					.append("-")
					.append(date.substring(4, 6))
					.append("-")
					.append(date.substring(6, 8));
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			formatDate = sb.toString();
		} else {
			formatDate = date;
		}
		
		return formatDate;
	}
	
	/**
	 * 获取天气代码
	 * @param weather
	 * @return
	 */
	public static int getWeatherCode(String weather) {
		int code = 0;
		// The first match wins, so "多云转晴" gives 0 because it contains "晴". Text with no listed
		// keyword also gives 0, and null input throws NullPointerException.
		if (weather.contains("晴")) {
			code = 0;
		} else if (weather.contains("多云")) {
			code = 1;
		} else if (weather.contains("阴")) {
			code = 2;
		} else if (weather.contains("雾")) {
			code = 3;
		} else if (weather.contains("阵雨")) {
			code = 4;
		} else if (weather.contains("小雨")) {
			code = 5;
		} else if (weather.contains("中雨")) {
			code = 6;
		} else if (weather.contains("大雨")) {
			code = 7;
		} else if (weather.contains("暴雨")) {
			code = 8;
		} else if (weather.contains("冰雹")) {
			code = 9;
		}else if (weather.contains("雨夹雪")) {
			code = 10;
		} else if (weather.contains("小雪")) {
			code = 11;
		} else if (weather.contains("中雪")) {
			code = 12;
		} else if (weather.contains("大雪")) {
			code = 13;
		}
		
		return code;
	}
	
	/**
	 * 脱敏手机号
	 * @param phone
	 * @return
	 */
	public static String maskPhoneNumber(String phone) {
		String maskedPhone = "";
		// Only 11-character input is masked; anything else gives "". For example, "12345678901"
		// becomes "123****8901".
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			return maskedPhone;
		}
		
		StringBuilder sb = new StringBuilder();
		try {
			sb.append(phone.substring(0, 3))
				.append("****")
				.append(phone.substring(7, 11));
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		maskedPhone = sb.toString();
		
		return maskedPhone;
	}
	
	/**
	 * 创建进度条显示框
	 * @param context
	 * @return
	 */
	public static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.dialog_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // A touch outside the dialog does not dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);
		
		return progressDialog;
	}
	
	/**
	 * 获取 Application 中 AndroidManifest.xml 里的 meta-data
	 * @param context
	 * @param key
	 * @return
	 */
    public static String getMetaDataString(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the manifest has no meta-data or no entry for key.
            // Bundle.getString also gives null when the stored value is not a string, such as a
            // numeric meta-data value.
            Bundle bundle = info != null ? info.metaData : null;
            if (bundle == null)
            	return null;
            
            return bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
        }
        
		return null;
    }
	
    /**
     * 测试身份证字符串是否符合格式。（仅验证位数）
     * @param idCardNumber 要验证的号码
     * @return
     */
    public static boolean isIdCardNumber(String idCardNumber) {
        
        Boolean matchResult = false;
        if (null != idCardNumber && !idCardNumber.equals("")) {
            // The pattern is compiled again on every call. Null and empty input give false without
            // matching.
            Pattern pattern = Pattern.compile(ID_CARD_PATTERN);
            Matcher matcher = pattern.matcher(idCardNumber);
            matchResult = matcher.matches();
        }

        return matchResult;
    }
    
}
