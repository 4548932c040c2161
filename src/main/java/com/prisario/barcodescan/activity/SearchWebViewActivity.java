/*
 * Shows a web search in a WebView. start passes an engine URL prefix and a search value as extras,
 * and the page loaded is the prefix with the value appended as is. If the prefix exactly matches
 * an entry of the engine_urls array, a horizontal engine list is shown; tapping an entry rebuilds
 * the URL with the same value, reloads it and rebinds every row so that only the chosen engine is
 * highlighted. A single progress field is written by page start, Chrome progress and page finish,
 * and updateProgress mirrors it into the bar. Toolbar actions copy, share or reload the current
 * URL.
 */
package com.prisario.barcodescan.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.util.ToastUtil;

import com.google.zxing.client.android.util.Utils;
import com.prisario.barcodescan.activity.base.BaseActivity;

import tool.scanner.qrscan.barcodescan.R;

public class SearchWebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;

    private EngineAdapter engineAdapter;

    private String engine;
    private String searchValue;
    private String searchUrl;

    /**
     * engineCodes, engineUrls and engineIcons are parallel by index. EngineAdapter counts rows by
     * engineUrls, so the other two must have at least as many entries.
     */
    private String[] engineCodes;
    private String[] engineUrls;

    private final int[] engineIcons = {
            R.drawable.ic_logo_google, R.drawable.ic_logo_bing, R.drawable.ic_logo_baidu, R.drawable.ic_logo_yahoo,
            R.drawable.ic_logo_yandex, R.drawable.ic_logo_duck_duck_go, R.drawable.ic_logo_ecosia, R.drawable.ic_logo_ask_com
    };

    /**
     * Holds a page progress value from 0 to 100, shared by the WebView callbacks, loadPage and the
     * refresh action.
     */
    private int progress;

    public static void start(BaseActivity activity, String engine, String value) {
        Intent intent = new Intent(activity, SearchWebViewActivity.class);
        intent.putExtra("SearchEngine", engine);
        intent.putExtra("SearchValue", value);
        activity.startActivity(intent);
    }

    private void updateProgress() {
        // The bar hides only above 90, so 90 stays visible and 95 is hidden.
        progressBar.setVisibility(progress > 90 ? View.GONE : View.VISIBLE);
        progressBar.setProgress(progress);
    }

    /**
     * An empty URL loads about:blank and leaves the title and progress as they were. Otherwise the
     * title shows the searchUrl field (not the parameter), and progress restarts at 0.
     */
    public void loadPage(String url) {
        if (TextUtils.isEmpty(url)) {
            webView.loadUrl("about:blank");
        } else {
            titleView.setText(searchUrl);
            webView.loadUrl(url);
            progress = 0;
            updateProgress();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.activity_back) {
            onBackPressed();
        } else if (viewId == R.id.menu_copy) {
            // Copy and share do nothing while no URL has been built.
            if (TextUtils.isEmpty(searchUrl)) return;
            ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("MuPDF", searchUrl);
            manager.setPrimaryClip(data);
            ToastUtil.showToast(this, R.string.copied_to_clipboard);
        } else if (viewId == R.id.menu_share) {
            if (TextUtils.isEmpty(searchUrl)) return;
            Utils.shareText(this, searchUrl);
        } else if (viewId == R.id.menu_refresh) {
            webView.reload();
            progress = 0;
            updateProgress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_web_view);

        // The arrays are loaded first because the adapter and the engine check below both read
        // them.
        engineCodes = getResources().getStringArray(R.array.engine_codes);
        engineUrls = getResources().getStringArray(R.array.engine_urls);

        setActionBarHeight();
        findViewById(R.id.activity_back).setOnClickListener(this);
        findViewById(R.id.menu_refresh).setOnClickListener(this);
        findViewById(R.id.menu_copy).setOnClickListener(this);
        findViewById(R.id.menu_share).setOnClickListener(this);
        titleView = findViewById(R.id.activity_title);

        RecyclerView recyclerView = findViewById(R.id.recycler_engine);
        // The engine list starts hidden and is shown only for a recognised engine prefix.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(engineAdapter = new EngineAdapter());
        progressBar = findViewById(R.id.progress);

        webView = findViewById(R.id.search_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 10; H8166 Build/52.1.A.3.49; wv)");
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progress = 100;
                updateProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Starting at 10 makes the bar visible as soon as a page begins loading.
                progress = 10;
                updateProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside this WebView instead of handing
                // URLs to another app.
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progress = newProgress;
                updateProgress();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            engine = intent.getStringExtra("SearchEngine");
            // 只有已知的搜索引擎才显示切换列表
            for (String item : engineUrls) {
                // Requires an exact string match on the whole prefix; an unknown engine still
                // loads, just without the switcher.
                if (item.equals(engine)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    break;
                }
            }
            searchValue = intent.getStringExtra("SearchValue");
            searchUrl = engine + searchValue;
            loadPage(searchUrl);
        }

    }

    /**
     * One row per engine URL; rows are bound from the activity's parallel arrays.
     */
    public class EngineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return engineUrls.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof EngineViewHolder) {
                ((EngineViewHolder) holder).bind(engineIcons[position], engineCodes[position], engineUrls[position]);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SearchWebViewActivity.this).inflate(R.layout.item_search_engine, parent, false);
            return new EngineViewHolder(view);
        }
    }

    public class EngineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View container;
        private final AppCompatImageView iconView;
        private final TextView titleText;
        /**
         * This row's engine URL prefix, set on every bind so recycled holders use their current
         * row.
         */
        private String engine;

        public EngineViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(com.google.android.material.R.id.layout);
            iconView = itemView.findViewById(com.google.android.material.R.id.icon);
            titleText = itemView.findViewById(com.google.android.material.R.id.title);
            itemView.setOnClickListener(this);
        }

        public void bind(int iconRes, String title, String engine) {
            this.engine = engine;
            // A row is marked selected when its prefix equals the activity's current engine.
            container.setSelected(engine.equals(SearchWebViewActivity.this.engine));
            iconView.setImageResource(iconRes);
            titleText.setText(title);
        }

        @Override
        public void onClick(View v) {
            // Swaps the activity's engine for this row's prefix and keeps the same search value.
            // Rebinding every row afterwards moves the highlight to the new engine.
            SearchWebViewActivity.this.engine = engine;
            SearchWebViewActivity.this.searchUrl = SearchWebViewActivity.this.engine + SearchWebViewActivity.this.searchValue;
            loadPage(searchUrl);
            engineAdapter.notifyDataSetChanged();
        }
    }
}
