/*
 * The main screen hosts four layout-declared fragments behind a bottom tab bar, and handles
 * start-up gating, location start-up, step-count setup, push-channel registration and app
 * self-update. onCreate stops early, sending the user to LoadActivity until a first-run flag is
 * "1" and to LicenseActivity until a license flag is set; only after both does it build the UI and
 * start the other work. For updates, versionCallback stores the server string and posts message
 * 101 to handler, which parses it and posts MSG_SHOW_UPDATE; the dialog then starts a
 * worker-thread download, checks the package and signatures, and installs, going through the
 * unknown-sources settings screen and onActivityResult when installs are not yet allowed. Two back
 * presses within two seconds end the process.
 */
package com.mobile.traffic.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.mobile.traffic.R;
import com.mobile.traffic.data.AppConstants;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.data.BaiduApplication;
import com.mobile.traffic.data.PreferenceUtils;
import com.mobile.traffic.data.StoragePaths;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.network.NetworkService;
import com.mobile.traffic.ui.step.pedometer.DisplayView;
import com.mobile.traffic.ui.step.pedometer.PedometerHelper;
import com.mobile.traffic.ui.step.pedometer.StepCounter;
import com.mobile.traffic.utils.AppUtils;
import com.mobile.traffic.utils.DateUtils;
import com.mobile.traffic.utils.PermissionUtils;
import com.mobile.traffic.utils.StringUtils;
import com.mobile.traffic.utils.ToastUtils;

import app.location.LocationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The Activity To Show Content Views For Bottom Navigation: Home, Trip, Affairs, Center
 * <br>
 * <br>
 * 底部导航栏界面，包含首页、出行、事务、个人中心4个Tab
 * 
 *  */
