/*
 * Holds one gift. The fields read from the gift XML are fixed at construction, while the index and
 * the clicked, installed and icon-loaded flags are set later and can change over the gift's life.
 * Gifts are passed between screens as Parcels: writeToParcel writes all eleven fields in one
 * order, and the Parcel constructor reads them back in that same order, with booleans stored as
 * ints.
 */
package com.prisario.appwall;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app of the gift list, read from the gift XML; the flags are this device's state of it.
 */
public class GiftEntity implements Parcelable {
    private final String packageName;
    private final String title;
    private final String details;
    private final String iconPath;
    private final String marketUrl;
    private final int priority;
    private final boolean hidden;
    /**
     * Stays 0 until a caller sets it through setIndex. It is carried through the Parcel with the
     * other fields.
     */
    private int index;
    private boolean hasClicked;
    private boolean hasInstalled;
    private boolean iconLoaded;

    public GiftEntity(String packageName, String title, String details, String iconPath,
                      String marketUrl, int priority, boolean hidden) {
        this.packageName = packageName;
        this.title = title;
        this.details = details;
        this.iconPath = iconPath;
        this.marketUrl = marketUrl;
        this.priority = priority;
        this.hidden = hidden;
    }

    protected GiftEntity(Parcel in) {
        // Java evaluates arguments left to right, so these reads run in parameter order: five
        // strings, priority, then hidden. Together with the four reads below, this must match
        // writeToParcel field for field; a change on one side without the other shifts every later
        // value.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readInt(), in.readInt() != 0);
        index = in.readInt();
        hasClicked = in.readInt() != 0;
        hasInstalled = in.readInt() != 0;
        iconLoaded = in.readInt() != 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isHasClicked() {
        return hasClicked;
    }

    public void setHasClicked(boolean hasClicked) {
        this.hasClicked = hasClicked;
    }

    public boolean isHasInstalled() {
        return hasInstalled;
    }

    public void setHasInstalled(boolean hasInstalled) {
        this.hasInstalled = hasInstalled;
    }

    public boolean isIconLoaded() {
        return iconLoaded;
    }

    public void setIconLoaded(boolean iconLoaded) {
        this.iconLoaded = iconLoaded;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(details);
        dest.writeString(iconPath);
        dest.writeString(marketUrl);
        dest.writeInt(priority);
        // Booleans are written as 1 or 0, and the reader counts any non-zero value as true.
        dest.writeInt(hidden ? 1 : 0);
        dest.writeInt(index);
        dest.writeInt(hasClicked ? 1 : 0);
        dest.writeInt(hasInstalled ? 1 : 0);
        dest.writeInt(iconLoaded ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this to rebuild gifts, and arrays of gifts, from a Parcel.
     */
    public static final Creator<GiftEntity> CREATOR = new Creator<GiftEntity>() {
        @Override
        public GiftEntity createFromParcel(Parcel in) {
            return new GiftEntity(in);
        }

        @Override
        public GiftEntity[] newArray(int size) {
            return new GiftEntity[size];
        }
    };
}
