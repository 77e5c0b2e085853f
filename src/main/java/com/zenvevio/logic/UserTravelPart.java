/*
 * Names the travel group table and its columns and passes saves and lookups, by numeric id or by
 * EM group id string, to the DemoDBManager singleton.
 */
package com.zenvevio.logic;

import android.content.Context;

import com.easemob.chatuidemo.db.DemoDBManager;

public class UserTravelPart { 
	public static final String TABLE_NAME = "travel_part";
	public static final String COLUMN_NAME_ID = "travel_id";
	public static final String COLUMN_NAME_NICK = "travel_nick";
	public static final String COLUMN_NAME_LEADER = "travel_leader";
	public static final String COLUMN_NAME_EMGROUPID = "travel_emgroupid";

	/**
	 * Only the constructor calls onInit; the two static lookups do not.
	 */
	public UserTravelPart(Context context) { 
		DemoDBManager.getInstance().onInit(context); 
	}

	public static UserTravelPartInfo getTravelPartInfoById(int travelID) {
		return DemoDBManager.getInstance().getTravelPartInfoById(travelID);
	}
	
	public static UserTravelPartInfo getTravelPartInfoByEMId(String EMID) {
		return DemoDBManager.getInstance().getTravelPartInfoByEMId(EMID);
	}
	

	public void createOrUpdateTravelPartInfo(UserTravelPartInfo travelPartInfo) { 

		DemoDBManager.getInstance().createOrUpdateTravelPartInfo(travelPartInfo);

	}

}
