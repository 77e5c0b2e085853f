/*
 * Caches a response string against the request string that produced it, storing both
 * Base64-encoded via TC2CHelper in one database table. dbCreatCache must run first on the shared
 * instance, because it sets the table name and create statement. Until then setCache, readCache
 * and deleteCache only log, and readCache returns "". setCache updates the stored response for a
 * matching request or inserts a new row, readCache decodes the first match, and deleteCache drops
 * and recreates the table.
 */
package com.zenvevio.logic;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zenvevio.core.TC2CDBCacheHelper;
import com.zenvevio.core.TC2CHelper;

/**
 * Singleton Patterns and Thread safety.
 */
public class DBCacheLogic {

    /**
     * Being volatile lets a thread that reads this outside the lock see a fully constructed
     * instance.
     */
    private static volatile DBCacheLogic uniqueInstance; //Volatile keyword supports Double-Check Locking

    //Lazily create the shared instance
    public static DBCacheLogic getInstance(){

        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both passed the outer one from each creating an instance.
        if (uniqueInstance == null) {
            synchronized (DBCacheLogic.class) {
                if (uniqueInstance == null){
                    uniqueInstance = new DBCacheLogic();
                }
            }
        }
        return uniqueInstance;
    }


    /**
     * Both fields stay null until dbCreatCache runs, and the other methods test t_Cache to detect
     * that.
     */
    private String t_Cache; //table_name
    /**
     * Kept so that deleteCache can recreate the table with the same statement.
     */
    private String tbsql_Cache; //table_create_sql
    //Create database table to store send and receive data
    public void dbCreatCache(Context ctx){
        t_Cache = "CacheTable";
        tbsql_Cache = "create table if not exists " + t_Cache + "(id int primary key, sendjson varchar, recvjson varchar)";
        Boolean isRet = TC2CDBCacheHelper.getInstanceCache(ctx).execSQLWithSQLStr(tbsql_Cache);
        if (isRet) {
            Log.d("TC2C_Tag", "tbsql_Cache Create OK");
        }else {
            Log.d("TC2C_Tag", "tbsql_Cache Create Fail");
        }

    }

    //Write request and respond data to database
    public void setCache(Context ctx, String sendStr, String recvStr){
        // A null or empty name means dbCreatCache has not run on this instance.
        if (t_Cache != null && t_Cache.length() > 0) {
            /*
             if cannot find data by select sql then insert
             or update
             */
            String selectsql = "select sendjson,recvjson from " + t_Cache + " where sendjson = '" + TC2CHelper.getBase64Str(sendStr) + "'";
            // The match compares encoded text, so sendStr is encoded here the same way as in the
            // update and insert below.
            Cursor cursor = TC2CDBCacheHelper.getInstanceCache(ctx).exexSQLWithSQLStr(selectsql);

            // With no rows, moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and the insert path runs; with any match, the body runs once and returns.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                //Update JSON which already exists
                String setsql = "update " + t_Cache + " set recvjson = '" + TC2CHelper.getBase64Str(recvStr) + "' where sendjson = '" + TC2CHelper.getBase64Str(sendStr) + "'";

                // The update rewrites recvjson on every row with this sendjson, not only the first
                // one selected.
                Boolean isRet = TC2CDBCacheHelper.getInstanceCache(ctx).execSQLWithSQLStr(setsql);
                if (isRet) {
                    Log.d("TC2C_Tag", "setCache to DB OK");
                }else {
                    Log.d("TC2C_Tag", "setCache to DB Fail");
                }
                cursor.close();
                return;
            }

            // Reached only when the select found no row.
            Log.d("TC2C_Tag", "select null insert");
            //Insert new JSON
            String setsql = "insert into " + t_Cache + " (sendjson, recvjson)  values ('" + TC2CHelper.getBase64Str(sendStr) + "','" + TC2CHelper.getBase64Str(recvStr) + "')";

            Boolean isRet = TC2CDBCacheHelper.getInstanceCache(ctx).execSQLWithSQLStr(setsql);
            if (isRet) {
                Log.d("TC2C_Tag", "setCache to DB OK");
            }else {
                Log.d("TC2C_Tag", "setCache to DB Fail");
            }
            cursor.close();

        }else{
            Log.d("TC2C_Tag", "t_Cache db name = null");
        }

    }

    //Read data from database
    public String readCache(Context ctx, String sendStr){
        // "" is returned both when no row matches and when the table name is unset.
        String recvStr = "";
        if (t_Cache != null && t_Cache.length() > 0) {

            String selectsql = "select sendjson,recvjson from " + t_Cache + " where sendjson = '" + TC2CHelper.getBase64Str(sendStr) + "'";
            Cursor cursor = TC2CDBCacheHelper.getInstanceCache(ctx).exexSQLWithSQLStr(selectsql);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Index 1 is recvjson in the select's column list; it is decoded back to the
                // original text.
                recvStr = TC2CHelper.getStrFromBase64(cursor.getString(1));
                cursor.close();
                return recvStr;
            }
            cursor.close();

        }else {
            Log.d("TC2C_Tag", "t_Cache db name = null");
        }
        return recvStr;

    }

    //Drop the cache table and create it again
    public void deleteCache(Context ctx){
        if (t_Cache != null && t_Cache.length() > 0) {
            // Removes every cached pair at once.
            String deletesql = "drop table " + t_Cache;
            Boolean isRet = TC2CDBCacheHelper.getInstanceCache(ctx).execSQLWithSQLStr(deletesql);
            if (isRet) {
                Log.d("TC2C_Tag", "deleteCache OK");
            }else {
                Log.d("TC2C_Tag", "deleteCache Fail");
            }

            //The deleted tables need to be created again
            isRet = TC2CDBCacheHelper.getInstanceCache(ctx).execSQLWithSQLStr(tbsql_Cache);
            if (isRet) {
                Log.d("TC2C_Tag", "tbsql_Cache Create OK");
            }else {
                Log.d("TC2C_Tag", "tbsql_Cache Create Fail");
            }

        }else {
            Log.d("TC2C_Tag", "t_Cache db name = null");
        }
    }


}
