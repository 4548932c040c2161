/*
 * Wraps one URL string in the parcelable content hierarchy, tagging it TYPE_URL through the base
 * setter when built from a string.
 */
package com.google.zxing.client.android.result.entity;

import android.os.Parcel;

/**
 * URL payload tagged TYPE_URL. The url is parceled after the base type, so it survives an intent
 * or bundle.
 */
public class ShowContentURLBean extends ShowContentBean {

    public static final Creator<ShowContentURLBean> CREATOR = new Creator<ShowContentURLBean>() {
        @Override
        public ShowContentURLBean createFromParcel(Parcel in) {
            return new ShowContentURLBean(in);
        }

        @Override
        public ShowContentURLBean[] newArray(int size) {
            return new ShowContentURLBean[size];
        }
    };

    /**
     * Package-private, so code in this package can read or assign it without the accessors.
     */
    String url;

    /**
     * super consumes the type int first; the url string comes next, matching writeToParcel.
     */
    public ShowContentURLBean(Parcel in) {
        super(in);
        url = in.readString();
    }

    /**
     * Only this constructor sets the URL tag; a Parcel-built bean takes its tag from the stream.
     */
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
    }
}
