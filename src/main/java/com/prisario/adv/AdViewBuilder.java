/*
 * Declares two static factories, one for an AdView and one for an InterstitialAd. Their bodies are
 * native, from the AdViewBuilder library that loads when the class initializes.
 */
package com.prisario.adv;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdViewBuilder {
    static {
        System.loadLibrary("AdViewBuilder");
    }
    public native static AdView createAdView(Context context,String adUnitId, AdSize adSize);
    public native static InterstitialAd createInterstitialAd(Context context, String adUnitId);
}
