/*
 * Tests NetPack.MakeSendDicByUrlDic, which turns a request JSON into the packet to send and, for a
 * signed-in user, records unread totals and list max ids in the logic database. Those writes can
 * land after the call returns, so the test polls the database for the expected value. It also
 * checks the packing rules: saved credentials, the sendFlag that says whether a packet goes out
 * now, the push registration packet, and picture requests held until their upload ends.
 */
package com.zenvevio.logic;

import android.content.Context;
import android.database.Cursor;

import com.zenvevio.TestSupport;
import com.zenvevio.core.TC2CDBLogicHelper;
import com.zenvevio.thirdplatform.android_oss.InitOssService;
import com.zenvevio.ziyoke01.StartActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetPackTest {

	private Context ctx;
	private UserInfo user;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		// GetAndUploadFile returns at once when this client is null, so packing picture requests
		// here starts no upload.
		InitOssService.oss = null;
		ctx = RuntimeEnvironment.getApplication();
		user = UserInfo.getInstance();
		user.userID = "1";
		user.userLoginFlag = true;
	}

	private JSONObject pack(String json) throws Exception {
		return NetPack.getInstance(ctx).MakeSendDicByUrlDic(new JSONObject(json), ctx);
	}

	// first int of the query, -1 when no row (or no table yet)
	private int query(String sql) {
		// Holds the DBLogic instance's lock while reading, so any writer that takes the same lock
		// cannot run in the middle of the read.
		synchronized (DBLogic.getInstance()) {
			Cursor c = TC2CDBLogicHelper.getInstanceLogic(ctx).exexSQLWithSQLStr(sql);
			if (c == null) {
				return -1;
			}
			try {
				return c.moveToFirst() ? c.getInt(0) : -1;
			} finally {
				c.close();
			}
		}
	}

	private int waitFor(String sql, int want) throws Exception {
		int v = query(sql);
		// Polls up to 100 times at 100 ms, about ten seconds. It returns the last value read, so a
		// timeout shows up in assertEquals with the value actually found.
		for (int i = 0; i < 100 && v != want; i++) {
			Thread.sleep(100);
			v = query(sql);
		}
		return v;
	}

	private static String maxId(int type) {
		return "select maxid from messagemaxid where type = " + type;
	}

	/**
	 * Badge rows are numbered apart from max-id rows. The test expects U01 to mark badge 6, Q04
	 * badge 2 and P11 badge 7, while their max ids sit in rows 1, 6 and 7.
	 */
	private static String badge(int type) {
		return "select count from newmessagecount where type = " + type;
	}

	@Test
	public void unreadCountersKeptWhenSignedIn() throws Exception {
		pack("{transType:'J42'}");
		assertEquals(0, DBLogic.getInstance().getMaxId(ctx).length());

		pack("{transType:'J01',travelId:7,messagetotal:12}");
		pack("{transType:'Q01',chatId:5,messagetotal:3}");
		String[] lists = {"U01", "J26", "J00", "J13", "Q07", "Q04", "P11"};
		for (int i = 0; i < lists.length; i++) {
			pack("{transType:'" + lists[i] + "',MaxId:" + (i + 1) * 10 + "}");
		}
		assertEquals(12, waitFor("select total from travelmessagetotal where travelid = 7", 12));
		assertEquals(3, waitFor("select total from chatmessagetotal where chatid = 5", 3));
		for (int i = 0; i < lists.length; i++) {
			assertEquals(lists[i], (i + 1) * 10, waitFor(maxId(i + 1), (i + 1) * 10));
		}
		JSONObject max = DBLogic.getInstance().getMaxId(ctx);
		JSONObject count = DBLogic.getInstance().getMessageCount(ctx);
		// The getters rename the stored ids. J00 (30) and J13 (40) come back as the join and lead
		// trip ids, U01 (10) as dynamicCountMax, Q07 (50) as notifyMax, Q04 (60) as chatMax and
		// P11 (70) as billMax.
		assertEquals(30, max.getInt("joinTravelMsgMaxIdSave"));
		assertEquals(40, max.getInt("leadTravelMsgMaxIdSave"));
		assertEquals(10, count.getInt("dynamicCountMax"));
		assertEquals(50, count.getInt("notifyMax"));
		assertEquals(60, count.getInt("chatMax"));
		assertEquals(70, count.getInt("billMax"));

		// J42 without MaxId leaves the kept trip max ids unchanged.
		pack("{transType:'J42'}");
		max = DBLogic.getInstance().getMaxId(ctx);
		assertEquals(30, max.getInt("joinTravelMsgMaxIdSave"));
		assertEquals(40, max.getInt("leadTravelMsgMaxIdSave"));

		// a later request without MaxId marks the list's badge read up to the kept id
		pack("{transType:'U01'}");
		pack("{transType:'Q04'}");
		pack("{transType:'P11'}");
		assertEquals(10, waitFor(badge(6), 10));
		assertEquals(60, waitFor(badge(2), 60));
		assertEquals(70, waitFor(badge(7), 70));
	}

	@Test
	public void noticeTypesMarkTheirOwnBadge() throws Exception {
		// Each pair is a notice type and the badge row it is expected to mark. Each round first
		// stores a new notice max id (row 5) using type 99, then sends the type without MaxId, so
		// that badge takes the id just stored. Badge 2 must stay absent throughout.
		int[][] typeBadge = {{0, 5}, {1, 3}, {8, 1}, {12, 4}};
		for (int i = 0; i < typeBadge.length; i++) {
			pack("{transType:'Q07',type:99,MaxId:" + (100 + i) + "}");
			assertEquals(100 + i, waitFor(maxId(5), 100 + i));
			pack("{transType:'Q07',type:" + typeBadge[i][0] + "}");
			assertEquals(100 + i, waitFor(badge(typeBadge[i][1]), 100 + i));
		}
		for (int i = 0; i < typeBadge.length; i++) {
			assertEquals(100 + i, query(badge(typeBadge[i][1])));
		}
		assertEquals(-1, query(badge(2)));
	}

	@Test
	public void countersNotKeptWhenSignedOutOrWithoutIds() throws Exception {
		// chatId 0 and MaxId 0 count as no id, so nothing is kept even though the user is signed
		// in.
		pack("{transType:'Q01',chatId:0,messagetotal:4}");
		pack("{transType:'J26',MaxId:0}");
		user.userLoginFlag = false;
		pack("{transType:'J01',travelId:8,messagetotal:2}");
		pack("{transType:'Q01',chatId:6,messagetotal:2}");
		pack("{transType:'J00',MaxId:9}");
		pack("{transType:'Q07',type:0,MaxId:9}");
		user.userLoginFlag = true;
		pack("{transType:'J01',travelId:1,messagetotal:1}");
		assertEquals(1, waitFor("select total from travelmessagetotal where travelid = 1", 1));
		// Gives any stray write from the signed-out calls time to land before the tables are
		// checked empty.
		Thread.sleep(300);
		assertEquals(-1, query("select total from travelmessagetotal where travelid = 8"));
		assertEquals(0, query("select count(*) from chatmessagetotal"));
		assertEquals(0, query("select count(*) from messagemaxid"));
		assertEquals(0, query("select count(*) from newmessagecount"));
	}

	@Test
	public void packingRules() throws Exception {
		// D02 keeps the register name and password on UserInfo, and D03 keeps the login ones. Both
		// packets get phoneInfo, and D03 also gets the user id and sendFlag 1. A packet without
		// transType gets sendFlag 0.
		JSONObject d02 = pack("{transType:'D02',telcard:'13800000009',passWord:'p9'}");
		JSONObject d03 = pack("{transType:'D03',telcard:'13800000001',passWord:'pass0001'}");
		assertEquals("13800000009", user.regUserName);
		assertEquals("p9", user.regPassWord);
		assertEquals("13800000001", user.loginUserName);
		assertEquals("pass0001", user.loginPassWord);
		assertEquals("Andriod", d02.getString("phoneInfo"));
		assertEquals("Andriod", d03.getString("phoneInfo"));
		assertEquals(1, d03.getInt("userId"));
		assertEquals("1", d03.getString("sendFlag"));
		assertEquals("0", pack("{telcard:'1'}").getString("sendFlag"));

		// For the 903 packet the test expects sendFlag 1 and the push registration id only while
		// signed in with a stored, non-empty registration id. Otherwise the flag is 0.
		StartActivity.mActivity = Robolectric.buildActivity(StartActivity.class).create().get();
		JSONObject reg = pack("{transType:'903'}");
		assertEquals("1", reg.getString("sendFlag"));
		assertEquals(cn.jpush.android.api.JPushInterface.getRegistrationID(ctx), reg.getString("jpushId"));
		assertEquals("2", reg.getString("phoneType"));
		user.userLoginFlag = false;
		assertEquals("0", pack("{transType:'903'}").getString("sendFlag"));
		user.userLoginFlag = true;
		ctx.getSharedPreferences("jpush_registration", 0).edit().putString("registration_id", "").commit();
		assertEquals("0", pack("{transType:'903'}").getString("sendFlag"));
	}

	@Test
	public void picturePostHeldWithMsgKeyElseSentAtOnce() throws Exception {
		NetPack np = NetPack.getInstance(ctx);
		// A picture request with a msgKey is expected to get sendFlag 0 and an imageUrl under
		// talent/ with the user id. It loses its local path keys and is held in imMsgObj under the
		// msgKey.
		JSONObject e02 = pack("{transType:'E02',msgKey:'k1',onGetImgData:'/sdcard/a.jpg',onGetImgData_big:'/b.jpg'}");
		assertEquals("0", e02.getString("sendFlag"));
		assertTrue(e02.getString("imageUrl").startsWith("talent/1_"));
		assertFalse(e02.has("onGetImgData") || e02.has("onGetImgData_big"));
		assertTrue(np.imMsgObj.has("k1"));

		JSONObject a12 = pack("{transType:'A12',msgKey:'k2',onGetImgData:'/sdcard/a.jpg'}");
		assertEquals("0", a12.getString("sendFlag"));
		assertTrue(a12.getString("imageUrl").startsWith("talent/1_"));
		// For D05 the new name goes into basicInfo.headPortraits under head/ instead of a
		// top-level imageUrl.
		JSONObject d05 = pack("{transType:'D05',msgKey:'k3',onGetImgData:'/a.jpg',basicInfo:{}}");
		assertEquals("0", d05.getString("sendFlag"));
		assertTrue(d05.getJSONObject("basicInfo").getString("headPortraits").startsWith("head/1_"));

		// Without a msgKey the same requests go out at once with sendFlag 1 and are not held, so
		// imMsgObj ends up holding only the three keyed ones.
		JSONObject now = pack("{transType:'E02',onGetImgData:'/sdcard/a.jpg'}");
		assertEquals("1", now.getString("sendFlag"));
		assertTrue(now.getString("imageUrl").startsWith("talent/1_"));
		assertFalse(now.has("onGetImgData"));
		JSONObject d05now = pack("{transType:'D05',onGetImgData:'/a.jpg',basicInfo:{}}");
		assertEquals("1", d05now.getString("sendFlag"));
		assertTrue(d05now.getJSONObject("basicInfo").getString("headPortraits").startsWith("head/1_"));
		assertEquals(3, np.imMsgObj.length());
	}
}
