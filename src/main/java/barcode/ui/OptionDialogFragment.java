/*
 * Full-screen, bottom-anchored dialog that pages between two tip screens in a ViewPager2.
 * newInstance stores whether a privacy-consent request should follow. onCreateView reads that flag
 * back and builds the pager, onStart sizes and styles the window, and onDismiss asks AdManager for
 * consent when the flag is set.
 */
package barcode.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.core.AdManager;
import app.generator.input.TipDialogFragment;
import app.generator.input.TipFragment;

import util.StatusBarUtils;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import tool.scanner.qrscan.barcodescan.R;

public class OptionDialogFragment extends DialogFragment {
    private ViewPager2 viewPager;
    private boolean showPrivacyPolicy;

    public static OptionDialogFragment newInstance(boolean showPrivacyPolicy) {
        OptionDialogFragment fragment = new OptionDialogFragment();
        // The flag goes into fragment arguments rather than a field so it survives the fragment
        // being recreated by the system.
        Bundle arguments = new Bundle();
        arguments.putBoolean("KEY_SHOW_PRIVACY_POLICY", showPrivacyPolicy);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setCurrentPage(int page) {
        // Before onCreateView has run there is no pager, so a page set this early is ignored.
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created, for the theme to apply.
        setStyle(STYLE_NO_TITLE, R.style.DialogTranslucentNavigationTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            showPrivacyPolicy = getArguments().getBoolean("KEY_SHOW_PRIVACY_POLICY", false);
        }
        View rootView = inflater.inflate(R.layout.layout_view_pager, container, false);
        viewPager = rootView.findViewById(R.id.view_pager);
        // Page 0 is TipFragment; the only other page, 1, is TipDialogFragment.
        viewPager.setAdapter(new FragmentStateAdapter(OptionDialogFragment.this) {
            @Override
            public int getItemCount() {
                return 2;
            }

            @Override
            public Fragment createFragment(int position) {
                if (position == 0) {
                    return new TipFragment();
                } else {
                    return new TipDialogFragment();
                }
            }
        });
        int backgroundColor = getResources().getColor(R.color.main_tip_dialog_bg);
        viewPager.setBackgroundColor(backgroundColor);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                StatusBarUtils.setStatusBarColor(dialogWindow, Color.BLACK, false);
            }
        }
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (showPrivacyPolicy) {
            AdManager.requestConsent(getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Window attributes are applied in onStart, when the dialog window exists and is about to
        // show.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Touching outside dismisses, which also triggers the consent request in onDismiss
            // when the flag is set.
            dialog.setCanceledOnTouchOutside(true);

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                params.windowAnimations = R.style.dialog_anim_fliper_style;
                window.setAttributes(params);
                // A transparent window background leaves the pager's main_tip_dialog_bg color as
                // the visible backdrop.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }
}
