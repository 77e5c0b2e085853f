/*
 * Runnable that writes the message total for one travel id through the DBLogic singleton, using
 * WebViewActivity.mActivity as context.
 */
package com.zenvevio.ui;

import com.zenvevio.logic.DBLogic;

class UpdateTravelMessageTotal implements Runnable {
    private final int travelId;

    private final int messagetotal;

    UpdateTravelMessageTotal(int travelId, int messagetotal) {
        this.travelId = travelId;
        this.messagetotal = messagetotal;
    }

    @Override
    public void run() {
        DBLogic.getInstance().setTravelMessagetotal(WebViewActivity.mActivity, travelId, messagetotal);
    }
}
