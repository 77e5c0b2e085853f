/*
 * Runnable that writes one chat's message total through the DBLogic singleton, using the shared
 * WebViewActivity.mActivity as context.
 */
package com.zenvevio.ui;

import com.zenvevio.logic.DBLogic;

class UpdateChatMessageTotal implements Runnable {
    private final int chatId;
    private final int messagetotal;

    UpdateChatMessageTotal(int chatId, int messagetotal) {
        this.chatId = chatId;
        this.messagetotal = messagetotal;
    }

    @Override
    public void run() {
        DBLogic.getInstance().setChatMessagetotal(WebViewActivity.mActivity, chatId, messagetotal);
    }
}
