/*
 * Shows a grid of barcode types to generate, built from GeneratorResources; tapping a cell asks
 * NavigationHelper to show the input fragment at that position. As the root view's global layout
 * listener, the activity estimates the soft keyboard height in portrait and forwards changes to
 * the current BaseInputFragment. Event-bus messages either remove the current fragment after a
 * short delay or show a feature ad. For request code 0, permission results resume contact picking
 * on the current fragment.
 */
package com.prisario.barcodescan.activity;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.google.zxing.client.android.util.ToastUtil;

import app.core.AdManager;
import app.core.NavigationHelper;
import app.barcode.GeneratorResources;
import app.generator.input.BaseInputFragment;
import app.generator.input.ContactGeneratorFragment;
import app.generator.input.EmailInputFragment;
import app.generator.input.MyCardFragment;
import app.generator.input.TelephoneFragment;

import com.google.zxing.client.android.event.MessageEvent;
import com.google.zxing.client.android.util.Utils;
import com.prisario.barcodescan.activity.base.BaseActivity;

import java.util.List;

import permission.PermissionHelper;

import bus.Subscribe;

import tool.scanner.qrscan.barcodescan.R;

/**
 * Lists the barcode types that can be generated and hosts their input fragments.
 */
public class GeneratorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Starts at -1 so that the first measurement, even 0, counts as a change and is forwarded.
     */
    private int keyboardHeight = -1; //the height of keyboard
    private View rootView;
    private View fragmentLayout;

    private void removeLayoutListener() {
        if (rootView != null)
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Forwards only real changes, so repeated layout passes with the same height don't call
     * setSpaceHeight again. The current fragment gets the value only if it is a BaseInputFragment.
     */
    private void setKeyboardHeight(int height) {
        if (keyboardHeight != height) {
            keyboardHeight = height;
            Fragment f = NavigationHelper.getCurrentFragment(this);
            if (f != null && f instanceof BaseInputFragment) {
                ((BaseInputFragment) f).setSpaceHeight(keyboardHeight);
            }
        }
    }

    private void initView() {
        rootView = findViewById(R.id.root);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        fragmentLayout = findViewById(R.id.fragment_layout);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        GridView generator = findViewById(R.id.generator_information);
        generator.setOnItemClickListener(this);
        generator.setAdapter(new GeneratorAdapter(this));
    }

    @Override
    public void onBackPressed() {
        // If NavigationHelper pops a fragment, the back press is consumed. Only when nothing is
        // popped is the layout listener removed before the default back handling.
        if (NavigationHelper.popCurrentFragment(this))
            return;
        removeLayoutListener();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_bar_back) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generator);
        initView();
        setActionBarHeight();

        // savedInstanceState is null only on first creation, so the feature ad is not shown again
        // when the activity is recreated.
        if (savedInstanceState == null)
            AdManager.showFeatureAd(this, null);
    }

    @Override
    protected void onDestroy() {
        // Unregisters this activity from the root view's tree observer, which it was added to in
        // initView.
        removeLayoutListener();
        super.onDestroy();
    }

    /**
     * Hides the fragment container, waits 300 ms, then removes the current fragment. The finally
     * block makes the container visible again even if removal throws, so it is never left hidden.
     */
    private void refreshFragmentLayout() {

        fragmentLayout.setVisibility(View.INVISIBLE);
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NavigationHelper.removeFragment(GeneratorActivity.this, NavigationHelper.getCurrentFragment(GeneratorActivity.this), -1, -1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            fragmentLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        }, 300);
    }


    @Subscribe
    public void onEvent(MessageEvent messageEvent) {
        // Flag 0 removes the current fragment with a delay and flag 1 shows a feature ad; any
        // other flag is ignored.
        switch (messageEvent.getFlag()) {
            case 0:
                refreshFragmentLayout();
                break;
            case 1:
                AdManager.showFeatureAd(this, null);
                break;
        }
    }

    @Override
    public void onGlobalLayout() {
        // Measures only in portrait. In other orientations keyboardHeight keeps its last value.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
            return;
        Rect r = new Rect();   //save the pos of visible rect in view
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // Worked example: a root height of 1920, a visible bottom of 1100 and a navigation bar of
        // 120 give 700, which is at least 200, so the height is 700. A bottom of 1750 gives 50,
        // which is recorded as 0.
        int heightDifference = screenHeight - (r.bottom) - Utils.getNavigationBarHeight(this);
        if (heightDifference >= 200) {
            setKeyboardHeight(heightDifference);
        } else {
            setKeyboardHeight(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The same grid position is passed both in the bundle under "key_type_index" and as the
        // index given to showFragmentAt.
        bundle.putInt("key_type_index", position);
        NavigationHelper.showFragmentAt(this, bundle, position);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Request code 0 is the contacts request; a denial is reported with a toast.
        if (requestCode == 0) {
            ToastUtil.showToast(this, R.string.permissions_contact_msg);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 0) {
            // The READ_CONTACTS permission is checked explicitly, and if it is not held the result
            // is treated as a denial. Otherwise pickContact is called on the current fragment if
            // it is one of the four contact-capable input fragment types.
            if (PermissionHelper.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                Fragment currentFragment = NavigationHelper.getCurrentFragment(this);
                if (currentFragment instanceof ContactGeneratorFragment) {
                    ((ContactGeneratorFragment) currentFragment).pickContact();
                }
                if (currentFragment instanceof TelephoneFragment) {
                    ((TelephoneFragment) currentFragment).pickContact();
                }
                if (currentFragment instanceof MyCardFragment) {
                    ((MyCardFragment) currentFragment).pickContact();
                }
                if (currentFragment instanceof EmailInputFragment) {
                    ((EmailInputFragment) currentFragment).pickContact();
                }
            } else {
                onPermissionsDenied(requestCode, perms);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The item count is the number of icons, and both getItem and getItemId simply return the
     * position.
     */
    public class GeneratorAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;

        GeneratorAdapter(Context c) {
            context = c;
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return GeneratorResources.icons.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_generator, parent, false);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The icon and label are looked up on every bind, recycled views included, so the
            // holder is refreshed each time rather than relied on as a cache. The icon id comes
            // from the Material library's R class.
            viewHolder.icon = convertView.findViewById(com.google.android.material.R.id.icon);
            viewHolder.label = convertView.findViewById(R.id.label);
            // The position is checked against icons.length, the same bound that getCount returns,
            // before the icons and titles arrays are indexed.
            if (position < GeneratorResources.icons.length) {
                viewHolder.icon.setImageDrawable(context.getResources().getDrawable(GeneratorResources.icons[position]));
                viewHolder.label.setText(GeneratorResources.titles[position]);
            }
            return convertView;
        }

        class ViewHolder {
            AppCompatImageView icon;
            TextView label;
        }
    }
}
