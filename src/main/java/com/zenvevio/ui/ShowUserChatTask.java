/*
 * Opens ChatActivity for a one-to-one chat, using the chat id given to the constructor and the
 * receiver held in the static WebViewActivity.toChatUserId.
 */
package com.zenvevio.ui;

import android.content.Intent;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.zenvevio.ziyoke01.R;

class ShowUserChatTask implements Runnable {
    private final int toChatId;

    ShowUserChatTask(int toChatId) {
        this.toChatId = toChatId;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setClass(WebViewActivity.mActivity.getApplication(), ChatActivity.class);
        intent.putExtra("chatId", toChatId);
        // The receiver id is copied into the intent before toChatUserId is reset below, so setting
        // it to 0 does not change this chat.
        intent.putExtra("receiverId", WebViewActivity.toChatUserId);
        intent.putExtra("chatType", 1);
        WebViewActivity.mActivity.startActivity(intent);
        //reset toChatUserId
        WebViewActivity.toChatUserId = 0;
        WebViewActivity.mActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
}
