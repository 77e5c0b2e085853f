/*
 * Keeps contacts, trip groups, one-to-one messages and group messages in one SQLite database
 * behind a lazily created process-wide instance. Every public instance method is synchronized on
 * that instance, and onInit must run first because every query goes through the db field it opens.
 * Contacts and trip groups are written whole by primary key with replace-on-conflict. Messages go
 * through saveMessage, which updates the row named by the message's msgId or inserts a new row and
 * writes the new id back into the message. Both message tables are paged by queryMessages, with
 * toData packing a message into a JSON data column and toMessage reading it back.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.easemob.chat.EMMessage;
import com.zenvevio.logic.UserContaceInfo;
import com.zenvevio.logic.UserContact;
import com.zenvevio.logic.UserHistoryChat;
import com.zenvevio.logic.UserTravelPart;
import com.zenvevio.logic.UserTravelPartInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's store of contacts, trip groups and chat history (schema: the constants of
 * UserContact, UserTravelPart and UserHistoryChat). Message lists come newest first.
 */
public class DemoDBManager {

	/**
	 * Volatile, so a thread that sees the instance as non-null outside the lock also sees a fully
	 * built manager.
	 */
	private static volatile DemoDBManager uniqueInstance;

	public static DemoDBManager getInstance() {
		if (uniqueInstance == null) {
			synchronized (DemoDBManager.class) {
				// Checked again under the lock because another thread may have created the
				// instance between the first check and taking the lock.
				if (uniqueInstance == null) {
					uniqueInstance = new DemoDBManager();
				}
			}
		}
		return uniqueInstance;
	}

	private static final String DB_NAME = "_TC2CDB_Chat";
	/**
	 * Passed to SQLiteOpenHelper. Raising it makes existing databases run onUpgrade, whose body is
	 * empty, rather than onCreate.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * The id column is the user id as an integer primary key, so a second write for the same user
	 * replaces the first row.
	 */
	private static final String CREATE_CONTACT = "create table if not exists " + UserContact.TABLE_NAME + " ("
			+ UserContact.COLUMN_NAME_ID + " integer primary key, "
			+ UserContact.COLUMN_NAME_NICK + " text, "
			+ UserContact.COLUMN_NAME_AGE + " integer, "
			+ UserContact.COLUMN_NAME_GENDER + " text, "
			+ UserContact.COLUMN_NAME_HEAD + " text, "
			+ UserContact.COLUMN_NAME_ISLEADER + " integer, "
			+ UserContact.COLUMN_NAME_USERINFO + " text)";
	private static final String CREATE_TRAVEL = "create table if not exists " + UserTravelPart.TABLE_NAME + " ("
			+ UserTravelPart.COLUMN_NAME_ID + " integer primary key, "
			+ UserTravelPart.COLUMN_NAME_NICK + " text, "
			+ UserTravelPart.COLUMN_NAME_LEADER + " integer, "
			+ UserTravelPart.COLUMN_NAME_EMGROUPID + " text)";
	/**
	 * With autoincrement, row ids are never reused after a delete. These ids double as message
	 * msgIds and as the paging cursor in queryMessages.
	 */
	private static final String CREATE_CHAT = "create table if not exists " + UserHistoryChat.TABLE_NAME + " ("
			+ UserHistoryChat.COLUMN_NAME_ID + " integer primary key autoincrement, "
			+ UserHistoryChat.COLUMN_NAME_MSG_FROM + " text, "
			+ UserHistoryChat.COLUMN_NAME_MSG_TO + " text, "
			+ UserHistoryChat.COLUMN_NAME_MSG_CHATID + " integer, "
			+ UserHistoryChat.COLUMN_NAME_MSG_DIRECT + " text, "
			+ UserHistoryChat.COLUMN_NAME_MSG_TIME + " integer, "
			+ UserHistoryChat.COLUMN_NAME_MSG_DATA + " text)";
	// The group id of a group message is its "to"
	private static final String CREATE_GROUP_CHAT = "create table if not exists " + UserHistoryChat.GROUP_TABLE_NAME + " ("
			+ UserHistoryChat.COLUMN_NAME_GROUP_ID + " integer primary key autoincrement, "
			+ UserHistoryChat.COLUMN_NAME_GROUP_MSG_FROM + " text, "
			+ UserHistoryChat.COLUMN_NAME_GROUP_MSG_TO + " text, "
			+ UserHistoryChat.COLUMN_NAME_GROUP_MSG_DIRECT + " text, "
			+ UserHistoryChat.COLUMN_NAME_GROUP_MSG_TIME + " integer, "
			+ UserHistoryChat.COLUMN_NAME_GROUP_MSG_TYPE + " text, "
			+ UserHistoryChat.COLUMN_NAME_GROUP_MSG_DATA + " text)";

