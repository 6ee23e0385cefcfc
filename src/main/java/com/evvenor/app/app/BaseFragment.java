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

/**
 * mActivity is cast in onCreate, so the host must be a BaseActivity or the cast throws.
 */
public class BaseFragment extends Fragment {
	public BaseActivity mActivity;
	public RequestTask mRequestTask;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (BaseActivity) getActivity();
		mRequestTask = new RequestTask(mActivity);
	}

	/** The page: the title bar (addTitleBar) above the body (addContentView). */
	private LinearLayout mContentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = new LinearLayout(mActivity);
		mContentView.setOrientation(LinearLayout.VERTICAL);
		// The title goes in first so it sits above the body; the body is given MATCH_PARENT.
		View title = addTitleBar();
		if (title != null)
			mContentView.addView(title);
		View body = addContentView(inflater, container);
		if (body != null)
			mContentView.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return mContentView;
	}

	/** The title bar, or null for none. */
	public View addTitleBar() {
		return null;
	}

	/** The body, or null to add it later with addContentView(int). */
	protected View addContentView(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	/** Adds a view to the body, filling the space left. */
	protected void addContentView(View view) {
		// Height 0 with weight 1 makes the view take the height left below the title.
		mContentView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** Adds a layout to the body. */
	protected void addContentView(int layoutRes) {
		// Inflates into mContentView, which is null until onCreateView has run.
		LayoutInflater.from(mActivity).inflate(layoutRes, mContentView);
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
