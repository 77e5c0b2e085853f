/*
 * Callback interface through which a listener receives the integer index of the changed view.
 */
package com.zenvevio.ui;

public interface OnViewChangeListener {
	void onViewChange(int viewIndex);
}