@SuppressLint("ResourceAsColor")
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_PERMISSIONS = 1000;

	/**仅供log用的tag*/
	static final String LOG_TAG = MainActivity.class.getSimpleName();

	/** 底部Tab布局实例*/
	private RelativeLayout homeNaviItem, tripNaviItem, affairsNaviItem, centerNaviItem;

	/** 主界面、出行、事务、个人中心4个不同的Tab文字标记*/
	private TextView homeLabel, tripLabel,affairsLabel, centerLabel;

	/** 每个Tab页面上方的图标*/
	private ImageView homeIcon, tripIcon,affairsIcon , centerIcon;

	/** 4个Fragment实例容器列表*/
	private Fragment fragments[];

	/** Fragment管理器实例*/
	private FragmentManager fragmentManager;

	/** Fragment切换树*/
	private FragmentTransaction fragmentTransaction;

	/** 当前界面版本号*/
	public static String appVersionName = "";

	/** 当前软件安装位置*/
	private File downloadedApk;

	/** 上次点击返回按钮的时间戳*/
	private long lastBackPressTime = 0;

	/**
	 * Assigned in onCreate before fetchAppVersion runs, which reads it; calling fetchAppVersion
	 * earlier would use a null client.
	 */
	NetworkService apiClient;

	/** 应用共享变量存储*/
	PreferenceUtils dataStore;

	/**应用默认的SharedPreferences*/
	private SharedPreferences defaultPrefs;

	/**Preference编辑器，对SharedPreferences设置参数*/
	private SharedPreferences.Editor prefsEditor;

	/**计步工具实例*/
	private StepCounter stepCounter;

	/**计步数据存储实例*/
	private PedometerHelper stepStorage;

	/**计步数据显示实例*/
	private DisplayView pedometer;

	/**状态存储SharedPreferences*/
	private SharedPreferences statePrefs;

	/**用来标识请求权限时传入的请求码*/
    private final int permissionRequestCode = 127;

    /**当前请求权限种类*/
    private String deniedPermissions;

	/** 百度定位*/
	private LocationHelper locationHelper;
	/**
	 * Passed into the LocationClientOption built in startLocation.
	 */
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
	/**
	 * Passed to setCoorType in startLocation.
	 */
	private String coordType = "gcj02";

	/** 版本更新信息*/
	private String latestVersion = "";
	/**
	 * Filled by parseVersionInfo from the second field of updateInfo and read later by the
	 * download thread.
	 */
	private String downloadUrl = "";
	/**
	 * Raw server reply set by versionCallback, a semicolon-separated string parsed by
	 * parseVersionInfo.
	 */
	private String updateInfo = "";

	/** 待版本更新的状态*/
	private final int MSG_SHOW_UPDATE =1001;
	/**
	 * Posted when the update check fails; handleMessage shows a red toast for it.
	 */
	private final int MSG_VERSION_FETCH_FAILED = 1002;
	/**
	 * Posted from the download thread on any failure, including a package or signature mismatch,
	 * so the toast is shown through the handler.
	 */
	private final int MSG_DOWNLOAD_FAILED = 1003;
	/**
	 * Request code for the unknown-sources settings screen, matched in onActivityResult to retry
	 * the install.
	 */
	private final int REQUEST_INSTALL_UNKNOWN_SOURCES = 1234;

	/**
	 * Set from the optional third field of updateInfo; when true the update dialog cannot be
	 * dismissed and has no cancel button.
	 */
	private boolean forceUpdate = false;

    /**
     * 处理版本更新相关消息
     */
    private Handler handler = new Handler() {

        // A no-argument Handler binds to the looper of the thread that creates it, which is the
        // activity's creating thread here, so callbacks can post to it and have the work run
        // there.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Sent by versionCallback; an empty reply is dropped without parsing.
                case 101: {
                    if (!updateInfo.equals(""))
                        parseVersionInfo();
                    break;
                }
                case MSG_SHOW_UPDATE: {
                    showUpdateDialog();
                    break;
                }
                case MSG_VERSION_FETCH_FAILED: {
                    ToastUtils.showColoredToast(getApplicationContext(), "获取服务器更新信息失败", 1, Color.RED);
                    break;
                }
                case MSG_DOWNLOAD_FAILED: {
                    ToastUtils.showColoredToast(getApplicationContext(), "下载新版本失败", 1, Color.RED);
                    break;
                }
            }
        }

    };

    /** 注册消息推送频道结果回调 */
    DataCallback pushCallback = new DataCallback() {
        @Override
        public void onResult(Object obj) {
            // The registration result is only logged; nothing else depends on it.
            Log.d("LoginActivity", "addMsgPushInfo:" + obj);
        }
    };

    /** 获取版本号回调*/
	DataCallback versionCallback = new DataCallback() {
		@Override
		public void onResult(Object obj) {
			// A null result is ignored, so a failed version fetch shows no message on this path.
			if (obj != null) {

				updateInfo = (String) obj;
				// Parsing and any dialog are deferred to the handler rather than run inside the
				// network callback.
				handler.sendEmptyMessage(101);

			}
		}
	};

    /**
     * 注册消息推送通道
     * @param  context
     * @param channelId 推送通道ID
     */
    private void registerPushChannel(Context context, String channelId) {

        String encodePhone = AppDataStore.getEncodedPhone(context);
        // Without a stored encoded phone number, registration is skipped entirely.
        if (StringUtils.isEmpty(encodePhone)) {
            return;
        }
        /**
         * push信息注册接口
         */
        final String addMsgPush = "addMsgPushInfo";
        // Builds the query by plain concatenation with type fixed at "3"; the reply goes only to
        // pushCallback.
        NetworkService.getInstance(context).requestTaxiJsonLogged(addMsgPush
                + "?phone=" + encodePhone +
                "&channelId=" + channelId + "&type=" + "3", (byte) 39, pushCallback);
    }

    /**
     * 判断权限是否通过
     * @param permissions
     * @param permission
     * @return
     */
    @TargetApi(23)
    private boolean collectPermission(ArrayList<String> permissions, String permission) {
        // Returns false and adds the permission to the list only when it is not granted and no
        // rationale should be shown. It returns true, without adding, when the permission is
        // already granted or when a rationale should be shown.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(permission)) {

                return true;
            } else {
                permissions.add(permission);
                return false;
            }

        }

        return true;
    }

    /**
     * 安装软件到设备上是否可用
     * @param activity Activity
     * @return
     */
    private boolean canInstallPackages(Activity activity) {
        // At SDK 26 and below this is always true without asking the PackageManager; above that it
        // depends on canRequestPackageInstalls.
        return Build.VERSION.SDK_INT <= 26 || activity.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * 获取最新版本
     */
    private void fetchAppVersion() {
        final String getAppVersion = "getAppVersion";
        // The reply arrives later in versionCallback, which starts the parse and dialog chain.
        apiClient.requestTaxiJsonLogged(getAppVersion, (byte) 10, versionCallback);
    }

    /**
     * 向系统请求运行时权限
     */
    @TargetApi(23)
    private void requestRuntimePermissions() {
        // Runtime permission checks exist only from API 23, so older devices skip the whole block.
        if (Build.VERSION.SDK_INT >= 23) {
            final ArrayList<String> permissions = new ArrayList<String>();
            /***
             * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
             */
            // 定位精确位置
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            /***
             * 读写权限为非必要权限(建议授予)
             */
            // 读写权限
            if (collectPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                deniedPermissions += "Manifest.permission.WRITE_EXTERNAL_STORAGE" + " Deny \n";
            }

            // The system dialog is shown only when something is missing; its answer comes back to
            // onRequestPermissionsResult under permissionRequestCode.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), permissionRequestCode);

            }

        }
    }

    /**
     * 启动定位
     */
    private void startLocation() {
        // Asks for location permission through PermissionUtils before building the client options.
        PermissionUtils.requestPermission(this,
                AppConstants.PermissionType.LOCATION);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(locationMode);
        option.setCoorType(coordType);
        // A scan span of 10000 ms requests a repeating fix every 10 seconds.
        option.setScanSpan(10000);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        option.setIsNeedAddress(true);

        // The option is applied statically before the application's location start and before
        // locationHelper.start().
        LocationHelper.applyOption(option);

        final BaiduApplication app = (BaiduApplication) this
                .getApplication();
        app.startLocation();

        locationHelper.start();
        // Asks for one fix at once in addition to the periodic updates set above.
        locationHelper.requestSingleLocation();
    }

    /**
     * 初始化百度地图SDK
     * @param isAgree 是否同意隐私协议
     */
    private void initLocationSdk(boolean isAgree) {

        // The privacy-consent flag is set first, before the helper is constructed.
        LocationClient.setAgreePrivacy(isAgree);
        locationHelper = new LocationHelper(getApplicationContext());
        final BaiduApplication app = (BaiduApplication) this
                .getApplication();
        // The helper is stored on the application object so other code holding the application can
        // reach the same instance.
        app.locationClient = locationHelper;
        requestRuntimePermissions();

        // Location start does not wait for the permission result from the previous call; both run
        // in sequence.
        startLocation();
    }

    /**
     * 重置每天计步数
     */
    private void resetDailyStepsIfNewDay() {
        // Compares the stored "stepTime" with today's date string; an unset value gives "", which
        // never matches, so the first run always resets. The method itself does not write
        // "stepTime".
        if (!PreferenceUtils.getString("stepTime", "").equals(DateUtils.getDateYyyyMMdd())) {
            // 不同的一天，重置步数
            statePrefs = getSharedPreferences("state", 0);
            prefsEditor = statePrefs.edit();
            // 重置运动步数
            prefsEditor.putInt("steps", 0);
            // commit writes synchronously, so the zero is stored before the in-memory counter is
            // reset below.
            prefsEditor.commit();
            // Keeps the live counter in step with the zero just saved.
            stepCounter.setStepCount(0);
        }
    }

    /**
     * 设置Tab状态
     * @param selectedItem Tab检测　
     */
    private void selectTab(int selectedItem) {
        // 重置图标
        homeIcon.setImageResource(R.drawable.tab_home_default);
        // All four tabs return to the default icon and colour first, so exactly one is highlighted
        // afterward.
        tripIcon.setImageResource(R.drawable.tab_trip_default);
        affairsIcon.setImageResource(R.drawable.tab_affairs_default);
        centerIcon.setImageResource(R.drawable.tab_center_default);

        // 标记图标文字颜色
        homeLabel.setTextColor(getResources().getColor(R.color.text_default));
        tripLabel.setTextColor(getResources().getColor(R.color.text_default));
        affairsLabel.setTextColor(getResources().getColor(R.color.text_default));
        centerLabel.setTextColor(getResources().getColor(R.color.text_default));

        // 1 to 4 map to home, trip, affairs and center; any other value leaves every tab
        // unselected.
        switch (selectedItem) {

            case 1:
                homeIcon.setImageResource(R.drawable.tab_home_press);
                homeLabel.setTextColor(getResources().getColor(R.color.text_press));
                break;
            case 2:
                tripIcon.setImageResource(R.drawable.tab_trip_press);
                tripLabel.setTextColor(getResources().getColor(R.color.text_press));
                break;
            case 3:
                affairsIcon.setImageResource(R.drawable.tab_affairs_press);
                affairsLabel.setTextColor(getResources().getColor(R.color.text_press));
                break;
            case 4:
                centerIcon.setImageResource(R.drawable.tab_center_press);
                centerLabel.setTextColor(getResources().getColor(R.color.text_press));
                break;
        }
    }

    /**
     * 获取手机屏幕可用分辨率，存到全局变量供界面UI使用
     */
    private void saveScreenMetrics() {
        // 获得屏幕可用信息
        DisplayMetrics dm = getApplicationContext().getResources()
                .getDisplayMetrics();
        float density = dm.density;
        // Stored in static fields so other screens can read the pixel size without a Context.
        AppDataStore.screenHeight = dm.heightPixels;
        AppDataStore.screenWidth = dm.widthPixels;
    }

    /**
     * 安装软件时打开权限设置
     * @param activity Activity
     */
    private void openUnknownSourcesSettings(Activity activity) {
        String packageName = activity.getPackageName();
        // installApk reaches this only on API 27 and up, because canInstallPackages is true
        // through 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("SettingPackageInstall", ">= Build.VERSION_CODES.O");
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.setData(Uri.parse("package:" + packageName));
            // The settings result returns to onActivityResult under
            // REQUEST_INSTALL_UNKNOWN_SOURCES.
            activity.startActivityForResult(intent, REQUEST_INSTALL_UNKNOWN_SOURCES);
        } else throw new RuntimeException("VERSION.SDK_INT < O");
    }

    /**
     * 解析新版本信息
     */
    private void parseVersionInfo() {
        try {
            // For example "2.1.0;U;true" gives latestVersion "2.1.0", downloadUrl "U" and
            // forceUpdate true; a reply with no semicolon throws on valueArray[1] and is caught
            // below.
            String[] valueArray = updateInfo.split(";");
            latestVersion = valueArray[0];
            downloadUrl = valueArray[1];
            int order = AppUtils.compareVersions(latestVersion, AppUtils.getVersionName(this));
            if (valueArray.length > 2) {
                // Boolean.valueOf is true only for "true" in any letter case; any other text
                // clears nothing but sets false.
                forceUpdate = Boolean.valueOf(valueArray[2]);
            }
            // The dialog is only requested when the server version is strictly higher. An equal
            // version, or one that is not numbers and dots, does nothing.
            if (order > 0) {
                handler.sendEmptyMessage(MSG_SHOW_UPDATE);
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException ae) {
            // Parse failures are only logged; the user sees no message and no dialog.
            ae.printStackTrace();
        }
    }

    /**
     * apk下载弹出框
     */
    protected void downloadApk() {
        final ProgressDialog pd; // 进度条对话框
        // A non-cancellable horizontal progress dialog is shown before the thread starts and is
        // passed to the download so it can report progress.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新,请稍后...");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // The download blocks, so it runs on its own thread; results reach the UI only through
        // dismiss calls and handler messages.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = AppUtils.downloadApk(downloadUrl, pd, MainActivity.this);
                    // Installs only a file whose package name and signing certificates match the
                    // running app; otherwise the file is deleted and a failure is reported.
                    if (!matchesInstalledPackage(file)) {
                        if (file != null) {
                            file.delete();
                        }
                        pd.dismiss();
                        handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                        return;
                    }
                    // Waits three seconds after a verified download before starting the installer.
                    sleep(3000);
                    installApk(file);
                    pd.dismiss(); // 结束掉进度条对话框
                } catch (Exception e) {
                    // Any exception during download or install closes the dialog and reports a
                    // failure through the handler.
                    pd.dismiss();
                    Message msg = new Message();
                    msg.what = MSG_DOWNLOAD_FAILED;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                    Log.e("downLoadApk", e.getMessage(), e);
                }
            }
        }.start();

    }

    /**
     * 校验下载的安装包与当前应用包名及签名一致
     * @param file 下载的安装包
     * @return 是否一致
     */
    private boolean matchesInstalledPackage(File file) {
        // A null result or a path that is not a regular file fails at once.
        if (file == null || !file.isFile()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        // GET_SIGNATURES reads the certificates stored in the archive without installing it.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // An unparseable archive, one with no signatures, or one declaring another package name is
        // rejected.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Compared as sets, so order and repeats do not matter, but both sides must hold
            // exactly the same certificates.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // If the running package cannot be looked up, the download is treated as not matching.
            return false;
        }
    }

    /**
     * 获取mime类型
     * @param file 指定文件
     * @return 类型名称
     */
    public String getMimeType(File file) {

        String suffix = "";

        String name = file.getName();

        final String point = ".";
        // With no dot lastIndexOf gives -1, so substring starts at 0 and the whole name is used;
        // "update.APK" gives "apk".
        int idx = name.lastIndexOf(point);

        suffix = name.substring(idx + 1, name.length());

        suffix = suffix.toLowerCase();

        MimeTypeMap mime = MimeTypeMap.getSingleton();

        // Unknown extensions give null from MimeTypeMap.
        return mime.getMimeTypeFromExtension(suffix);
    }

    /**
     * 安装软件包
     * @param file 指定文件
     */
    protected void installApk(File file) {
        // Kept so onActivityResult can retry the same file after the user allows installs.
        downloadedApk = file;

        // From API 24 the file goes through openApk; since canInstallPackages is true through 26,
        // the settings screen is only used on 27 and above.
        if(Build.VERSION.SDK_INT>=24) {
            if (canInstallPackages(this)) openApk(file, this);
            else openUnknownSourcesSettings(this);
        }
        else {
            // Below API 24 a plain file URI with the APK MIME type is handed to the installer.
            Intent intent = new Intent();
            // 执行动作
            intent.setAction(Intent.ACTION_VIEW);
            // 执行的数据类型
            intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * 打开指定文件
     * @param file 指定文件
     * @param context 操作对应的Context
     */
    public void openApk(File file,Context context){

        Intent intent = new Intent();
        // 执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        // From Android N a file URI cannot be shared with another app, so a content URI from the
        // FileProvider is used with a read grant.
        if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri，进行封装
            uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".fileProvider",
                    file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The MIME type comes from the provider for the content URI instead of from the file
            // extension.
            intent.setDataAndType(uri, context.getContentResolver().getType(uri));
        } else {
            // 执行的数据类型
            uri = Uri.fromFile(file);
            // Below N the type is derived from the file extension through getMimeType.
            intent.setDataAndType(uri, getMimeType(file));
        }
        try {
            // If no app can handle the intent, the user gets a toast instead of a crash.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog text is AppDataStore.versionDescription, not taken from updateInfo; when forced,
     * confirm is the only way out.
     */
    protected void showUpdateDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("版本升级");
        builer.setMessage(AppDataStore.versionDescription);
        //强制更新时不可取消
        builer.setCancelable(!forceUpdate);
        Log.i("showUpdataDialog", "forceUpdate=" + forceUpdate);
        // Confirming always starts the download.
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                downloadApk();
            }

        });
        // The cancel button exists only for optional updates; its handler does nothing beyond the
        // default dismissal.
        if (!forceUpdate) {
            builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for the install-settings request retries the install; every other result
        // is ignored.
        switch (resultCode) {
            case RESULT_OK:
                if(requestCode==REQUEST_INSTALL_UNKNOWN_SOURCES)
                installApk(downloadedApk);
                break;
            default:

            break;
        }
    }

    /**
     * 4个Tab的监听器
     * @param v 响应的view
     */
	@Override
	public void onClick(View v) {
		// 初始化事务管理对象
		fragmentTransaction = fragmentManager.beginTransaction().hide(fragments[0])
				.hide(fragments[1]).hide(fragments[2]).hide(fragments[3]);

		// The transaction already hides all four fragments, so each case shows one; the selectTab
		// argument is the fragment index plus one.
		switch (v.getId()) {

		case R.id.navi_item_home:

			fragmentTransaction.show(fragments[0]).commit();
			// 标记任务栏选择状态
			selectTab(1);
			break;

		case R.id.navi_item_trip:
			fragmentTransaction.show(fragments[1]).commit();
			// 标记任务栏选择状态
			selectTab(2);
			break;

		case R.id.navi_item_affairs:

			fragmentTransaction.show(fragments[2]).commit();

			// 标记任务栏选择状态
			selectTab(3);
			break;

		case R.id.navi_item_center:

			fragmentTransaction.show(fragments[3]).commit();
			// 标记任务栏选择状态
			selectTab(4);
			break;

		default:
			break;
		}
	}

	@SuppressLint("SourceLockedOrientationActivity")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Storage paths are set before anything else in start-up could read them.
		File file =  getExternalFilesDir(null);
        StoragePaths.setCacheDir(file);
		StoragePaths.headPath = getExternalFilesDir(null)+"/traffic/head/";
		StoragePaths.downloadCachePath = getExternalFilesDir(null)+"";

		// requestWindowFeature must run before setContentView, which happens later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// appVersionName is static, so it is read once per process and reused by later instances.
		if (StringUtils.isEmpty(appVersionName)) {
			appVersionName = AppUtils.getVersionName(this);
		}

		StatService.start(this);
		StatService.setAppChannel(this, "Official Website", true);

		// Until the first-run flag reads "1", stored phone values are cleared and LoadActivity is
		// opened; returning here skips all layout and service set-up.
		if (!AppDataStore.getFirstFlag(MainActivity.this).equals("1")) {
			dataStore = AppDataStore.getPrefs(MainActivity.this);
			PreferenceUtils.putString("phone", "");
			PreferenceUtils.putString("encoded_encrypt_phone", "");
			PreferenceUtils.putString("encrypt_phone", "");

			Intent load = new Intent(MainActivity.this, LoadActivity.class);
			startActivity(load);
			finish();
			return;
		} else {
            SharedPreferences license = getSharedPreferences("ly-app", MODE_PRIVATE);
            // A missing license flag defaults to false, sending the user to LicenseActivity first.
            if(!license.getBoolean("license",false)){
                startActivity(new Intent(this, LicenseActivity.class));
                finish();
                return;
            }
            // Location starts only once both the first-run and license checks pass.
            initLocationSdk(true);
		}

		// /获取资源的实例
		setContentView(R.layout.activity_main);

		/* 根据分辨率来动态设置窗口显示区域大小 **/
		saveScreenMetrics();

		// / 初始化全局状态数据
		dataStore = new PreferenceUtils(this, "liyangxing");
		// Step data is stored in the default preferences and shown through the shared DisplayView
		// instance that the counter updates.
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		stepStorage = new PedometerHelper(defaultPrefs);
		pedometer = DisplayView.getInstance();
		// 初始化计步引擎
		stepCounter = new StepCounter(stepStorage, pedometer);

		// / 获取fragment管理对象
		fragments = new Fragment[4];
		// Fragments come from the layout by id, so activity_main must declare all four; array
		// order is home, trip, affairs, center.
		fragmentManager = getSupportFragmentManager();
		// 按1234的顺序加入Fragment
		fragments[0] = fragmentManager.findFragmentById(R.id.fragement_main);
		fragments[1] = fragmentManager.findFragmentById(R.id.fragement_trip);
		fragments[2] = fragmentManager.findFragmentById(R.id.fragement_search);
		fragments[3] = fragmentManager.findFragmentById(R.id.fragement_setting);

		// Start-up state: every fragment hidden except the home one, matching selectTab(1) below.
		fragmentTransaction = fragmentManager.beginTransaction().hide(fragments[0])
				.hide(fragments[1]).hide(fragments[2]).hide(fragments[3]);

		fragmentTransaction.show(fragments[0]).commit();
		// / 获取底部4个TAB的布局文件对象
		homeNaviItem = (RelativeLayout) findViewById(R.id.navi_item_home);
		homeNaviItem.setOnClickListener(this);
		affairsNaviItem = (RelativeLayout) findViewById(R.id.navi_item_affairs);
		affairsNaviItem.setOnClickListener(this);
		centerNaviItem = (RelativeLayout) findViewById(R.id.navi_item_center);
		centerNaviItem.setOnClickListener(this);
		tripNaviItem = (RelativeLayout) findViewById(R.id.navi_item_trip);
		tripNaviItem.setOnClickListener(this);

		// 获取底部4个TAB的上方的icon
		homeIcon = (ImageView) findViewById(R.id.image_home);
		tripIcon = (ImageView) findViewById(R.id.image_trip);
		affairsIcon = (ImageView) findViewById(R.id.image_affairs);
		centerIcon = (ImageView) findViewById(R.id.image_center);

		// 获取底部4个TAB的文字标签

		homeLabel = (TextView) findViewById(R.id.text_home);
		tripLabel = (TextView) findViewById(R.id.text_trip);
		affairsLabel = (TextView) findViewById(R.id.text_affairs);
		centerLabel = (TextView) findViewById(R.id.text_center);

		// 默认选中第1个tab
		selectTab(1);

		// Must precede fetchAppVersion, which reads apiClient.
		apiClient= NetworkService.getInstance(this);
		/*版本升级检测*/
		fetchAppVersion();
		/*重置每天步数*/
        resetDailyStepsIfNewDay();
		/*告诉服务器push消息通道*/
        registerPushChannel(this,
                AppDataStore.getChannelId(this));
		/*通知权限判断*/
		NotificationManagerCompat notification;
		notification = NotificationManagerCompat.from(this);
		// The prompt appears only when notifications are disabled for this app.
		final boolean notificationPermissionChecked = notification.areNotificationsEnabled();
		if (!notificationPermissionChecked){
            AlertDialog alert = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("请在“通知”中打开通知权限")
                    .setNegativeButton("取消",  new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("去设置",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = new Intent();

                            int packageUid = MainActivity.this.getApplicationInfo().uid;
                            String packageName=MainActivity.this.getPackageName();
                            // The settings intent depends on SDK level: the app-notification
                            // screen from 21, and the app-details screen on 19 and from 15.
                            if (Build.VERSION.SDK_INT >= 26) {
                                // android 8.0引导
                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
                            } else if (Build.VERSION.SDK_INT >= 21) {
                                // android 5.0-7.0
                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                intent.putExtra("app_package", packageName);
                                intent.putExtra("app_uid", packageUid);
                                startActivity(intent);
                            } else if (Build.VERSION.SDK_INT == 19) {//4.4
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + packageName));
                            }else if (Build.VERSION.SDK_INT >= 15){// 去系统设置界面
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                Uri uri = Uri.fromParts("package", packageName, null);
                                intent.setData(uri);
                            }
                            MainActivity.this.startActivity(intent);
                        }
                    })
                    .create();
            alert.show();

            // getButton only returns buttons after show(), so the colours are set here.
            Button btnPs = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button btnNs = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            btnPs.setTextColor(Color.BLACK);
            btnNs.setTextColor(Color.BLACK);


        }

	}

    /**
     * 两次退后之间退出应用
     * @param keyCode 按键值
     * @param event 对应的事件
     * @return
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back go to the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		} else {
			// A two-second window: a press at t shows a toast; a second press at t+1500 ms exits,
			// while at t+2500 ms it shows the toast again and restarts the window.
			if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
				ToastUtils.showToast(MainActivity.this,
						getString(R.string.try_again), Toast.LENGTH_SHORT);
				lastBackPressTime = System.currentTimeMillis();
			} else {
				// The cache is cleared, every activity in the task is finished, and the process is
				// ended.
				AppDataStore.clearCache();

				finishAffinity();
				System.exit(0);
			}
		}
		// The back key is always consumed here, so the default back action never runs.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == permissionRequestCode) {
			// Only the first entry decides the toast; with FINE and COARSE location both
			// requested, only FINE's result counts.
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "拒绝权限申请您将无法收到系统通知", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		// Only the superclass runs; no location or step work is resumed here.
		super.onResume();
	}
}
