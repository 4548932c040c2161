/*
 * Provides the shared frame for the code-generator input forms. onCreateView inflates a common
 * layout and adds the subclass's form view. It then hands the root to initViews, so the subclass
 * can find its fields and register them in inputs. The shown subclasses turn their fields into one
 * string and pass it to encodeAndSave, which opens the ZXing encode screen and stores a matching
 * create-history record. Text watchers call afterTextChanged, which tells OnInputEmptyListener
 * whether the form holds any text.
 */
package app.generator.input;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.encode.EncodeActivity;
import com.google.zxing.client.android.history.CreateItem;
import com.google.zxing.client.android.history.DBManager;

import java.util.ArrayList;
import java.util.List;

import app.barcode.GeneratorResources;
import util.ActionTracker;
import com.prisario.barcodescan.activity.base.BaseFragment;
import app.core.NavigationHelper;
import tool.scanner.qrscan.barcodescan.R;

public abstract class BaseInputFragment extends BaseFragment implements TextWatcher {

	protected LinearLayout rootLayout;

	public TextView createText;
	public AppCompatImageView createIcon;
	public TextView openWebText;

	private View vSpace;
	/**
	 * Fields whose contents decide emptiness; created fresh in onCreateView just before initViews,
	 * so subclasses add to it there and not earlier.
	 */
	protected List<EditText> inputs;
	protected OnInputEmptyListener inputListener;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// With no listener nothing is reported. Otherwise one filled field anywhere reports false
		// at once, and only when every listed field is blank, or the list is empty, does the
		// answer come from s itself. Example: fields "" and "x" report false; fields "" and ""
		// report true.
		if (inputListener != null) {
			// Any filled field means the form is not empty
			if (!this.inputs.isEmpty()) {
				for (EditText editText : this.inputs) {
					if (editText != null && !editText.getText().toString().isEmpty()) {
						inputListener.onInputEmptyChanged(false);
						return;
					}
				}
			}
			inputListener.onInputEmptyChanged(s.toString().isEmpty());
		}
	}

	protected abstract int getTitleRes();

	protected abstract int getIconRes();

	protected abstract View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);

	protected abstract void initViews(View view);

	/**
	 * Read from the key_type_index argument and stays 0 when there are no arguments; sent as
	 * ENCODE_SHOW_TITLE and used to pick the history type name.
	 */
	private int typeIndex = 0;

	/**
	 * Any failure to start the viewer, such as no app handling the URI, is swallowed, so the call
	 * then has no effect.
	 */
	public void openUrl(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (Exception ignored) {

		}
	}

	/**
	 * Needs createIcon and createText, so it works only after onCreateView has found them; true
	 * tints both with the accent color, false with gray.
	 */
	public void setCreateEnabled(boolean enabled) {
		if (enabled) {
			createIcon.setColorFilter(Color.parseColor("#FF1CAC71"));
			createText.setTextColor(Color.parseColor("#FF1CAC71"));
		} else {
			createIcon.setColorFilter(Color.GRAY);
			createText.setTextColor(Color.GRAY);
		}
	}

	/**
	 * vSpace is found in onCreateView, so this must run after the view exists; only the height
	 * changes, the other layout params are kept.
	 */
	public void setSpaceHeight(int height) {
		ViewGroup.LayoutParams params = this.vSpace.getLayoutParams();
		params.height = height;
		this.vSpace.setLayoutParams(params);
	}

	public void setInputListener(OnInputEmptyListener inputListener) {
		this.inputListener = inputListener;
	}

	/**
	 * Null or empty content starts nothing and stores nothing.
	 */
	public void encodeAndSave(String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		long currentTime = System.currentTimeMillis();
		Intent intent = new Intent(getActivity(), EncodeActivity.class);
		intent.setAction("com.google.zxing.client.android.ENCODE");
		intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
		intent.putExtra("ENCODE_DATA", content);
		intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
		intent.putExtra("ENCODE_SHOW_TITLE", this.typeIndex);
		intent.putExtra("key_from_history", false);
		intent.putExtra("key_create_time", currentTime);
		intent.setPackage(mActivity.getPackageName());
		startActivity(intent);
		// Record the created code in the history
		CreateItem createItem = CreateItem.obtain();
		// An index outside names, such as -1 or names.length, falls back to the type "Text"; the
		// remarks then copy that same type string.
		createItem.setType(this.typeIndex >= 0 && this.typeIndex < GeneratorResources.names.length ? GeneratorResources.names[this.typeIndex] : "Text");
		createItem.setContent(content);
		createItem.setDateTime(currentTime);
		createItem.setFavoriteTag(0);
		createItem.setRemarks(createItem.getType());
		DBManager.getInstance().insertCreateHistory(createItem);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_input, container, false);
		this.rootLayout = rootView.findViewById(R.id.ll_root);
		Bundle args = getArguments();
		if (args != null) {
			this.typeIndex  = args.getInt("key_type_index");
		}
		ViewGroup content = rootView.findViewById(R.id.content);
		// The subclass view is added before initViews runs, so lookups on the root can find ids
		// inside it.
		content.addView(createContentView(inflater, container, savedInstanceState));
		rootView.findViewById(R.id.action_bar_back).setOnClickListener(this);
		rootView.findViewById(R.id.action_bar_create).setOnClickListener(this);
		this.createIcon = rootView.findViewById(R.id.create_icon);
		this.createText = rootView.findViewById(R.id.create_text);
		this.openWebText = rootView.findViewById(R.id.open_web);
		this.openWebText.setOnClickListener(this);
		setCreateEnabled(false);
		this.inputs = new ArrayList<>();
		initViews(rootView);
		this.vSpace = rootView.findViewById(R.id.space);
		AppCompatImageView imageView = rootView.findViewById(R.id.type_icon);
		TextView textView = rootView.findViewById(R.id.type_label);
		int iconResource = getIconRes();
		int titleResource = getTitleRes();
		// If either resource method returns -1, the type icon and label are left untouched.
		if (iconResource != -1 && titleResource != -1) {
			imageView.setImageResource(iconResource);
			textView.setText(titleResource);
		}
		setActionBarHeight(rootView);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Back pops this fragment; every other id goes to BaseFragment.onClick. Subclasses handle
		// their own ids first and pass the rest here.
		if (v.getId() == R.id.action_bar_back) {
			NavigationHelper.popCurrentFragment(mActivity);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onDestroyView() {
		ActionTracker.track(null, mActivity);
		super.onDestroyView();
	}

	public interface OnInputEmptyListener {
		void onInputEmptyChanged(boolean isEmpty);
	}
}
