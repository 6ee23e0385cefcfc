package com.evvenor.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.evvenor.app.app.BaseActivity;

import org.robolectric.Robolectric;

/** A plain page of the tests' own that hosts one fragment nothing in the app mounts. */
public class FragmentHost extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		frame.setId(android.R.id.content + 1);
		setContentView(frame);
	}

	/** Opens a host with the fragment mounted. */
	public static FragmentHost host(Fragment fragment) {
		FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content + 1, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}
}
