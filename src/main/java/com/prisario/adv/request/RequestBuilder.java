package com.prisario.adv.request;

/**
 * Plain stand-in for the ad request settings (the ad service is not rebuilt): it holds no ad unit
 * ids, and the app wall (the gift fallback of ads) stays on.
 */
public class RequestBuilder {

    /**
     * Always true, so every check for the app wall passes.
     */
    public static boolean isAppWallEnabled() {
        return true;
    }

    /**
     * Number of ad unit ids held for the key: none.
     */
    public static int getAdIdCount(String key) {
        return 0;
    }
}
