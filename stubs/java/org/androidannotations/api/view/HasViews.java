/* Stand-in for AndroidAnnotations 3.x's HasViews: the same interface with the generic findViewById of android-all 15 (same erasure), so generated classes compile against it. */
package org.androidannotations.api.view;

import android.view.View;

public interface HasViews {
	<T extends View> T findViewById(int id);
}
