/*
 * Runnable that saves a travel group from JSON into local storage, using helpers bound to the
 * shared WebViewActivity.mActivity: it creates or updates the travel part record first, then each
 * member's contact, then the leader's contact.
 */
package com.zenvevio.ui;

import com.zenvevio.logic.UserContaceInfo;
import com.zenvevio.logic.UserContact;
import com.zenvevio.logic.UserTravelPart;
import com.zenvevio.logic.UserTravelPartInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SaveTravelPartTaskAgain implements Runnable {
    private final JSONObject travelPart;

    private final JSONArray members;

    private final JSONObject leader;

    SaveTravelPartTaskAgain(JSONObject travelPart, JSONArray members, JSONObject leader) {
        this.travelPart = travelPart;
        this.members = members;
        this.leader = leader;
    }

    @Override
    public void run() {
        UserContact userContact = new UserContact(WebViewActivity.mActivity);
        UserTravelPart userTravelPart = new UserTravelPart(WebViewActivity.mActivity);
        //Insert or update user travel part info.
        userTravelPart.createOrUpdateTravelPartInfo(UserTravelPartInfo.getUserTravelPartInfo(travelPart));
        // A JSONException while reading a member ends the loop and also skips the leader, because
        // both are in this try, while the travel part saved above stays saved.
        try {
            // When members is null or empty the loop is skipped, but the leader is still saved.
            if (members != null && members.length() > 0)
                for (int i = 0; i < members.length(); i++)
                    userContact.createOrUpdateContactInfo(UserContaceInfo.getUserContaceInfo(members.getJSONObject(i)));
            userContact.createOrUpdateContactInfo(UserContaceInfo.getUserContaceInfo(leader));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
