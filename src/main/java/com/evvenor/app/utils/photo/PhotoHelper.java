package com.evvenor.app.utils.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.pic.PictureActivity;
import com.evvenor.app.ui.pic.SelectPhotoActivity;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.UploadCallback;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.helper.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片辅助类：图片预览，选择图片(可裁剪)并上传
 */
public class PhotoHelper {

	private static final int REQUEST_SELECT_PHOTO = 3001;

	/**
	 * 打开图片浏览界面
	 *
	 * @param context
	 * @param pics 图片的文件id或地址
	 * @param index 打开时显示第几张
	 */
	public static void startPicPreviewActivity(Context context, ArrayList<String> pics, int index) {
		ArrayList<String> urls = new ArrayList<String>();
		for (String pic : pics) {
			urls.add(FileHelper.getImageUrl(pic, null, context));
		}
		Intent intent = new Intent(context, PictureActivity.class);
		intent.putStringArrayListExtra(PictureActivity.PARAMS_PIC_LIST, urls);
		intent.putExtra(PictureActivity.PARAMS_PIC_INDEX, index);
		context.startActivity(intent);
	}

	/**
	 * 选择一张图片，裁剪后上传
	 */
	public static void uploadImageAndSave(BaseActivity activity, Integer width, Integer height, String sizeSpec,
			UploadCallback callback) {
		uploadImageAndSave(activity, 1, width, height, sizeSpec, callback);
	}

	/**
	 * 选择图片并逐张上传，每张上传完成后回调一次
	 *
	 * @param activity
	 * @param maxNum 最多可选几张
	 * @param width 裁剪的宽度，与高度都大于0时按此宽高居中裁剪
	 * @param height 裁剪的高度
	 * @param sizeSpec 回调中图片地址的处理参数，见 FileHelper.getImageUrl
	 * @param callback 回调文件id与图片地址，失败时地址为空
	 */
	public static void uploadImageAndSave(final BaseActivity activity, int maxNum, final Integer width,
			final Integer height, final String sizeSpec, final UploadCallback callback) {
		SysEventHelper.onActivityResult(activity, REQUEST_SELECT_PHOTO, new ActivityResultHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void execute(Context context, int requestCode, int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK || data == null) {
					return;
				}
				ArrayList<String> photos = (ArrayList<String>) data.getSerializableExtra("data");
				if (photos == null) {
					return;
				}
				for (String photo : photos) {
					upload(activity, photo, width, height, sizeSpec, callback);
				}
			}
		});
		Intent intent = new Intent(activity, SelectPhotoActivity.class);
		intent.putExtra("data", maxNum);
		activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
	}

	private static void upload(final Context context, String photo, Integer width, Integer height,
			final String sizeSpec, final UploadCallback callback) {
		String path = photo.startsWith("file://") ? photo.substring("file://".length()) : photo;
		if (width != null && height != null && width > 0 && height > 0) {
			path = crop(context, path, width, height);
			if (path == null) {
				ToastHelper.showError(context, "图片读取失败");
				callback.onSuccess(null, null);
				return;
			}
		}
		FileHelper.uploadImageFile(path, null, context, new UploadCallback() {
			@Override
			public void onSuccess(String fileId, String url) {
				callback.onSuccess(fileId, TextUtils.isEmpty(url) ? url : FileHelper.getImageUrl(fileId, sizeSpec, context));
			}
		});
	}

	/**
	 * 按给定宽高居中裁剪并缩放，存为临时文件
	 *
	 * @return 临时文件路径，读不出图片时为空
	 */
	private static String crop(Context context, String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// 按2的幂缩小读取，但不小于要裁剪的大小
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// 取与目标宽高比相同的居中区域
		int cropW = w;
		int cropH = (int) ((long) w * height / width);
		if (cropH > h) {
			cropH = h;
			cropW = (int) ((long) h * width / height);
		}
		Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, Math.max(cropW, 1), Math.max(cropH, 1));
		Bitmap scaled = Bitmap.createScaledBitmap(cropped, width, height, true);
		File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Globals.log(e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return file.getAbsolutePath();
	}
}
