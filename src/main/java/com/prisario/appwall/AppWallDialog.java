/*
 * Shows a dialog for one gift with its icon, title and details; both buttons close it and open
 * GameListActivity, and the second button also passes the gift to AppWallManager's click handling.
 * A static field tracks the most recently shown dialog so dismissAll can close it from anywhere,
 * and onDismiss clears that field. onStart sizes the window to a fraction of the screen width
 * chosen from the physical width and the orientation.
 */
package com.prisario.appwall;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.library.AndroidUtil;
import com.prisario.adv.R;
import com.prisario.appwall.game.GameListActivity;
import com.prisario.appwall.image.AppWallBitmapLoader;

/**
 * 礼物提示Dialog
 */
public class AppWallDialog extends Dialog implements DialogInterface.OnDismissListener {

	/**
	 * Holds only the most recently shown dialog; showDialog replaces it on each call.
	 */
	private static AppWallDialog mExitDialog;

	public AppWallDialog(final Context context, final GiftEntity entity) {
		super(context, R.style.appwall_custom_dialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.dialog_appwall, null);
		ImageView imageview = (ImageView) view.findViewById(R.id.appwall_image);
		AppWallBitmapLoader.loadBitmap(imageview, entity.getIconPath());
		TextView name = (TextView) view.findViewById(R.id.appwall_name);
		TextView details = (TextView) view.findViewById(R.id.appwall_details);
		name.setText(entity.getTitle());
		details.setText(entity.getDetails());
		view.findViewById(R.id.appwall_dialog_button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the activity starts, on both buttons.
				dismissAll();
				AndroidUtil.start(context, GameListActivity.class);
			}
		});
		view.findViewById(R.id.appwall_dialog_button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAll();
				AndroidUtil.start(context, GameListActivity.class);
				AppWallManager.getInstance().doClickOperation(entity);
			}
		});
		setContentView(view);
		setOnDismissListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// The screen's width in inches.
		float widthInches = (float) outMetrics.widthPixels / outMetrics.densityDpi;
		int width = outMetrics.widthPixels;
		boolean isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		float widthRatio; // 宽度占屏幕宽度的比例
		// A wider screen gives a smaller fraction of the screen width.
		if (widthInches <= 2.0f) {
			widthRatio = isLandscape ? 0.7f : 0.9f;
		} else if (widthInches <= 2.25f) {
			widthRatio = isLandscape ? 0.68f : 0.88f;
		} else if(widthInches <= 3.75f){
			widthRatio = isLandscape ? 0.62f : 0.8f;
		} else if(widthInches <= 4.8f){
			widthRatio = isLandscape ? 0.6f : 0.7f;
		} else {
			widthRatio = isLandscape ? 0.5f : 0.6f;
		}
		// Window attributes are applied in onStart, once the window exists, on every show.
		LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = (int) (width * widthRatio);
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.horizontalMargin = 0;
		lp.dimAmount = 0.3f;
		getWindow().setAttributes(lp);
	}

	public static void showDialog(Context context, final GiftEntity entity) {
		// A null context shows nothing and leaves the tracked dialog unchanged.
		if (context != null) {
			mExitDialog = new AppWallDialog(context, entity);
			mExitDialog.show();
		}
	}

	public static void dismissAll() {
		if (mExitDialog != null) {
			mExitDialog.dismiss();
			mExitDialog = null;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on any dismissal, including back key or outside touch, so dismissAll never acts on
		// a dialog that is already closed.
		mExitDialog = null;
	}
}
