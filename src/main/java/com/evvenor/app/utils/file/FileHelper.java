package com.evvenor.app.utils.file;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.UploadCallback;
import com.evvenor.app.utils.helper.ToastHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件辅助类：图片地址的拼装与解析、图片上传
 *
 * 图片存放在图片服务器(imgdomain)上，以文件id访问，地址后可加图片处理参数：
 * "@108w_108h_1e_1c" 原样附加，"p160x160" 表示裁剪为160x160，其它文字按样式名"@!样式"附加。
 * 云存储(OSS)在本机不可用：上传只把图片存入本地上传缓存(cache/upload/文件id.jpg)，回调给出文件id与它在图片服务器上的地址。
 */
public class FileHelper {

	/** 图片服务器地址，服务端的客户端配置(imgdomain)给出时以之为准 */
	public static String imgdomain = "http://img.backend.example/";

	/** 本地上传缓存目录，发表内容时从这里按文件id读出已上传的图片 */
	public static final String UPLOAD_DIR = "/Android/data/com.evvenor.app/cache/upload/";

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
		String url = imgdomain + fileId;
		if (TextUtils.isEmpty(sizeSpec)) {
			return url;
		}
		if (sizeSpec.startsWith("@")) {
			return url + sizeSpec;
		}
		Matcher matcher = SIZE_SPEC.matcher(sizeSpec);
		if (matcher.matches()) {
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
		if (fileId.startsWith(imgdomain)) {
			fileId = fileId.substring(imgdomain.length());
		} else if (fileId.contains("://")) {
			fileId = fileId.substring(fileId.lastIndexOf('/') + 1);
		}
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
	 * 上传图片文件
	 *
	 * @param path 本地图片路径
	 * @param name 文件id，为空时新生成
	 * @param context
	 * @param callback 完成回调，失败时地址为空
	 */
	public static void uploadImageFile(String path, String name, Context context, UploadCallback callback) {
		String fileId = TextUtils.isEmpty(name) ? UUID.randomUUID().toString().replace("-", "") : name;
		File dir = new File(Environment.getExternalStorageDirectory() + UPLOAD_DIR);
		InputStream in = null;
		OutputStream out = null;
		try {
			dir.mkdirs();
			in = new FileInputStream(path);
			out = new FileOutputStream(new File(dir, fileId + ".jpg"));
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			Globals.log(e);
			ToastHelper.showError(context, "图片上传失败");
			callback.onSuccess(fileId, null);
			return;
		} finally {
			close(in);
			close(out);
		}
		callback.onSuccess(fileId, getImageUrl(fileId, null, context));
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
