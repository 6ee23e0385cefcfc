/*
 * Inflates the photo page layout without attaching it to the container and has no other behavior.
 */
package com.evvenor.app.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseFragment;

public class PhotoFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the fragment system.
		View v = inflater.inflate(R.layout.aty_main_photo_body, container, false);
		return v;
	}
}
