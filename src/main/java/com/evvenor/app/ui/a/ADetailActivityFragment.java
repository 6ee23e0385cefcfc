/*
 * Shows the "mContent" argument string as plain text in one TextView.
 */
package com.evvenor.app.ui.a;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseFragment;

public class ADetailActivityFragment extends BaseFragment {

	private TextView mContentTextView;
	private String mContent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_detail_info_activity, container, false);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The fragment must be created with an arguments bundle. If the key is missing, setText
		// gets null and the TextView shows empty text.
		mContent = this.getArguments().getString("mContent");
		mContentTextView = (TextView) view.findViewById(R.id.tv_a_detail);
		mContentTextView.setText(mContent);
	}
}
