/*
 * TabHost requires content for each tab; TabManager attaches one of these factories per tab in
 * addTabs, while the fragments it swaps in supply the visible content.
 */
package com.evvenor.app.ui;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

class TabFactory implements TabHost.TabContentFactory {

  private Context mContext;
  
  final TabManager tabManager;

  public TabFactory(TabManager tabManager,Context context) {
  	this.tabManager = tabManager;
      mContext = context;
  }

  // 返回空的占位视图，实际内容由Fragment显示
  @Override
  public View createTabContent(String tag) {
      View v = new View(mContext);
      v.setMinimumWidth(0);
      v.setMinimumHeight(0);
      return v;
  }

}
