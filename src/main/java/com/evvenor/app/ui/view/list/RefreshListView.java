/*
 * A PullListView subclass that adds its own load-more callback type and stores the listener passed
 * to setOnLoadMoreListener in a public field.
 */
package com.evvenor.app.ui.view.list;

import android.content.Context;
import android.util.AttributeSet;

public class RefreshListView extends PullListView {

 
 
 
    public RefreshListView(Context context) {
        super(context);
    }

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnLoadMoreListener(OnLoadMoreListener oLoadMoreListener) {
		this.mOnLoadMorelistener= oLoadMoreListener;
	}
	public OnLoadMoreListener mOnLoadMorelistener;
	 /**
	  * Distinct from LoadMoreListView.OnLoadMoreListener, so the two listener types are not
	  * interchangeable.
	  */
	 public interface OnLoadMoreListener {
	        public abstract void onLoadMore();
	    }

}
