package com.mobile.traffic.data;

import android.Manifest;

/**
 * 全局常量
 */
public class AppConstants {

	/**
	 * 运行时权限: the Manifest permission, the request code it is asked under, and the reason
	 * shown when the user has refused it before. CAMERA is asked under code 1
	 * (StuLoveAddCardActivity answers case 1); WRITE_SETTINGS comes back through
	 * onActivityResult, so its code differs from TakepictureActivity's 1, 2 and 3.
	 */
	public enum PermissionType {
		CAMERA(Manifest.permission.CAMERA, 1, "需要相机权限，用于拍照和扫描卡片"),
		LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, 2, "需要定位权限，用于获取您当前的位置"),
		WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4, "需要存储权限，用于保存图片和文件"),
		AUDIO(Manifest.permission.RECORD_AUDIO, 5, "需要录音权限，用于语音输入和录制视频"),
		READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE, 6, "需要读取手机状态权限，用于语音识别"),
		PHONE(Manifest.permission.CALL_PHONE, 7, "需要拨打电话权限，用于联系司机"),
		WRITE_SETTINGS(Manifest.permission.WRITE_SETTINGS, 8, "需要修改系统设置权限");

		private final String permissionName;
		private final int requestCode;
		private final String message;

		PermissionType(String permissionName, int requestCode, String message) {
			this.permissionName = permissionName;
			this.requestCode = requestCode;
			this.message = message;
		}

		public String getPermissionName() {
			return permissionName;
		}

		public int getRequestCode() {
			return requestCode;
		}

		public String getMessage() {
			return message;
		}
	}
}
