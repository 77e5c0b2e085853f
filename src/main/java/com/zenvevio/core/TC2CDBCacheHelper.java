/*
 * Wraps the SQLite database named by _TC2CDBNameCache as a process-wide singleton that runs SQL
 * strings supplied by callers. getInstanceCache creates the single instance lazily and refreshes
 * its stored Context. Both SQL methods look that instance up again and hold the class lock while
 * they open the database and start their statement. No schema is defined here: onCreate and
 * onUpgrade only log, so tables must come from SQL passed to execSQLWithSQLStr.
 */
package com.zenvevio.core;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

public class TC2CDBCacheHelper extends SQLiteOpenHelper {


	public static final String _TC2CDBNameCache = "_TC2CDB_Cache";
	private static final boolean _TC2CDBDebug = false;
	private static final int _TC2CDBVersion = 1;

	private Context mainCTX = null;

	public Context getMainCTX() {
		return mainCTX;
	}

	public void setMainCTX(Context mainCTX) {
		this.mainCTX = mainCTX;
	}

	public TC2CDBCacheHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

		setMainCTX(context);
	}

	private static volatile TC2CDBCacheHelper uniqueInstanceCache = null;

	/**
	 * Double-checked locking on the volatile field means only the first call builds the helper
	 * with its Context. Later calls only swap in the new Context, which the SQL methods then use
	 * to fetch the singleton again.
	 */
	public static TC2CDBCacheHelper getInstanceCache(Context ctx) {
		if (uniqueInstanceCache == null) {
			synchronized (TC2CDBCacheHelper.class) {
				if (uniqueInstanceCache == null) {
					uniqueInstanceCache = new TC2CDBCacheHelper(ctx,
							_TC2CDBNameCache, null, _TC2CDBVersion);
				}
			}
		} else {
			uniqueInstanceCache.setMainCTX(ctx);
		}
		return uniqueInstanceCache;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("TC2C_Tag", "DB onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("TC2C_Tag", "DB onUpgrade");
	}

	/**
	 * Returns true only when the statement ran and the transaction was marked successful. On an
	 * SQLException it returns false, and endTransaction in finally rolls back because
	 * setTransactionSuccessful was never reached.
	 */
	public Boolean execSQLWithSQLStr(String sql) {
		synchronized (TC2CDBCacheHelper.class) {
			Boolean isResult = false;
			TC2CDBCacheHelper dbHelper = TC2CDBCacheHelper
					.getInstanceCache(getMainCTX());
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				db.enableWriteAheadLogging();
			}
			db.beginTransaction();
			try {
				db.execSQL(sql);
				db.setTransactionSuccessful();
				isResult = true;
			} catch (SQLException e) {
				e.printStackTrace();
				return isResult;
			} finally {
				db.endTransaction();
			}
			return isResult;
		}
	}

	/**
	 * Returns an open Cursor that the caller must close, or null when rawQuery throws an
	 * SQLException. The lock covers only starting the query; rows are read after it is released.
	 */
	public Cursor exexSQLWithSQLStr(String sql) {
		synchronized (TC2CDBCacheHelper.class) {
			TC2CDBCacheHelper dbHelper = TC2CDBCacheHelper
					.getInstanceCache(getMainCTX());
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				db.enableWriteAheadLogging();
			}
			try {
				cursor = db.rawQuery(sql, null);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return cursor;
		}
	}

}
