/*
 * Shows a list of PopupItem rows in a popup placed below an anchor view at the screen's right
 * edge. When the content view is built, onContentViewCreated asks the subclass for items through
 * loadItems, hands them to an internal adapter and listens for taps. The same items list then sets
 * the popup's width on the first show. Rows bind icons, title and check mark through overridable
 * bind methods, and taps on enabled rows go to onItemSelected or onItemLongPress.
 */
package app.popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import common.ThemeColors;
import util.DisplayUtils;
import com.lb.library.ViewUtil;

import java.util.List;

import tool.scanner.qrscan.barcodescan.R;

public abstract class ListPopupBase<T extends AppCompatActivity> extends PopupBase<T> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    protected ListView listView;

    /**
     * Filled by loadItems in onContentViewCreated and null until then. getWidth iterates it, so
     * initContentView must run before show.
     */
    protected List<PopupItem> items;

    /**
     * Set by each show call before the popup is displayed.
     */
    protected View anchorView;

    public ListPopupBase(T activity, boolean autoInitContentView) {
        super(activity, autoInitContentView);
    }

    /**
     * By default a long press is not consumed; a subclass returns true to mark it handled.
     */
    protected boolean onItemLongPress(PopupItem item) {
        return false;
    }

    @Override
    protected int getGravity() {
        // With RIGHT gravity the x offset counts from the right screen edge, so the 0 set in
        // getOffset puts the popup flush right.
        return Gravity.RIGHT | Gravity.TOP;
    }

    @Override
    protected int getHeight() {
        return getDefaultHeight(items);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_popupwindow_list;
    }

    @Override
    protected int[] getOffset(View v) {
        // The y value starts at the anchor's top on screen and adds its height less a small
        // overlap. For example, an anchor at y=200 and 100 tall gives 200 + 100 - 8 = 292 when no
        // dp offset is used.
        int[] offset = new int[2];
        v.getLocationOnScreen(offset);
        offset[0] = 0;
        if(!DisplayUtils.usesDpOffset(activity))
            offset[1] += v.getHeight() - 8;
        else
            offset[1] += v.getHeight() - DisplayUtils.dpToPx(activity, 5);
        return offset;
    }

    @Override
    protected final int getWidth() {
        // Final, so every list popup takes its width from its items rather than from a subclass
        // override.
        return measureWidth(items);
    }

    /**
     * Receives the same list object that the outer class keeps in items.
     */
    private class ItemAdapter extends BaseAdapter {

        private List<PopupItem> items;

        private LayoutInflater inflater;

        ItemAdapter(List<PopupItem> items, LayoutInflater inflater) {
            this.items = items;
            this.inflater = inflater;
        }

        @Override
        public PopupItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            // A null list is shown as an empty list instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only new rows are inflated and given a holder. Recycled rows get their holder back
            // from the tag stored under the b_popup_text id.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.b_popupwindow_list_item, parent, false);
                // The subclass hook decides the row height; the default of -1 leaves the layout's
                // own height.
                int minHeight = getItemMinHeight(convertView.getContext());
                // -1 means no fixed height. Otherwise the row gets that height and a width of
                // MATCH_PARENT.
                if (minHeight != -1) {
                    convertView.setMinimumHeight(minHeight);
                    convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minHeight));
                }
                holder = new ViewHolder(convertView);
                convertView.setTag(R.id.b_popup_text, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.b_popup_text);
            }
            PopupItem item = getItem(position);
            bindLeftIcon(holder.getLeftIconView(), item);
            bindTitle(holder.getTextView(), item);
            bindRightIcon(holder.getRightIconView(), item);
            bindCheckMark(holder.getArrowView(), item);
            // The ripple background is set again on every bind, for both new and recycled rows.
            ViewUtil.setViewBg(holder.getRootView(), ThemeColors.createRipple(0, 0x1A000000));
            return convertView;
        }

    }

    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    protected class ViewHolder {
        private ImageView leftIcon;
        private ImageView rightIcon;
        private TextView textView;
        private ImageView arrowView;
        private View rootView;

        ViewHolder(View rootView) {
            this.rootView = rootView;
            this.leftIcon = rootView.findViewById(R.id.b_popup_left_icon);
            this.rightIcon = rootView.findViewById(R.id.b_popup_right_icon);
            this.textView = rootView.findViewById(R.id.b_popup_text);
            this.arrowView = rootView.findViewById(R.id.b_popup_arrow);
        }

        public ImageView getArrowView() {
            return arrowView;
        }

        public View getRootView() {
            return rootView;
        }

        public ImageView getLeftIconView() {
            return leftIcon;
        }

        public ImageView getRightIconView() {
            return rightIcon;
        }

        public TextView getTextView() {
            return textView;
        }
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        // The content view is already inside container, because initContentView adds it before
        // calling this method.
        listView = container.findViewById(R.id.listView);
        items = loadItems();
        ItemAdapter adapter = new ItemAdapter(items, activity.getLayoutInflater());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemAdapter adapter = (ItemAdapter) parent.getAdapter();
        PopupItem item = adapter.getItem(position);
        // Disabled rows ignore taps, and the popup stays open.
        if (!item.isDisabled()) onItemSelected(item);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ItemAdapter adapter = (ItemAdapter) parent.getAdapter();
        PopupItem item = adapter.getItem(position);
        // Disabled rows report the long click as not handled.
        if (item.isDisabled()) {
            return false;
        }
        return onItemLongPress(item);
    }

    @Override
    public final void show(View v) {
        // Stored before super.show, so the anchor is set when the popup is displayed.
        anchorView = v;
        super.show(anchorView);
    }

    protected void bindCheckMark(ImageView checkMark, PopupItem item) {
        // The check mark is shown only for checked items, tinted black at half alpha.
        if (item.isChecked()) {
            checkMark.setVisibility(View.VISIBLE);
            ImageViewCompat.setImageTintList(checkMark, ColorStateList.valueOf(ColorUtils.setAlphaComponent(Color.BLACK, 128)));
        } else {
            checkMark.setVisibility(View.GONE);
        }
    }

    protected void bindLeftIcon(ImageView leftIcon, PopupItem item) {
        if (item.hasLeftIcon()) {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageResource(item.getLeftIcon());
            ImageViewCompat.setImageTintList(leftIcon, ThemeColors.blendColor(ColorUtils.setAlphaComponent(Color.BLACK, 102), activity.getResources().getColor(R.color.theme_color), ColorUtils.setAlphaComponent(Color.BLACK, 77)));
            // The selected state of the icon comes from PopupItem.isSelected.
            leftIcon.setSelected(item.isSelected());
        } else {
            leftIcon.setVisibility(View.GONE);
        }
    }

    protected void bindRightIcon(ImageView rightIcon, PopupItem item) {
        // The right icon is hidden while the item is checked, so the check mark stands in its
        // place.
        if (item.hasRightIcon() && !item.isChecked()) {
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(item.getRightIcon());
            ImageViewCompat.setImageTintList(rightIcon, ThemeColors.blendColor(ColorUtils.setAlphaComponent(Color.BLACK, 102), activity.getResources().getColor(R.color.theme_color), ColorUtils.setAlphaComponent(Color.BLACK, 77)));
            rightIcon.setSelected(item.isSelected());
        } else {
            rightIcon.setVisibility(View.GONE);
        }
    }

    protected void bindTitle(TextView textView, PopupItem item) {
        textView.setText(item.getTitle(activity));
        float textSize;
        // Disabled titles use 14sp and black at about 60% alpha (153 of 255); enabled titles use
        // 16sp opaque black.
        if (item.isDisabled()) {
            textView.setTextColor(ColorUtils.setAlphaComponent(Color.BLACK, 153));
            textSize = 14;
        } else {
            textView.setTextColor(Color.BLACK);
            textSize = 16;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * The default ignores items and lets the window wrap its content.
     */
    protected int getDefaultHeight(List<PopupItem> items) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected abstract List<PopupItem> loadItems();

    /**
     * -1 means no fixed row height.
     */
    protected int getItemMinHeight(Context context) {
        return -1;
    }

    /**
     * The width is the widest title measured at 16sp, plus 64dp padding, plus 40dp if any item has
     * a left icon and 32dp if any has a right icon, with 168dp as the minimum. For example, at 2px
     * per dp, a 100px title with a right icon gives 100 + 128 + 64 = 292. That is below 336, so
     * 336 is used. An empty list also returns the minimum.
     */
    protected int measureWidth(List<PopupItem> items) {
        boolean hasRightIcon = false;
        boolean hasLeftIcon = false;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DisplayUtils.spToPx(activity, 16));
        float width = 0f;
        for (PopupItem item : items) {
            if (!hasRightIcon && item.hasRightIcon()) {
                hasRightIcon = true;
            }
            if (!hasLeftIcon && item.hasLeftIcon()) {
                hasLeftIcon = true;
            }
            width = Math.max(width, paint.measureText(item.getTitle(activity)));
        }
        width += DisplayUtils.dpToPx(activity, 14 + 50);
        if (hasLeftIcon) width += DisplayUtils.dpToPx(activity, 40);
        if (hasRightIcon) width += DisplayUtils.dpToPx(activity, 32);
        int defWidth = DisplayUtils.dpToPx(activity, 168);
        return Math.max(defWidth, (int)width);
    }

    protected abstract void onItemSelected(PopupItem item);

}
