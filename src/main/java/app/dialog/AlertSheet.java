/*
 * Builds a dialog whose content is a vertical stack of an optional title, an optional scrolling
 * item list and an optional row of negative and positive buttons, all driven by one mutable
 * DialogParams object. createContentView reads the params and adds each section only when its data
 * is set. ItemAdapter renders single-choice rows. MultiChoiceAdapter keeps its own set of selected
 * rows and installs a wrapping click listener into the params, so it must be constructed before
 * the list is built. showDialog reuses a dialog already registered under the params' key, or
 * creates a new one.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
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

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import util.DisplayUtils;
import util.ListUtil;
import common.LocaleUtils;
import common.ThemeColors;
import com.lb.library.ViewUtil;

import tool.scanner.qrscan.barcodescan.R;

import java.util.List;

public class AlertSheet extends BaseDialog
{
	/**
	 * Caches the row's child views so a recycled row is rebound without further findViewById
	 * lookups; single-line mode is fixed once, at creation, from the params.
	 */
	public static class ViewHolder
	{
		private final DialogParams dialogParams;
		private final View rootView;
		private final ImageView iconView;
		private final ImageView checkIconView;
		private final TextView textView;
		
		public ViewHolder(View view, DialogParams dialogParams) {
			this.dialogParams = dialogParams;
			rootView = view;
			iconView = view.findViewById(R.id.icon);
			checkIconView = view.findViewById(R.id.check_icon);
			textView = view.findViewById(R.id.text);
			textView.setSingleLine(dialogParams.singleLine);
		}
		
		public View getRootView() {
			return rootView;
		}

		public ImageView getIconView() {
			return iconView;
		}

		public ImageView getCheckIconView() {
			return checkIconView;
		}

		public TextView getTextView() {
			return textView;
		}
	}

	public static class ItemAdapter extends BaseAdapter
	{
		protected final Context context;
		protected DialogParams params;

		protected int highlightColor;

		/**
		 * Picks the row highlight colour from the first non-zero value among accentColor,
		 * positiveTextColor, negativeTextColor and titleColor, falling back to black. Only the RGB
		 * is kept, at alpha 26 (about 10%): accent 0xFF1A9EF1 becomes 0x1A1A9EF1.
		 */
		public ItemAdapter(Context context, DialogParams dp) {
			this.context = context;
			this.params = dp;
			int highlightColor = params.accentColor;
			if (highlightColor == 0) {
				highlightColor = params.positiveTextColor;
				if (highlightColor == 0) {
					highlightColor = params.negativeTextColor;
					if (highlightColor == 0) {
						highlightColor = params.titleColor;
						if (highlightColor == 0) {
							highlightColor = Color.BLACK;
						}
					}
				}
			}
			this.highlightColor = Color.argb(26,
					Color.red(highlightColor),
					Color.green(highlightColor),
					Color.blue(highlightColor));
		}

		/**
		 * Marks a row selected only when its position equals selectedIndex, so the default -1
		 * selects nothing. The selected state is pushed to the icon, check icon and text so
		 * state-based drawables and colours can switch.
		 */
		protected void bindView(ViewHolder holder, int position) {
			boolean selected = position == params.selectedIndex;
			holder.getIconView().setSelected(selected);
			holder.getCheckIconView().setSelected(selected);
			holder.getTextView().setSelected(selected);
			holder.getTextView().setText(getItem(position));
		}

		@Override
		public int getCount() {
			// A null item list yields zero rows, so getItem is never reached for it through the
			// list.
			return params.items != null ? params.items.size() : 0;
		}

		@Override
		public String getItem(int position) {
			return params.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Styling depends only on the params, so it runs once per inflated row. Recycled rows
			// carry their holder in the tag and only need rebinding.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.alert_sheet_item, null);
				holder = new ViewHolder(convertView, params);
				styleViewHolder(holder, highlightColor);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			bindView(holder, position);
			return convertView;
		}

		/**
		 * The icon goes on the leading view when iconPosition is 0, otherwise on the check view,
		 * and stays hidden when iconResource is 0.
		 */
		protected void styleViewHolder(ViewHolder holder, int highlightColor) {
			if (params.iconResource != 0) {
				View iconView;
				if (params.iconPosition == 0) {
					iconView = holder.getIconView();
				} else {
					iconView = holder.getCheckIconView();
				}
				// The idle icon colour is the item text colour at alpha 153 (255 × 0.6), so
				// 0xFF666666 becomes 0x99666666; it is blended with the accent colour for the
				// tint.
				final int iconNormalColor = ColorUtils.setAlphaComponent(this.params.itemTextColor, (int) (255 * 0.6f));
				ImageView imageView = (ImageView) iconView;
				imageView.setImageResource(params.iconResource);
				ImageViewCompat.setImageTintList(imageView, ThemeColors.blendColor(iconNormalColor, params.accentColor));
				iconView.setVisibility(View.VISIBLE);
			}
			// Zero or negative keeps the layout's own minimum height.
			if (params.itemMinHeight > 0) {
				holder.rootView.setMinimumHeight(params.itemMinHeight);
			}
			holder.getTextView().setTextColor(ThemeColors.blendColor(params.itemTextColor, params.accentColor));
			// Sizes in the params are already pixels, so they are applied with COMPLEX_UNIT_PX
			// rather than as sp.
			holder.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, params.itemTextSize);
			// The row background is transparent with a ripple in the faint highlight colour; the
			// list's own selector is made transparent so this ripple is the only press feedback.
			ViewUtil.setViewBg(holder.getRootView(), ThemeColors.createRipple(Color.TRANSPARENT, highlightColor));
		}
	}

	public static class MultiChoiceAdapter extends ItemAdapter
	{
		/**
		 * Maps each selected position to its item text. Toggling works by presence of the key, so
		 * every position appears at most once.
		 */
		private final SparseArray<String> selectedPositions = new SparseArray<String>();

		public MultiChoiceAdapter(Context context, DialogParams dp) {
			super(context, dp);
			// The initial selectedIndex seeds the selection only when ListUtil reports it as
			// inside the item list.
			if (!ListUtil.isOutOfRange(dp.items, dp.selectedIndex)) {
				selectedPositions.put(dp.selectedIndex, dp.items.get(dp.selectedIndex));
			}
			final AdapterView.OnItemClickListener originalListener = dp.itemClickListener;
			// Replaces the listener stored in the params, so addItemList later attaches this
			// wrapper. A click toggles the position, rebinds just the clicked row so it updates
			// without notifying the adapter, then forwards to any earlier listener.
			dp.itemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					int index = selectedPositions.indexOfKey(position);
					if (index >= 0) {
						selectedPositions.removeAt(index);
					} else {
						selectedPositions.put(position, getItem(position));
					}
					ViewHolder holder = (ViewHolder) view.getTag();
					if (holder != null) {
						bindView(holder, position);
					}
					if (originalListener != null) {
						originalListener.onItemClick(parent, view, position, id);
					}
				}
			};
		}

		@Override
		protected void bindView(ViewHolder holder, int position) {
			String item = getItem(position);
			boolean selected = selectedPositions.indexOfKey(position) >= 0;
			holder.getIconView().setSelected(selected);
			holder.getCheckIconView().setSelected(selected);
			holder.getTextView().setSelected(selected);
			holder.getTextView().setText(item);
		}

		/**
		 * Returns the live array itself, so it reflects every later toggle.
		 */
		public SparseArray<String> getSelectedPositions() {
			return selectedPositions;
		}
	}

	public AlertSheet(Context context, DialogParams params) {
		super(context, params);
	}

	@Override
	protected View createContentView(Context context, BaseParams bp)
	{
		// Sections are added top to bottom in the order title, list, buttons. A null title, null
		// items with no adapter, or no button text each skip their section.
		final DialogParams dp = (DialogParams) bp;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(dp.paddingLeft, dp.paddingTop, dp.paddingRight, dp.paddingBottom);
		if (dp.title != null) {
			addTitle(context, dp, root);
		}
		if (dp.items != null || dp.adapter != null) {
			addItemList(context, dp, root);
		}
		if (dp.positiveText != null || dp.negativeText != null) {
			addButtons(context, dp, root);
		}
		return root;
	}

	/**
	 * Shows at most two title lines, with 24dp top and side margins and 12dp below.
	 */
	public void addTitle(Context context, DialogParams dp, LinearLayout root) {
		TextView titleView = new TextView(context);
		titleView.setTextColor(dp.titleColor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp.titleTextSize);
		titleView.setText(dp.title);
		titleView.setMaxLines(2);
		if (dp.titleTypeface != null) {
			titleView.setTypeface(dp.titleTypeface);
		}
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.topMargin = DisplayUtils.dpToPx(context, 24);
		titleParams.leftMargin = titleParams.rightMargin = DisplayUtils.dpToPx(context, 24);
		titleParams.bottomMargin = DisplayUtils.dpToPx(context, 12);
		titleParams.gravity = Gravity.START;
		root.addView(titleView, titleParams);
	}

	private void addItemList(Context context, DialogParams dp, LinearLayout root) {
		ListView listView = new ListView(context);
		// A divider colour of 0 removes dividers entirely; Color.TRANSPARENT is also 0, so the
		// defaults from create show none.
		if (dp.dividerColor == 0) {
			listView.setDivider(null);
			listView.setDividerHeight(0);
		} else {
			listView.setDivider(new ColorDrawable(dp.dividerColor));
			listView.setDividerHeight(1);
		}
		// Without a custom adapter the params' own items are shown, and the created adapter is
		// stored back into the params.
		if (dp.adapter == null) {
			dp.adapter = new ItemAdapter(context, dp);
		}
		listView.setAdapter(dp.adapter);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(dp.itemClickListener);
		listView.setOnItemLongClickListener(dp.itemLongClickListener);
		// Scrolls to the preselected row only when its index is within the adapter's count.
		if (0 <= dp.selectedIndex && dp.selectedIndex < dp.adapter.getCount()) {
			listView.setSelection(dp.selectedIndex);
		}
		// 自动计算列表高度
		View itemView = dp.adapter.getCount() > 0 ? dp.adapter.getView(0, null, null) : new View(context);
		// Measuring with 0 for both specs is UNSPECIFIED, giving the row's natural size. A custom
		// adapter must accept a null parent here, because row 0 is built without one.
		itemView.measure(0, 0);
		// The measured height of one row times the item count estimates the full list height; an
		// empty list measures an empty view, so it wraps. Example: 48px rows and 10 items give 480px.
		int listHeight = itemView.getMeasuredHeight() * Math.max(1, dp.adapter.getCount());
		// The cap is 2/4 of the screen height on tablets and 2/3 on other devices; a 1920px phone
		// screen gives 1280px.
		int maxHeight = DisplayUtils.getScreenHeight(getContext()) * 2 /
			(DisplayUtils.isTablet(getContext()) ? 4 : 3); // 以屏幕高度的 1/2 或 2/3 为最大高度
		// Short lists wrap their content, while lists at or above the cap are fixed to it and
		// scroll. With 48px rows and a 1280px cap, 30 items (1440px) are held to 1280px.
		listHeight = (listHeight < maxHeight) ? ViewGroup.LayoutParams.WRAP_CONTENT : maxHeight;
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, listHeight);
		listParams.topMargin = DisplayUtils.dpToPx(context, 8);
		listParams.leftMargin = listParams.rightMargin = 0;
		listParams.bottomMargin = DisplayUtils.dpToPx(context, 8);
		root.addView(listView, listParams);
	}

	public static class DialogParams extends BaseParams
	{
		/**
		 * 标题
		 */
		public String title;
		/**
		 * 标题大小
		 */
		public int titleTextSize;
		/**
		 * 标题颜色
		 */
		public int titleColor;
		/**
		 * 项目文字颜色
		 */
		public int itemTextColor;
		/**
		 * 项目文字大小
		 */
		public int itemTextSize;
		
		/**
		 * 按钮文字大小
		 */
		public float buttonTextSize;
		/**
		 * 标题字体
		 */
		public Typeface titleTypeface;
		/**
		 * 按钮字体
		 */
		public Typeface buttonTypeface;
		/**
		 * 项目的列表
		 */
		public List<String> items;
		/**
		 * 项目图标（比如复选框、单选框、箭头等，如果为 0 则不显示图标）
		 */
		public int iconResource;
		/**
		 * 图标位置（0 表示图标在项目文字的左边）
		 */
		public int iconPosition;
		/**
		 * 选择项目的索引
		 */
		public int selectedIndex = -1;
		/**
		 * 项目最小高度
		 */
		public int itemMinHeight;
		/**
		 * 分割线颜色
		 */
		public int dividerColor;
		/**
		 * 项目文字（单行或多行）
		 */
		public boolean singleLine;
		/**
		 * 项目点击事件监听器
		 */
		public AdapterView.OnItemClickListener itemClickListener;
		/**
		 * 项目长按事件监听器
		 */
		public AdapterView.OnItemLongClickListener itemLongClickListener;
		/**
		 * 项目的自定义适配器
		 */
		public BaseAdapter adapter;
		/**
		 * 强调色
		 */
		public int accentColor;

		/**
		 * 正确按钮文字
		 */
		public String positiveText;
		/**
		 * 正确按钮文字颜色
		 */
		public int positiveTextColor;
		/**
		 * 正确按钮背景
		 */
		public Drawable positiveBackground;
		/**
		 * 正确按钮事件监听器
		 */
		public DialogInterface.OnClickListener positiveListener;
		/**
		 * 取消按钮文字
		 */
		public String negativeText;
		/**
		 * 取消按钮文字颜色
		 */
		public int negativeTextColor;
		/**
		 * 取消按钮背景
		 */
		public Drawable negativeBackground;
		/**
		 * 取消按钮事件监听器
		 */
		public DialogInterface.OnClickListener negativeListener;

		/**
		 * allCaps and dismissOnClick come from BaseParams and default to true for every instance,
		 * not only those made by create.
		 */
		public DialogParams() {
			this.allCaps = this.dismissOnClick = true;
		}

		/**
		 * @return 自带BackgroundDrawable
		 */
		public static DialogParams create(Context context, List<String> items) {
			// Text sizes are converted from 20sp, 16sp and 14sp to pixels for the given context,
			// matching the COMPLEX_UNIT_PX use elsewhere.
			DialogParams dp = new DialogParams();
			dp.gravity = -10;
			dp.items = items;
			dp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			dp.titleTextSize = DisplayUtils.spToPx(context, 20);
			dp.itemTextSize = DisplayUtils.spToPx(context, 16);
			dp.buttonTextSize = DisplayUtils.spToPx(context, 14);
			dp.titleTypeface = dp.buttonTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
			dp.background = new ColorDrawable(Color.WHITE);
			dp.dividerColor = Color.TRANSPARENT;
			dp.itemTextColor = 0xFF666666;
			dp.accentColor = 0xFF1A9EF1;
			// Cancelling, outside-touch cancelling and single-line items are all switched on by
			// these defaults.
			dp.cancelable = dp.canceledOnTouchOutside = dp.singleLine = true;
			dp.dimAmount = 0.35f;
			// The button ripple uses the same faint accent colour that ItemAdapter derives for
			// rows.
			int rippleColor = 0x1A1A9EF1;
			dp.negativeBackground = ThemeColors.createRipple(Color.TRANSPARENT, rippleColor);
			dp.negativeTextColor = 0xFF1A9EF1;
			dp.positiveBackground = ThemeColors.createRipple(Color.TRANSPARENT, rippleColor);
			dp.positiveTextColor = 0xFF1A9EF1;
			dp.titleColor = Color.BLACK;
			return dp;
		}
	}

	public static void showDialog(Activity context, DialogParams dp) {
		// Does nothing for a finishing activity, so no window is attached to it.
		if (context.isFinishing()) {
			return;
		}
		// When a dialog is already registered under this key it is shown as it is, and the params
		// passed in this call are not applied to it.
		BaseDialog dialog = instances.get(dp.getKey(context));
		if (dialog == null) {
			dialog = new AlertSheet(context, dp);
		}
		dialog.show();
	}
	
	/**
	 * Buttons are 36dp tall, at least 64dp wide, with 8dp inner side padding and 8dp margins.
	 */
	private void addButtons(Context context, DialogParams dp, LinearLayout root)
	{
		final int buttonHeight = DisplayUtils.dpToPx(getContext(), 36);
		final int buttonPaddingLR = DisplayUtils.dpToPx(getContext(), 8);
		final int marginLR = DisplayUtils.dpToPx(getContext(), 8);
		final int buttonMinWidth = DisplayUtils.dpToPx(getContext(), 64);

		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The 8dp padding goes on the start side: the left in left-to-right layouts and the right
		// in right-to-left ones.
		if (LocaleUtils.isRtl(context)) {
			buttonLayout.setPadding(0, 0, marginLR, 0);
		} else {
			buttonLayout.setPadding(marginLR, 0, 0, 0);
		}
		buttonLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL); // 按钮水平靠右
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
		buttonLayoutParams.topMargin = marginLR;
		buttonLayoutParams.bottomMargin = marginLR;
		root.addView(buttonLayout, buttonLayoutParams);
		// The negative button is added first, so it comes before the positive one and both are
		// pushed toward the end edge.
		if (dp.negativeText != null) {
			TextView negativeBtn = new TextView(context);
			negativeBtn.setTextColor(dp.negativeTextColor);
			negativeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp.buttonTextSize);
			negativeBtn.setText(dp.negativeText);
			// With allCaps the label is upper-cased using the default locale.
			negativeBtn.setText(dp.allCaps ? dp.negativeText.toUpperCase() : dp.negativeText);
			negativeBtn.setSingleLine();
			negativeBtn.setGravity(Gravity.CENTER);
			negativeBtn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			if (dp.buttonTypeface != null) {
				negativeBtn.setTypeface(dp.buttonTypeface);
			}
			negativeBtn.setPadding(buttonPaddingLR, 0, buttonPaddingLR, 0);
			negativeBtn.setMinWidth(buttonMinWidth);
			ViewUtil.setViewBg(negativeBtn, dp.negativeBackground);
			negativeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A supplied listener replaces the default action, so the dialog stays open
					// unless that listener dismisses it.
					if (dp.negativeListener != null) {
						dp.negativeListener.onClick(AlertSheet.this, DialogInterface.BUTTON_NEGATIVE);
					} else {
						dismiss();
					}
				}
			});
			LinearLayout.MarginLayoutParams negativeBtnLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Each button gets an 8dp end margin, which also spaces the last button from the edge.
			negativeBtnLayoutParams.setMarginEnd(marginLR);
			buttonLayout.addView(negativeBtn, negativeBtnLayoutParams);
		}
		if (dp.positiveText != null) {
			TextView positiveBtn = new TextView(context);
			positiveBtn.setTextColor(dp.positiveTextColor);
			positiveBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp.buttonTextSize);
			positiveBtn.setText(dp.positiveText);
			positiveBtn.setSingleLine();
			if (dp.buttonTypeface != null) {
				positiveBtn.setTypeface(dp.buttonTypeface);
			}
			positiveBtn.setText(dp.allCaps ? dp.positiveText.toUpperCase() : dp.positiveText);
			positiveBtn.setPadding(buttonPaddingLR, 0, buttonPaddingLR, 0);
			positiveBtn.setGravity(Gravity.CENTER);
			positiveBtn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			positiveBtn.setMinWidth(buttonMinWidth);
			ViewUtil.setViewBg(positiveBtn, dp.positiveBackground);
			positiveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same rule as the negative button: the listener receives BUTTON_POSITIVE, and
					// without one the click only dismisses.
					if (dp.positiveListener != null) {
						dp.positiveListener.onClick(AlertSheet.this, DialogInterface.BUTTON_POSITIVE);
					} else {
						dismiss();
					}
				}
			});
			LinearLayout.MarginLayoutParams positiveBtnLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			positiveBtnLayoutParams.setMarginEnd(marginLR);
			buttonLayout.addView(positiveBtn, positiveBtnLayoutParams);
		}
	}
}
