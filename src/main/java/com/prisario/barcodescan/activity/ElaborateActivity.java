/*
 * Shows one stored scan result with its barcode image, format, type, time, contents and action
 * buttons. onCreate inflates the layout, initView caches the views, and loadHistoryItem finds the
 * history record by the timestamp extra, builds a ResultHandler for it and picks the barcode
 * bitmap. showResult then fills every view from the shared result, resultHandler and barcodeBitmap
 * fields. The call order matters: initView must run before loadHistoryItem, because showResult
 * writes into the cached views.
 */
package com.prisario.barcodescan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.google.zxing.client.android.util.ToastUtil;

import app.core.HistoryManager;

import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.client.android.clipboard.ClipboardInterface;
import com.google.zxing.client.android.history.DBManager;
import com.google.zxing.client.android.history.HistoryItem;
import com.google.zxing.client.android.result.ResultButtonListener;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.android.result.supplement.SupplementalInfoRetriever;
import com.google.zxing.client.android.util.FileUtil;
import com.prisario.barcodescan.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;

import tool.scanner.qrscan.barcodescan.R;

/**
 * Shows the details of a single scan result and its barcode image.
 */
public class ElaborateActivity extends BaseActivity {

	/**
	 * Container of the result panel; initView looks up every other view inside it.
	 */
	private View showResultLayout;
	private ImageView barcodeImageView;

	private TextView formatTextView;
	private TextView typeTextView;
	private TextView timeTextView;

	private TextView contentsTextView;
	private TextView contentsSupplementTextView;
	private ViewGroup resultButtonView;

	/**
	 * Stays null when no image is available, in which case showResult shows the item_image
	 * placeholder instead.
	 */
	private Bitmap barcodeBitmap;
	/**
	 * The value "capture" means the bitmap arrived in the intent; any other value means it is
	 * decoded from the history item's stored image path.
	 */
	private String fromType;
	private Boolean copyToClipboard;

	/**
	 * Kept as an EnumSet of four metadata types, so membership checks are constant time.
	 */
	private static final Collection<ResultMetadataType> DISPLAYABLE_METADATA_TYPES = EnumSet.of(
			ResultMetadataType.ISSUE_NUMBER, ResultMetadataType.SUGGESTED_PRICE, ResultMetadataType.ERROR_CORRECTION_LEVEL,
			ResultMetadataType.POSSIBLE_COUNTRY);

	/**
	 * Both this and resultHandler are assigned in loadHistoryItem before showResult runs, and
	 * showResult reads both without null checks.
	 */
	private Result result;
	private ResultHandler resultHandler;


