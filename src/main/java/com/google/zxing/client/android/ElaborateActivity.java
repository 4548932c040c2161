package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.client.android.clipboard.ClipboardInterface;
import com.google.zxing.client.android.history.HistoryItem;
import com.google.zxing.client.android.history.HistoryManager;
import com.google.zxing.client.android.result.ResultButtonListener;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.android.result.supplement.SupplementalInfoRetriever;
import com.google.zxing.client.android.util.FileUtil;
import util.DisplayUtils;
import util.StatusBarUtils;
import com.prisario.adv.AdvManager;
import com.prisario.barcodescan.R;
import com.lb.library.AndroidUtil;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;

/**
 * Shows the details of a decoded barcode result.
 * 
 */
public class ElaborateActivity extends Activity {

	private static final Collection<ResultMetadataType> DISPLAYABLE_METADATA_TYPES = EnumSet.of(ResultMetadataType.ISSUE_NUMBER,
			ResultMetadataType.SUGGESTED_PRICE, ResultMetadataType.ERROR_CORRECTION_LEVEL,
			ResultMetadataType.POSSIBLE_COUNTRY);

	/**
	 * The barcode picture
	 */
	private Bitmap barcode;

	/**
	 * Shows the barcode picture
	 */
	private ImageView barcodeImageView;

	/**
	 * Scan history
	 */
	private HistoryManager historyManager;

	/**
	 * The results elaborated
	 */
	private Result result;

	/**
	 * Manages the results obtained
	 */
	private ResultHandler resultHandler;

	/**
	 * Whether to copy the contents to the clipboard
	 */
	private Boolean copyToClipboard;

	/**
	 * Barcode format TextView
	 */
	private TextView formatTextView;

	/**
	 * Barcode types of TextView
	 */
	private TextView typeTextView;

	/**
	 * Barcode scan time of the TextView
	 */
	private TextView timeTextView;

	/**
	 * Barcode content TextView
	 */
	private TextView contentsTextView;

	/**
	 * Barcode content supplement information archive TextView
	 */
	private TextView supplementTextView;

	/**
	 * Based on the results / generate different button users can also choose to
	 * do so.
	 */
	private ViewGroup buttonView;

	/**
	 * Banner advertisement layout
	 */
	private LinearLayout adLayout;

	/**
	 * Where the intent that started this activity came from
	 */
	private String intentType;
	
	private View showView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_elaborate);
		StatusBarUtils.setTransparent(this);
		DisplayUtils.rotateScreen(this);
		historyManager = new HistoryManager(this);
		initView();
		initEnvent();
	}

	private void initView() {
		adLayout = findViewById(R.id.elaborate_adv_banner_layout);
		showView = findViewById(R.id.show_result_layout);

		barcodeImageView = showView.findViewById(R.id.barcode_image_view);
		formatTextView = showView.findViewById(R.id.format_text_view);
		typeTextView = showView.findViewById(R.id.type_text_view);
		timeTextView = showView.findViewById(R.id.time_text_view);

		contentsTextView = showView.findViewById(R.id.contents_text_view);
		supplementTextView = showView.findViewById(R.id.contents_supplement_text_view);
	
		buttonView = showView.findViewById(R.id.result_button_view);
		AdvManager.getInstance().showBannerAdv(adLayout);
	}

	public void eOnClick(View v) {
		AndroidUtil.end(this);
	}

	private void initEnvent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		long time = intent.getLongExtra("time",0);
		// The "time" extra identifies the history entry to show. If it is absent, 0 is passed
		// instead.
		HistoryItem historyItem = historyManager.buildHistoryItem(time);
		result = historyItem.getResult();
		resultHandler = ResultHandlerFactory.makeResultHandler(this, result);
		/**
		 * Depending on where the intent came from, take the picture from the
		 * intent or load it from the saved file
		 */
		intentType = intent.getStringExtra("inteTye");
		// Only the "capture" path reads the bitmap and the copy flag from the intent. Any other
		// source reloads the image from the saved file and always copies. A missing "inteTye"
		// extra throws here, so every caller must set it.
		if (intentType.equals("capture")) {
			barcode = (Bitmap) intent.getParcelableExtra("barcode");
			copyToClipboard = bundle.getBoolean("copyToClipboard");
		} else {
			if (FileUtil.isExist(result.getPath())) {
				// The stored image is loaded at a 120x120 size, and only if its file still exists.
				// Otherwise barcode stays null.
				barcode = FileUtil.convertToBitmap(result.getPath(), 120, 120);
			}
			copyToClipboard = true;
		}
		handleDecodeInternally();
	}

	/**
	 * This method handles the result
	 */
	private void handleDecodeInternally() {
		CharSequence displayContents = resultHandler.getDisplayContents();
		// The display text is copied only when the caller allows it and the handler does not mark
		// the contents as secure.
		if (copyToClipboard && !resultHandler.areContentsSecure()) {
			ClipboardInterface.setText(displayContents, this);
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		/**
		 * If auto-open is enabled and the result has a default action, run it
		 * directly. Otherwise show the barcode information and the action
		 * buttons for the result type.
		 */
		if (resultHandler.getDefaultButtonID() != null && prefs.getBoolean("preferences_auto_open_web", false)) {
			// When the default action runs, none of the detail views below are filled.
			resultHandler.handleButtonPress(resultHandler.getDefaultButtonID());
		} else {
			if (barcode == null) {
				// With no bitmap available, a placeholder image is shown instead.
				barcodeImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.item_image));
			} else {
				barcodeImageView.setImageBitmap(barcode);
			}
			formatTextView.setText(result.getBarcodeFormat().toString());
			typeTextView.setText(resultHandler.getType().toString());
			DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
			timeTextView.setText(formatter.format(new Date(result.getTimestamp())));
			contentsTextView.setText(displayContents);
			// Text shrinks by 1sp for every 4 characters, starting from 32sp, with a floor of
			// 22sp. For example, 20 characters give 32 - 5 = 27sp, and 40 or more characters give
			// 22sp.
			int scaledSize = Math.max(22, 32 - displayContents.length() / 4);
			contentsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledSize);
			// The supplement view is cleared first so text or a listener from an earlier result
			// does not remain before the optional retrieval fills it.
			supplementTextView.setText("");
			supplementTextView.setOnClickListener(null);
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preferences_supplemental", true)) {
				SupplementalInfoRetriever.maybeInvokeRetrieval(supplementTextView, resultHandler.getResult(), historyManager, this);
			}
		
			int buttonCount = resultHandler.getButtonCount();
			buttonView.requestFocus();
			// The layout holds up to 4 buttons, each followed by its separator view. Buttons sit
			// at even child indexes (0, 2, 4, 6) and separators at the odd ones.
			for (int x = 0; x < 4; x++) {
				TextView button = (TextView) buttonView.getChildAt(x * 2);
				// split-line
				View view = buttonView.getChildAt(x * 2 + 1);
				if (x < buttonCount) {
					button.setVisibility(View.VISIBLE);
					// A separator is shown only when this check holds. A separator hidden on an
					// earlier pass is not reshown here unless the condition is met.
					if (buttonCount >= x * 2 + 1) {
						view.setVisibility(View.VISIBLE);
					}
					button.setText(resultHandler.getButtonText(x));
					button.setOnClickListener(new ResultButtonListener(resultHandler, x));
				} else {
					button.setVisibility(View.GONE);
					view.setVisibility(View.GONE);
				}
			}
		}
	}

}
