/*
 * Names the tables and columns for one-to-one and group chat history and forwards every message
 * save, query and delete to the DemoDBManager singleton. One-to-one calls go to its plain methods
 * and group calls to its Group variants. The constructor's onInit call is the only setup step
 * here, so build an instance before using the other methods.
 */
package com.zenvevio.logic;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.db.DemoDBManager;

import java.util.List;

public class UserHistoryChat { 
	public static final String TABLE_NAME = "user_chat_history";
	public static final String COLUMN_NAME_ID = "char_id";
	public static final String COLUMN_NAME_MSG_FROM = "char_from";
	public static final String COLUMN_NAME_MSG_TO = "char_to";
	public static final String COLUMN_NAME_MSG_CHATID = "char_chatid";
	public static final String COLUMN_NAME_MSG_DIRECT = "char_direct";
	public static final String COLUMN_NAME_MSG_TIME = "char_time";
	public static final String COLUMN_NAME_MSG_DATA = "char_data";
	
	/**
	 * The group table reuses the same column strings as the one-to-one table, but has a type
	 * column where the other has a chat id column.
	 */
	public static final String GROUP_TABLE_NAME = "user_group_chat";  
	public static final String COLUMN_NAME_GROUP_MSG_FROM = "char_from";
	public static final String COLUMN_NAME_GROUP_ID = "char_id";
	public static final String COLUMN_NAME_GROUP_MSG_TO = "char_to";
	public static final String COLUMN_NAME_GROUP_MSG_DIRECT = "char_direct";
	public static final String COLUMN_NAME_GROUP_MSG_TIME = "char_time";
	public static final String COLUMN_NAME_GROUP_MSG_TYPE = "char_type";
	public static final String COLUMN_NAME_GROUP_MSG_DATA = "char_data";

	public UserHistoryChat(Context context) { 
		DemoDBManager.getInstance().onInit(context); 
	}

	public Integer createOrUpdateEMMessage(EMMessage emMessage) { 

		return DemoDBManager.getInstance().createOrUpdateEMMessage(emMessage);

	}
	public List<EMMessage> getEMMessagesList(int msglistofid,int Limit,int chatid) {
		return DemoDBManager.getInstance().getEMMessagesList(msglistofid,Limit,chatid);
	}
	/**
	 * Takes the receiver first and the sender second, the reverse of the from/to order of the
	 * columns declared above.
	 */
	public int getEMMessageChatid(int msgTo,int msgFrom) {
		return DemoDBManager.getInstance().getEMMessageChatid(msgTo,msgFrom);
	}
	public void deleteEMMessage(int msgid) {
		DemoDBManager.getInstance().deleteEMMessage(msgid);
	}
	
	//////////////////////group/////////////////////
	public Integer createOrUpdateGroupEMMessage(EMMessage emMessage) { 
		return DemoDBManager.getInstance().createOrUpdateGroupEMMessage(emMessage);
	}
	/**
	 * Group lists are narrowed by the string inFrom, while one-to-one lists take the int chatid.
	 */
	public List<EMMessage> getGroupEMMessagesList(int msglistofid,int Limit,String inFrom) {
		return DemoDBManager.getInstance().getGroupEMMessagesList(msglistofid, Limit, inFrom);
	}
	public void deleteGroupEMMessage(int msgid) {
		DemoDBManager.getInstance().deleteGroupEMMessage(msgid);
	}
}
