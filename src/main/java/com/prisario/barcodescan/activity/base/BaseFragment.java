/*
 * Base fragment with no-op click, item-click and permission callbacks and lifecycle logging.
 * mDestroyed tracks the view: it is true until onCreateView and true again from onDestroyView. The
 * fragment registers with the event bus on create and on view creation and unregisters when the
 * view is destroyed. load runs the fragment as a Runnable on BackgroundTasks: loadInBackground
 * produces a result there, and onLoadEnded gets it on the UI thread of the cached activity.
 */
package com.prisario.barcodescan.activity.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import util.DebugConfig;

import threading.BackgroundTasks;

import bus.EventManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import permission.PermissionHelper;

import tool.scanner.qrscan.barcodescan.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PermissionHelper.PermissionCallbacks, Runnable {
    /**
     * Starts true so a fragment whose view was never created reads as destroyed; run does not
     * check it, so subclasses must before touching views.
     */
    public AtomicBoolean mDestroyed = new AtomicBoolean(true);
    /**
     * Taken from getActivity in onCreate or onCreateView, whichever runs first.
     */
    protected AppCompatActivity mActivity;

    public void load() {
        BackgroundTasks.getInstance().execute(this);
    }

    protected Object loadInBackground() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // do nothing
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DebugConfig.log(getClass().getSimpleName(), "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugConfig.log(getClass().getSimpleName(), "onCreate");
        super.onCreate(savedInstanceState);
        if (mActivity == null) {
            mActivity = (AppCompatActivity) getActivity();
        }
        // Unregistered in onDestroyView, so onViewCreated registers again for a view that is
        // recreated without a new onCreate.
        EventManager.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity == null) {
            mActivity = (AppCompatActivity) getActivity();
        }
        DebugConfig.log(getClass().getSimpleName(), "onCreateView");
        mDestroyed.set(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        DebugConfig.log(getClass().getSimpleName(), "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        mDestroyed.set(true);
        // Unregistering with the view keeps bus events away while no views exist; onViewCreated
        // registers again if the view is rebuilt.
        EventManager.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // do nothing
    }

    protected void onLoadEnded(Object result) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onResume() {
        DebugConfig.log(getClass().getSimpleName(), "onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        DebugConfig.log(getClass().getSimpleName(), "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        DebugConfig.log(getClass().getSimpleName(), "onStart");
        super.onStart();
    }

    @Override
    public void run() {
        // Runs on the BackgroundTasks thread; the result, null by default, is passed unchanged to
        // the UI thread.
        Object result = loadInBackground();
        // Local copy so the null check and the post use the same reference; with no activity the
        // result is dropped.
        AppCompatActivity activity = mActivity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLoadEnded(result);
                }
            });
        }
    }

    public void setActionBarHeight(View root) {
        // Uses the compiled id directly, where BaseActivity looks it up by name.
        View view = root.findViewById(R.id.action_bar_margin_top);
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            }
            // Takes the same shared height as BaseActivity, including any cutout inset already
            // recorded; this version never schedules a cutout check.
            layoutParams.height = BaseActivity.getStatusHeight(mActivity);
            view.setLayoutParams(layoutParams);
        }
    }
}
