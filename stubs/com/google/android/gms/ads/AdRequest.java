package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (the ad service is not rebuilt): only the members the
 * app calls. A request built here is never sent and never fills an ad.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
