/* Stand-in for the Baidu map SDK (a renderer): a text label to add. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {
	private String text;
	private LatLng position;

	public TextOptions text(String text) {
		this.text = text;
		return this;
	}

	public TextOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	// colours and size do not matter where nothing is drawn
	public TextOptions bgColor(int bgColor) {
		return this;
	}

	public TextOptions fontColor(int fontColor) {
		return this;
	}

	public TextOptions fontSize(int fontSize) {
		return this;
	}

	public String getText() {
		return text;
	}

	public LatLng getPosition() {
		return position;
	}
}
