/*
 * Base for wrapper classes that supply one Android view through getView.
 */
package com.evvenor.app.utils.wrap;

import android.view.View;

public abstract class ViewWraper {
	public abstract View getView();
}
