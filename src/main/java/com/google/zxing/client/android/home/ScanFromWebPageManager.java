package com.google.zxing.client.android.home;

import android.net.Uri;

import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;

/**
 * A zxing:// scan link from a web page may carry a "ret" URL to send the result back to; its
 * {CODE}, {RAWCODE}, {FORMAT}, {TYPE} and {META} placeholders are filled in with the result.
 */
final class ScanFromWebPageManager {

    private final String returnUrlTemplate;

    ScanFromWebPageManager(Uri inputUri) {
        // getQueryParameter throws on opaque URIs, hence the check. Without a "ret" parameter this
        // is not a web-page scan.
        returnUrlTemplate = inputUri.isHierarchical() ? inputUri.getQueryParameter("ret") : null;
    }

    boolean isScanFromWebPage() {
        return returnUrlTemplate != null;
    }

    /**
     * Call only when isScanFromWebPage() is true, since the template is null otherwise. Every
     * value is URI-encoded, so "?c={CODE}" with "a b" gives "?c=a%20b"; String.valueOf writes null
     * as "null".
     */
    String buildReplyURL(Result rawResult, ResultHandler resultHandler) {
        return returnUrlTemplate
                .replace("{CODE}", Uri.encode(String.valueOf(resultHandler.getDisplayContents())))
                .replace("{RAWCODE}", Uri.encode(rawResult.getText()))
                .replace("{FORMAT}", Uri.encode(rawResult.getBarcodeFormat().toString()))
                .replace("{TYPE}", Uri.encode(resultHandler.getType().toString()))
                .replace("{META}", Uri.encode(String.valueOf(rawResult.getResultMetadata())));
    }
}
