package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.URIParsedResult;

import tool.scanner.qrscan.barcodescan.R;

/**
 * A web link: open it in a browser, or share it.
 */
public final class URIResultHandler extends ResultHandler {

    public URIResultHandler(Activity activity, URIParsedResult result, Result rawResult) {
        super(activity, result, rawResult, R.string.result_uri_title, R.drawable.ic_web_theme);
        // The open button is added first, so its index is 0.
        addButton(R.string.result_btn_open, R.drawable.ic_web, () -> openURL(result.getURI()));
        addShareButton();
    }

    /**
     * The automatic open of web links presses the open button.
     */
    @Override
    public Integer getDefaultButtonID() {
        // This index must match the open button. Adding a button before it would make the
        // automatic open press the wrong one.
        return 0;
    }
}
