/*
 * Exposes the contact table's name and column names and sends contact reads and writes to the
 * DemoDBManager singleton.
 */
package com.zenvevio.logic;

import android.content.Context;

import com.easemob.chatuidemo.db.DemoDBManager;

public class UserContact {
	public static final String TABLE_NAME = "user_contact";
	public static final String COLUMN_NAME_ID = "user_id"; 
	public static final String COLUMN_NAME_NICK = "user_nick";
	public static final String COLUMN_NAME_AGE = "user_age";
	public static final String COLUMN_NAME_GENDER = "user_gender";
	public static final String COLUMN_NAME_HEAD = "user_head_portrait";
	public static final String COLUMN_NAME_ISLEADER = "user_isleader";
	public static final String COLUMN_NAME_USERINFO = "user_info";

	/**
	 * Building an instance runs onInit with the context; the static getContactInfo skips that call
	 * and uses the singleton as it stands.
	 */
	public UserContact(Context context) { 
		DemoDBManager.getInstance().onInit(context); 
	}

	public static UserContaceInfo getContactInfo(int userid) {
		return DemoDBManager.getInstance().getContactInfo(userid);
	}

	public void createOrUpdateContactInfo(UserContaceInfo userContaceInfo) { 

		DemoDBManager.getInstance().createOrUpdateContactInfo(userContaceInfo);

	}

}
