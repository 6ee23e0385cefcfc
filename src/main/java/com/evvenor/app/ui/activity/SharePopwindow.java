/*
 * A full-width popup with two items. "分享" dismisses it and opens ShareHelper's share panel with
 * the stored content, link and image; "取消" just dismisses. The panel's extra "好友" entry starts
 * SelectUserActivity with the action "share_" plus the type and the id stored through setValue.
 * The chainable setters must be called before the user taps share.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.chat.SelectUserActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.share.ShareHelper;

/**
 * 分享弹出框：分享内容、图片与链接；分享给好友时选择好友做聊天分享("share_类型"，对象的id)
 */
public class SharePopwindow extends PopupWindow {

	private BaseActivity mActivity;
	private String mContent;
	private String mImageUrl;
	private String mTextUrl;
	private String mType;
	/**
	 * Holds the key/value pairs from setValue; only the "id" key is read when sharing to a friend.
	 */
	private JSONObject mValue = new JSONObject();

	public SharePopwindow(Context context, BaseActivity activity, View parent) {
		super(context);
		mActivity = activity;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(createItem(context, "分享", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				ShareHelper.openShare(mActivity, mContent, mContent, mTextUrl, mImageUrl, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, SelectUserActivity.class);
						intent.putExtra(SelectUserActivity.PARAMS_SHOW_CHAT_DATA, true);
						intent.putExtra(SelectUserActivity.PARAMS_ACTION, "share_" + mType);
						// Example: setValue("activity", "id", 7L) gives the action
						// "share_activity" and the id "7". Any other key leaves this extra null.
						intent.putExtra(SelectUserActivity.PARAMS_ACTIVITY_ID, mValue.getString("id"));
						mActivity.startActivity(intent);
					}
				}, "好友");
			}
		}));
		root.addView(createItem(context, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}));
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, with a background drawable set, make a tap outside the
		// popup dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private TextView createItem(Context context, String text, View.OnClickListener listener) {
		TextView item = new TextView(context);
		int padding = DensityUtils.dp2px(context, 15);
		item.setPadding(padding, padding, padding, padding);
		item.setGravity(Gravity.CENTER);
		item.setText(text);
		item.setOnClickListener(listener);
		return item;
	}

	public SharePopwindow setmContent(String content) {
		mContent = content;
		return this;
	}

	public SharePopwindow setmImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
		return this;
	}

	public SharePopwindow setmTextUrl(String textUrl) {
		mTextUrl = textUrl;
		return this;
	}

	/**
	 * 分享的对象：类型，及其键和值
	 */
	public SharePopwindow setValue(String type, String key, Long value) {
		// A later call replaces the type but adds to the map; reusing a key overwrites its old
		// value.
		mType = type;
		mValue.put(key, value);
		return this;
	}
}
