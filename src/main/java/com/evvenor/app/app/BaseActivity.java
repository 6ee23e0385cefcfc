/*
 * Base activity for the app's screens. In onCreate it sets up a self reference, a RequestTask and
 * LocalData, then provides common UI chores: a lazily created progress dialog, toasts, image
 * loading, dp-to-px conversion and the city name stored under CITYNAME. It forwards activity
 * results and its own destruction to SysEventHelper, reports pause and resume to AVAnalytics, and
 * hides the soft keyboard when finishing. Subclasses override onAction to claim page actions.
 */
package com.evvenor.app.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.avos.avoscloud.AVAnalytics;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.ui.view.ProgressDialog;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.SPUtils;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.helper.ToastHelper;
import com.evvenor.app.utils.net.RequestTask;

public class BaseActivity extends FragmentActivity {
	public BaseActivity mActivity;
	public RequestTask mRequestTask;
	public LocalData mLocalData;
	public static final Uri SMS_URI = Uri.parse("content://sms");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These fields are only set here, so helpers that use mActivity (dialog, toasts, city
		// name) must run after super.onCreate.
		mActivity = this;
	    mRequestTask = new RequestTask(mActivity);
		mLocalData = new LocalData(this);
	}

	private ProgressDialog mProgressDialog;

	public void showProgressDialog(String msg) {
		// Any exception while creating or showing the dialog is swallowed, so callers get no
		// signal that it failed.
		try {
			// One dialog per activity, created on first use and reused afterwards; a null or empty
			// msg falls back to the default text.
			if (null == mProgressDialog) {
				mProgressDialog = new ProgressDialog(mActivity);
			}
			if (!TextUtils.isEmpty(msg)) {
				mProgressDialog.setProgressMsg(msg);
			} else {
				mProgressDialog.setProgressMsg("呼哧哧，小美正屁颠屁颠赶来。");
			}
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Keeps whatever message was set last and calls show without checking whether the dialog is
	 * already showing.
	 */
	public void showProgressDialog() {
		try {
			if (null == mProgressDialog)
				mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.show();
		} catch (Exception e) {

		}
	}

	public void dismissProgressDialog() {
		if (null != mProgressDialog)
			mProgressDialog.dismiss();
	}

	public String getCityName() {
		// The stored value must be a String or the cast throws ClassCastException.
		return (String) SPUtils.get(mActivity, "CITYNAME");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SysEventHelper receives the result before the framework's own handling runs.
		SysEventHelper.postActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		SysEventHelper.onContextDestroy(this);
		super.onDestroy();
	}

	public void loadImg(String url, ImageView imgView) {
		ImageHelper.getInstance().loadImg(url, imgView);
	}

	public void showToastError(String msg) {
		ToastHelper.showError(mActivity, msg);
	}

	public void showToast(String msg) {
		ToastHelper.showToast(mActivity, msg);
	}

	public void showError(String msg) {
		showToastError(msg);
	}

	public int dp2px(int dp) {
		return DensityUtils.dp2px(this, dp);
	}

	public int dp2px(float dp) {
		return DensityUtils.dp2px(this, dp);
	}

	public int getScreenWidth() {
		return DensityUtils.getScreenWidth(this);
	}

	/**
	 * 处理页面动作（菜单、头部按钮、行点击），已处理时返回true
	 */
	public boolean onAction(String action, SysEvent event) {
		// The default handles nothing and returns false, so the action is left to other handlers.
		return false;
	}

	public String getEditTextStr(EditText editText) {
		return editText.getEditableText().toString();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);   
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}
	@Override
	public void finish() {
		super.finish();
		InputMethodManager imm = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method is active and a focused view with a
		// window token exists.
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
