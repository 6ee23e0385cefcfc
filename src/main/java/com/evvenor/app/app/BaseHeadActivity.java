package com.evvenor.app.app;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvenor.app.R;

/**
 * @description 带标题的头部
 */
public abstract class BaseHeadActivity extends BaseActivity {
	public TextView mTitleTextView;
	/**
	 * 顶部内容容器
	 */
	private FrameLayout mContentContanier;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_base_head_act);
		buildComponent();
		addToContentView();
	}

	private void buildComponent() {
		mTitleTextView = (TextView) findViewById(R.id.head_title);
		mContentContanier = (FrameLayout) findViewById(R.id.top_contentanier);
	}

	protected void addToContentView() {
		getLayoutInflater().inflate(getLayoutRes(), mContentContanier);
	}

	abstract protected int getLayoutRes();
}
