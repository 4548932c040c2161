/*
 * Base Parcelable payload that carries only an int type tag, set by subclasses through the
 * protected setter. The tag is the first int written to and read from a Parcel, so subclasses call
 * super first on both sides to keep their own fields aligned after it.
 */
package com.google.zxing.client.android.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowContentBean implements Parcelable {

    public static final int TYPE_TEXT = 10;
    public static final int TYPE_URL = 11;
    public static final int TYPE_MAP = 12;

    protected int type;

    /**
     * Leaves type at 0, which matches none of the TYPE constants.
     */
    public ShowContentBean(){

    }

    public ShowContentBean(Parcel in) {
        type = in.readInt();
    }

    /**
     * Rebuilds only the base type; a subclass parcel needs the subclass's own CREATOR to restore
     * its extra fields.
     */
    public static final Creator<ShowContentBean> CREATOR = new Creator<ShowContentBean>() {
        @Override
        public ShowContentBean createFromParcel(Parcel in) {
            return new ShowContentBean(in);
        }

        @Override
        public ShowContentBean[] newArray(int size) {
            return new ShowContentBean[size];
        }
    };

    public int getType() {
        return type;
    }

    protected void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ShowContentBean{" +
                "type=" + type +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }
}
