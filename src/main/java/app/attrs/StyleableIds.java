package app.attrs;

import tool.scanner.qrscan.barcodescan.R;

/**
 * The styleable attribute arrays of the app's custom views, as declared in values/attrs.xml.
 */
public class StyleableIds {
    /**
     * Each array is the attribute id list a view reads with obtainStyledAttributes. Its order
     * follows attrs.xml.
     */
    public static final int[] SIMPLE_BUTTON = R.styleable.SimpleButton;
    public static final int[] ShowContentRecyclerView = R.styleable.ShowContentRecyclerView;
    public static final int[] PreferenceItemView = R.styleable.PreferenceItemView;
    public static final int[] ScanImageView = R.styleable.ScanImageView;
}
