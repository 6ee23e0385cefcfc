package com.evvenor.app.utils;

import android.content.Context;

/**
 * 尺寸单位转换
 */
public class DensityUtils {

	/**
	 * dp转px
	 */
	public static int dp2px(Context context, float dpVal) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpVal * scale + 0.5f);
	}

	/**
	 * px转sp
	 */
	public static float px2sp(Context context, float pxVal) {
		return pxVal / context.getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * 屏幕宽度(px)
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