	/**
	 * Fills the panel in three steps: the basic fields and contents, then supplemental info, then
	 * the action and copy buttons. It ends by optionally firing the handler's default action.
	 */
	private void showResult() {
		final CharSequence displayContents = resultHandler.getDisplayContents();
		// Without an image the placeholder drawable is used; otherwise the bitmap is wrapped in a
		// RoundedBitmapDrawable.
		if (barcodeBitmap == null) {
			barcodeImageView.setBackground(getResources().getDrawable(R.drawable.item_image));

		} else {
			RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), barcodeBitmap);
			barcodeImageView.setBackground(drawable);
		}
		formatTextView.setText(result.getBarcodeFormat().toString());
		typeTextView.setText(resultHandler.getType().toString());
		// Uses the device locale with SHORT styles for both date and time. The result timestamp is
		// in epoch milliseconds, as java.util.Date expects.
		DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		timeTextView.setText(formatter.format(new Date(result.getTimestamp())));

		String displayResult = resultHandler.getResult().getDisplayResult();
		// For WIFI the display result is split on newlines, for example "Home\nWPA\nsecret"
		// becomes "SSID: Home", "Security: WPA" and "Password: secret". Fewer than three lines
		// falls back to the raw text. The same parts array is captured by the copy listeners
		// below.
		String[] parts = displayResult.split("\n");
		if ("WIFI".equals(resultHandler.getType().toString())) {
			if (parts == null || parts.length < 3) {
				contentsTextView.setText(displayResult);
			} else {
				String wifi = "SSID: " + parts[0] + "\n" + "Security: " + parts[1] + "\n" + "Password: " + parts[2];
				contentsTextView.setText(wifi);
			}
		} else {
			contentsTextView.setText(displayContents);
		}
		// part2: supplement info
		contentsSupplementTextView.setText("");
		// The text and the click listener are reset first, so the view starts empty before the
		// retriever decides whether to fill it.
		contentsSupplementTextView.setOnClickListener(null);

		// The retriever receives the view itself, so any supplemental text it produces is written
		// directly into contentsSupplementTextView.
		SupplementalInfoRetriever.maybeInvokeRetrieval(contentsSupplementTextView, resultHandler.getResult(), DBManager.getInstance(), this);

		// part3: delivery options
		int buttonCount = resultHandler.getButtonCount();

		resultButtonView.requestFocus();
		TextView gridItem;
		// button2 copies the content, button3 copies the password of a wifi result
		Button button2 = null, button3 = null;


		resultButtonView.requestFocus();
		// The grid slots text_one to text_six are filled in order. The first buttonCount slots get
		// the handler's actions at indices 0 to buttonCount-1, and the next slot becomes the copy
		// button. For example, count 2 gives actions on text_one and text_two, copy on text_three,
		// and text_four hidden. Only case 1 also assigns button3 (text_three), for copying a WIFI
		// password.
		switch (buttonCount) {
			case 1:
				gridItem = resultButtonView.findViewById(R.id.text_one);
				gridItem.setText(resultHandler.getButtonText(0));
				gridItem.setOnClickListener(new ResultButtonListener(resultHandler, 0));
				gridItem.setVisibility(View.VISIBLE);
				button2 = resultButtonView.findViewById(R.id.text_two);
				button2.setText(getString(R.string.copy_text));
				button3 = resultButtonView.findViewById(R.id.text_three);
				break;
			case 2:
				gridItem = resultButtonView.findViewById(R.id.text_one);
				gridItem.setText(resultHandler.getButtonText(0));
				gridItem.setOnClickListener(new ResultButtonListener(resultHandler, 0));
				gridItem.setVisibility(View.VISIBLE);
				gridItem = resultButtonView.findViewById(R.id.text_two);
				gridItem.setText(resultHandler.getButtonText(1));
				gridItem.setOnClickListener(new ResultButtonListener(resultHandler, 1));
				gridItem.setVisibility(View.VISIBLE);
				button2 = resultButtonView.findViewById(R.id.text_three);
				button2.setText(getString(R.string.copy_text));
				View view = resultButtonView.findViewById(R.id.text_four);
				view.setVisibility(View.INVISIBLE);
				break;
			case 3:
				gridItem = resultButtonView.findViewById(R.id.text_one);
				gridItem.setText(resultHandler.getButtonText(0));
				gridItem.setOnClickListener(new ResultButtonListener(resultHandler, 0));
				gridItem.setVisibility(View.VISIBLE);
				gridItem = resultButtonView.findViewById(R.id.text_two);
				gridItem.setText(resultHandler.getButtonText(1));
				gridItem.setOnClickListener(new ResultButtonListener(resultHandler, 1));
				gridItem.setVisibility(View.VISIBLE);
				gridItem = resultButtonView.findViewById(R.id.text_three);
				gridItem.setText(resultHandler.getButtonText(2));
				gridItem.setOnClickListener(new ResultButtonListener(resultHandler, 2));
				gridItem.setVisibility(View.VISIBLE);
				button2 = resultButtonView.findViewById(R.id.text_four);
				button2.setText(getString(R.string.copy_text));
				break;
			case 4:
				gridItem = resultButtonView.findViewById(R.id.text_one);
				gridItem.setText(resultHandler.getButtonText(0));
				gridItem.setOnClickListener(new ResultButtonListener(resultHandler, 0));
				gridItem.setVisibility(View.VISIBLE);
				gridItem = resultButtonView.findViewById(R.id.text_two);
				gridItem.setText(resultHandler.getButtonText(1));
				gridItem.setOnClickListener(new ResultButtonListener(resultHandler, 1));
				gridItem.setVisibility(View.VISIBLE);
				gridItem = resultButtonView.findViewById(R.id.text_three);
				gridItem.setText(resultHandler.getButtonText(2));
				gridItem.setOnClickListener(new ResultButtonListener(resultHandler, 2));
				gridItem.setVisibility(View.VISIBLE);
				gridItem = resultButtonView.findViewById(R.id.text_four);
				gridItem.setText(resultHandler.getButtonText(3));
				gridItem.setOnClickListener(new ResultButtonListener(resultHandler, 3));
				gridItem.setVisibility(View.VISIBLE);
				button2 = resultButtonView.findViewById(R.id.text_five);
				button2.setText(getString(R.string.copy_text));
				view = resultButtonView.findViewById(R.id.text_six);
				view.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
		}


		// The copy buttons are relabelled by result type: URI shows "copy link", WIFI shows "copy
		// name" plus "copy password", and every other type shows "copy text".
		if (buttonCount > 0) {
			final boolean isWifi;
			switch (resultHandler.getType()) {
				case URI:
					button2.setVisibility(View.VISIBLE);
					button2.setText(getString(R.string.copy_link));
					isWifi = false;
					break;
				case WIFI:
					isWifi = true;
					button2.setVisibility(View.VISIBLE);
					button3.setVisibility(View.VISIBLE);
					button3.setText(getString(R.string.copy_password));
					button2.setText(getString(R.string.copy_name));
					// In the WIFI layout, text_four is hidden so that only the name and password
					// copy buttons follow the action slot.
					View view = resultButtonView.findViewById(R.id.text_four);
					view.setVisibility(View.INVISIBLE);
					break;
				default:
					button2.setVisibility(View.VISIBLE);
					button2.setText(getString(R.string.copy_text));
					isWifi = false;
					break;
			}

			// Copies the first display line (the SSID) for WIFI, and the full display result for
			// other types. Either way a "copied" toast follows.
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String text;
					// For WIFI the first line (the network
					// name) is copied instead of the full display result.
					if (isWifi && parts != null && parts.length != 0) {
						text = parts[0];
					} else {
						text = resultHandler.getResult().getDisplayResult();
					}
					ClipboardInterface.setText(text, ElaborateActivity.this);
					ToastUtil.showToast(ElaborateActivity.this, getString(R.string.copied));
				}
			});
			if (button3 != null) {
				button3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String text;
						// The password is the third display line, so at least three parts are
						// required; otherwise the whole display result is copied.
						if (isWifi && parts != null && parts.length > 2) {
							text = parts[2];
						} else {
							text = resultHandler.getResult().getDisplayResult();
						}
						ClipboardInterface.setText(text, ElaborateActivity.this);
						ToastUtil.showToast(ElaborateActivity.this, getString(R.string.copied));
					}
				});
			}
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The auto-open preference defaults to false. When it is on and the handler names a
		// default button, that action fires as soon as the result is shown.
		if (resultHandler.getDefaultButtonID() != null && prefs.getBoolean("preferences_auto_open_web", false)) {
			resultHandler.handleButtonPress(resultHandler.getDefaultButtonID());
		}
	}

	/**
	 * load a single result item from history
	 */
	private void loadHistoryItem() {
		// The record is identified by the "key_time" timestamp extra, which falls back to 0 when
		// absent.
		final Intent intent = getIntent();
		final Bundle bundle = intent.getExtras();
		final long time = intent.getLongExtra("key_time", 0);
		HistoryItem historyItem = HistoryManager.getInstance().findByTimestamp(time);

		result = historyItem.getResult();
		resultHandler = ResultHandlerFactory.makeResultHandler(this, result);

		// get barcode image path in history db.
		fromType = intent.getStringExtra("key_from_type");
		// A capture supplies both the bitmap and the copyToClipboard flag through the intent.
		// Otherwise the stored image is decoded at 120 by 120, but only if the file exists, and
		// copyToClipboard is set to true.
		if (fromType.equals("capture")) {
			barcodeBitmap = intent.getParcelableExtra("barcode");
			copyToClipboard = bundle.getBoolean("copyToClipboard");
		} else {
			String imgPath = historyItem.getImagePath();
			if (FileUtil.isExist(imgPath)) {
				barcodeBitmap = FileUtil.convertToBitmap(imgPath, 120, 120);
			}
			copyToClipboard = true;
		}
		showResult();
	}

	/**
	 * Caches the panel views into fields so that showResult can write to them.
	 */
	private void initView() {
		showResultLayout = findViewById(R.id.show_result_layout);
		barcodeImageView = showResultLayout.findViewById(R.id.barcode_image_view);

		formatTextView = showResultLayout.findViewById(R.id.format_text_view);
		typeTextView = showResultLayout.findViewById(R.id.type_text_view);
		timeTextView = showResultLayout.findViewById(R.id.time_text_view);

		contentsTextView = showResultLayout.findViewById(R.id.contents_text_view);
		contentsSupplementTextView = showResultLayout.findViewById(R.id.contents_supplement_text_view);
		resultButtonView = showResultLayout.findViewById(R.id.result_button_view);
	}

	/**
	 * Public and takes a View, so it can be bound as a click handler. It passes this activity to
	 * AndroidUtil.end.
	 */
	public void eOnClick(View view) {
		AndroidUtil.end(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initView must finish before
		// loadHistoryItem triggers showResult.
		setContentView(R.layout.activity_elaborate);

		setActionBarHeight();
		initView();
		loadHistoryItem();
	}

}
