/*
 * Shows a tip layout whose button first runs the base click handling, then closes the enclosing
 * OptionDialogFragment.
 */
package app.generator.input;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prisario.barcodescan.activity.base.BaseFragment;
import barcode.ui.OptionDialogFragment;
import tool.scanner.qrscan.barcodescan.R;

public class TipDialogFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.main_tip_dialog_2, container, false);
		// The tip button is the only view this class wires to onClick.
		rootView.findViewById(R.id.tip_btn).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Fragment fragment = this.getParentFragment();
		// Any other parent, or none, gets only the base click handling.
		if (fragment instanceof OptionDialogFragment) {
			OptionDialogFragment dialogFragment = (OptionDialogFragment) fragment;
			dialogFragment.dismiss();
		}
	}
}
