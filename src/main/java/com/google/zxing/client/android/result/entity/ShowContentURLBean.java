package com.google.zxing.client.android.result.entity;

/**
 * URL payload tagged TYPE_URL. It does not override writeToParcel or CREATOR, so only the type
 * survives parceling and the url is lost.
 */
public class ShowContentURLBean extends ShowContentBean {

    String url;

    public ShowContentURLBean(String url) {
        this.url = url;
        setType(TYPE_URL);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
