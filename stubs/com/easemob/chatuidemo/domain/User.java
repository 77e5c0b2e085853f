/* Stand-in for Easemob's demo UI (chatuidemo): a contact. */
package com.easemob.chatuidemo.domain;

public class User {
	private String username;

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
