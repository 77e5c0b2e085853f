package com.zenvevio.logic;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zenvevio.core.TC2CDBLogicHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unread bookkeeping kept on this device (_TC2CDB_Logic).
 */
public class DBLogic {

	private static volatile DBLogic uniqueInstance;

	public static DBLogic getInstance() {
		if (uniqueInstance == null) {
			synchronized (DBLogic.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new DBLogic();
				}
			}
		}
		return uniqueInstance;
	}

	// message total last seen per trip / chat
	private static final String tbsql_TravelTotal = "create table if not exists travelmessagetotal(travelid integer primary key, total integer)";
	private static final String tbsql_ChatTotal = "create table if not exists chatmessagetotal(chatid integer primary key, total integer)";
	// highest id seen per list type (1 friend updates .. 7 bills)
	private static final String tbsql_MaxId = "create table if not exists messagemaxid(type integer primary key, maxid integer)";
	// count marked read per badge type (1 done .. 7 bills)
	private static final String tbsql_NewCount = "create table if not exists newmessagecount(type integer primary key, count integer)";

	private boolean tablesCreated = false;

	private void createTables(Context ctx) {
		if (tablesCreated) {
			return;
		}
		TC2CDBLogicHelper helper = TC2CDBLogicHelper.getInstanceLogic(ctx);
		tablesCreated = helper.execSQLWithSQLStr(tbsql_TravelTotal)
				& helper.execSQLWithSQLStr(tbsql_ChatTotal)
				& helper.execSQLWithSQLStr(tbsql_MaxId)
				& helper.execSQLWithSQLStr(tbsql_NewCount);
		Log.d("TC2C_Tag", "DBLogic tables " + (tablesCreated ? "Create OK" : "Create Fail"));
	}

	private void exec(Context ctx, String sql) {
		createTables(ctx);
		if (TC2CDBLogicHelper.getInstanceLogic(ctx).execSQLWithSQLStr(sql)) {
			Log.d("TC2C_Tag", "DBLogic save OK: " + sql);
		} else {
			Log.d("TC2C_Tag", "DBLogic save Fail: " + sql);
		}
	}

	public synchronized void setTravelMessagetotal(Context ctx, int travelId, int total) {
		exec(ctx, "insert or replace into travelmessagetotal (travelid, total) values (" + travelId + ", " + total + ")");
	}

	public synchronized void setChatMessagetotal(Context ctx, int chatId, int total) {
		exec(ctx, "insert or replace into chatmessagetotal (chatid, total) values (" + chatId + ", " + total + ")");
	}

	public synchronized void setMessageCount(Context ctx, int type, int maxId) {
		exec(ctx, "insert or replace into messagemaxid (type, maxid) values (" + type + ", " + maxId + ")");
	}

	public synchronized void setNewMessageCountByType(Context ctx, int type, int count) {
		exec(ctx, "insert or replace into newmessagecount (type, count) values (" + type + ", " + count + ")");
	}

	// ids kept for list 3 (trips joined) and 4 (trips led)
	public synchronized JSONObject getMaxId(Context ctx) {
		JSONObject obj = new JSONObject();
		readMaxIds(ctx, obj, 3, "joinTravelMsgMaxIdSave");
		readMaxIds(ctx, obj, 4, "leadTravelMsgMaxIdSave");
		return obj;
	}

	// highest ids seen per badge
	public synchronized JSONObject getMessageCount(Context ctx) {
		JSONObject obj = new JSONObject();
		readMaxIds(ctx, obj, 1, "dynamicCountMax");
		readMaxIds(ctx, obj, 5, "notifyMax", "commentMax", "doneMax", "praiseMax");
		readMaxIds(ctx, obj, 6, "chatMax");
		readMaxIds(ctx, obj, 7, "billMax");
		return obj;
	}

	// puts the id kept for the list type under each key, when one is kept
	private void readMaxIds(Context ctx, JSONObject obj, int type, String... keys) {
		createTables(ctx);
		Cursor cursor = TC2CDBLogicHelper.getInstanceLogic(ctx)
				.exexSQLWithSQLStr("select maxid from messagemaxid where type = " + type);
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				int maxId = cursor.getInt(0);
				for (String key : keys) {
					obj.put(key, maxId);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
	}
}
