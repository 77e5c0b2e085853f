/*
 * Keeps the SQLite database named by _TC2CDBNameGPS as a lazily built singleton and runs
 * caller-supplied SQL on it under the class lock. Writes go through a transaction and report true
 * or false; queries hand back a raw Cursor or null. onCreate and onUpgrade only log, so any tables
 * must be created through execSQLWithSQLStr.
 */
package com.zenvevio.core;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

public class TC2CDBHelper extends SQLiteOpenHelper {
	
	

	public static final String _TC2CDBNameGPS ="_TC2CDB_GPS";
	
	private static final boolean _TC2CDBDebug = false;
	private static final int _TC2CDBVersion =1;
	private Context mainCTX = null;
	
	public  Context getMainCTX() {
		return mainCTX;
	}

	public void setMainCTX(Context mainCTX) {
		this.mainCTX = mainCTX;
	}

	public TC2CDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		
		setMainCTX(context);
	}
	
	private static volatile TC2CDBHelper uniqueInstanceGPS = null; 
	public static TC2CDBHelper getInstanceGPS(Context ctx) {  
	    if (uniqueInstanceGPS == null) { 	
	        synchronized (TC2CDBHelper.class) { 
	            if (uniqueInstanceGPS == null) { 
	            	uniqueInstanceGPS= new TC2CDBHelper(ctx,_TC2CDBNameGPS,null,_TC2CDBVersion);	
	            } else{
	            	// This branch is reached only when another thread created the instance between
	            	// the two null checks. A call that finds the instance already set skips the
	            	// lock entirely and keeps the earlier Context.
	            	uniqueInstanceGPS.setMainCTX(ctx);
	            }
	        } 
	    }
	    return uniqueInstanceGPS; 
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
	 * Works on the singleton fetched through the stored Context, not necessarily on this object.
	 * Returns true after a committed statement. On an SQLException it returns false, and the
	 * finally block ends the transaction without the success mark, rolling it back.
	 */
	public  Boolean execSQLWithSQLStr(String sql , String dbType){
		synchronized (TC2CDBHelper.class) {
			Boolean isResult=false;
			TC2CDBHelper dbHelper=TC2CDBHelper.getInstanceGPS(getMainCTX());
			SQLiteDatabase db=dbHelper.getWritableDatabase();
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				db.enableWriteAheadLogging();
			}	
			db.beginTransaction();
			try {
				db.execSQL(sql);
				db.setTransactionSuccessful();
				isResult=true;
				} catch (SQLException  e) {
					e.printStackTrace();
					return isResult;
				}
			finally{
				db.endTransaction();
			}
			return isResult;
		}
	}
	/**
	 * The caller owns the returned Cursor and must close it. The result is null if the query
	 * throws an SQLException; rows are read outside the lock.
	 */
	public  Cursor exexSQLWithSQLStr(String sql, String dbType){
		synchronized (TC2CDBHelper.class) {
			TC2CDBHelper dbHelper=TC2CDBHelper.getInstanceGPS(getMainCTX());
			SQLiteDatabase db=dbHelper.getReadableDatabase();
			Cursor cursor=null;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					db.enableWriteAheadLogging();
				}	
				try {
					cursor =  db.rawQuery(sql, null);
				} catch (SQLException  e) {
					e.printStackTrace();
				}
			return cursor;
		}
	}
	
}
