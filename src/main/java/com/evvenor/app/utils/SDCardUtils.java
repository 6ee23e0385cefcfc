package com.evvenor.app.utils;

import android.os.Environment;

import java.io.File;

/**
 * 存储卡上的目录
 */
public class SDCardUtils {

	public static final String ROOT_DIR = "meiju";

	/**
	 * 保存图片的目录，不存在时创建
	 */
	public static String getImageDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), ROOT_DIR + File.separator + "image");
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