	/**
	 * Null until onInit has run; every other method dereferences it.
	 */
	private SQLiteDatabase db;

	// Opens the database once (again only if it was closed or belongs to another files folder)
	public synchronized void onInit(Context context) {
		// The path depends on the context's database folder, so another context can resolve to a
		// different file.
		String path = context.getDatabasePath(DB_NAME).getPath();
		if (db != null && db.isOpen() && path.equals(db.getPath()))
			return;
		// Closes the handle to the other file before db is replaced, so that handle is not left
		// open.
		if (db != null && db.isOpen())
			db.close();
		// Uses the application context so the helper does not keep an Activity alive.
		SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase database) {
				// Runs only when the database file is first created. The "if not exists" clauses
				// make repeated runs harmless.
				database.execSQL(CREATE_CONTACT);
				database.execSQL(CREATE_TRAVEL);
				database.execSQL(CREATE_CHAT);
				database.execSQL(CREATE_GROUP_CHAT);
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			}
		};
		// Creates the file and runs onCreate on first use. It throws SQLiteException if the
		// database cannot be opened for writing.
		db = helper.getWritableDatabase();
		Log.d("TC2C_Tag", "DemoDBManager open " + path);
	}

	//////////////////////contacts/////////////////////
	public synchronized UserContaceInfo getContactInfo(int userid) {
		// A null column list returns every column. The int id is bound as text.
		Cursor c = db.query(UserContact.TABLE_NAME, null, UserContact.COLUMN_NAME_ID + " = ?",
				new String[] { String.valueOf(userid) }, null, null, null);
		try {
			if (!c.moveToFirst())
				return null;
			UserContaceInfo info = new UserContaceInfo();
			// getColumnIndexOrThrow throws IllegalArgumentException if the schema lacks the
			// column.
			info.setID(c.getInt(c.getColumnIndexOrThrow(UserContact.COLUMN_NAME_ID)));
			info.setNick(c.getString(c.getColumnIndexOrThrow(UserContact.COLUMN_NAME_NICK)));
			info.setAge(c.getInt(c.getColumnIndexOrThrow(UserContact.COLUMN_NAME_AGE)));
			info.setGender(c.getString(c.getColumnIndexOrThrow(UserContact.COLUMN_NAME_GENDER)));
			info.setHeadPortrait(c.getString(c.getColumnIndexOrThrow(UserContact.COLUMN_NAME_HEAD)));
			info.setIsLeader(c.getInt(c.getColumnIndexOrThrow(UserContact.COLUMN_NAME_ISLEADER)));
			info.setUserinfo(c.getString(c.getColumnIndexOrThrow(UserContact.COLUMN_NAME_USERINFO)));
			return info;
		} finally {
			// Closes the cursor on every path, including the early null return and any exception.
			c.close();
		}
	}

	public synchronized void createOrUpdateContactInfo(UserContaceInfo info) {
		if (info == null)
			return;
		ContentValues values = new ContentValues();
		values.put(UserContact.COLUMN_NAME_ID, info.getID());
		values.put(UserContact.COLUMN_NAME_NICK, info.getNick());
		values.put(UserContact.COLUMN_NAME_AGE, info.getAge());
		values.put(UserContact.COLUMN_NAME_GENDER, info.getGender());
		values.put(UserContact.COLUMN_NAME_HEAD, info.getHeadPortrait());
		values.put(UserContact.COLUMN_NAME_ISLEADER, info.isLeader());
		values.put(UserContact.COLUMN_NAME_USERINFO, info.getUserinfo());
		// CONFLICT_REPLACE deletes the old row with this id and inserts the new one. Every column
		// is overwritten, so a getter that returns null leaves that column null.
		db.insertWithOnConflict(UserContact.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	//////////////////////trip groups/////////////////////
	public synchronized UserTravelPartInfo getTravelPartInfoById(int travelID) {
		return queryTravelPart(UserTravelPart.COLUMN_NAME_ID, String.valueOf(travelID));
	}

	public synchronized UserTravelPartInfo getTravelPartInfoByEMId(String emId) {
		return queryTravelPart(UserTravelPart.COLUMN_NAME_EMGROUPID, emId);
	}

	/**
	 * Not synchronized itself; it is called only from the synchronized getters above.
	 */
	private UserTravelPartInfo queryTravelPart(String column, String value) {
		// Returns null instead of binding a null selection argument, which SQLite's bind would
		// reject with IllegalArgumentException.
		if (value == null)
			return null;
		Cursor c = db.query(UserTravelPart.TABLE_NAME, null, column + " = ?", new String[] { value },
				null, null, null);
		try {
			// The em group id column is not unique, so only the first matching row is read.
			if (!c.moveToFirst())
				return null;
			UserTravelPartInfo info = new UserTravelPartInfo();
			info.setTravelID(c.getInt(c.getColumnIndexOrThrow(UserTravelPart.COLUMN_NAME_ID)));
			info.setTravelNick(c.getString(c.getColumnIndexOrThrow(UserTravelPart.COLUMN_NAME_NICK)));
			info.setTravelLeaderId(c.getInt(c.getColumnIndexOrThrow(UserTravelPart.COLUMN_NAME_LEADER)));
			info.setTravelEMGroupid(c.getString(c.getColumnIndexOrThrow(UserTravelPart.COLUMN_NAME_EMGROUPID)));
			return info;
		} finally {
			c.close();
		}
	}

	// A null info (incomplete trip JSON) stores nothing
	public synchronized void createOrUpdateTravelPartInfo(UserTravelPartInfo info) {
		if (info == null)
			return;
		ContentValues values = new ContentValues();
		values.put(UserTravelPart.COLUMN_NAME_ID, info.getTravelID());
		values.put(UserTravelPart.COLUMN_NAME_NICK, info.getTravelNick());
		values.put(UserTravelPart.COLUMN_NAME_LEADER, info.getTravelLeaderId());
		values.put(UserTravelPart.COLUMN_NAME_EMGROUPID, info.getTravelEMGroupid());
		db.insertWithOnConflict(UserTravelPart.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	//////////////////////user chat/////////////////////
	// Inserts (msgId 0 or not kept) or updates row msgId; returns the row id, also set as the message's msgId
	public synchronized Integer createOrUpdateEMMessage(EMMessage msg) {
		ContentValues values = new ContentValues();
		values.put(UserHistoryChat.COLUMN_NAME_MSG_FROM, msg.getFrom());
		values.put(UserHistoryChat.COLUMN_NAME_MSG_TO, msg.getTo());
		// The int "chatId" attribute, or 0 when the message has none; getEMMessageChatid reads
		// this column back.
		values.put(UserHistoryChat.COLUMN_NAME_MSG_CHATID, msg.getIntAttribute("chatId", 0));
		// Stored by enum name and turned back with Direct.valueOf in toMessage.
		values.put(UserHistoryChat.COLUMN_NAME_MSG_DIRECT, msg.getDirect().name());
		values.put(UserHistoryChat.COLUMN_NAME_MSG_TIME, msg.getMsgTime());
		values.put(UserHistoryChat.COLUMN_NAME_MSG_DATA, toData(msg));
		return saveMessage(UserHistoryChat.TABLE_NAME, UserHistoryChat.COLUMN_NAME_ID, msg, values);
	}

	// Up to Limit messages of the chat older than row msglistofid (0: from the newest), newest first
	public synchronized List<EMMessage> getEMMessagesList(int msglistofid, int Limit, int chatid) {
		return queryMessages(UserHistoryChat.TABLE_NAME, UserHistoryChat.COLUMN_NAME_ID,
				UserHistoryChat.COLUMN_NAME_MSG_CHATID, String.valueOf(chatid), msglistofid, Limit);
	}

	// The chat id kept for this pair of users, in either direction; 0 when none
	public synchronized int getEMMessageChatid(int msgTo, int msgFrom) {
		// The ids are bound as strings to match the text from/to columns.
		String to = String.valueOf(msgTo);
		String from = String.valueOf(msgFrom);
		String pair = UserHistoryChat.COLUMN_NAME_MSG_TO + " = ? and " + UserHistoryChat.COLUMN_NAME_MSG_FROM + " = ?";
		// Newest row first with limit 1, so the most recent message between the pair wins.
		// Example: (to 5, from 9, chat 3) followed by (to 9, from 5, chat 4) returns 4.
		Cursor c = db.query(UserHistoryChat.TABLE_NAME, new String[] { UserHistoryChat.COLUMN_NAME_MSG_CHATID },
				"(" + pair + ") or (" + pair + ")", new String[] { to, from, from, to },
				null, null, UserHistoryChat.COLUMN_NAME_ID + " desc", "1");
		try {
			// Column 0 is the only column requested.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	public synchronized void deleteEMMessage(int msgid) {
		// Deleting an id that has no row changes nothing.
		db.delete(UserHistoryChat.TABLE_NAME, UserHistoryChat.COLUMN_NAME_ID + " = ?",
				new String[] { String.valueOf(msgid) });
	}

	//////////////////////group chat/////////////////////
	public synchronized Integer createOrUpdateGroupEMMessage(EMMessage msg) {
		ContentValues values = new ContentValues();
		values.put(UserHistoryChat.COLUMN_NAME_GROUP_MSG_FROM, msg.getFrom());
		values.put(UserHistoryChat.COLUMN_NAME_GROUP_MSG_TO, msg.getTo());
		values.put(UserHistoryChat.COLUMN_NAME_GROUP_MSG_DIRECT, msg.getDirect().name());
		values.put(UserHistoryChat.COLUMN_NAME_GROUP_MSG_TIME, msg.getMsgTime());
		// The type is also stored inside the data JSON, and toMessage reads it from there, not
		// from this column.
		values.put(UserHistoryChat.COLUMN_NAME_GROUP_MSG_TYPE, msg.getType().name());
		values.put(UserHistoryChat.COLUMN_NAME_GROUP_MSG_DATA, toData(msg));
		return saveMessage(UserHistoryChat.GROUP_TABLE_NAME, UserHistoryChat.COLUMN_NAME_GROUP_ID, msg, values);
	}

	// inFrom is the group id
	public synchronized List<EMMessage> getGroupEMMessagesList(int msglistofid, int Limit, String inFrom) {
		// Returns null rather than binding a null group id.
		if (inFrom == null)
			return null;
		return queryMessages(UserHistoryChat.GROUP_TABLE_NAME, UserHistoryChat.COLUMN_NAME_GROUP_ID,
				UserHistoryChat.COLUMN_NAME_GROUP_MSG_TO, inFrom, msglistofid, Limit);
	}

	public synchronized void deleteGroupEMMessage(int msgid) {
		db.delete(UserHistoryChat.GROUP_TABLE_NAME, UserHistoryChat.COLUMN_NAME_GROUP_ID + " = ?",
				new String[] { String.valueOf(msgid) });
	}

	//////////////////////messages, both tables/////////////////////
	private Integer saveMessage(String table, String idColumn, EMMessage msg, ContentValues values) {
		int id = msg.getMsgId();
		// Short-circuits: an id of 0 or less skips the update. An update that hits 0 rows means
		// the row is gone, so both cases insert. Example: msgId 42 already deleted gives an update
		// count of 0, an insert returns 57, and the message becomes 57.
		if (id <= 0 || db.update(table, values, idColumn + " = ?", new String[] { String.valueOf(id) }) == 0) {
			// insert returns -1 when the row could not be written, and that -1 becomes both the
			// msgId and the return value.
			id = (int) db.insert(table, null, values);
			msg.setMsgId(id);
		}
		return id;
	}

	private List<EMMessage> queryMessages(String table, String idColumn, String keyColumn, String key,
			int msglistofid, int limit) {
		String selection = keyColumn + " = ?";
		String[] args = new String[] { key };
		// Only a positive msglistofid adds the "older than" bound; 0 or a negative value starts
		// from the newest row.
		if (msglistofid > 0) {
			selection += " and " + idColumn + " < ?";
			args = new String[] { key, String.valueOf(msglistofid) };
		}
		// Example: rows 1 to 10, msglistofid 6, limit 3 gives 5, 4, 3; passing 3 next gives 2, 1.
		// The limit must be a non-negative integer or the query builder throws, and a limit of 0
		// returns no rows.
		Cursor c = db.query(table, null, selection, args, null, null, idColumn + " desc", String.valueOf(limit));
		try {
			// An empty result returns null, not an empty list, so callers must null-check.
			if (!c.moveToFirst())
				return null;
			List<EMMessage> list = new ArrayList<EMMessage>();
			do {
				list.add(toMessage(c, idColumn));
			} while (c.moveToNext());
			return list;
		} finally {
			c.close();
		}
	}

	// Type, text and int attributes go in the data column as JSON
	private static String toData(EMMessage msg) {
		try {
			JSONObject attrs = new JSONObject();
			// Only int attributes are copied, so other attribute kinds are lost on a round trip.
			for (Map.Entry<String, Integer> e : msg.getIntAttributes().entrySet())
				attrs.put(e.getKey(), e.getValue().intValue());
			JSONObject data = new JSONObject();
			data.put("type", msg.getType().name());
			// A null text is stored as an empty string, so a read-back message has "" rather than
			// null.
			data.put("text", msg.getText() != null ? msg.getText() : "");
			data.put("attrs", attrs);
			return data.toString();
		} catch (JSONException e) {
			// Rethrown unchecked so callers need not handle JSONException.
			throw new IllegalStateException(e);
		}
	}

	// Both tables name from/to/direct/time/data columns alike
	private static EMMessage toMessage(Cursor c, String idColumn) {
		EMMessage msg = new EMMessage();
		msg.setMsgId(c.getInt(c.getColumnIndexOrThrow(idColumn)));
		msg.setFrom(c.getString(c.getColumnIndexOrThrow(UserHistoryChat.COLUMN_NAME_MSG_FROM)));
		msg.setTo(c.getString(c.getColumnIndexOrThrow(UserHistoryChat.COLUMN_NAME_MSG_TO)));
		// An unknown direction name throws IllegalArgumentException here, outside the JSON try, so
		// the read fails.
		msg.setDirect(EMMessage.Direct.valueOf(c.getString(c.getColumnIndexOrThrow(UserHistoryChat.COLUMN_NAME_MSG_DIRECT))));
		msg.setMsgTime(c.getLong(c.getColumnIndexOrThrow(UserHistoryChat.COLUMN_NAME_MSG_TIME)));
		// Bad JSON is only logged. The message is still returned with id, from, to, direction and
		// time set, but the type, text or attributes may be missing.
		try {
			JSONObject data = new JSONObject(c.getString(c.getColumnIndexOrThrow(UserHistoryChat.COLUMN_NAME_MSG_DATA)));
			msg.setType(EMMessage.Type.valueOf(data.getString("type")));
			msg.setText(data.getString("text"));
			JSONObject attrs = data.getJSONObject("attrs");
			Iterator<String> keys = attrs.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				msg.setAttribute(key, attrs.getInt(key));
			}
		} catch (JSONException e) {
			Log.d("TC2C_Tag", "DemoDBManager bad message data: " + e.getMessage());
		}
		return msg;
	}
}
