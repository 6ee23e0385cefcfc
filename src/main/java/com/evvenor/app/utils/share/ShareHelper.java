package com.evvenor.app.utils.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evvenor.app.R;

/**
 *         分享辅助类，用于调用分享
 * 
 */
public class ShareHelper {

	/**
	 * 初始化方法
	 * 
	 * @param context
	 */
	public static void initShare(Context context) {
		ShareSDK.initSDK(context);
	}

	/**
	 * 打开分享面板接口
	 * 
	 * @param context
	 * @param name
	 *            分享时的标题
	 * @param ttltxt
	 *            信息文字
	 * @param url
	 *            分享链接
	 * @param pic
	 *            图片，用于分享图片时传输
	 * @param listener
	 *            自定义图标的点击回调，为空时不添加自定义图标
	 * @param custom
	 *            自定义图标的文字，为空时使用应用名
	 */
	public static void openShare(Context context, String name, String ttltxt,
			String url, String pic, final View.OnClickListener listener,
			String custom) {
		// Any exception while building or showing the panel is printed and swallowed, so the
		// caller never learns that sharing failed.
		try {
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			// With no listener no custom icon is added, and custom is ignored.
			if (listener != null)
				setCustomICon(custom, context, oks, listener);

			// 分享文本
			oks.setText(ttltxt);
			oks.setUrl(url);
			oks.setTitle(name);
			// The same url is used as the share link, the title link and the site link.
			oks.setTitleUrl(url);

			oks.setSiteUrl(url);
			oks.setSite(context.getString(R.string.app_name));
			oks.setImageUrl(pic);
			oks.setSilent(true);
			oks.show(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开分享面板接口(无自定义图标)
	 * 
	 * @param context
	 * @param name
	 *            分享时的标题
	 * @param ttltxt
	 *            信息文字
	 * @param ttltxt2
	 *            补充的信息文字，接在信息文字之后
	 * @param url
	 *            分享链接
	 * @param pic
	 *            图片
	 */
	public static void openShare(Context context, String name, String ttltxt,
			String ttltxt2, String url, String pic) {
		// The texts are joined with a newline only when both are non-empty. For example, "A" and
		// "B" give "A\nB", "A" and "" give "A", and "" and "B" give "B".
		String text = TextUtils.isEmpty(ttltxt2) ? ttltxt
				: TextUtils.isEmpty(ttltxt) ? ttltxt2 : ttltxt + "\n" + ttltxt2;
		openShare(context, name, text, url, pic, null, null);
	}

	private static void setCustomICon(String custom, Context context,
			OnekeyShare oks, final View.OnClickListener listener) {
		// The logo is decoded again on every call, and the same bitmap is passed for both logo
		// arguments.
		Bitmap logo = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_white);
		String label = TextUtils.isEmpty(custom) ? context
				.getString(R.string.app_name) : custom;
		oks.setCustomerLogo(logo, logo, label, listener);
	}
}
