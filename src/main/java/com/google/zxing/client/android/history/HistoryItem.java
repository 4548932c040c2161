package com.google.zxing.client.android.history;

import com.google.zxing.Result;

import java.util.Calendar;

/**
 * One row of the history table: the scanned result with its display text, details, image path,
 * remarks and favourite tag. DBManager fills it from a cursor; HistoryManager caches it.
 */
public final class HistoryItem {

    private long id;
    private Result result;
    private String display;
    private String details;
    private String imagePath;
    private String remarks;
    /**
     * 0 means not a favourite; any other value means favourite.
     */
    private int favoriteTag;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getFavoriteTag() {
        return favoriteTag;
    }

    public void setFavoriteTag(int favoriteTag) {
        this.favoriteTag = favoriteTag;
    }

    /**
     * Any nonzero tag counts as favourite, as the lists show it.
     */
    public boolean isFavorite() {
        return favoriteTag != 0;
    }

    /**
     * True when the given time falls on the same calendar day as this item's scan time.
     */
    public boolean isSameDay(long millis) {
        // Both calendars use the device's time zone, so "same day" means the local day; result
        // must be set.
        Calendar scanned = Calendar.getInstance();
        scanned.setTimeInMillis(result.getTimestamp());
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(millis);
        // The year is compared too, since DAY_OF_YEAR repeats every year.
        return scanned.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && scanned.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The display text (the raw text when there is none), followed by " : " and the details when
     * there are any.
     */
    public String getDisplayAndDetails() {
        // An empty or null display falls back to result's text, so result must be set. Example:
        // display "abc" and details "x" give "abc : x".
        StringBuilder text = new StringBuilder(display == null || display.isEmpty() ? result.getText() : display);
        if (details != null && !details.isEmpty()) {
            text.append(" : ").append(details);
        }
        return text.toString();
    }
}
