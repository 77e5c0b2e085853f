/*
 * Opens ChatActivity for the travel chat whose id is in the static WebViewActivity.toChatTravelId,
 * then slides the new screen in from the right.
 */
package com.zenvevio.ui;

import android.content.Intent;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.zenvevio.ziyoke01.R;

class ShowTravelChatTask implements Runnable {
    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setClass(WebViewActivity.mActivity.getApplication(), ChatActivity.class);
        intent.putExtra("chatId", WebViewActivity.toChatTravelId);
        intent.putExtra("receiverId", WebViewActivity.toChatTravelId);
        // chatType 2 is used for travel chats, and ShowUserChatTask uses 1 for a single user.
        intent.putExtra("chatType", 2);
        WebViewActivity.mActivity.startActivity(intent);
        WebViewActivity.mActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
}
