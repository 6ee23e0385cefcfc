/*
 * Maps image file ids to URLs and back, and uploads local images. A URL is a prefix from domain(),
 * then the id, then an optional processing suffix. The prefix is the service's file path when the
 * RemoteHelper URL property is set, and otherwise imgdomain, which initOssContext may replace. An
 * upload runs on a worker thread and reports on the main thread.
 */
package com.evvenor.app.utils.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.UploadCallback;
import com.evvenor.app.utils.helper.ToastHelper;
import com.evvenor.app.utils.net.RemoteHelper;
import com.evvenor.app.utils.net.RequestTask;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件辅助类：图片地址的拼装与解析、图片上传
 *
 * 图片存放在图片服务器(imgdomain)上，以文件id访问，地址后可加图片处理参数：
 * "@108w_108h_1e_1c" 原样附加，"p160x160" 表示裁剪为160x160，其它文字按样式名"@!样式"附加。
 * 上传把图片POST到后台服务旁的上传地址，服务答复的文件名即文件id；设置指向其它后台服务时，图片也从它的文件地址取。
 */
public class FileHelper {

	/** 图片服务器地址，服务端的客户端配置(imgdomain)给出时以之为准 */
	public static String imgdomain = "http://img.backend.example/";

	/**
	 * Only a whole spec such as "p160x160" or "P80x60" matches; group 1 is the width and group 2
	 * the height.
	 */
	private static final Pattern SIZE_SPEC = Pattern.compile("[pP](\\d+)x(\\d+)");

	/**
	 * 按服务端下发的客户端配置初始化存储
	 *
	 * @param context
	 * @param props SysPropAction.getClientProps 的结果
	 */
	public static void initOssContext(Context context, JSONObject props) {
		String domain = props.getString("imgdomain");
		if (!TextUtils.isEmpty(domain)) {
			// Ids are appended directly to this value, so a domain without a trailing slash gets
			// one.
			imgdomain = domain.endsWith("/") ? domain : domain + "/";
		}
	}

	/**
	 * 取得图片的访问地址
	 *
	 * @param fileId 文件id；已是完整地址(含"://")或本地资源("res:")时原样返回
	 * @param sizeSpec 图片处理参数，为空时取原图
	 * @param context
	 */
	public static String getImageUrl(String fileId, String sizeSpec, Context context) {
		if (TextUtils.isEmpty(fileId) || fileId.contains("://") || fileId.startsWith("res:")) {
			return fileId;
		}
		String url = domain() + fileId;
		if (TextUtils.isEmpty(sizeSpec)) {
			return url;
		}
		if (sizeSpec.startsWith("@")) {
			return url + sizeSpec;
		}
		Matcher matcher = SIZE_SPEC.matcher(sizeSpec);
		if (matcher.matches()) {
			// "p160x160" becomes "@160w_160h_1e_1c"; any other spec, such as "thumb", falls
			// through to "@!thumb".
			return url + "@" + matcher.group(1) + "w_" + matcher.group(2) + "h_1e_1c";
		}
		return url + "@!" + sizeSpec;
	}

	/**
	 * 由图片地址取得文件id(去掉服务器地址与处理参数)
	 */
	public static String getFileId(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		String fileId = url;
		// Stripping the known prefix keeps ids that contain slashes whole. Other full URLs keep
		// only the last path segment, so one ending in "/a/b.jpg" gives "b.jpg".
		if (fileId.startsWith(domain())) {
			fileId = fileId.substring(domain().length());
		} else if (fileId.contains("://")) {
			fileId = fileId.substring(fileId.lastIndexOf('/') + 1);
		}
		// Cuts at the first '@' and then at the first '?': "id@!thumb" and "id?x=1" both give
		// "id".
		int end = fileId.indexOf('@');
		if (end >= 0) {
			fileId = fileId.substring(0, end);
		}
		end = fileId.indexOf('?');
		if (end >= 0) {
			fileId = fileId.substring(0, end);
		}
		return fileId;
	}

	/**
	 * 上传图片文件：POST到后台服务旁的上传地址(与后台服务地址同一设置，见 RemoteHelper.URL_PROPERTY)，
	 * 服务答复的文件名即文件id，在主线程回调
	 *
	 * @param path 本地图片路径
	 * @param name 未用：文件id由服务给出
	 * @param context
	 * @param callback 完成回调，失败时地址为空
	 */
	public static void uploadImageFile(final String path, String name, final Context context, final UploadCallback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Stays null on any exception, such as a missing file or a reply without a name,
				// and null is what signals failure on the main thread.
				String fileId = null;
				try {
					InputStream in = new FileInputStream(path);
					try {
						fileId = JSON.parseObject(RemoteHelper.post(serviceBase() + "upload", "image/jpeg", in)).getString("name");
					} finally {
						in.close();
					}
				} catch (Exception e) {
					Globals.log(e);
				}
				final String id = fileId;
				// The callback runs on the main looper so it can touch views; on failure a toast
				// is shown and onSuccess still gets called with two nulls.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (id == null) {
							ToastHelper.showError(context, "图片上传失败");
							callback.onSuccess(null, null);
						} else {
							callback.onSuccess(id, getImageUrl(id, null, context));
						}
					}
				});
			}
		}).start();
	}

	/** 后台服务所在的地址(以"/"结尾) */
	static String serviceBase() {
		String url = System.getProperty(RemoteHelper.URL_PROPERTY, RequestTask.REMOTEURL);
		// Keeps everything up to and including the last '/', so a URL ending in "/api/call" yields
		// the part ending in "/api/".
		return url.substring(0, url.lastIndexOf('/') + 1);
	}

	/** 图片地址的前缀：设置指向其它后台服务(如本机测试服务)时取它的文件地址，否则为图片服务器 */
	static String domain() {
		return System.getProperty(RemoteHelper.URL_PROPERTY) != null ? serviceBase() + "file/" : imgdomain;
	}
}
