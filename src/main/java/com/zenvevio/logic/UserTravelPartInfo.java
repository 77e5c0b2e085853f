/*
 * Holds a travel group's id, nick, leader id and EM group id, and builds one from a JSON object
 * that must carry all four keys.
 */
package com.zenvevio.logic;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTravelPartInfo {
	private String travelNick;
	private int travelId=0;
	private int travelLeaderId;
	private String travelEMGroupid;

	public int getTravelID() {
		return travelId;
	}

	public void setTravelID(int tCid) {
		travelId = tCid;
	}

	public String getTravelNick() {
		return travelNick != null ? travelNick : "";
	}

	public void setTravelNick(String name) {
		travelNick = name;
	}
	
	public int getTravelLeaderId() {
		return travelLeaderId;
	}

	public void setTravelLeaderId(int leaderId) {
		travelLeaderId = leaderId;
	}
	/**
	 * Unlike getTravelNick, this returns null when unset rather than an empty string.
	 */
	public String getTravelEMGroupid() {
		return travelEMGroupid;
	}

	public void setTravelEMGroupid(String groupId) {
		travelEMGroupid = groupId;
	}
	/*
	 * ID Nick LeaderId EMGroupid; returns null if any is missing
	 */
	public static UserTravelPartInfo getUserTravelPartInfo(JSONObject travelPartInfo) {
		UserTravelPartInfo travel = new UserTravelPartInfo();
        try {

        	// A missing or mistyped key throws here or on a later line; the catch turns that into
        	// a null result, so callers must check for null even though the object was partly
        	// filled.
        	travel.setTravelID(travelPartInfo.getInt("ID"));
        	travel.setTravelNick(travelPartInfo.getString("Nick"));
        	travel.setTravelLeaderId(travelPartInfo.getInt("LeaderId"));
        	travel.setTravelEMGroupid(travelPartInfo.getString("EMGroupid"));
		} catch (JSONException e) {
			e.printStackTrace();
			travel = null;
		}
		return travel;
	}
}
