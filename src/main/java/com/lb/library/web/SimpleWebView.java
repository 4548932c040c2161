/*
 * Shows a page in an inflated layout that holds a WebView, a progress bar and an error view, and
 * turns the WebView's callbacks into changes to those views. Progress updates show the bar only
 * while loading is between 0 and 100. A page start restores the WebView over the error view, and a
 * load error can swap the error view in with a custom or default message. After each start, finish
 * or error, the current back and forward ability is compared with the last reported state, and the
 * stack listener is notified after a short delay only when it changed. Long clicks go to the web
 * long-click listener with the WebView's hit-test result once one is registered.
 */
package com.lb.library.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import common.LayoutIds;
import common.StringResources;
import common.ViewIds;

import tasks.TaskScheduler;

import listeners.OnStackChangedListener;
import listeners.OnWebLongClickListener;

/**
 * A frame holding a WebView together with a progress bar and an error view.
 */
public class SimpleWebView extends FrameLayout {

    private OnWebLongClickListener webLongClickListener;

    private String loadFailedMessage;

    private ProgressBar progressBar;
    private WebView webView;

    private View errorView;

    private TextView errorTextView;

    private OnStackChangedListener stackListener;

    private boolean showErrorView = true;

    /**
     * Both flags store 1 when navigation in that direction is unavailable and 0 when it is
     * available; -1 matches neither, so the first stack check always notifies.
     */
    private int lastBackDisabled = -1;

    private int lastForwardDisabled = -1;

    @SuppressLint("SetJavaScriptEnabled")
    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be attached to this frame before the findViewById calls below, which
        // look up its children.
        inflate(context, LayoutIds.simpleWebView, this);

        progressBar = findViewById(ViewIds.progressBar);

        errorView = findViewById(ViewIds.errorView);
        errorTextView = findViewById(ViewIds.errorText);

        webView = findViewById(ViewIds.webView);
        WebSettings settings = webView.getSettings();
        // Compatibility mode lets an HTTPS page load some HTTP sub-resources that are blocked by
        // default.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // A progress of 0 or 100 means idle or finished, so the bar is hidden; for example
                // 45 makes it visible.
                if (newProgress == 0 || newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                progressBar.setVisibility(View.INVISIBLE);
                updateStackState();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Hiding the error view at each page start means a reload after a failure shows
                // web content again without any extra call.
                switchToErrorView(false);
                updateStackState();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                progressBar.setVisibility(View.INVISIBLE);
                // When the error view is disabled, an error only hides the progress bar and
                // refreshes the stack state, and the WebView stays visible.
                if (showErrorView) {
                    switchToErrorView(true);
                    if (loadFailedMessage != null) {
                        errorTextView.setText(loadFailedMessage);
                    } else {
                        errorTextView.setText(StringResources.loadFailed);
                    }
                }
                updateStackState();
            }
        });
    }

    /**
     * Let error view on top.
     */
    private void switchToErrorView(boolean isTop) {
        if (isTop) {
            errorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Return the progress bar of this view.
     *
     * @return The progress bar of this view.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Return the web view of this view.
     *
     * @return The web view of this view.
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * Set failed message.<br/>
     *
     * @param message The default loading failed message.
     */
    public void setLoadFailedMessage(String message) {
        loadFailedMessage = message;
    }

    /**
     * Update stack state.
     */
    private void updateStackState() {
        if (stackListener == null) {
            return;
        }
        int back = webView.canGoBack() ? 1 : 0;
        int forward = webView.canGoForward() ? 1 : 0;
        // Example: can go back but not forward gives back 1 and forward 0, which are stored as 0
        // and 1; a later call in the same state matches both and returns without notifying.
        if (lastBackDisabled == (1 - back) && lastForwardDisabled == (1 - forward)) {
            return;
        }
        lastBackDisabled = 1 - back;
        lastForwardDisabled = 1 - forward;
        final int finalBack = back;
        final int finalForward = forward;
        // The booleans are captured now, but the listener is read again when the task runs after
        // 100 ms, so clearing it in that time stops the notification.
        TaskScheduler.postDelayed("SimpleWebView-Stack", new Runnable() {
            @Override
            public void run() {
                if (stackListener != null) {
                    stackListener.onStackChanged(finalBack != 0, finalForward != 0);
                }
            }
        }, 100L);
    }

    /**
     * Installed on the WebView only by setOnWebLongClickListener; with no listener it returns
     * false so the WebView's own long-click handling proceeds.
     */
    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (webLongClickListener != null) {
                return webLongClickListener.onWebLongClick(webView.getHitTestResult());
            }
            return false;
        }
    };

    /**
     * Set the listener of web stack changes.
     *
     * @param listener The listener.
     */
    public void setOnStackChangedListener(OnStackChangedListener listener) {
        stackListener = listener;
    }

    /**
     * Set the listener of web long click.
     *
     * @param listener The listener.
     */
    public void setOnWebLongClickListener(OnWebLongClickListener listener) {
        webLongClickListener = listener;
        // The shared handler is installed even when the listener is null, in which case it simply
        // returns false.
        webView.setOnLongClickListener(longClickListener);
    }

    /**
     * Set whether error view will be displayed,
     *
     * @param showErrorView Will error view be displayed.
     */
    public void setShowErrorView(boolean showErrorView) {
        this.showErrorView = showErrorView;
    }
}
