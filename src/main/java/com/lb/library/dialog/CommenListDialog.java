/*
 * Builds a list-picker dialog's content view in code. onCreateView stacks an optional title with
 * its divider, a ListView, and an optional bar of up to two buttons in a vertical LinearLayout,
 * adding each part only when its params field is set. CommenListParams carries every style value
 * and callback, and getDefault fills a usable set around a string list. When no adapter is given,
 * setupListView creates CommenListAdapter and stores it back into params, so later reads use that
 * same adapter. The list height is computed from one measured row and capped so the title and
 * buttons still fit on screen.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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

import java.util.List;

public class CommenListDialog extends CommenBaseDialog {
	public CommenListDialog(Context context, CommenListParams params) {
			super(context, params);
	}

	@Override
	protected View onCreateView(Context context, CommenBaseParams baseParams) {
		// The cast relies on the params handed back being the CommenListParams given to the
		// constructor.
		final CommenListParams params = (CommenListParams) baseParams;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
		if (params.title != null)
			setupTitle(context, params, root);
		// The list is built when either a data list or a ready adapter exists. An empty mData
		// still yields a list view whose height is only its padding.
		if (params.mData != null || params.adapter != null)
			setupListView(context, params, root);
		if (params.positiveButtonString != null || params.negativeButtonString != null)
			setupButton(context, params, root);
		return root;
	}

	private void setupListView(Context context, CommenListParams params, LinearLayout root) {
		ListView listview = new ListView(context);
		// Rows are separated by a 1px line in listDividerColor. The transparent selector leaves
		// press feedback to each row's ripple background set in getView.
		listview.setDivider(new ColorDrawable(params.listDividerColor));
		listview.setDividerHeight(1);
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// A cache color hint of 0 turns off the solid-color scrolling optimization, so the dialog
		// background shows through while scrolling.
		listview.setCacheColorHint(0);
		listview.setOnItemClickListener(params.mOnItemClickListener);
		// Only a missing adapter is replaced. The created one is written into params, so a later
		// build reuses it instead of making another.
		if(params.adapter == null)
			params.adapter = new CommenListAdapter(params);
		listview.setAdapter(params.adapter);
		listview.setPadding(0, params.contentVerticalPadding, 0,
				params.contentVerticalPadding);
		// Size the list from the first item's height, capped to leave room for title and buttons
		View item = params.adapter.getView(0, null, null);
		// Zero measure specs are UNSPECIFIED, so the row reports its natural height, which for
		// CommenListAdapter rows is at least the 48dp minimum. Every row is assumed to be as tall
		// as this first one.
		item.measure(0, 0);
		// Rows, the dividers between them and the vertical padding. For example, 5 rows of 144px
		// with 1px dividers and no padding give 724px.
		int height = item.getMeasuredHeight() * params.adapter.getCount() + listview.getPaddingTop() + listview.getPaddingBottom()
				+ listview.getDividerHeight() * Math.max(0, params.adapter.getCount() - 1);
		// Caps the list at two thirds of the screen. For example, a 1920px screen gives 1280px,
		// minus the 50dp title with its 1dp divider and the 46dp bar with its 1px divider when present.
		int maxHeight = (DisplayUtils.getScreenHeight(context) * 2) / 3;
		// 51dp is the 50dp title row plus its 1dp divider from setupTitle, so the two must change
		// together.
		if(params.title != null)
			maxHeight -= DisplayUtils.dpToPx(context, 51);
		// 46dp matches the button bar in setupButton, and the extra 1 is that bar's 1px top
		// divider.
		if (params.positiveButtonString != null || params.negativeButtonString != null) 
			maxHeight -= DisplayUtils.dpToPx(context, 46) + 1;
		// Rows that fit get exactly their height. In the 1920px example at density 3 with title
		// and buttons, the cap is 1280 - 153 - 139 = 988px and the rest scrolls.
		height = Math.min(height, maxHeight);
		// The list gets a fixed pixel height and scrolls beyond the cap.
		root.addView(listview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	/**
	 * Adds a full-width 1px divider, then a 46dp horizontal bar with the negative button on the
	 * left and the positive on the right. Both buttons share one zero-width, weight-1
	 * LayoutParams, so a single button fills the bar and two split it evenly.
	 */
	private void setupButton(Context context, final CommenListParams params, LinearLayout root) {
		View hDivider = new View(context);
		hDivider.setBackgroundColor(params.buttonDividerColor);
		root.addView(hDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		LinearLayout buttonParent = new LinearLayout(context);
		buttonParent.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		if (params.negativeButtonString != null) {
			TextView negativeButton = new TextView(context);
			negativeButton.setTextColor(params.negativeButtonTextColor);
			negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
			negativeButton.setText(params.negativeButtonString);
			negativeButton.setSingleLine();
			negativeButton.setBackgroundDrawable(params.negativeButtonBgDrawable);
			negativeButton.setGravity(Gravity.CENTER);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// When a listener is set, the dialog is not dismissed and the listener must
					// close it itself.
					if(params.mNegativeListener != null) params.mNegativeListener.onClick(CommenListDialog.this, DialogInterface.BUTTON_NEGATIVE);
					else  dismiss();
				}
			});
			buttonParent.addView(negativeButton, lp);
			// The 1px vertical divider is added only when both buttons exist, so it never sits at
			// an edge of the bar.
			if (params.positiveButtonString != null) {
				View vDivider = new View(context);
				vDivider.setBackgroundColor(params.buttonDividerColor);
				buttonParent.addView(vDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		if (params.positiveButtonString != null) {
			TextView positiveButton = new TextView(context);
			positiveButton.setTextColor(params.positiveButtonTextColor);
			positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
			positiveButton.setText(params.positiveButtonString);
			positiveButton.setSingleLine();
			positiveButton.setBackgroundDrawable(params.positiveButtonBgDrawable);
			positiveButton.setGravity(Gravity.CENTER);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Same rule as the negative button: a positive listener takes over, and
					// dismiss is not called for it.
					if(params.mPositiveListener != null)params.mPositiveListener.onClick(CommenListDialog.this, DialogInterface.BUTTON_POSITIVE);
					else dismiss();
				}
			});
			buttonParent.addView(positiveButton, lp);
		}
		root.addView(buttonParent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 46)));
	}

	/**
	 * Adds a 50dp single-line, vertically centered title padded by contentHorizontalPadding,
	 * followed by a 1dp divider in titleDividerColor.
	 */
	public void setupTitle(Context context, CommenListParams params, LinearLayout root) {
		TextView titleText = new TextView(context);
		titleText.setTextColor(params.titleTextColor);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);
		titleText.setText(params.title);
		titleText.setSingleLine();
		titleText.setBackgroundColor(params.titleBgColor);
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		titleText.setPadding(params.contentHorizontalPadding, 0,
				params.contentHorizontalPadding, 0);
		root.addView(titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayUtils.dpToPx(context, 50)));

		View titleDivider = new View(context);
		titleDivider
				.setBackgroundColor(params.titleDividerColor);
		root.addView(titleDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayUtils.dpToPx(context, 1)));
	}

	/**
	 * Does nothing while the activity is finishing. A dialog found in DIALOG_CACHE under the
	 * params' tag is shown instead of a new one being constructed.
	 */
	public static void showCommenListDialog(Activity activity, CommenListParams params){
			if (!activity.isFinishing()) {
				CommenBaseDialog dialog = DIALOG_CACHE.get(params.getTag(activity));
				if(dialog == null)
					dialog = new CommenListDialog(activity, params);
				dialog.show();
			}
	}
	
	/**
	 * Holds every text, style value and callback the list dialog reads. Unset fields keep Java
	 * defaults (null or 0), and onCreateView skips each part whose text or data is null.
	 */
	public static class CommenListParams extends CommenBaseDialog.CommenBaseParams{
		public AdapterView.OnItemClickListener mOnItemClickListener;
		public BaseAdapter adapter;
		public List<String> mData;
		/**
		 * -1 matches no position, so no row is highlighted until a position is set.
		 */
		public int itemSelectPosition = -1;
		public int titleBgColor;
		public int titleTextColor;
		public int titleTextSize;
		public float buttonTextSize;
		public int contentVerticalPadding;
		public int buttonDividerColor;
		public int titleDividerColor;
		public String positiveButtonString;
		public int positiveButtonTextColor;
		public Drawable positiveButtonBgDrawable;
		public String negativeButtonString;
		public int negativeButtonTextColor;
		public Drawable negativeButtonBgDrawable;
		public int listDividerColor;
		/**
		 * When this is 0, the selected row falls back to itemTextColor.
		 */
		public int itemSelectColor;
		public int itemTextColor;
		public int contentHorizontalPadding;
		public int itemTextSize;
		public DialogInterface.OnClickListener mNegativeListener;
		public DialogInterface.OnClickListener mPositiveListener;
		public String title;
		
		/**
		 * Only the fields below get defaults. Title, button texts, listeners, adapter,
		 * itemSelectColor and contentVerticalPadding stay null or 0, so the result shows just the
		 * list until a caller sets them.
		 */
		public static CommenListParams getDefault(Context context, List<String> data){
			CommenListParams params = new CommenListParams();
			params.width = DisplayUtils.screenWidthFraction(context, 0.8F);
			params.mData = data;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			params.titleTextSize = DisplayUtils.spToPx(context, 20);
			params.itemTextSize = DisplayUtils.spToPx(context, 18);
			params.buttonTextSize = DisplayUtils.spToPx(context, 18);
			
			params.background = new ColorDrawable(Color.WHITE);
			params.buttonDividerColor = 0x60A3A3A3;
			params.listDividerColor = 0x60A3A3A3;
			params.itemTextColor = 0xFF3B3B3B;
			params.contentHorizontalPadding = DisplayUtils.dpToPx(context, 12);
			
			params.cancelable = true;				
			params.canceledOnTouchOutside = true;			
			params.dimAmount = 0.3f;				
		    
			params.negativeButtonBgDrawable = ThemeColors.createRipple(0, 0x1A000000);
			params.negativeButtonTextColor = 0xFF4995F3;
			
			params.positiveButtonBgDrawable = ThemeColors.createRipple(0, 0x1A000000);
			params.positiveButtonTextColor = 0xFF4995F3;
			
			params.titleBgColor = Color.WHITE;
			params.titleDividerColor = 0xFF4995F3;
			params.titleTextColor = 0xFF4995F3;
			return params;
		}
	}

	/**
	 * Inner, non-static class, so getView can use the dialog's getContext(). It renders mData as
	 * single-line TextViews.
	 */
	class CommenListAdapter extends BaseAdapter {
		CommenListParams params;

		public CommenListAdapter(CommenListParams params) {
			this.params = params;
		}

		public int getCount() {
			// A null mData counts as an empty list.
			return params.mData != null ? params.mData.size() : 0;
		}

		public String getItem(int position) {
			// null past the end, because setupListView measures getView(0) even for an empty list.
			return position < getCount() ? params.mData.get(position) : null;
		}

		/**
		 * Ids are just positions, so they follow the order of mData rather than the items.
		 */
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) convertView;
			// Recycled views are already styled, so only the color and text below are applied on
			// reuse.
			if (view == null) {
				view = new TextView(getContext());
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.itemTextSize);
				view.setSingleLine();
				view.setBackgroundDrawable(ThemeColors.createRipple(
						0x00000000, 0x1A000000));
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setMinHeight(DisplayUtils.dpToPx(getContext(), 48));
				view.setPadding(params.contentHorizontalPadding, 0,
						params.contentHorizontalPadding, 0);
			}
			// Both branches set the color because a recycled view may still carry the highlight of
			// another row.
			if (params.itemSelectPosition == position) {
				view.setTextColor(params.itemSelectColor != 0 ? params.itemSelectColor : params.itemTextColor);
			} else {
				view.setTextColor(params.itemTextColor);
			}
			view.setText(getItem(position));
			return view;
		}
	}
}
