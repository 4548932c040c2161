package com.prisario.privacy;

import android.graphics.drawable.Drawable;

/**
 * What the privacy policy screen shows: the policy page (an asset file, or the URL when the file
 * is missing; a Chinese locale takes the _cn pair) and the look of its bar. A null title, icon or
 * description keeps the screen's default.
 */
public class PrivacyParamsBuilder {
    /**
     * Asset file names; when the chosen one is null or missing, the screen loads the matching URL
     * instead.
     */
    String policyFile;
    String policyFileCn;
    String url;
    String urlCn;
    String title;
    /**
     * A colour of 0 counts as unset and keeps the screen's own colour, so fully transparent black
     * cannot be chosen.
     */
    int titleColor;
    Drawable leftIcon;
    int barColor;
    String description;

    public PrivacyParamsBuilder setPolicyFile(String policyFile) {
        this.policyFile = policyFile;
        return this;
    }

    public PrivacyParamsBuilder setPolicyFileCn(String policyFileCn) {
        this.policyFileCn = policyFileCn;
        return this;
    }

    public PrivacyParamsBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public PrivacyParamsBuilder setUrlCn(String urlCn) {
        this.urlCn = urlCn;
        return this;
    }

    public PrivacyParamsBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrivacyParamsBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public PrivacyParamsBuilder setLeftIcon(Drawable leftIcon) {
        this.leftIcon = leftIcon;
        return this;
    }

    public PrivacyParamsBuilder setBarColor(int barColor) {
        this.barColor = barColor;
        return this;
    }

    public PrivacyParamsBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Takes the _cn value when chinese, with no fallback: an unset policyFileCn gives null even
     * when policyFile is set.
     */
    public String getPolicyFile(boolean chinese) {
        return chinese ? policyFileCn : policyFile;
    }

    /**
     * As with the policy file, the URL of one language never stands in for the other.
     */
    public String getUrl(boolean chinese) {
        return chinese ? urlCn : url;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public Drawable getLeftIcon() {
        return leftIcon;
    }

    public int getBarColor() {
        return barColor;
    }

    public String getDescription() {
        return description;
    }
}
