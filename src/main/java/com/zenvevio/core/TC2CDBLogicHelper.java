/*
 * Holds the SQLite database named by _TC2CDBNameLogic as one shared instance and executes raw SQL
 * strings against it. getInstanceLogic builds the instance on first use and otherwise replaces its
 * Context. Each SQL method takes the class lock, fetches the instance through that Context, and
 * enables write-ahead logging before running its statement. The helper creates no tables itself,
 * because onCreate and onUpgrade only log.
 */
package com.zenvevio.core;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

public class TC2CDBLogicHelper extends SQLiteOpenHelper {
	
	

	public static final String _TC2CDBNameLogic ="_TC2CDB_Logic";
	
	private static final boolean _TC2CDBDebug = false;
	private static final int _TC2CDBVersion =1;
	private Context mainCTX = null;
	
	public  Context getMainCTX() {
		return mainCTX;
	}

	public void setMainCTX(Context mainCTX) {
		this.mainCTX = mainCTX;
	}

	public TC2CDBLogicHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		
		setMainCTX(context);

	}
	
	private static volatile TC2CDBLogicHelper uniqueInstanceLogic = null; 
	/**
	 * Only the first call, inside the lock, constructs the helper. Every call that finds it
	 * already built swaps in the caller's Context, so the most recent caller's Context is the one
	 * later SQL calls use.
	 */
	public static TC2CDBLogicHelper getInstanceLogic(Context ctx) {  
	    if (uniqueInstanceLogic == null) { 	
	        synchronized (TC2CDBLogicHelper.class) { 
	            if (uniqueInstanceLogic == null) { 
	            	uniqueInstanceLogic= new TC2CDBLogicHelper(ctx,_TC2CDBNameLogic,null,_TC2CDBVersion);	
	            } 
	        } 
	    } else{
            uniqueInstanceLogic.setMainCTX(ctx);
	    }
	    return uniqueInstanceLogic; 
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
	 * A true result means the statement ran and was committed. An SQLException yields false, and
	 * endTransaction in finally then rolls back the unmarked transaction.
	 */
	public  Boolean execSQLWithSQLStr(String sql){
		synchronized (TC2CDBLogicHelper.class) {
			Boolean isResult=false;
			TC2CDBLogicHelper dbHelper=TC2CDBLogicHelper.getInstanceLogic(getMainCTX());
			SQLiteDatabase db=dbHelper.getWritableDatabase();
			// Write-ahead logging exists from API 11 (HONEYCOMB), so older devices keep the
			// default journal; the call repeats on every statement.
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
	 * Returns an open Cursor for the caller to close, or null when rawQuery fails with an
	 * SQLException.
	 */
	public  Cursor exexSQLWithSQLStr(String sql){
		synchronized (TC2CDBLogicHelper.class) {
			TC2CDBLogicHelper dbHelper=TC2CDBLogicHelper.getInstanceLogic(getMainCTX());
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
