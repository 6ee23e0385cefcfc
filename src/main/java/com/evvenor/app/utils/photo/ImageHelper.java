package com.evvenor.app.utils.photo;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载（Universal-Image-Loader）
 */
public class ImageHelper {

	private static ImageHelper instance;

	public static synchronized ImageHelper getInstance() {
		if (instance == null)
			instance = new ImageHelper();
		return instance;
	}

	public void init(Context context) {
		if (ImageLoader.getInstance().isInited())
			return;
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.defaultDisplayImageOptions(options).build());
	}

	public void loadImg(String url, ImageView imageView) {
		init(imageView.getContext());
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
