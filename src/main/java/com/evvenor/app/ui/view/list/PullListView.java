package com.evvenor.app.ui.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下拉刷新的列表：下拉到顶部时回调OnPullDownListener，刷新完成后调用onRefreshComplete
 */
public class PullListView extends ListView {

	public interface OnPullDownListener {
		public void onPullDownRefresh();
	}

	private OnPullDownListener mOnPullDownListener;
	private String mRefreshTime;

	public PullListView(Context context) {
		super(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.mOnPullDownListener = listener;
	}

	/**
	 * 刷新完成，收起下拉头
	 */
	public void onRefreshComplete() {
	}

	/**
	 * 上次刷新时间
	 */
	public void setRefreshTime(String time) {
		this.mRefreshTime = time;
	}

	public ListView getRefreshableView() {
		return this;
	}
}
