/*
 * Collects a Facebook ID or a URL through the option selector and input inherited from
 * OptionInputFragment, then encodes it. The open-web link is made visible here and opens the site
 * through openUrl.
 */
package app.generator.input;

import android.text.TextUtils;
import android.view.View;

import util.ActionTracker;
import com.google.zxing.client.android.util.ToastUtil;

import tool.scanner.qrscan.barcodescan.R;

public class FacebookInputFragment extends OptionInputFragment {

	public static final String TAG = FacebookInputFragment.class.getSimpleName();

	@Override
	protected int getIconRes() {
		return R.drawable.ic_facebook;
	}

	@Override
	protected int getTitleRes() {
		return R.string.main_generator_facebook;
	}

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		this.optionSelector.setItemList(new String[]{getString(R.string.facebook_id), getString(R.string.url)});
		this.inputLayout.setHint(getString(R.string.facebook_id));
		this.openWebText.setVisibility(View.VISIBLE);
	}


	/**
	 * Indices other than 0 and 1 leave the hint unchanged.
	 */
	@Override
	public void onOptionChecked(int index) {
		if (index == 0) {
			this.inputLayout.setHint(getString(R.string.facebook_id));
		} else if (index == 1) {
			this.inputLayout.setHint(getString(R.string.url));
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.open_web) {
			openUrl("https://www.facebook.com/");
		} else if (viewId == R.id.action_bar_create) {
			String text = this.contentInput.getText().toString();
			// Only emptiness is checked; neither an ID nor a URL is checked for format.
			if (TextUtils.isEmpty(text)) {
				ToastUtil.showToast(mActivity, R.string.text_input_empty);
				return;
			}
			// Option 0 is a profile id, option 1 a plain URL
			if (this.optionSelector.getCheckedIndex() == 0) {
				text = "fb://profile/" + text;
			}
			encodeAndSave(text);
			ActionTracker.track(null, mActivity);
		} else {
			super.onClick(view);
		}
	}
}
