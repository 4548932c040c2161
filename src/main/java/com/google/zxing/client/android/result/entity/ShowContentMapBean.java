package com.google.zxing.client.android.result.entity;

/**
 * One key/value row of a result, such as "Phone" and the number, tagged TYPE_MAP.
 */
public class ShowContentMapBean extends ShowContentBean {

    private final CharSequence key;
    private final CharSequence value;

    public ShowContentMapBean(CharSequence key, CharSequence value) {
        this.key = key;
        this.value = value;
        // The row is tagged TYPE_MAP so readers can tell it from a plain text row.
        setType(TYPE_MAP);
    }

    public CharSequence getKey() {
        return key;
    }

    public CharSequence getValue() {
        return value;
    }
}
