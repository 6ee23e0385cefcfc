package com.evvenor.app.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvenor.app.utils.helper.ToastHelper;
import com.evvenor.app.utils.net.RequestTask;

public class BaseFragment extends Fragment {
	public BaseActivity mActivity;
	public RequestTask mRequestTask;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (BaseActivity) getActivity();
		mRequestTask = new RequestTask(mActivity);
	}

	/**
	 * 标题栏和内容的容器
	 */
	private LinearLayout mBody;

	/**
	 * 默认的视图：标题栏(addTitleBar)在上，内容(addContentView)在下
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBody = new LinearLayout(getActivity());
		mBody.setOrientation(LinearLayout.VERTICAL);
		View titleBar = addTitleBar();
		if (titleBar != null)
			mBody.addView(titleBar);
		View content = addContentView(inflater, container);
		if (content != null)
			addContentView(content);
		return mBody;
	}

	/**
	 * 标题栏，没有时返回null
	 */
	public View addTitleBar() {
		return null;
	}

	/**
	 * 内容视图，没有时返回null（子类也可以用addContentView(View)加入内容）
	 */
	protected View addContentView(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	/**
	 * 把视图加入内容，占满剩下的空间
	 */
	protected void addContentView(View view) {
		mBody.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
	}

	public String getEditTextStr(EditText editText) {
		return editText.getEditableText().toString();
	}

	public void showToastError(String msg) {
		ToastHelper.showError(mActivity, msg);
	}

	public void showToast(String msg) {
		ToastHelper.showToast(mActivity, msg);
	}
}
