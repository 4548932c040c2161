package com.google.zxing.client.android.result;

import android.view.View;

/**
 * Presses the handler's button at the given index when its view is clicked.
 */
public final class ResultButtonListener implements View.OnClickListener {

    private final ResultHandler resultHandler;
    private final int index;

    public ResultButtonListener(ResultHandler resultHandler, int index) {
        this.resultHandler = resultHandler;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // The index must be below the handler's getButtonCount(), or the list lookup throws
        // IndexOutOfBoundsException.
        resultHandler.handleButtonPress(index);
    }
}
