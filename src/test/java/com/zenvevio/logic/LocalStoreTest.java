/*
 * Tests the local stores for contacts, trip groups and chat history. Contacts and trips are saved
 * from JSON and read back by user id, trip id or group id. One-to-one and group messages are read
 * back newest first in pages, where each page starts below the id of the last message already
 * shown.
 */
package com.zenvevio.logic;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.zenvevio.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * chatId is kept as a message attribute, and history pages for one-to-one chats are asked for
	 * by this value.
	 */
	private static EMMessage msg(String from, String to, int chatId, String text) {
		EMMessage m = new EMMessage();
		m.setFrom(from);
		m.setTo(to);
		m.setText(text);
		m.setAttribute("chatId", chatId);
		return m;
	}

	/**
	 * Joins the texts in list order, so "a4a3" means a4 came first.
	 */
	private static String texts(List<EMMessage> list) {
		StringBuilder sb = new StringBuilder();
		for (EMMessage m : list) {
			sb.append(m.getText());
		}
		return sb.toString();
	}

	@Test
	public void contactsAndTripGroupsReadBackAsKept() throws Exception {
		UserContact contacts = new UserContact(ctx);
		JSONObject json = new JSONObject("{id:2,leader:true,nickName:'Li',headPortraits:'head/2_1',gender:'F',age:30}");
		contacts.createOrUpdateContactInfo(UserContaceInfo.getUserContaceInfo(json));
		UserContaceInfo c = UserContact.getContactInfo(2);
		assertEquals(2, c.getID());
		assertEquals("Li", c.getNick());
		assertEquals("head/2_1", c.getHeadPortrait());
		assertEquals("F", c.getGender());
		assertEquals(30, c.getAge());
		// The leader flag comes back as an int: true in the JSON gives 1.
		assertEquals(1, c.isLeader());
		assertEquals(json.toString(), c.getUserinfo());
		// A second save for id 2 replaces the record. This JSON names the id userId and has no
		// leader key, so the test expects the new nick and leader 0.
		contacts.createOrUpdateContactInfo(UserContaceInfo.getUserContaceInfo(new JSONObject("{userId:2,nickName:'Wu'}")));
		assertEquals("Wu", UserContact.getContactInfo(2).getNick());
		assertEquals(0, UserContact.getContactInfo(2).isLeader());
		assertNull(UserContact.getContactInfo(9));

		UserTravelPart trips = new UserTravelPart(ctx);
		trips.createOrUpdateTravelPartInfo(UserTravelPartInfo.getUserTravelPartInfo(
				new JSONObject("{ID:7,Nick:'Tibet',LeaderId:1,EMGroupid:'g7'}")));
		// Trip 8 has no EMGroupid, and the test expects it to read back as null even by its trip
		// id.
		trips.createOrUpdateTravelPartInfo(UserTravelPartInfo.getUserTravelPartInfo(
				new JSONObject("{ID:8,Nick:'Xi',LeaderId:1}")));
		UserTravelPartInfo t = UserTravelPart.getTravelPartInfoByEMId("g7");
		assertEquals(7, t.getTravelID());
		assertEquals("Tibet", t.getTravelNick());
		assertEquals(1, t.getTravelLeaderId());
		assertEquals("g7", UserTravelPart.getTravelPartInfoById(7).getTravelEMGroupid());
		assertNull(UserTravelPart.getTravelPartInfoById(8));
		assertNull(UserTravelPart.getTravelPartInfoByEMId("g8"));
	}

	@Test
	public void chatHistoryPagesByIdAndLimit() {
		UserHistoryChat history = new UserHistoryChat(ctx);
		int[] ids = new int[5];
		for (int i = 0; i < 5; i++) {
			// Even values of i send from user 1 to 2 and odd ones from 2 to 1, all in chat 5. The
			// returned ids later serve as page starts.
			ids[i] = history.createOrUpdateEMMessage(i % 2 == 0 ? msg("1", "2", 5, "a" + i) : msg("2", "1", 5, "a" + i));
		}
		history.createOrUpdateEMMessage(msg("1", "3", 6, "b"));
		// A start id of 0 asks for the newest page, so limit 2 gives a4 then a3. Starting at
		// ids[3] gives a2 and a1, and starting at ids[1] leaves only a0.
		List<EMMessage> page = history.getEMMessagesList(0, 2, 5);
		assertEquals("a4a3", texts(page));
		assertEquals(ids[4], page.get(0).getMsgId());
		assertEquals("1", page.get(0).getFrom());
		assertEquals(5, page.get(0).getIntAttribute("chatId", 0));
		assertEquals("a2a1", texts(history.getEMMessagesList(ids[3], 2, 5)));
		assertEquals("a0", texts(history.getEMMessagesList(ids[1], 2, 5)));
		// The chat id is found for either order of the user pair. Users 3 and 2 never chatted,
		// which gives 0.
		assertEquals(5, history.getEMMessageChatid(2, 1));
		assertEquals(5, history.getEMMessageChatid(1, 2));
		assertEquals(6, history.getEMMessageChatid(3, 1));
		assertEquals(0, history.getEMMessageChatid(3, 2));
		history.deleteEMMessage(ids[4]);
		assertEquals("a3a2", texts(history.getEMMessagesList(0, 2, 5)));
		// A chat with no messages gives null, not an empty list.
		assertNull(history.getEMMessagesList(0, 2, 9));

		for (int i = 0; i < 3; i++) {
			ids[i] = history.createOrUpdateGroupEMMessage(msg(String.valueOf(i + 1), "g7", 0, "g" + i));
		}
		history.createOrUpdateGroupEMMessage(msg("1", "g8", 0, "x"));
		// Group pages work the same way but are keyed by group id, so the message to g8 stays out
		// of the g7 pages.
		assertEquals("g2g1", texts(history.getGroupEMMessagesList(0, 2, "g7")));
		assertEquals("g0", texts(history.getGroupEMMessagesList(ids[1], 2, "g7")));
		history.deleteGroupEMMessage(ids[2]);
		assertEquals("g1g0", texts(history.getGroupEMMessagesList(0, 5, "g7")));
		assertNull(history.getGroupEMMessagesList(0, 5, "g9"));
	}
}
