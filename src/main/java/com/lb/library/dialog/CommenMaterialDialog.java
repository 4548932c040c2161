/*
 * Builds a Material-style message dialog in code. onCreateView stacks an optional bold title,
 * message text, caller-supplied custom view and a right-aligned button bar in a vertical
 * LinearLayout, adding each only when its params field is non-null. CommenMaterialParams holds
 * texts, sizes, colors, drawables and listeners; getDefault supplies the styling and leaves the
 * content fields null. A button click either calls the matching listener or dismisses the dialog.
 * showCommenDialog shows a cached dialog for the params' tag before constructing a new one.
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
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import util.DisplayUtils;
import common.ThemeColors;
import com.lb.library.ViewUtil;

public class CommenMaterialDialog extends CommenBaseDialog {
	public CommenMaterialDialog(Context context, 
			CommenMaterialParams params) {
			super(context, params);
	}

	@Override
	protected View onCreateView(Context context, CommenBaseParams baseParams) {
		final CommenMaterialParams params = (CommenMaterialParams) baseParams;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// Parts go in the fixed order title, message, custom view, buttons. When every one of them
		// is null, the root stays empty.
		if (params.title != null)
			setupTitle(context, params, root);
		if (params.msg != null) 
			setupMsg(context, params, root);
		if (params.customView != null) 
			setupCustomView(context, params, root);
		if (params.positiveButtonString != null || params.negativeButtonString != null)
			setupButton(context, params, root);
		return root;
	}
	
	/**
	 * Uses the same 8dp vertical and 24dp horizontal margins as setupMsg, so the custom view lines
	 * up with the message text.
	 */
	private void setupCustomView(Context context, CommenMaterialParams params, LinearLayout root) {
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p.topMargin = DisplayUtils.dpToPx(context, 8);
		p.leftMargin = DisplayUtils.dpToPx(context, 24);
		p.rightMargin = p.leftMargin;
		p.bottomMargin = p.topMargin;
		// A custom view still held by an earlier dialog of the same params is taken out of it first.
		if (params.customView.getParent() instanceof ViewGroup)
			((ViewGroup) params.customView.getParent()).removeView(params.customView);
		root.addView(params.customView, p);	
	}

	/**
	 * The bar is a 56dp row padded 12dp on each side with right and center-vertical gravity.
	 * Buttons therefore sit on the right, and because the negative one is added first, the
	 * positive one ends up rightmost.
	 */
	private void setupButton(Context context, final CommenMaterialParams params, LinearLayout root) {
		LinearLayout buttonParent = new LinearLayout(context);
		buttonParent.setOrientation(LinearLayout.HORIZONTAL);
		int paddingHorizontal = DisplayUtils.dpToPx(context, 12);
		buttonParent.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
		buttonParent.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		int buttonHeight = DisplayUtils.dpToPx(getContext(), 56);
		int buttonPadding = DisplayUtils.dpToPx(getContext(), 12);
		// Each button gets its own wrap-content params with this left margin, spacing it from the
		// other button and from the bar's left side.
		int buttonMargin = DisplayUtils.dpToPx(getContext(), 14);
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight);
		root.addView(buttonParent, p);
		if (params.negativeButtonString != null) {
			TextView negativeButton = new TextView(context);
			negativeButton.setTextColor(params.negativeButtonTextColor);
			negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
			negativeButton.setText(params.negativeButtonString);
			negativeButton.setAllCaps(true);
			negativeButton.setSingleLine();
			// Vertical padding is half the horizontal, in whole pixels: at density 3, 12dp is
			// 36px, giving 18px top and bottom.
			negativeButton.setPadding(buttonPadding, buttonPadding / 2, buttonPadding, buttonPadding / 2);
			ViewUtil.setViewBg(negativeButton, params.negativeButtonBgDrawable);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A listener replaces the default dismiss, so it must close the dialog itself.
					if(params.mNegativeListener != null) params.mNegativeListener.onClick(CommenMaterialDialog.this, DialogInterface.BUTTON_NEGATIVE);
					else  dismiss();
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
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
					// With a positive listener set, dismiss is skipped, and the listener decides
					// whether to close the dialog.
					if(params.mPositiveListener != null)params.mPositiveListener.onClick(CommenMaterialDialog.this, DialogInterface.BUTTON_POSITIVE);
					else dismiss();
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = buttonMargin;
			buttonParent.addView(positiveButton, lp);
		}
	}

	private void setupMsg(Context context, CommenMaterialParams params, LinearLayout root) {
		TextView msgText = new TextView(context);
		msgText.setTextColor(params.msgTextColor);
		msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.msgTextSize);
		msgText.setText(params.msg);
		msgText.setLineSpacing(0F, 1.2f);
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p.topMargin = DisplayUtils.dpToPx(context, 8);
		p.leftMargin = DisplayUtils.dpToPx(context, 24);
		p.rightMargin = p.leftMargin;
		p.bottomMargin = p.topMargin;
		root.addView(msgText, p);	
	}

	public void setupTitle(Context context, CommenMaterialParams params, LinearLayout root) {
		TextView titleText = new TextView(context);
		titleText.setTextColor(params.titleTextColor);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);
		titleText.setText(params.title);
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleText.setSingleLine();
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Top, left and right margins are 24dp. The bottom is half that pixel value, so at density
		// 3, 72px gives 36px.
		p.topMargin = DisplayUtils.dpToPx(context, 24);
		p.leftMargin = p.topMargin;
		p.rightMargin = p.topMargin;
		p.bottomMargin = p.topMargin /2;
		root.addView(titleText, p);	
	}

	/**
	 * Skips a finishing activity. A dialog cached under params.getTag(activity) is shown instead
	 * of a new one being constructed.
	 */
	public static void showCommenDialog(Activity activity, CommenMaterialParams params){
		if (!activity.isFinishing()) {
			CommenBaseDialog dialog = DIALOG_CACHE.get(params.getTag(activity));
			if(dialog == null)
				dialog = new CommenMaterialDialog(activity, params);
			dialog.show();
		}
	}


	/**
	 * Public fields read while the view is built. A null title, msg, customView or button text
	 * leaves that part out.
	 */
	public static class CommenMaterialParams extends CommenBaseDialog.CommenBaseParams{
		
		public int titleTextColor;					//标题颜色
		public int titleTextSize;					//标题字号
		public int msgTextColor;
		public float msgTextSize;
		public float buttonTextSize;
		public String positiveButtonString;
		public int positiveButtonTextColor;			//正面按钮字色
		public Drawable positiveButtonBgDrawable;	//正面按钮背景
		public String negativeButtonString;
		public int negativeButtonTextColor;		
		public Drawable negativeButtonBgDrawable;	
		public View customView;						//自定义的View
		public DialogInterface.OnClickListener mNegativeListener;		
		public DialogInterface.OnClickListener mPositiveListener;
		public String msg;
		public String title;
		
		/**
		 * Only styling is set here. Title, msg, customView, button texts and listeners stay null,
		 * so a dialog built straight from these params has no visible parts until the caller fills
		 * in content.
		 */
		public static CommenMaterialParams getDefault(Context context){
			CommenMaterialParams params = new CommenMaterialParams();
			params.width = DisplayUtils.screenWidthFraction(context, 0.9f);
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;			
			params.background = new ColorDrawable(Color.WHITE);	
			params.cancelable = true;		
			params.titleTextSize = DisplayUtils.spToPx(context, 20);
			params.msgTextSize = DisplayUtils.spToPx(context, 16);
			params.buttonTextSize = DisplayUtils.spToPx(context, 16);
			params.canceledOnTouchOutside = true;
			params.dimAmount = 0.35f;				
			params.msgTextColor = 0xFF666666;
			
			params.negativeButtonBgDrawable = ThemeColors.createRipple(0, 0x1A1A9EF1);
			params.negativeButtonTextColor = 0xFF1A9EF1;
			
			params.positiveButtonBgDrawable = ThemeColors.createRipple(0, 0x1A1A9EF1);
			params.positiveButtonTextColor = 0xFF1A9EF1;
			params.titleTextColor = 0xFF000000;
		

			return params;
		
		}

		
		/**
		 * Combines the super hash with msg, title, customView, both button texts and the title,
		 * message and button text colors, multiplying by 31 at each step. Sizes, drawables and
		 * listeners are left out, so params differing only in those hash alike.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = super.hashCode();
			// A null field adds 0, so no field must be set before hashing.
			result = prime * result + ((msg == null) ? 0 : msg.hashCode());
			result = prime * result + msgTextColor;
			result = prime
					* result
					+ ((negativeButtonString == null) ? 0 : negativeButtonString
							.hashCode());
			result = prime * result
					+ ((customView == null) ? 0 : customView.hashCode());
			result = prime * result + negativeButtonTextColor;
			result = prime
					* result
					+ ((positiveButtonString == null) ? 0 : positiveButtonString
							.hashCode());
			result = prime * result + positiveButtonTextColor;
			result = prime * result + ((title == null) ? 0 : title.hashCode());
			result = prime * result + titleTextColor;
			return result;
		}


	}

}
