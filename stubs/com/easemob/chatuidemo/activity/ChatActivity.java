/* Stand-in for Easemob's demo UI (chatuidemo): a plain chat screen showing who the chat is with and its stored history. */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.zenvevio.logic.UserContaceInfo;
import com.zenvevio.logic.UserContact;
import com.zenvevio.logic.UserHistoryChat;
import com.zenvevio.logic.UserTravelPart;
import com.zenvevio.logic.UserTravelPartInfo;

import java.util.List;

public class ChatActivity extends Activity {
	private static final int CHATTYPE_SINGLE = 1;
	private static final int CHATTYPE_GROUP = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int chatId = getIntent().getIntExtra("chatId", 0);
		int receiverId = getIntent().getIntExtra("receiverId", 0);
		int chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);

		UserHistoryChat history = new UserHistoryChat(this);
		String title = "";
		List<EMMessage> messages = null;
		if (chatType == CHATTYPE_GROUP) {
			UserTravelPartInfo travel = UserTravelPart.getTravelPartInfoById(receiverId);
			if (travel != null) {
				title = travel.getTravelNick();
				messages = history.getGroupEMMessagesList(0, 20, travel.getTravelEMGroupid());
			}
		} else {
			UserContaceInfo contact = UserContact.getContactInfo(receiverId);
			if (contact != null)
				title = contact.getNick();
			messages = history.getEMMessagesList(0, 20, chatId);
		}

		// This stub only lists stored history as text lines, with no input box, unlike the Easemob
		// demo ChatActivity, where messages are typed and sent.
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(this);
		titleView.setText(title);
		list.addView(titleView);
		if (messages != null) {
			// The store gives newest first; show oldest at the top
			for (int i = messages.size() - 1; i >= 0; i--) {
				EMMessage msg = messages.get(i);
				TextView line = new TextView(this);
				line.setText(msg.getFrom() + ": " + msg.getText());
				list.addView(line);
			}
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		setContentView(scroll);
	}
}
