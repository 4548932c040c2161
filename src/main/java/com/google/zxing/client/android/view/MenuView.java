/*
 * Builds a popup side menu of six items and dispatches their clicks inside a CaptureActivity, the
 * only type the context is cast to. The four arrays are read by the same index, and that index is
 * both the item's order and the case number the click listener switches on. The icon set is picked
 * from the "preferences_orientation" setting, and the popup's width also depends on it. While the
 * popup is open, CaptureActivity.isShow is false, and the dismiss listener sets it back to true.
 * Every click ends by dismissing the popup.
 */
package com.google.zxing.client.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.zxing.client.android.App;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.PreferencesActivity;
import com.google.zxing.client.android.history.HistoryActivity;
import com.google.zxing.client.android.share.ShareActivity;
import com.google.zxing.client.android.util.FileUtil;
import util.DisplayUtils;
import com.prisario.barcodescan.R;
import com.lb.library.AndroidUtil;

public class MenuView {

	private Context context;
	private View view;
	/**
	 * Parallel to names and the two icon arrays: entry i in each describes the same item, so
	 * reordering one means reordering all of them and the switch cases.
	 */
	private final int[] layouts = { R.id.menu_scan, R.id.menu_scan_image, R.id.menu_create_qr_code, R.id.menu_view_history, R.id.menu_rotate,
			R.id.menu_setting };
	private final int[] names = { R.string.main_scan, R.string.main_scan_image, R.string.main_create_code, R.string.main_historic_records,
			R.string.menu_rotate, R.string.menu_settings };

	private final int[] imagesLand = { R.drawable.scan_icon, R.drawable.scan_image_icon, R.drawable.create_qr_code, R.drawable.hisory_icon,
			R.drawable.rotate_icon_land, R.drawable.setting_icon };
	/**
	 * Differs from imagesLand only at index 4, the rotate icon.
	 */
	private final int[] imagesPort = { R.drawable.scan_icon, R.drawable.scan_image_icon, R.drawable.create_qr_code, R.drawable.hisory_icon,
			R.drawable.rotate_icon_prot, R.drawable.setting_icon };
	private PopupWindow popupWindow;

	public MenuView(Context context, View anchor) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.menu_view_layout, null);
		// Defaults to true, so portrait icons are used when the setting was never saved.
		final boolean isPort = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preferences_orientation", true);
		View layout;
		int length = layouts.length;
		for (int i = 0; i < length; i++) {
			layout = view.findViewById(layouts[i]);
			LinearLayout miLayout = layout.findViewById(R.id.menu_item_layout);
			ImageView miImage = layout.findViewById(R.id.menu_icon);
			TextView miName = layout.findViewById(R.id.menu_name);

			miImage.setImageResource(isPort ? imagesPort[i] : imagesLand[i]);
			miName.setText(names[i]);

			// Passing i ties each item's view to its case in MyOnClickListener.
			miLayout.setOnClickListener(new MyOnClickListener(i));
		}
		showPopupWindow(view, anchor);
	}

	private void showPopupWindow(View contentView, View anchor) {
		((CaptureActivity) context).isShow = false;
		// Multiplying before dividing keeps integer precision; for example, a 1080 px screen gives
		// 864 px in portrait and 540 px in landscape.
		int windowW = (DisplayUtils.getScreenWidth(context) * 4 / 5);
		boolean isPort = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preferences_orientation", true);
		if (!isPort) {
			windowW = DisplayUtils.getScreenWidth(context) / 2;
		}
		int windowH = DisplayUtils.getScreenHeight(context);
		popupWindow = new PopupWindow(contentView, windowW, windowH);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				((CaptureActivity) context).isShow = true;
			}
		});
		// Together with setOutsideTouchable, a background drawable lets a touch outside the window
		// dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Places the popup's top-left corner at the anchor's top-left corner in screen
		// coordinates.
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
	}

	class MyOnClickListener implements OnClickListener {

		private int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (position) {
			// The scan item only closes the menu.
			case 0:
				break;
			case 1:
				((CaptureActivity) context).keepHandlerOnPause();
				((CaptureActivity) context).path = FileUtil.getPath();
				// Path and handler state are stored on the activity first, so the result for
				// request code 1 can read the cropped file.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setType("image/*");
				// Request cropping
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				// Asks for a square 400 by 400 PNG crop that is written to the stored path instead
				// of being returned in the intent.
				intent.putExtra("outputX", 400);
				intent.putExtra("outputY", 400);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", false);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + ((CaptureActivity) context).path));
				intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
				intent.putExtra("noFaceDetection", true); // disable face detection
				intent.putExtra("scaleUpIfNeeded", true); // zoom
				((Activity) context).startActivityForResult(intent, 1);
				break;
			case 2:
				AndroidUtil.start(context, ShareActivity.class);
				break;
			case 3:
				AndroidUtil.start(context, HistoryActivity.class);
				break;
			case 4:
				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				boolean isPort = prefs.getBoolean("preferences_orientation", true);
				// Flips the saved orientation; commit writes synchronously, so the change is
				// already stored when rotateScreen runs.
				prefs.edit().putBoolean("preferences_orientation", !isPort).commit();
				App.isLoading = false;
				DisplayUtils.rotateScreen((CaptureActivity) context);
				break;
			case 5:
				AndroidUtil.start(context, PreferencesActivity.class);
				break;
			}
			// Reached for every position, which fires onDismiss and sets isShow back to true.
			popupWindow.dismiss();
		}
	}
}
