/*
 * Abstract activity base that, during onCreate, builds a LayoutAdapter and a BaseGridView, binds
 * the adapter to the grid and adds the grid to the header activity's content view, so subclasses
 * get both ready to fill.
 */
package com.evvenor.app.utils.view;

import android.os.Bundle;

import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.ui.view.list.BaseGridView;
import com.evvenor.app.ui.view.list.LayoutAdapter;

public abstract class BaseFormActivity extends BaseHeadActivity {

	protected LayoutAdapter mAdapter;
	protected BaseGridView mGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields stay null until this point, so subclasses must call super.onCreate before
		// touching mAdapter or mGridView.
		mAdapter = new LayoutAdapter(this);
		mGridView = new BaseGridView(this);
		mGridView.setAdapter(mAdapter);
		getContentView().addView(mGridView);
	}
}
