/*
 * Holds one popup row's title, icons and states; an icon value of 0 means no icon. create builds
 * an enabled, unchecked item with the single-select selector as its right icon, and the selected
 * flag drives that icon's state.
 */
package app.popup;

import android.content.Context;

import tool.scanner.qrscan.barcodescan.R;

public class PopupItem {

    public static PopupItem create(int titleRes, boolean selected) {
        PopupItem item = new PopupItem();
        item.titleRes = titleRes;
        item.selected = selected;
        item.rightIcon = R.drawable.b_vector_menu_single_selector;
        return item;
    }

    private String title;
    private int titleRes;
    private int leftIcon;
    private int rightIcon;
    private boolean disabled;
    private boolean selected;
    private boolean checked;

    public int getLeftIcon() {
        return leftIcon;
    }

    public int getRightIcon() {
        return rightIcon;
    }

    public String getTitle(Context context) {
        // A literal title, when set, is used instead of the title resource.
        return title == null ? context.getString(titleRes) : title;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean hasLeftIcon() {
        // 0 marks no icon, since Android resource IDs are nonzero.
        return leftIcon != 0;
    }

    public boolean hasRightIcon() {
        return rightIcon != 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isDisabled() {
        return disabled;
    }

}
