package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;

import com.lb.library.configuration.ConfigurationLinearLayout;

/**
 * Holder of the banner ad. Plain stand-in: the ad service is not rebuilt, so no banner is ever
 * added, the container stays 0 high and its size listener hears that height.
 */
public class BannerAdsContainer extends ConfigurationLinearLayout {

    /**
     * Only the attribute-set constructor exists, so this view is meant to be inflated from a
     * layout.
     */
    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
