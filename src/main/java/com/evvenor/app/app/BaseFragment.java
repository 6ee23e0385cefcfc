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
	 * 头部栏在上、内容在下；建好后调用onViewCreated
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(mActivity);
		root.setOrientation(LinearLayout.VERTICAL);
		View titleBar = addTitleBar();
		if (titleBar != null)
			root.addView(titleBar);
		View content = addContentView(inflater, container);
		if (content != null)
			root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		onViewCreated(root, savedInstanceState);
		return root;
	}

	/**
	 * 内容视图
	 */
	protected View addContentView(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	/**
	 * 头部栏，没有时返回null
	 */
	public View addTitleBar() {
		return null;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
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
