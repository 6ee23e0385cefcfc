/*
 * Builds paths under a meiju folder at the external storage root and creates each folder on first
 * use; the files themselves are not created here.
 */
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

	/**
	 * 聊天文件(图片、语音)按消息id保存的路径
	 */
	public static String getChatFilePath(String id) {
		// For id "abc" this gives <external storage>/meiju/chat/abc, so the id must be usable as a
		// file name.
		return getDir("chat") + File.separator + id;
	}

	/**
	 * 录音临时文件
	 */
	public static String getRecordTmpPath() {
		// The file name is fixed, so each new recording replaces the last one; the camera temp
		// file works the same way.
		return getDir("tmp") + File.separator + "record_tmp";
	}

	/**
	 * 拍照临时文件
	 */
	public static String getTempPath() {
		return getDir("tmp") + File.separator + "camera_tmp.jpg";
	}

	private static String getDir(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), ROOT_DIR + File.separator + name);
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
