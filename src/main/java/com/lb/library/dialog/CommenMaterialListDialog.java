/*
 * Builds a dialog's content view in code from the public fields of CommenMaterialListParams. The
 * view is a vertical LinearLayout holding an optional bold title, an optional ListView and an
 * optional row of text buttons. onCreateView reads the params and calls setupTitle, setupListView
 * and setupButton in that order, so the sections stack from top to bottom. When no adapter is
 * supplied, CommenListAdapter shows params.mData as single-line rows and colours the row at
 * itemSelectPosition. getDefault fills a params object with sizes and colours, and
 * showCommenListDialog shows a dialog for an Activity that is not finishing.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import util.DisplayUtils;
import common.ThemeColors;
import com.lb.library.ViewUtil;

import java.util.List;

public class CommenMaterialListDialog extends CommenBaseDialog {

    public CommenMaterialListDialog(Context context, CommenMaterialListParams params) {
        super(context, params);
    }

    @Override
    protected View onCreateView(Context context, CommenBaseParams baseParams) {
        final CommenMaterialListParams params = (CommenMaterialListParams) baseParams;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
        // Each section is optional. A null title, a null mData together with a null adapter, or
        // two null button strings leave that section out, so a params object with none of them set
        // yields an empty layout with only its padding.
        if (params.title != null) {
            setupTitle(context, params, root);
        }
        if (params.mData != null || params.adapter != null) {
            setupListView(context, params, root);
        }
        if (params.positiveButtonString != null || params.negativeButtonString != null) {
            setupButton(context, params, root);
        }
        return root;
    }

    /**
     * ListView初始化。主要用于设置各种属性和数据。
     *
     * @param context 上下文。
     * @param root    根布局
     */
    private void setupListView(Context context, CommenMaterialListParams params, LinearLayout root) {
        ListView listview = new ListView(context);
        if (params.listDividerColor == 0) {
            listview.setDivider(null);
            listview.setDividerHeight(0);
        } else {
            listview.setDivider(new ColorDrawable(params.listDividerColor));
            listview.setDividerHeight(1);
        }
        // The transparent selector and a cache colour hint of 0 leave press feedback to each row's
        // own background, which CommenListAdapter sets up.
        listview.setSelector(new ColorDrawable(0x00000000));
        listview.setCacheColorHint(0);
        listview.setOnItemClickListener(params.mOnItemClickListener);
        // The default adapter is stored back into params, so a later dialog built from the same
        // params reuses it. Because the adapter reads params.mData on every call, it always
        // reflects the list currently held in params.
        if (params.adapter == null) {
            params.adapter = new CommenListAdapter(params);
        }
        listview.setAdapter(params.adapter);
        // Only the first row is measured and its height is taken as every row's height. With an
        // empty list this still calls getView(0), which the default adapter shows as an empty row.
        View item = params.adapter.getView(0, null, null);
        item.measure(0, 0);
        // Math.max(1, count) keeps one row of height for an empty list. For example, 48-pixel rows
        // and 10 items give an estimate of 480.
        int height = item.getMeasuredHeight() * Math.max(1, params.adapter.getCount());
        // The cap is two thirds of the screen height in portrait and half of it (2/4) in
        // landscape. The multiplication happens before the integer division, so a portrait screen
        // 1920 pixels tall caps the list at 1280.
        int maxHeight = DisplayUtils.getScreenHeight(getContext()) * 2 / (DisplayUtils.isLandscape(getContext()) ? 4 : 3);
        // A list shorter than the cap wraps its content. A taller list gets exactly the cap
        // height, and its rows scroll inside that height.
        if (height < maxHeight) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            height = maxHeight;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Without a button row, this margin leaves space between the last row and the bottom of
        // the dialog.
        if (params.positiveButtonString == null && params.negativeButtonString == null) {
            lp.bottomMargin = DisplayUtils.dpToPx(context, 8);
        }
        root.addView(listview, lp);
    }

    /**
     * 布局初始化。主要用于设置确定和取消按钮。
     *
     * @param context 上下文。
     * @param root    根布局
     */
    private void setupButton(Context context, final CommenMaterialListParams params, LinearLayout root) {
        LinearLayout buttonParent = new LinearLayout(context);
        buttonParent.setOrientation(LinearLayout.HORIZONTAL);
        int paddingHorizontal = DisplayUtils.dpToPx(context, 12);
        buttonParent.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        // The negative button is added before the positive one, and the row is right-aligned, so
        // the positive button ends up rightmost.
        buttonParent.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // The row spans the full width at a fixed buttonHeight. Each button wraps its text and is
        // centred vertically inside the row.
        int buttonHeight = DisplayUtils.dpToPx(getContext(), 56);
        int buttonPadding = DisplayUtils.dpToPx(getContext(), 12);
        int buttonMargin = DisplayUtils.dpToPx(getContext(), 14);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
        root.addView(buttonParent, p);
        if (params.negativeButtonString != null) {
            TextView negativeButton = new TextView(context);
            negativeButton.setTextColor(params.negativeButtonTextColor);
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            negativeButton.setText(params.negativeButtonString);
            negativeButton.setAllCaps(true);
            negativeButton.setSingleLine();
            negativeButton.setPadding(buttonPadding, buttonPadding / 2, buttonPadding, buttonPadding / 2);
            ViewUtil.setViewBg(negativeButton, params.negativeButtonBgDrawable);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no negative listener, a click only dismisses the dialog. Once a
                    // listener is set, it receives this dialog with BUTTON_NEGATIVE, and the
                    // dialog stays open unless the listener dismisses it.
                    if (params.mNegativeListener != null) {
                        params.mNegativeListener.onClick(CommenMaterialListDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // leftMargin separates each button from whatever sits to its left.
            lp.leftMargin = buttonMargin;
            buttonParent.addView(negativeButton, lp);
        }
        if (params.positiveButtonString != null) {
            TextView positiveButton = new TextView(context);
            positiveButton.setTextColor(params.positiveButtonTextColor);
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            positiveButton.setText(params.positiveButtonString);
            positiveButton.setSingleLine();
            positiveButton.setAllCaps(true);
            positiveButton.setPadding(buttonPadding, buttonPadding / 2, buttonPadding, buttonPadding / 2);
            ViewUtil.setViewBg(positiveButton, params.positiveButtonBgDrawable);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The positive button follows the same rule with BUTTON_POSITIVE: a listener
                    // replaces the automatic dismiss.
                    if (params.mPositiveListener != null) {
                        params.mPositiveListener.onClick(CommenMaterialListDialog.this, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = buttonMargin;
            buttonParent.addView(positiveButton, lp);
        }
    }

    /**
     * 标题初始化。
     *
     * @param context 上下文。
     * @param root    根布局
     */
    public void setupTitle(Context context, CommenMaterialListParams params, LinearLayout root) {
        TextView titleText = new TextView(context);
        titleText.setTextColor(params.titleTextColor);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);
        titleText.setText(params.title);
        titleText.setSingleLine();
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dpToPx value for 24 is used for the top, left and right margins, and half of it for
        // the bottom margin, so the gap between the title and the list is smaller than the gap
        // above the title.
        p.topMargin = DisplayUtils.dpToPx(context, 24);
        p.leftMargin = p.topMargin;
        p.rightMargin = p.topMargin;
        p.bottomMargin = p.topMargin / 2;
        root.addView(titleText, p);
    }

    /**
     * ListDialog的参数类。中间部分为一个ListView。
     */
    public static class CommenMaterialListParams extends CommenBaseParams {

        /**
         * 适配器，新建时默认适配器
         */
        public BaseAdapter adapter;
        /**
         * 列表数据，用于快速设置列表项、设置 adapter 成null才有效
         */
        public List<String> mData;
        /**
         * 列表的点击监听器
         */
        public AdapterView.OnItemClickListener mOnItemClickListener;


        /**
         * 标题。
         */
        public String title;
        /**
         * 选中的位置。
         */
        public int itemSelectPosition = -1;
        /**
         * 取消文字。
         */
        public String negativeButtonString;
        /**
         * 取消文字颜色。
         */
        public int negativeButtonTextColor;
        /**
         * 取消按钮背景
         */
        public Drawable negativeButtonBgDrawable;
        /**
         * 确定文字。
         */
        public String positiveButtonString;
        /**
         * 确定文字颜色。
         */
        public int positiveButtonTextColor;

        /**
         * Background for the positive button, applied through ViewUtil.setViewBg in the same way
         * as negativeButtonBgDrawable.
         */
        public Drawable positiveButtonBgDrawable;
        /**
         * 列表文字颜色。
         */
        public int itemTextColor;
        /**
         * 列表选中文字颜色。
         */
        public int itemSelectColor;
        /**
         * 标题文字颜色。
         */
        public int titleTextColor;
        /**
         * 列表文字大小。
         */
        public int itemTextSize;
        /**
         * 按钮文字大小。
         */
        public float buttonTextSize;
        /**
         * 标题文字大小。
         */
        public int titleTextSize;
        /**
         * 确定按钮的监听器
         */
        public DialogInterface.OnClickListener mPositiveListener;
        /**
         * 取消按钮的监听器
         */
        public DialogInterface.OnClickListener mNegativeListener;

        /**
         * Colour of the 1-pixel row dividers; 0 removes the dividers.
         */
        public int listDividerColor;

        /**
         * Sets the width from screenWidthFraction(context, 0.9f), a wrap-content height, a white
         * background, cancel by back and by outside touch, and dimAmount 0.35. The title and both
         * button strings stay null, so only the list appears until the caller sets them. The text
         * sizes come from spToPx as whole pixels and are later applied with COMPLEX_UNIT_PX.
         */
        public static CommenMaterialListParams getDefault(Context context, List<String> list) {
            CommenMaterialListParams params = new CommenMaterialListParams();
            params.width = DisplayUtils.screenWidthFraction(context, 0.9f);
            params.mData = list;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.titleTextSize = DisplayUtils.spToPx(context, 20);
            params.itemTextSize = DisplayUtils.spToPx(context, 16);
            params.buttonTextSize = DisplayUtils.spToPx(context, 16);
            params.background = new ColorDrawable(0XFFFFFFFF);
            params.listDividerColor = 0x00000000;
            params.itemTextColor = 0XFF666666;
            params.itemSelectColor = 0XFF1A9EF1;
            params.cancelable = true;
            params.canceledOnTouchOutside = true;
            params.dimAmount = 0.35f;
            params.negativeButtonBgDrawable = ThemeColors.createRipple(0x00000000, 0x1A1A9EF1);
            params.negativeButtonTextColor = 0XFF1A9EF1;
            params.positiveButtonBgDrawable = ThemeColors.createRipple(0x00000000, 0x1A1A9EF1);
            params.positiveButtonTextColor = 0XFF1A9EF1;
            params.titleTextColor = 0XFF000000;
            return params;
        }
    }

    /**
     * 列表适配器。
     */
    class CommenListAdapter extends BaseAdapter {

        /**
         * Left and right padding of every row, computed once per adapter.
         */
        final int padding = DisplayUtils.dpToPx(getContext(), 24);
        /**
         * The first non-zero colour among itemSelectColor, positiveButtonTextColor,
         * negativeButtonTextColor and titleTextColor, falling back to Color.BLACK.
         */
        final int pressedColor;
        CommenMaterialListParams params;

        public CommenListAdapter(CommenMaterialListParams params) {
            this.params = params;
            int c;
            if (params.itemSelectColor != 0) {
                c = params.itemSelectColor;
            } else if (params.positiveButtonTextColor != 0) {
                c = params.positiveButtonTextColor;
            } else if (params.negativeButtonTextColor != 0) {
                c = params.negativeButtonTextColor;
            } else if (params.titleTextColor != 0) {
                c = params.titleTextColor;
            } else {
                c = Color.BLACK;
            }
            // Keeps the red, green and blue of the chosen colour and forces alpha to 0x1A. For
            // example, the default itemSelectColor 0xFF1A9EF1 becomes 0x1A1A9EF1, the same value
            // getDefault passes to the button ripples.
            pressedColor = Color.argb(0X1A, Color.red(c), Color.green(c), Color.blue(c));
        }

        @Override
        public int getCount() {
            // With mData null the count is 0.
            return params.mData != null ? params.mData.size() : 0;
        }

        @Override
        public String getItem(int position) {
            // null past the end, because setupListView measures getView(0) even for an empty list.
            return position < getCount() ? params.mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are styled only when a new TextView is created. A recycled view keeps its
            // styling but may have shown another position, so its colour and text are set on every
            // call.
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(getContext());
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.itemTextSize);
                view.setSingleLine();
                ViewUtil.setViewBg(view, ThemeColors.createRipple(0x00000000, pressedColor));
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setMinHeight(DisplayUtils.dpToPx(getContext(), 48));
                view.setPadding(padding, 0, padding, 0);
            }
            // The default itemSelectPosition of -1 matches no position. If itemSelectColor is 0,
            // the selected row falls back to the normal item colour.
            if (params.itemSelectPosition == position) {
                view.setTextColor(params.itemSelectColor != 0 ? params.itemSelectColor : params.itemTextColor);
            } else {
                view.setTextColor(params.itemTextColor);
            }
            // A null item gives empty text, and setMinHeight still keeps the row at its minimum
            // height.
            view.setText(getItem(position));
            return view;
        }
    }

    /**
     * Nothing is shown once the activity is finishing. A dialog stored in DIALOG_CACHE under
     * params.getTag(context) is reused; otherwise a new dialog is built from params.
     */
    public static void showCommenListDialog(Activity context, CommenMaterialListParams params) {
        if (!context.isFinishing()) {
            CommenBaseDialog dialog = DIALOG_CACHE.get(params.getTag(context));
            if (dialog == null) {
                dialog = new CommenMaterialListDialog(context, params);
            }
            dialog.show();
        }
    }

}
