/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare, shipped by MobTech as source, not on Maven Central).
 * The platforms' SDKs can't be had: show() takes the share request and hands it to Android's share sheet
 * (ACTION_SEND with the title, the text and the link). When a custom logo is set, it first offers a panel with the
 * custom entry and "更多分享"; picking the custom entry calls the app's listener.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

public class OnekeyShare {

	private String mTitle;
	private String mTitleUrl;
	private String mText;
	private String mUrl;
	private String mImageUrl;
	private String mSite;
	private String mSiteUrl;
	private boolean mSilent;
	private boolean mSsoDisabled;
	private String mCustomerLabel;
	private View.OnClickListener mCustomerListener;

	public OnekeyShare() {
	}

	public void disableSSOWhenAuthorize() {
		mSsoDisabled = true;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleUrl(String titleUrl) {
		mTitleUrl = titleUrl;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public void setSite(String site) {
		mSite = site;
	}

	public void setSiteUrl(String siteUrl) {
		mSiteUrl = siteUrl;
	}

	public void setSilent(boolean silent) {
		mSilent = silent;
	}

	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
		mCustomerLabel = label;
		mCustomerListener = listener;
	}

	public void show(final Context context) {
		if (mCustomerListener == null) {
			shareBySystem(context);
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("分享")
				.setItems(new String[] { mCustomerLabel, "更多分享" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							ListView list = ((AlertDialog) dialog).getListView();
							mCustomerListener.onClick(list.getChildAt(which - list.getFirstVisiblePosition()));
						} else {
							shareBySystem(context);
						}
					}
				}).show();
	}

	private void shareBySystem(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (!TextUtils.isEmpty(mTitle))
			send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(mText))
			text.append(mText);
		String link = !TextUtils.isEmpty(mUrl) ? mUrl : mTitleUrl;
		if (!TextUtils.isEmpty(link))
			text.append(text.length() > 0 ? "\n" : "").append(link);
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		Intent chooser = Intent.createChooser(send, mTitle);
		if (!(context instanceof android.app.Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
