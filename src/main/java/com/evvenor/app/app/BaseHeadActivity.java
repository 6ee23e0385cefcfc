/*
 * Base activity for pages with a header bar. onCreate loads the base layout and replaces the
 * head_title text view with a PageHeaderBar in the same slot. The bar gets a back action, a title
 * and any right actions, and then the subclass layout is inflated into the top content container.
 * All header hooks are read once during onCreate. The activity registers itself as a
 * SysEventHelper filter, so header and row actions reach onAction first.
 */
package com.evvenor.app.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.utils.comp.PageHeaderBar;
import com.evvenor.app.utils.event.HandlerFilter;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

/**
 * @description 带标题的头部
 */
public abstract class BaseHeadActivity extends BaseActivity implements HandlerFilter {
	public TextView mTitleTextView;
	/**
	 * 头部栏：左边返回，中间标题，右边动作
	 */
	public PageHeaderBar mHeadView;
	/**
	 * 顶部内容容器
	 */
	private FrameLayout mContentContanier;
	private Object mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_base_head_act);
		// Must run before addToContentView, because that method inflates into the container this
		// step looks up.
		buildComponent();
		addToContentView();
		// 头部按钮和行点击发出的动作先交给onAction
		SysEventHelper.addFilter(this, this);
	}

	private void buildComponent() {
		mTitleTextView = (TextView) findViewById(R.id.head_title);
		mContentContanier = (FrameLayout) findViewById(R.id.top_contentanier);
		buildHeadView();
	}

	/**
	 * 用头部栏替换标题位置：返回按钮、标题（标题文字仍显示在mTitleTextView中）、右边动作
	 */
	private void buildHeadView() {
		ViewGroup head = (ViewGroup) mTitleTextView.getParent();
		// The slot index is kept so the header bar takes exactly the title's former position.
		int index = head.indexOfChild(mTitleTextView);
		head.removeView(mTitleTextView);
		mHeadView = new PageHeaderBar(this);
		head.addView(mHeadView, index);

		mHeadView.resetLeft(new Object[] { new Action("back", "返回") });
		Object title = getTitleBar();
		int align = isTitleToLeft() ? 1 : 3;
		if (title instanceof View) {
			mHeadView.resetMiddle(title, align);
		} else {
			// Titles that are not a View are shown as text: null falls back to the activity's
			// getTitle(), and any other object uses toString().
			mTitleTextView.setText(title == null ? getTitle() : title.toString());
			mHeadView.resetMiddle(mTitleTextView, align);
		}
		mHeadView.resetRight(getRightActions());
		if (isTitleTransport()) {
			mHeadView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	protected void addToContentView() {
		// A layout id of 0 means nothing is inflated here; the subclass adds content itself.
		if (getLayoutRes() != 0) {
			getLayoutInflater().inflate(getLayoutRes(), mContentContanier);
		}
	}

	/**
	 * 把布局加入内容容器
	 */
	protected void addToContentView(int layoutRes) {
		getLayoutInflater().inflate(layoutRes, mContentContanier);
	}

	/**
	 * 把视图加入内容容器，占满容器
	 */
	protected void addToContentView(View view) {
		mContentContanier.addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 内容容器
	 */
	public ViewGroup getContentView() {
		return mContentContanier;
	}

	/**
	 * 内容布局，没有时返回0，由子类用addToContentView加入内容
	 */
	protected int getLayoutRes() {
		return 0;
	}

	/**
	 * 标题：文字或者视图，为空时用页面的标题
	 */
	public Object getTitleBar() {
		return mTitleBar;
	}

	/**
	 * 在onCreate之前设置标题
	 */
	public void setTitleBar(String title) {
		mTitleBar = title;
	}

	/**
	 * 标题是否靠左显示（默认居中）
	 */
	public boolean isTitleToLeft() {
		return false;
	}

	/**
	 * 头部右边的动作
	 */
	public Action[] getRightActions() {
		return null;
	}

	/**
	 * 头部是否透明
	 */
	public boolean isTitleTransport() {
		return false;
	}

	public void showMsg(String msg) {
		showToast(msg);
	}

	@Override
	public boolean onAction(String action, SysEvent event) {
		// "back" is the action id given to the left button, so pressing it finishes the page.
		// Other actions go to BaseActivity, which returns false.
		if ("back".equals(action)) {
			finish();
			return true;
		}
		return super.onAction(action, event);
	}
}
