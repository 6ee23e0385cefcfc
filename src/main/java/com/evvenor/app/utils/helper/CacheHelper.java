/*
 * Measures and empties the app's internal cache directory, plus the external one when external
 * storage is mounted, by walking each tree recursively.
 */
package com.evvenor.app.utils.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存的大小与清除
 */
public class CacheHelper {

	/**
	 * 内部与外部缓存目录的总大小，如“3.25MB”
	 */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			size += getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	/**
	 * 清除内部与外部缓存目录下的文件
	 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			deleteDir(context.getExternalCacheDir());
	}

	private static long getFolderSize(File file) {
		// A null or missing path counts as 0, and a plain file counts its length; a null listFiles
		// result adds nothing.
		if (file == null || !file.exists())
			return 0;
		if (!file.isDirectory())
			return file.length();
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files)
				size += getFolderSize(f);
		}
		return size;
	}

	/**
	 * 删除目录下的所有内容，目录本身保留
	 */
	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory())
			return;
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			// Each subdirectory is emptied before its own delete, because File.delete fails on a
			// non-empty directory.
			if (f.isDirectory())
				deleteDir(f);
			f.delete();
		}
	}

	private static String getFormatSize(double size) {
		// Example: 3,407,872 bytes is 3328 KB, which is 3.25 MB, so the result is "3.25MB";
		// anything under 1024 bytes shows "0K".
		double kb = size / 1024;
		if (kb < 1)
			return "0K";
		double mb = kb / 1024;
		if (mb < 1)
			return format(kb) + "KB";
		double gb = mb / 1024;
		if (gb < 1)
			return format(mb) + "MB";
		return format(gb) + "GB";
	}

	private static String format(double value) {
		// new BigDecimal(double) keeps the double's exact binary value before rounding to two
		// places half up.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
