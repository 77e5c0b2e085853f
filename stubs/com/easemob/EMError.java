/* Stand-in for the Easemob IM SDK (a chat and sign-in service): error codes. */
package com.easemob;

public class EMError {
	// The account signed in on another device
	public static final int CONNECTION_CONFLICT = 206;
}
