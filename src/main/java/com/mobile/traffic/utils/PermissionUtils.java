/*
 * Checks and requests Android runtime permissions for AppConstants.PermissionType values.
 * requestPermission asks checkPermission first and returns true only when the permission is
 * already held. Otherwise it starts a request and returns false. When the platform advises an
 * explanation, a dialog comes first. The outcome arrives later in the activity's result callbacks
 * under the type's request code.
 */
package com.mobile.traffic.utils;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.mobile.traffic.data.AppConstants;

public class PermissionUtils {
    /**
     * 动态获取权限
     */
    public static boolean requestPermission(Activity activity, AppConstants.PermissionType permissionType){
        // For WRITE_SETTINGS this check can itself open the system settings screen. When it does,
        // that path both starts the settings activity and goes on to call requestPermissions
        // below.
        boolean isGranted = checkPermission(activity, permissionType.getPermissionName());
        if(!isGranted){
            // With the dialog, the request is made only if the user taps the positive button; the
            // negative button just closes the dialog.
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionType.getPermissionName())) {
                new AlertDialog.Builder(activity).setMessage(permissionType.getMessage())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(activity, new String[]{permissionType.getPermissionName()}, permissionType.getRequestCode());
                            }
                        }).setNegativeButton("取消", null).create().show();
                Log.i(activity.getClass().getName(), "we should explain why we need this permission!");
            }else{
                Log.i(activity.getClass().getName(), "Permissions.WRITE_SETTINGS == permisson　"+(AppConstants.PermissionType.WRITE_SETTINGS == permissionType));
                Log.i(activity.getClass().getName(), "==request the permission=="+permissionType);
                ActivityCompat.requestPermissions(activity, new String[]{permissionType.getPermissionName()}, permissionType.getRequestCode());
            }
            return false;
        }
        return true;
    }

    public static boolean checkPermission(@NonNull Activity activity, @NonNull String permissionName) {
        boolean result = true;
        // Below Android 6.0 permissions are granted at install time, so result stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppConstants.PermissionType.WRITE_SETTINGS.getPermissionName().equals(permissionName)) {
                // 修改系统设置
                if (!android.provider.Settings.System.canWrite(activity)) {
                    // WRITE_SETTINGS is not granted through the runtime dialog. Instead, the app's
                    // own settings page is opened, and the answer comes back through
                    // onActivityResult with the type's request code.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent,
                            AppConstants.PermissionType.WRITE_SETTINGS.getRequestCode());
                    result = false;
                }
            } else {
                PackageManager pm = activity.getPackageManager();
                try {
                    PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
                    // Apps targeting below 6.0 are checked with PermissionChecker, which also
                    // considers app-op state. Apps targeting 6.0 or later use the plain runtime
                    // check.
                    if (info.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(activity, permissionName) != PackageManager.PERMISSION_GRANTED) {
                            result = false;
                        }
                    } else {
                        if (PermissionChecker.checkSelfPermission(activity, permissionName) != PackageManager.PERMISSION_GRANTED) {
                            result = false;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package info cannot be read, result stays true.
                    e.printStackTrace();
                }
            }
        }
        Log.i("PermissionCheckUtil", " result=" + result);
        return result;
    }
}
