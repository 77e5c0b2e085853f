/* Stand-in for the Easemob IM SDK (a chat and sign-in service): a chat message as DemoDBManager stores it. */
package com.easemob.chat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EMMessage {
	public enum Direct {
		SEND, RECEIVE
	}

	public enum Type {
		TXT, IMAGE, VOICE, VIDEO, LOCATION, FILE
	}

	private int msgId;
	private String from;
	private String to;
	private Direct direct = Direct.SEND;
	private long msgTime;
	private Type type = Type.TXT;
	private String text;
	/**
	 * Only int attributes are kept in this stub, while the Easemob EMMessage also stores string,
	 * boolean and JSON attributes.
	 */
	private final Map<String, Integer> attributes = new HashMap<String, Integer>();

	// Row id in the store, 0 before it is stored
	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public Direct getDirect() {
		return direct;
	}

	public void setDirect(Direct direct) {
		this.direct = direct;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setAttribute(String key, int value) {
		attributes.put(key, value);
	}

	public int getIntAttribute(String key, int defaultValue) {
		Integer v = attributes.get(key);
		return v != null ? v : defaultValue;
	}

	public Map<String, Integer> getIntAttributes() {
		return Collections.unmodifiableMap(attributes);
	}
}
