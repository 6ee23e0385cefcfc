/*
 * Lazily created singleton over Universal-Image-Loader. init configures the global ImageLoader
 * once, with memory and disk caching as the default options. The loadImg variants then display a
 * URL into an ImageView, optionally with a loading listener or a target decode size. loadImgR uses
 * a separate circular-display option set built on first use. init must run before any load.
 */
package com.evvenor.app.utils.photo;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载（Universal-Image-Loader）
 */
public class ImageHelper {

	private static ImageHelper instance;

	/** 圆形显示(头像) */
	private DisplayImageOptions roundOptions;

	/**
	 * Synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized ImageHelper getInstance() {
		if (instance == null)
			instance = new ImageHelper();
		return instance;
	}

	public void init(Context context) {
		// Later calls return here, so repeated init calls do nothing.
		if (ImageLoader.getInstance().isInited())
			return;
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// Uses the application context, so the loader holds no Activity.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.defaultDisplayImageOptions(options).build());
	}

	public void loadImg(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/**
	 * 加载并回调加载过程(开始、失败、完成、取消)
	 */
	public void loadImg(String url, ImageView imageView, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, imageView, listener);
	}

	/**
	 * 按给定的宽高(px)解码加载
	 */
	public void loadImg(String url, int width, int height, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, new ImageSize(width, height));
	}

	/**
	 * 加载为圆形图片
	 */
	public void loadImgR(String url, ImageView imageView) {
		// Built on the first call and reused afterwards.
		if (roundOptions == null)
			roundOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.displayer(new CircleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(url, imageView, roundOptions);
	}
}
