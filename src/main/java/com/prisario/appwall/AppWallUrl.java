/*
 * Holds two base URLs, each with a file name, joined by plain concatenation into the two XML URLs.
 * Also holds the campaign values appended to store links.
 */
package com.prisario.appwall;

public class AppWallUrl {
    private String firstBaseUrl;
    private String secondBaseUrl;

    private String firstFileName;
    private String secondFileName;

    private String campaignSource;
    private String campaignMedium;

    public String getFirstBaseUrl() {
        return firstBaseUrl;
    }

    public void setFirstBaseUrl(String firstBaseUrl) {
        this.firstBaseUrl = firstBaseUrl;
    }

    public String getSecondBaseUrl() {
        return secondBaseUrl;
    }

    public void setSecondBaseUrl(String secondBaseUrl) {
        this.secondBaseUrl = secondBaseUrl;
    }

    /**
     * No separator is added, so any needed slash must end the base. A null part becomes the text
     * null.
     */
    public String getFirstXmlUrl() {
        return firstBaseUrl + firstFileName;
    }

    public void setFirstFileName(String firstFileName) {
        this.firstFileName = firstFileName;
    }

    public String getSecondXmlUrl() {
        return secondBaseUrl + secondFileName;
    }

    public void setSecondFileName(String secondFileName) {
        this.secondFileName = secondFileName;
    }

    /**
     * True only when all four URL parts are non-null; the campaign fields are not checked.
     */
    public boolean isValied() {
        return this.firstBaseUrl != null && this.secondBaseUrl != null && this.firstFileName != null && this.secondFileName != null;
    }

    /**
     * Sets only the base URLs, so the file names stay null. isValied returns false until both are
     * set.
     */
    public static AppWallUrl getDefault() {
        AppWallUrl appWallUrl = new AppWallUrl();
        appWallUrl.setFirstBaseUrl("");
        appWallUrl.setSecondBaseUrl("");

        return appWallUrl;
    }

    public String getCampaignSource() {
        return campaignSource;
    }

    public void setCampaignSource(String campaignSource) {
        this.campaignSource = campaignSource;
    }

    public String getCampaignMedium() {
        return campaignMedium;
    }

    public void setCampaignMedium(String campaignMedium) {
        this.campaignMedium = campaignMedium;
    }

    /**
     * Empty unless both campaign fields are set. For source a and medium b it yields
     * &referrer=utm_source%3Da%26utm_campaign%3Db, with the values inserted unencoded.
     */
    public String getMarketAppend() {
        String append = "";
        if (this.campaignSource != null && this.campaignMedium != null) {
            append = "&referrer=utm_source%3D" + campaignSource + "%26utm_campaign%3D" + campaignMedium;
        }
        return append;
    }
}
