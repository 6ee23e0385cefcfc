/*
 * Same list as the parent fragment, but requests type "2" instead of "1".
 */
package com.evvenor.app.ui.user;

public class MyCollectionFragment extends MyActivityFragment {

	@Override
	protected String getActitityType() {
		return "2";
	}
	
	
}
