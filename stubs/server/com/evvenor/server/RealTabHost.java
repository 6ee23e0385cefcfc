/*
 * Part of the host stand-in (see StartApp): Robolectric's own TabHost shadow adds the tab indicators to the
 * TabHost and never selects the first tab, where Android does; these empty shadows let Android's TabHost and TabSpec run as
 * it is. robolectric.properties names it.
 */
package com.evvenor.server;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
