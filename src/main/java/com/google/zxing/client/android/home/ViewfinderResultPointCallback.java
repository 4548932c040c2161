package com.google.zxing.client.android.home;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Hands the points the reader finds to the viewfinder, which draws them.
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

    private final ViewfinderView viewfinderView;

    public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        // Called on the decode thread; addPossibleResultPoint locks the list.
        viewfinderView.addPossibleResultPoint(point);
    }
}
