package com.mobile.traffic.data;

import java.io.File;

/**
 * 文件存储路径
 */
public class StoragePaths {

	/** 头像/拍照图片目录, ends with "/" */
	public static String headPath;

	/** 下载和缓存的根目录; relative paths such as "/traffic/head/x.jpg" are appended to it */
	public static String downloadCachePath;

	/**
	 * Sets both paths under the given directory (the app's external files directory).
	 */
	public static void setCacheDir(File dir) {
		headPath = dir + "/traffic/head/";
		downloadCachePath = dir + "";
	}
}
