/*
 * Package-private pairing of a view-type string with its adapter; LayoutAdapter's list order of
 * these defines view-type numbers.
 */
package com.evvenor.app.ui.view.comp;

class VtypeItem {
	final LayoutAdapter owner;
	String vtype;
	VTypeAdapter vtypeAdapter;

	public VtypeItem(LayoutAdapter owner, String vtype, VTypeAdapter vtypeAdapter) {
		super();
		this.owner = owner;
		this.vtype = vtype;
		this.vtypeAdapter = vtypeAdapter;
	}
}
