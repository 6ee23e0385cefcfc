/*
 * Holds one tab's tag, fragment class and arguments, plus the fragment instance TabManager creates
 * lazily and then reuses.
 */
package com.evvenor.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

final class TabInfo {
  final String tag;
  final Bundle args;
  Fragment fragment;
  final Class<?> clss;
  final TabManager tabManager;

  TabInfo(TabManager tabManager,String _tag, Class<?> _class, Bundle _args) {
  	this.tabManager = tabManager;
      tag = _tag;
      clss = _class;
      args = _args;
  }
}
