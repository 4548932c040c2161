/*
 * Wraps every action mode callback given to this WebView, whether started for itself or for a
 * child, in a delegate that forwards each call and logs any exception instead of letting it
 * propagate. The constructor passes its context through compatContext before handing it to
 * WebView.
 */
package com.lb.library.web;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import util.DebugConfig;

/**
 * A WebView that wraps every action mode callback so that exceptions thrown by it are logged instead of crashing.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(compatContext(context), attrs);
    }

    /**
     * Below API 23 a fresh configuration context is used instead of the given one.
     */
    public static Context compatContext(Context context) {
        // The SDK check is made at call time, so the constructor gets a context from
        // createConfigurationContext with an empty Configuration on API 21 and 22, and the
        // caller's own context from Android M onward.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? context.createConfigurationContext(new Configuration()) : context;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // All four startActionMode overloads wrap the callback the same way, so a callback passed
        // through any of these entry points is covered.
        return super.startActionMode(new ActionCallbackWrapper(callback));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(new ActionCallbackWrapper(callback), type);
    }

    @Override
    public ActionMode startActionModeForChild(View view, ActionMode.Callback callback) {
        return super.startActionModeForChild(view, new ActionCallbackWrapper(callback));
    }

    @Override
    public ActionMode startActionModeForChild(View view, ActionMode.Callback callback, int type) {
        return super.startActionModeForChild(view, new ActionCallbackWrapper(callback), type);
    }

    /**
     * Holds the callback it forwards to, which may be null; each method then falls back to a fixed
     * result instead of calling it.
     */
    private static class ActionCallbackWrapper implements ActionMode.Callback {

        private ActionMode.Callback delegate;

        public ActionCallbackWrapper(ActionMode.Callback delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
            if (null != delegate) {
                try {
                    return delegate.onActionItemClicked(actionMode, item);
                } catch (Exception e) {
                    DebugConfig.logError("CustomActionCallBack", e);
                }
                // A thrown exception is logged, and the click is then reported as handled, the
                // same result as when no delegate exists.
                return true;
            } else {
                return true;
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            if (null != delegate) {
                try {
                    return delegate.onCreateActionMode(actionMode, menu);
                } catch (Exception e) {
                    DebugConfig.logError("CustomActionCallBack", e);
                }
                // Returning true after a failure still lets the action mode be created, even
                // though the delegate did not finish filling the menu.
                return true;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            if (null != delegate) {
                try {
                    delegate.onDestroyActionMode(actionMode);
                } catch (Exception e) {
                    DebugConfig.logError("CustomActionCallBack", e);
                }
            }
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            if (null != delegate) {
                try {
                    return delegate.onPrepareActionMode(actionMode, menu);
                } catch (Exception e) {
                    DebugConfig.logError("CustomActionCallBack", e);
                }
            }
            // Unlike the other methods, a failure or a null delegate here reports that the menu
            // was not updated.
            return false;
        }
    }
}
