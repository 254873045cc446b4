/*
 * Saves a bitmap as a JPEG under the app's download cache path. A write failure is only logged, so
 * the caller gets no error.
 */
package com.mobile.traffic.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.mobile.traffic.data.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具类
 */
public class ImageFileUtils {

	private static final String TAG = "ImageFileUtils";

	/**
	 * Writes the bitmap as a JPEG to StoragePaths.downloadCachePath + relativePath (e.g.
	 * "/traffic/head/temp_photo1.jpg"), creating the folders, where the upload reads it.
	 */
	public static void saveHeadImage(Bitmap bitmap, String relativePath) {
		File file = new File(StoragePaths.downloadCachePath + relativePath);
		File dir = file.getParentFile();
		// mkdirs also creates any missing parent folders.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			Log.e(TAG, "saveHeadImage " + file, e);
		} finally {
			// out stays null when the file could not be opened, so only an opened stream is
			// closed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "close " + file, e);
				}
			}
		}
	}
}
