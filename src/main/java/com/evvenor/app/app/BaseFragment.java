package com.evvenor.app.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;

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
