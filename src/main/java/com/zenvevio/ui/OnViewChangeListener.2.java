package com.zenvevio.ui;

public interface OnViewChangeListener {
	public void onViewChange(int pageIndex);
}
