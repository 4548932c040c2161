/*
 * Parcelable text payload tagged TYPE_TEXT, holding the text plus size, colour, underline, bold
 * and centring settings. Size and colour each pair a flag with its value, and both are set
 * together through setters that return this so calls chain. Parcel order is base type, then text,
 * then the seven style fields; the Parcel constructor and writeToParcel must keep that same
 * sequence.
 */
package com.google.zxing.client.android.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowContentTextBean extends ShowContentBean implements Parcelable {

    public static final Creator<ShowContentTextBean> CREATOR = new Creator<ShowContentTextBean>() {
        @Override
        public ShowContentTextBean createFromParcel(Parcel in) {
            return new ShowContentTextBean(in);
        }

        @Override
        public ShowContentTextBean[] newArray(int size) {
            return new ShowContentTextBean[size];
        }
    };
    private String text;

    private boolean isChangeTextSize;
    private int textSize;

    private boolean isChangeTextColor;
    private int textColor;

    private boolean isUnderline;
    private boolean isBold;
    @Deprecated
    private boolean isGravityCenter;

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * later value. Parcel.readBoolean and writeBoolean need API level 29 or higher.
     */
    public ShowContentTextBean(Parcel in) {
        super(in);
        text = in.readString();
        isChangeTextSize = in.readBoolean();
        textSize = in.readInt();
        isChangeTextColor = in.readBoolean();
        textColor = in.readInt();
        isUnderline = in.readBoolean();
        isBold = in.readBoolean();
        isGravityCenter = in.readBoolean();
    }

    /**
     * Leaves type at 0 and text null; only the String constructor sets TYPE_TEXT.
     */
    public ShowContentTextBean(){

    }

    public ShowContentTextBean(String text){
        this.text = text ;
        setType(TYPE_TEXT);
    }


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChangeTextSize() {
        return isChangeTextSize;
    }

    /**
     * Stores the flag and size together and returns this, e.g. new
     * ShowContentTextBean(s).setTextSize(true, 18).setBold(true).
     */
    public ShowContentTextBean setTextSize(boolean changeTextSize, int textSize) {
        isChangeTextSize = changeTextSize;
        this.textSize = textSize;
        return this;
    }

    public int getTextSize() {
        return textSize;
    }

    public boolean isChangeTextColor() {
        return isChangeTextColor;
    }

    /**
     * Same pattern as setTextSize: the flag and the colour value are always replaced together.
     */
    public ShowContentTextBean setTextColor(boolean changeTextColor, int textColor) {
        isChangeTextColor = changeTextColor;
        this.textColor = textColor;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isUnderline() {
        return isUnderline;
    }

    public ShowContentTextBean setUnderline(boolean underline) {
        isUnderline = underline;
        return this;
    }

    public boolean isBold() {
        return isBold;
    }

    public ShowContentTextBean setBold(boolean bold) {
        isBold = bold;
        return this;
    }
    @Deprecated
    public boolean isGravityCenter() {
        return isGravityCenter;
    }
    @Deprecated
    public ShowContentTextBean setGravityCenter(boolean gravityCenter) {
        isGravityCenter = gravityCenter;
        return this;
    }

    /**
     * Prints only the text; the type and style fields are left out.
     */
    @Override
    public String toString() {
        return "ShowContentTextBean{" +
                "text='" + text + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base type first, then the fields in the order the Parcel constructor reads them
     * back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
        dest.writeBoolean(isChangeTextSize);
        dest.writeInt(textSize);
        dest.writeBoolean(isChangeTextColor);
        dest.writeInt(textColor);
        dest.writeBoolean(isUnderline);
        dest.writeBoolean(isBold);
        dest.writeBoolean(isGravityCenter);
    }
}
