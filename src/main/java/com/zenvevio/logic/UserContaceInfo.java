/*
 * Holds one contact's profile and fills it from a JSON object whose key names vary, using only the
 * keys present. Getters give fixed fallbacks for missing text. The age and leader setters ignore
 * values that are not positive. The whole source JSON is kept as text through setUserinfo.
 */
package com.zenvevio.logic;

import org.json.JSONException;
import org.json.JSONObject;

public class UserContaceInfo  {
	private int userid;
	/**
	 * -1 marks an unknown age; setAge never stores zero or a negative, so this marker stays until
	 * a positive age arrives.
	 */
	private int age = -1;
	private String nick;
	private String gender;
	private String headPortrait;
	/**
	 * Only ever 0 or 1; setIsLeader can raise it to 1 but has no path back to 0.
	 */
	private int isleader = 0;
	private String userinfo;

	public int getID() {
		return userid;
	}

	public void setID(int uID) {
		userid = uID;
	}

	public String getNick() {
		return nick != null ? nick : " ";
	}

	public void setNick(String name) {
		nick = name;
	}

	public String getHeadPortrait() {
		return headPortrait != null ? headPortrait
				: "public/head/defalutHead_150.png"; 
	}

	public void setHeadPortrait(String name) {
		headPortrait = name;
	}

	public String getGender() {
		return gender != null ? gender : "M";
	}

	public void setGender(String gen) { 
		gender = gen;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) { 
		if(age > 0){
			this.age = age;
		}
	}
 
	public int isLeader() {
		return isleader;
	} 
	public void setIsLeader(int isl) {
		if(isl > 0){
		isleader = 1;
		}
	} 
	public String getUserinfo() {
		return userinfo != null ? userinfo  : " ";
	}

	public void setUserinfo(String info) {
		userinfo = info;
	}
 
	/*
	 * id leader nickName gender age headPortrait(s) userinfo
	 */
	public static UserContaceInfo getUserContaceInfo(JSONObject userinfo) {
		UserContaceInfo user = new UserContaceInfo();
        int isLeader = 0;
		try {

			if (userinfo.has("leader") && userinfo.getBoolean("leader")) {
				isLeader = 1;
			}
			if (userinfo.has("id")) {
				user.setID(userinfo.getInt("id"));
			} else {
				// With neither "id" nor "userId" present this throws, and the catch returns the
				// object with every later field at its default, leader and userinfo included.
				user.setID(userinfo.getInt("userId"));
			}
			if (userinfo.has("nickName")) {
				user.setNick(userinfo.getString("nickName"));
			}
			if (userinfo.has("headPortrait")) {
				user.setHeadPortrait(userinfo.getString("headPortrait"));
			} else if (userinfo.has("headPortraits")) {
				user.setHeadPortrait(userinfo.getString("headPortraits"));
			}
			if (userinfo.has("gender")) {
				user.setGender(userinfo.getString("gender"));
			}
			if (userinfo.has("age")) {
				user.setAge(userinfo.getInt("age"));
			}
			user.setIsLeader(isLeader);
			user.setUserinfo(userinfo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
}
