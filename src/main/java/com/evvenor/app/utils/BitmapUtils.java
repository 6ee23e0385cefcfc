package com.evvenor.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class BitmapUtils {

	/**
	 * 读取图片文件，宽度超过maxWidth时按比例缩小到maxWidth
	 */
	public static Bitmap comImage(String path, int maxWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || maxWidth <= 0)
			return null;
		// 先按2的幂缩小读取，减少内存占用
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= maxWidth)
			sampleSize *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || bitmap.getWidth() <= maxWidth)
			return bitmap;
		int height = (int) ((long) bitmap.getHeight() * maxWidth / bitmap.getWidth());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, Math.max(height, 1), true);
		if (scaled != bitmap)
			bitmap.recycle();
		return scaled;
	}

	/**
	 * 把图片存为临时PNG文件，返回文件路径；存不了时返回null
	 */
	public static String saveBitmapToPath(Bitmap bitmap) {
		try {
			File file = File.createTempFile("bitmap_", ".png");
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			Globals.log(e);
			return null;
		}
	}

	/**
	 * 压缩图片：宽度超过800时按比例缩小，以JPEG(质量80)写到dstPath
	 */
	public static void compressImage(String srcPath, String dstPath) {
		Bitmap bitmap = comImage(srcPath, 800);
		if (bitmap == null)
			return;
		try {
			FileOutputStream out = new FileOutputStream(dstPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			Globals.log(e);
		}
	}
}
