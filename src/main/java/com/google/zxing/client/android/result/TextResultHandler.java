package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

import tool.scanner.qrscan.barcodescan.R;

/**
 * Plain text, and any type without a handler of its own: search it on the web, or share it.
 */
public final class TextResultHandler extends ResultHandler {

    public TextResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        super(activity, result, rawResult, R.string.result_text_title, R.drawable.ic_text);
        // Searches the display contents with carriage returns removed. Index 0 searches and index
        // 1 shares.
        addButton(R.string.result_btn_web_search, R.drawable.ic_search, () -> webSearch(getSearchText()));
        addShareButton();
    }
}
