/* Stand-in for the Baidu map SDK (a renderer): a text label to add. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {
	private String text;
	private LatLng position;
	private int bgColor;
	private int fontColor;
	private int fontSize;

	public TextOptions text(String text) {
		this.text = text;
		return this;
	}

	public TextOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public TextOptions bgColor(int bgColor) {
		this.bgColor = bgColor;
		return this;
	}

	public TextOptions fontColor(int fontColor) {
		this.fontColor = fontColor;
		return this;
	}

	public TextOptions fontSize(int fontSize) {
		this.fontSize = fontSize;
		return this;
	}

	public String getText() {
		return text;
	}

	public LatLng getPosition() {
		return position;
	}

	public int getBgColor() {
		return bgColor;
	}

	public int getFontColor() {
		return fontColor;
	}

	public int getFontSize() {
		return fontSize;
	}
}
