/*
 * Keeps a per-user local trail of location fixes in SQLite and uploads it to a server in batches.
 * A lazily created singleton creates four tables when constructed, caches the current user ID and
 * the footprint flag in fields, and persists both as key/value rows in amconfig. Saving a fix and
 * the upload-time and upload-ID helpers key on the cached userID field, so getUserID or setUserID
 * must run before them. sendGPSPointsToSvr collects rows newer than the stored upload time and
 * sends them on a background thread. On a success reply it stores the newest sent time and deletes
 * every row up to it. Location results reach listeners through a single registered callback.
 */
package com.zenvevio.thirdplatform.ammap;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.zenvevio.core.TC2CApplication;
import com.zenvevio.core.TC2CDBHelper;
import com.zenvevio.core.TC2CRest;
import com.zenvevio.logic.NetPack;
import com.zenvevio.logic.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class AMLocationLogic {
    //临时交互数据
    private AMLocationLogicInterface _callback                  = null;

    public static final String  appIntentAction                 = "com.zenvevio.thirdplatform.ammap.gpssvr";
    //回调KEY
    public static final String amLocationCode_SendT04Success = "AMGPS_T04S";
    public static final String amLocationCode_SendT04Fail = "AMGPS_T04F";
    public static final String amLocationCode_RetGPSInfoSuccess = "AMGPS_100";
    public static final String amLocationCode_RetGPSInfoFail = "AMGPS_101";
    //SQLite数据库
    public static final String tbsql_AMLocationGPS              = "create table if not exists amlocationgps(id int primary key, uid varchar, gpslat varchar, gpslng varchar, gpsalt varchar, gpsacc varchar, time interger)";
    /**
     * amupdatetime and amupdateid each hold at most one row per uid, but only because their
     * setters count first and then insert or update; the schema itself puts no unique constraint
     * on uid.
     */
    public static final String tbsql_AMUpdateTime               = "create table if not exists amupdatetime(id int primary key, uid varchar, time interger)";
    public static final String tbsql_AMUpdateID                 = "create table if not exists amupdateid(id int primary key, uid varchar, updateid interger)";
    /**
     * Settings are stored as cfgkey/cfgvalue strings; the shown code uses the keys
     * GPSIsFootprintRecords, holding yes or no, and GPSLocationRecordUserID.
     */
    public static final String tbsql_AMConfig                   = "create table if not exists amconfig(id int primary key, cfgkey varchar, cfgvalue varchar)";
    //当前参数
    private Boolean isFootprintRecords                          = false;
    /**
     * Context used to reach the GPS database helper; it is set once by the constructor, so under
     * the singleton it is the context from the first getInstance call.
     */
    private Context RefContext                                  = null;
    /**
     * Cached user ID used by the save and upload-marker methods. Only getUserID fills it from
     * storage, so after construction it stays empty until getUserID or setUserID is called.
     */
    private String userID                                       = "";

    @SuppressWarnings("deprecation")
    public void setAMLocationLogicInterface(AMLocationLogicInterface callback) {
        // Only one listener is kept: a later call replaces the earlier one, and passing null makes
        // setCurrnetLocationForCallback drop results.
        this._callback = callback;

    }
    // 回调接口
    public interface AMLocationLogicInterface {
        /**
         * Receives a location result together with a status code string and a time value, all
         * forwarded unchanged by setCurrnetLocationForCallback.
         */
        public void amLocationLogicCallback(BDLocation location, String iCode, long retTime);
    }

    // Escapes single quotes for use inside an SQL string literal
    private static String sqlEscape(String value) {
        // Example: O'Neil becomes O''Neil. A null input returns null, which the callers' string
        // concatenation then renders as the text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    public Boolean getIsFootprintRecords() {
        // Reads the stored flag and refreshes the cached field. A missing row, or any value other
        // than yes compared case-insensitively, yields false.
        String sql                                              = "select cfgvalue from amconfig where cfgkey = 'GPSIsFootprintRecords'";
        Cursor cursor                                               = TC2CDBHelper.getInstanceGPS(getRefContext()).exexSQLWithSQLStr(sql, "_TC2CDB_GPS");
        cursor.moveToFirst();
        if(cursor.isAfterLast() == false){
            if (cursor.getString(0).equalsIgnoreCase("yes")){
                isFootprintRecords = true;
            }else{
                isFootprintRecords = false;
            }
        }else{
            isFootprintRecords = false;
        }
        cursor.close();
        return isFootprintRecords;
    }

    public void setIsFootprintRecords(Boolean isFootprintRecords) {
        // The cached field changes even if the database write below fails. The row is upserted by
        // counting first, then inserting when the key is absent or updating when it is present.
        this.isFootprintRecords = isFootprintRecords;
        Boolean isRet                                           = false;
        String sql                                              = "select count(*) from amconfig where cfgkey = 'GPSIsFootprintRecords'";
        Cursor cursor                                               = TC2CDBHelper.getInstanceGPS(getRefContext()).exexSQLWithSQLStr(sql, "_TC2CDB_GPS");
        cursor.moveToFirst();
        // count(*) always yields exactly one row, so reading column 0 right after moveToFirst
        // works even when the key is absent.
        int rowCount                                                = cursor.getInt(0);
        if (rowCount == 0){
            sql                                                 = "insert into amconfig (cfgkey, cfgvalue) values ('GPSIsFootprintRecords', '" + (isFootprintRecords?"yes":"no") + "')";
        }else{
            sql                                                 = "update amconfig set cfgvalue = '" + (isFootprintRecords?"yes":"no") + "' where cfgkey = 'GPSIsFootprintRecords'";
        }
        isRet                                                   = TC2CDBHelper.getInstanceGPS(getRefContext()).execSQLWithSQLStr(sql, "_TC2CDB_GPS");
        if (isRet) {
            Log.d("TC2C_Tag", "GPS isFootprintRecords Save OK");
        }else{
            Log.d("TC2C_Tag", "GPS isFootprintRecords Save Fail");
        }
        cursor.close();
    }

    public Context getRefContext(){
        return RefContext;
    }
    public void setRefContext(Context RefContext){
        this.RefContext = RefContext;
    }

    public String getUserID() {
        // Reloads the ID into the cached field on each call. With no stored row the field is reset
        // to an empty string, which makes the per-user save and marker setters do nothing.
        String sql                                              = "select cfgvalue from amconfig where cfgkey = 'GPSLocationRecordUserID'";
        Cursor cursor                                               = TC2CDBHelper.getInstanceGPS(getRefContext()).exexSQLWithSQLStr(sql, "_TC2CDB_GPS");
        cursor.moveToFirst();
        if(cursor.isAfterLast() == false){
            userID                                                  = cursor.getString(0);
        }else{
            userID                                                  = "";
        }
        cursor.close();
        return userID;
    }
    public void setUserID(String userID) {
        // Same count-then-insert-or-update pattern as setIsFootprintRecords, with the ID escaped
        // before it is embedded as a string literal.
        this.userID                                             = userID;
        Boolean isRet                                           = false;
        String sql                                              = "select count(*) from amconfig where cfgkey = 'GPSLocationRecordUserID'";
        Cursor cursor                                               = TC2CDBHelper.getInstanceGPS(getRefContext()).exexSQLWithSQLStr(sql, "_TC2CDB_GPS");
        cursor.moveToFirst();
        int rowCount                                                = cursor.getInt(0);
        if (rowCount == 0){
            sql                                                 = "insert into amconfig (cfgkey, cfgvalue) values ('GPSLocationRecordUserID', '"+sqlEscape(userID)+"')";
        }else{
            sql                                                 = "update amconfig set cfgvalue = '"+sqlEscape(userID)+"' where cfgkey = 'GPSLocationRecordUserID'";
        }
        isRet                                                   = TC2CDBHelper.getInstanceGPS(getRefContext()).execSQLWithSQLStr(sql, "_TC2CDB_GPS");
        if (isRet) {
            Log.d("TC2C_Tag", "GPS Location UserID Save OK");
        }else{
            Log.d("TC2C_Tag", "GPS Location UserID Save Fail");
        }
        cursor.close();
    }

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile AMLocationLogic uniqueInstance;
    public static AMLocationLogic getInstance(Context ctx) {
        // The context is used only on the first call; later calls return the existing instance and
        // ignore ctx.
        if (uniqueInstance == null) {
            synchronized (AMLocationLogic.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new AMLocationLogic(ctx);
                }
            }
        }
        return uniqueInstance;
    }

    public AMLocationLogic(Context ctx) {
        setRefContext(ctx);
        //Create Table
        if (TC2CDBHelper.getInstanceGPS(ctx).execSQLWithSQLStr(tbsql_AMLocationGPS, "_TC2CDB_GPS")) {
            Log.d("TC2C_Tag", "GPS tbsql_AMLocationGPS Create OK");
        }else{
            Log.d("TC2C_Tag", "GPS tbsql_AMLocationGPS Create Fail");
        }
        if (TC2CDBHelper.getInstanceGPS(ctx).execSQLWithSQLStr(tbsql_AMUpdateTime, "_TC2CDB_GPS")) {
            Log.d("TC2C_Tag", "Lbs tbsql_AMUpdateTime Create OK");
        }else{
            Log.d("TC2C_Tag", "Lbs tbsql_AMUpdateTime Create Fail ");
        }
        if (TC2CDBHelper.getInstanceGPS(ctx).execSQLWithSQLStr(tbsql_AMUpdateID, "_TC2CDB_GPS")) {
            Log.d("TC2C_Tag", "Lbs tbsql_AMUpdateID Create OK");
        }else{
            Log.d("TC2C_Tag", "Lbs tbsql_AMUpdateID Create Fail ");
        }
        if (TC2CDBHelper.getInstanceGPS(ctx).execSQLWithSQLStr(tbsql_AMConfig, "_TC2CDB_GPS")) {
            Log.d("TC2C_Tag", "Lbs tbsql_AMConfig Create OK");
        }else{
            Log.d("TC2C_Tag", "Lbs tbsql_AMConfig Create Fail ");
        }
    }

    //=======================================SQL - Update Time=========================================
    public void setUserGPSUpdateTime(long time) {
        // Does nothing while the cached userID is null or empty; otherwise upserts that user's
        // single row. time is written as a bare number, and sendToHttp passes the millisecond time
        // of the last uploaded fix.
        if ((userID != null) && (userID.equalsIgnoreCase("") == false)) {
            Boolean isRet                                       = false;
            String sql                                          = "select count(*) from amupdatetime where uid = '" + sqlEscape(userID) + "'";
            Cursor cursor                                           = TC2CDBHelper.getInstanceGPS(getRefContext()).exexSQLWithSQLStr(sql, "_TC2CDB_GPS");
            cursor.moveToFirst();
            int rowCount                                            = cursor.getInt(0);
            if (rowCount == 0) {
                sql                                             = "insert into amupdatetime (uid, time)  values ('" + sqlEscape(userID) + "', " + time + ")";
            } else {
                sql                                             = "update amupdatetime set time = " + time + " where uid = '" + sqlEscape(userID) + "'";
            }
            isRet                                               = TC2CDBHelper.getInstanceGPS(getRefContext()).execSQLWithSQLStr(sql, "_TC2CDB_GPS");
            if (isRet) {
                Log.d("TC2C_Tag", "GPS Update Time Save OK");
            } else {
                Log.d("TC2C_Tag", "GPS Update Time Save Fail");
            }
            cursor.close();
        }
    }
    public long getUserGPSUpdateTime() {
        long time                                               = 0;
        // Returns 0 when the cached user has no row, so the first upload considers every fix with
        // a positive time. An empty cached ID is looked up as uid ''.
        String sql                                              = "select time from amupdatetime where uid = '"+sqlEscape(userID)+"'";
        Cursor cursor                                               = TC2CDBHelper.getInstanceGPS(getRefContext()).exexSQLWithSQLStr(sql, "_TC2CDB_GPS");
        cursor.moveToFirst();
        if(cursor.isAfterLast() == false){
            time                                                = cursor.getLong(0);
        }
        cursor.close();
        return time;
    }
    public void setUserGPSUpdateID(long dataId) {
        // Mirrors setUserGPSUpdateTime for the amupdateid table, storing dataId under the cached
        // user and skipping the write while no user is cached.
        if ((userID != null) && (userID.equalsIgnoreCase("") == false)) {
            Boolean isRet                                       = false;
            String sql                                          = "select count(*) from amupdateid where uid = '" + sqlEscape(userID) + "'";
            Cursor cursor                                           = TC2CDBHelper.getInstanceGPS(getRefContext()).exexSQLWithSQLStr(sql, "_TC2CDB_GPS");
            cursor.moveToFirst();
            int rowCount                                            = cursor.getInt(0);
            if (rowCount == 0) {
                sql                                             = "insert into amupdateid (uid, updateid)  values ('" + sqlEscape(userID) + "', " + dataId + ")";
            } else {
                sql                                             = "update amupdateid set updateid = " + dataId + " where uid = '" + sqlEscape(userID) + "'";
            }
            isRet                                               = TC2CDBHelper.getInstanceGPS(getRefContext()).execSQLWithSQLStr(sql, "_TC2CDB_GPS");
            if (isRet) {
                Log.d("TC2C_Tag", "GPS Update ID Save OK");
            } else {
                Log.d("TC2C_Tag", "GPS Update ID Save Fail");
            }
            cursor.close();
        }
    }
    public long getUserGPSUpdateID() {
        // Stays 0 when no row exists for the cached user.
        long dataId                                             = 0;
        String sql                                              = "select updateid from amupdateid where uid = '"+sqlEscape(userID)+"'";
        Cursor cursor                                               = TC2CDBHelper.getInstanceGPS(getRefContext()).exexSQLWithSQLStr(sql, "_TC2CDB_GPS");
        cursor.moveToFirst();
        if(cursor.isAfterLast() == false){
            dataId                                              = cursor.getLong(0);
        }
        cursor.close();
        return dataId;
    }
    //=======================================SQL - Save Del===========================================
    public void saveUserGPSLocation(BDLocation location) {
        // Skipped entirely while no user ID is cached. Coordinates are stored as their
        // String.valueOf text, and accuracy is always the fixed text 50. The timestamp is the
        // device clock in milliseconds at save time, not any time carried by the location.
        if ((userID != null) && (userID.equalsIgnoreCase("") == false)) {
            Boolean isRet                                       = false;
            String geoLat                                       = String.valueOf(location.getLatitude());
            String geoLng                                       = String.valueOf(location.getLongitude());
            String geoAlt                                       = String.valueOf(location.getAltitude());
            String geoAcc                                       = "50";
            String geoTim                                       = String.valueOf(System.currentTimeMillis());
            // geoTim is concatenated without quotes, so the time column holds a number and the
            // time comparisons in the count, fetch and delete queries compare numerically.
            String sql                                          = "insert into amlocationgps (uid, gpslat, gpslng, gpsalt, gpsacc, time)  values ('" + sqlEscape(userID) + "', '" + geoLat + "', '" + geoLng + "', '" + geoAlt + "', '" + geoAcc + "', " + geoTim + ")";
            isRet                                               = TC2CDBHelper.getInstanceGPS(getRefContext()).execSQLWithSQLStr(sql, "_TC2CDB_GPS");
            if (isRet) {
                Log.d("TC2C_Tag", "GPS Info Save OK");
            } else {
                Log.d("TC2C_Tag", "GPS Info Save Fail");
            }
        }
    }
    public int getUserGPSLocationCount(String uid, long updateTime) {
        int ret                                                 = 0;
        // Counts only fixes strictly newer than updateTime, while getUserGPSInfoWithUID uses >=.
        // With updateTime 1000, for example, a fix at exactly 1000 is fetched but not counted.
        String sql                                              = "select count(*) from amlocationgps where uid = '" + sqlEscape(uid) + "' and time > " + updateTime;
        Cursor cursor                                               = TC2CDBHelper.getInstanceGPS(getRefContext()).exexSQLWithSQLStr(sql, "_TC2CDB_GPS");
        cursor.moveToFirst();
        ret                                                     = cursor.getInt(0);
        cursor.close();
        return ret;
    }
    public JSONArray getUserGPSInfoWithUID(String uid, long updateTime) {
        // Rows come back oldest first, so the last array element carries the newest time;
        // sendGPSPointsToSvr reads it as the next upload marker.
        String sql                                              = "select uid, gpslat, gpslng, gpsalt, gpsacc, time from amlocationgps where uid = '" + sqlEscape(uid) + "' and time >= " + updateTime + " order by time asc";
        Cursor cursor                                               = TC2CDBHelper.getInstanceGPS(getRefContext()).exexSQLWithSQLStr(sql, "_TC2CDB_GPS");
        try {
            JSONArray array                                         = new JSONArray();
            JSONArray jsonSubAry;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Each point is built as [lng, lat, 0.00, time, 1], so the stored altitude and
                // accuracy are not sent. The text lat/lng columns are read back as doubles by the
                // cursor.
                jsonSubAry                                      = new JSONArray();
                jsonSubAry.put(cursor.getDouble(2));  // lng
                jsonSubAry.put(cursor.getDouble(1));  // lat
                jsonSubAry.put(0.00);                         // alt
                jsonSubAry.put(cursor.getLong(5));    // time
                jsonSubAry.put(1);                            // coordType
                array.put(jsonSubAry);
                cursor.moveToNext();
            }
            return array;
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        // Reached only when building the array throws JSONException; the finally block still
        // closes the cursor.
        return null;
    }
    public void removeGPSInfoForUID(String uid, long updateTime) {
        // Deletes fixes at or before updateTime. When the newest uploaded time is passed in, the
        // uploaded rows and any older ones go, while fixes with later times stay for the next
        // batch.
        String sql                                              = "delete from amlocationgps where uid = '" + sqlEscape(uid) + "' and time <= " + updateTime;
        Boolean isRet                                           = TC2CDBHelper.getInstanceGPS(getRefContext()).execSQLWithSQLStr(sql, "_TC2CDB_GPS");
        if (isRet) {
            Log.d("TC2C_Tag", "GPS Info Del OK");
        } else {
            Log.d("TC2C_Tag", "GPS Info Del Fail");
        }
    }
    public void removeALLGPSInfo() {
        // Clears fixes for every user, not just the cached one.
        String sql                                              = "delete from amlocationgps";
        Boolean isRet                                           = TC2CDBHelper.getInstanceGPS(getRefContext()).execSQLWithSQLStr(sql, "_TC2CDB_GPS");
        if (isRet) {
            Log.d("TC2C_Tag", "GPS Info Del All OK");
        } else {
            Log.d("TC2C_Tag", "GPS Info Del All Fail");
        }
    }
    public void removeALLGPSUpdateTime() {
        // Clears upload markers for all users, so each user's next upload starts again from time
        // 0.
        String sql                                              = "delete from amupdatetime";
        Boolean isRet                                           = TC2CDBHelper.getInstanceGPS(getRefContext()).execSQLWithSQLStr(sql, "_TC2CDB_GPS");
        if (isRet) {
            Log.d("TC2C_Tag", "GPS UpdateTime Del All OK");
        } else {
            Log.d("TC2C_Tag", "GPS UpdateTime Del All Fail");
        }
    }

    //=======================================SQL - Debug===========================================
    public void debugGPSInfo() {
        // Logs every stored fix, grouped by uid and in id order, with every column read back as
        // text.
        String sql                                              = "select uid, gpslat, gpslng, gpsalt, gpsacc, time from amlocationgps order by uid asc, id asc";
        Cursor cursor                                               = TC2CDBHelper.getInstanceGPS(getRefContext()).exexSQLWithSQLStr(sql, "_TC2CDB_GPS");
        cursor.moveToFirst();
        String uid, lat, lng, atl, acc, tim;
        while (!cursor.isAfterLast()) {
            uid                                                 = cursor.getString(0);
            lat                                                 = cursor.getString(1);
            lng                                                 = cursor.getString(2);
            atl                                                 = cursor.getString(3);
            acc                                                 = cursor.getString(4);
            tim                                                 = cursor.getString(5);
            Log.d("TC2C_Tag", "Row Data: [" + uid + "][" + lat + "][" + lng + "][" + atl + "][" + acc + "][" + tim + "]");
            cursor.moveToNext();
        }
        cursor.close();
    }
    //=======================================HTTP - Send & Return======================================
    public void sendGPSPointsToSvr(Context ctx) {
        // Works through the singleton rather than this instance. If neither getUserID nor
        // setUserID has run yet, the marker is looked up under an empty ID and comes back 0,
        // because getUserID is first called on the next line.
        long curGPSUpdateTime                                   = AMLocationLogic.getInstance(ctx).getUserGPSUpdateTime();
        // Uploads only when at least 10 fixes newer than the marker are pending; with 9 pending,
        // nothing is sent and the fixes wait for a later call.
        if (AMLocationLogic.getInstance(ctx).getUserGPSLocationCount(AMLocationLogic.getInstance(ctx).getUserID(), curGPSUpdateTime) >= 10){
            // Also requires a logged-in user whose UserInfo ID is not the string 0.
            if ((UserInfo.getInstance().userLoginFlag == true) && (!UserInfo.getInstance().userID.equals("0"))) {
                Log.d("TC2C_Tag", "T04 : (" + curGPSUpdateTime + ")");
                String userID                                   = AMLocationLogic.getInstance(ctx).getUserID();
                JSONArray jsonAry                               = AMLocationLogic.getInstance(ctx).getUserGPSInfoWithUID(userID, curGPSUpdateTime);
                Log.d("TC2C_Tag", jsonAry.toString());
                JSONObject sendJson                             = new JSONObject();
                try {
                    // The new marker is the time at index 3 of the last, newest point. It is
                    // handed to sendToHttp and stored only after the server confirms the upload.
                    curGPSUpdateTime                            = jsonAry.getJSONArray(jsonAry.length()-1).getLong(3);
                    sendJson.put("transType", "T04");
                    sendJson.put("trailList", jsonAry);
                    // The top-level position fields are sent as zeros; the trail list carries the
                    // actual coordinates.
                    sendJson.put("longitude", 0.00);
                    sendJson.put("latitude", 0.00);
                    sendJson.put("altitude", 0.00);
                    Log.d("TC2C_Tag", "T04 Send Data : " + sendJson.toString());
                    sendToHttp(sendJson, ctx, curGPSUpdateTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public void sendToHttp(final JSONObject HtmlObjIn, final Context ctx, final long updateTime) {
        (new Thread(new Runnable() {
            public void run() {
                String retJSON                                          = "";   // 返回的JSON
                String sendFlag                                         = "";   // 是否需要发送HTTP请求
                String transType                                        = "";   // 发送交易

                try {
                    // Parses a copy of the input, so the background thread works on its own object
                    // rather than the caller's instance.
                    JSONObject HtmlObj                                  = new JSONObject(HtmlObjIn.toString());

                    // NetPack turns the object into a request body and marks whether it should be
                    // sent. Only sendFlag 1 continues, and both sendFlag and transType are
                    // stripped from the body before sending.
                    JSONObject httpJson                                 = NetPack.getInstance(ctx).MakeSendDicByUrlDicBase(HtmlObj,ctx);
                    sendFlag                                            = httpJson.getString("sendFlag");
                    //消息分发
                    if (sendFlag != null && sendFlag.equals("1")) {
                        httpJson.remove("sendFlag");
                        transType                                      = httpJson.getString("transType");
                        httpJson.remove("transType");
                        String uriAPI 								   = NetPack.getSendUrl(transType);
                        Log.d("TC2C_Tag", "uriAPI: "+uriAPI);
                        // An empty URL means NetPack returned no endpoint for this transaction
                        // type, so the request is logged and not sent.
                        if (uriAPI.equals("")) {
                            Log.d("TC2C_Tag", "没有这种交易"+uriAPI+"无法发送");
                        } else {
                            String sendType                             = NetPack.getSendTypeByTransType(transType);
                            JSONObject sendJson                         = new JSONObject();
                            JSONObject headJson                         = NetPack.getHttpHead(transType, "");
                            sendJson.put("head", headJson);
                            sendJson.put("body", httpJson);
                            // The check code is computed over the assembled head and body, so it
                            // has to be added after both are in place.
                            sendJson.put("checkCode", NetPack.getCheckCode(sendJson));
                            // The reply comes back as this call's return value, so the thread
                            // waits here for the server.
                            retJSON                                     = TC2CRest.getInstance().sendRestURI(NetPack.getInstance(ctx).serverUil, uriAPI, sendJson.toString(), sendType, transType, "");
                            Log.d("TC2C_Tag", "retJSONMap1: "+retJSON);
                            // A null reply is replaced by a locally built reply whose head carries
                            // this transType and retCode SYS500. The parsing branch below then
                            // treats it as a failed upload, leaving the marker and the stored
                            // fixes unchanged.
                            if (retJSON == null) {
                                JSONObject retErroeObj          = new JSONObject();
                                JSONObject headObj              = new JSONObject();
                                headObj.put("transType", transType);
                                headObj.put("retCode", "SYS500");
                                retErroeObj.put("head", headObj);
                                retErroeObj.put("CheckCode",NetPack.CheckHttpCheckCode(retErroeObj));
                                retJSON                         = retErroeObj.toString();
                                Log.d("TC2C_Tag", "地图定位点同步失败 code= " + retErroeObj.getJSONObject("head").getString("retCode"));
                            }
                            if (retJSON == null){
                                JSONObject retErroeObj          = new JSONObject();
                                JSONObject headObj              = new JSONObject();
                                headObj.put("transType", transType);
                                headObj.put("retCode", "SYS500");
                                retErroeObj.put("head", headObj);
                                retErroeObj.put("CheckCode",NetPack.CheckHttpCheckCode(retErroeObj));
                                retErroeObj.toString();
                                Log.d("TC2C_Tag", "地图定位点同步失败 code= " + retErroeObj.getJSONObject("head").getString("retCode"));
                            }else {
                                Log.d("TC2C_Tag", "GPS Http Return : " +  retJSON);
                                JSONObject retJSONObj           = new JSONObject(retJSON);
                                // Replies for any transaction type other than T04 are ignored.
                                if (retJSONObj.getJSONObject("head").getString("transType").equalsIgnoreCase("T04")){
                                    // On retCode 0000 the marker is saved first and the uploaded
                                    // fixes are deleted next, so those points are neither counted
                                    // nor sent again. Any other code leaves both untouched, and
                                    // the same points are retried on a later call.
                                    if (retJSONObj.getJSONObject("head").getString("retCode").equalsIgnoreCase("0000")){
                                        Log.d("TC2C_Tag", "地图定位点同步成功");
                                        AMLocationLogic amLogic     = AMLocationLogic.getInstance(ctx);
                                        amLogic.setUserGPSUpdateTime(updateTime);
                                        amLogic.removeGPSInfoForUID(amLogic.getUserID(), updateTime);
                                    }else{
                                        Log.d("TC2C_Tag", "地图定位点同步失败" + "code= " + retJSONObj.getJSONObject("head").getString("retCode"));
                                    }
                                }
                            }
                        }
                    } else {
                        Log.d("TC2C_Tag", "sendFlag != 1 not Send Http");
                    }
                } catch (JSONException jsonE) {
                    jsonE.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })).start();
    }

    //########################################百度LBS功能########################################//
    public void lbsAutoStart(Activity at) {
        // Starts location updates only when the persisted footprint flag is yes. The activity's
        // application must be a TC2CApplication for the cast to succeed.
        if (getIsFootprintRecords()){
            ((TC2CApplication)at.getApplication()).lbsStartLocation();
        }
    }

    /**
     * Stops location updates whatever the footprint flag says.
     */
    public void lbsStop(Activity at) {
        ((TC2CApplication)at.getApplication()).lbsStopLocation();
    }

    public void setCurrnetLocationForCallback(BDLocation location, String iCode, long retTime) {
        // Relays the result on the caller's thread, or drops it when no listener is registered.
        if(_callback != null){
            _callback.amLocationLogicCallback(location, iCode, retTime);
        }
    }

}
