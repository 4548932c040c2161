/*
 * Shows one decoded barcode result: the static start method stores the ZXing Result in a static
 * field, and onCreate reads it back, parses it into a ParsedResult and a ResultHandler, and builds
 * the screen from them. The header has a type icon, a title, a timestamp and a format line, which
 * also carries GS1 country flags for product codes; below it are a collapsible content list and a
 * grid of action buttons. The history record found by the result's timestamp drives the favorite
 * toggle, which writes back through HistoryManager and posts a FavoriteStateEvent that this
 * activity also receives. Layout listeners and scroll callbacks keep the more and close controls
 * in step with the list, and a one-time dialog highlights the product search button. The public
 * static isInactive flag is cleared by start and set again on pause, stop and destroy.
 */
package com.prisario.barcodescan.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.clipboard.ClipboardInterface;
import com.google.zxing.client.android.history.ActivityHistory;
import com.google.zxing.client.android.history.HistoryItem;
import com.google.zxing.client.android.result.ResultButtonListener;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.android.result.entity.ShowContentBean;
import com.google.zxing.client.android.result.entity.ShowContentMapBean;
import com.google.zxing.client.android.util.PreferencesUtils;
import com.google.zxing.client.android.util.SpUtil;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ProductParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.prisario.barcodescan.activity.base.BaseActivity;
import com.prisario.barcodescan.view.ObservableScrollView;
import com.prisario.barcodescan.view.ShowContentRecyclerView;
import com.prisario.barcodescan.view.SimpleButton;

import app.barcode.FlagEmoji;
import app.barcode.Gs1PrefixCountries;
import util.DisplayUtils;
import event.FavoriteStateEvent;
import app.core.HistoryManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import scan.result.ui.DividerDecoration;
import scan.result.ui.ResultContentAdapter;

import bus.Subscribe;
import bus.EventManager;

import tool.scanner.qrscan.barcodescan.R;

public class ScanResultActivity extends BaseActivity implements View.OnClickListener, ObservableScrollView.OnScrollViewChangeListener {
    private LinearLayout moreLayout;
    private LinearLayout closeLayout;
    private View gradientView;
    private RecyclerView buttonList;
    private ShowContentRecyclerView contentRecyclerView;
    private ResultContentAdapter contentAdapter;
    private ObservableScrollView scrollView;
    private AppCompatImageView favoriteButton;

    private AppCompatImageView typeIcon;
    private TextView typeTextView;
    private TextView timeView;
    private TextView formatView;
    private ResultHandler resultHandler;
    private ParsedResult parsedResult;
    private String contentText;
    private HistoryItem historyItem;
    /**
     * Public static flag shared by every instance: start sets it false, and onPause, onStop and
     * onDestroy set it back to true.
     */
    public static boolean isInactive = true;

    private String formatText;
    private String typeText;
    private String timeText;

    /**
     * Passes the Result from start to onCreate without an Intent extra; it is static, so each
     * start call replaces the result any open instance reads.
     */
    private static volatile Result scanResult;
    /**
     * When true, initView leaves the history menu entry hidden.
     */
    private static boolean fromHistory;

    @Override
    public boolean isBlackStatusBarText() {
        return false;
    }

    /**
     * Must run before initView, which reads every field set here. A null barcode format falls back
     * to QR_CODE and a null parsed type falls back to TEXT, so the header always has text.
     */
    private void initData() {
        parsedResult = ResultParser.parseResult(scanResult);
        resultHandler = ResultHandlerFactory.makeResultHandler(this, scanResult);

        BarcodeFormat format = scanResult.getBarcodeFormat();
        if (format == null) format = BarcodeFormat.QR_CODE;
        formatText = format.toString();
        ParsedResultType type = parsedResult.getType();
        if (type == null) type = ParsedResultType.TEXT;
        typeText = type.toString();
        // The formatter uses the device's default time zone and locale, and two-digit years.
        @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("MM/dd/yy HH:mm");
        timeText = formatter.format(new Date(scanResult.getTimestamp()));

        contentText = scanResult.getText();
        // The history record is matched on the exact scan timestamp; null means no record, and the
        // favorite button then does nothing.
        historyItem = HistoryManager.getInstance().findByTimestamp(scanResult.getTimestamp());
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        View statusBarSpace = findViewById(R.id.status_bar_space);
        ViewGroup.LayoutParams layoutParams = statusBarSpace.getLayoutParams();
        // Sizes the spacer to the status bar height so the content starts below it.
        layoutParams.height = BaseActivity.getStatusHeight(this);
        statusBarSpace.setLayoutParams(layoutParams);

        findViewById(R.id.action_bar_back).setOnClickListener(this);

        if (!fromHistory) {
            View menuHistory = findViewById(R.id.menu_history);
            menuHistory.setVisibility(View.VISIBLE);
            menuHistory.setOnClickListener(this);
        }

        favoriteButton = findViewById(R.id.menu_favorite);
        favoriteButton.setOnClickListener(this);
        // The favorite button is drawn selected only when favoriteTag is exactly 1.
        favoriteButton.setSelected(historyItem != null && historyItem.getFavoriteTag() == 1);

        scrollView = findViewById(R.id.sv_scan_result);
        scrollView.setOnScrollViewChangeListener(this);

        typeIcon = findViewById(R.id.type_icon);
        // Glide shows ic_text until the handler's icon has loaded.
        Glide.with(this).load(resultHandler.getIconRes()).placeholder(R.drawable.ic_text).into(typeIcon);
        typeTextView = findViewById(R.id.type_text);
        typeTextView.setText(resultHandler.getDisplayTitle());

        timeView = findViewById(R.id.time_add_format);
        timeView.setText(timeText);

        formatView = findViewById(R.id.type_format);
        String format = formatText;
        // For product codes the first three digits of the product ID are looked up as a GS1
        // prefix. Each returned country code adds a flag emoji and the country's name in the
        // device's display language before the format. For example, if the lookup returns FR and
        // the format is EAN_13, the line reads: flag, France, EAN_13.
        if (parsedResult instanceof ProductParsedResult) {
            String[] countries = Gs1PrefixCountries.getCountries(((ProductParsedResult) parsedResult).getProductID().substring(0, 3));
            StringBuilder builder = new StringBuilder();
            for (String item : countries) {
                builder.append(FlagEmoji.toFlagEmoji(item));
                builder.append(' ');
                Locale locale = new Locale("en", item, "");
                builder.append(locale.getDisplayCountry());
                builder.append(' ');
            }
            builder.append(formatText);
            format = builder.toString();
        }
        formatView.setText(format);
        // Caps the format line at two lines, since several countries can be listed.
        formatView.setMaxLines(2);

        gradientView = findViewById(R.id.gradient);
        moreLayout = findViewById(R.id.btn_more);
        moreLayout.setOnClickListener(this);
        contentRecyclerView = findViewById(R.id.show_content_recyclerview);
        contentRecyclerView.setCanRoll(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        contentRecyclerView.setLayoutManager(layoutManager);

        contentAdapter = new ResultContentAdapter(this, resultHandler.getShowContent());
        contentAdapter.setResultHandler(resultHandler);
        contentRecyclerView.setAdapter(contentAdapter);
        contentRecyclerView.setHasFixedSize(true);
        contentRecyclerView.setNestedScrollingEnabled(false);
        // One-shot listener: it removes itself on the first layout and then shows the more button
        // and gradient only if the content list reports that it overflows.
        contentRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (contentRecyclerView.isOverflowed()) {
                    moreLayout.setVisibility(View.VISIBLE);
                    gradientView.setVisibility(View.VISIBLE);
                }
            }
        });

        SimpleButton copyButton = findViewById(R.id.btn_copy);
        copyButton.setOnStateChangeListener(new SimpleButton.OnStateChangeListener() {
            @Override
            public void onStateChanged(int state) {
                // Acts only when the button reports state 1. Each key/value bean becomes one line,
                // so key SSID with value Home adds the line "SSID: Home". If no bean is a map
                // bean, the raw scanned text is copied instead.
                if (state == 1) {
                    List<ShowContentBean> beans = resultHandler.getShowContent();
                    StringBuilder text = new StringBuilder();
                    for (ShowContentBean bean : beans) {
                        if (bean instanceof ShowContentMapBean) {
                            ShowContentMapBean mapBean = (ShowContentMapBean) bean;

                            text.append(mapBean.getKey());
                            text.append(": ");
                            text.append(mapBean.getValue());
                            text.append("\n");
                        }
                    }
                    ClipboardInterface.setText(text.length() > 0 ? text : contentText, ScanResultActivity.this);
                }
            }
        });

        closeLayout = findViewById(R.id.btn_close);
        closeLayout.setOnClickListener(this);

        buttonList = findViewById(R.id.btn_list);
        RecyclerView.Adapter adapter = createButtonAdapter();
        buttonList.addItemDecoration(new DividerDecoration(this));
        buttonList.setAdapter(adapter);

        // Three buttons get three columns; any other count gets two, so four buttons fill a 2x2
        // grid and five leave the last one alone on a row.
        if (adapter.getItemCount() == 3) {
            buttonList.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            buttonList.setLayoutManager(new GridLayoutManager(this, 2));
        }
    }

    /**
     * Puts the list in mode 1 (btn_close restores mode 0) and hides the more controls. The close
     * button is shown only after the next layout, and only if the view has not reached the end;
     * after that, onScrollChange keeps it in step.
     */
    private void showMoreContent() {
        contentRecyclerView.setMode(1);
        moreLayout.setVisibility(View.GONE);
        gradientView.setVisibility(View.GONE);
        closeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                closeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (!isScrolledToEnd()) {
                    closeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds three parallel lists that ButtonAdapter indexes by position, so they must stay the
     * same length. Handler buttons come first in handler order. A custom search entry is added
     * last only when it is enabled for this result type and a search template is set.
     */
    private ButtonAdapter createButtonAdapter() {
        List<String> titleList = new ArrayList<>();
        List<Integer> iconList = new ArrayList<>();
        List<View.OnClickListener> listenerList = new ArrayList<>();

        int buttonCount = resultHandler.getButtonCount();
        for (int i = 0; i < buttonCount; i++) {
            titleList.add(getResources().getString(resultHandler.getButtonText(i)));
            iconList.add(resultHandler.getButtonDrawable(i));
            listenerList.add(new ResultButtonListener(resultHandler, i));
        }
        if (PreferencesUtils.getCustomSearchEnable(resultHandler.getType())
                && !TextUtils.isEmpty(PreferencesUtils.getCustomProductSearch())) {
            titleList.add(PreferencesUtils.getCustomSearchName());
            iconList.add(R.drawable.ic_custom_search);
            listenerList.add(this::openCustomSearch);
        }
        return new ButtonAdapter(this, titleList, iconList, listenerList);
    }

    private void applyDefaultActions() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both preferences default to false, so nothing happens automatically unless the user
        // turned it on.
        if (prefs.getBoolean("preferences_copy_to_clipboard", false)) {
            // 复制到剪切板
            ClipboardInterface.setText(resultHandler.getDisplayContents(), this);
        }
        // 自动打开网址
        boolean open = resultHandler.getDefaultButtonID() != null && ParsedResultType.URI.equals(parsedResult.getType()) &&
                prefs.getBoolean("preferences_auto_open_web", false);
        if (open) {
            resultHandler.handleButtonPress(resultHandler.getDefaultButtonID());
        }
    }

    /**
     * True once the bottom of the content above the button grid is inside the viewport. Example:
     * content 2000, buttons 300, view 1200, scrollY 600 gives 1700 < 1800, which is true. At
     * scrollY 400 it gives 1700 < 1600, which is false.
     */
    private boolean isScrolledToEnd() {
        int totalHeight = scrollView.getChildAt(0).getMeasuredHeight();
        int scrollViewHeight = scrollView.getHeight();
        int scrollY = scrollView.getScrollY();
        int buttonHeight = buttonList.getMeasuredHeight();
        return totalHeight - buttonHeight < scrollViewHeight + scrollY;
    }

    private void openCustomSearch(View view) {
        resultHandler.openURLByCustomSearch();
    }

    /**
     * 隐藏提示对话框时，恢复按钮背景颜色
     */
    private static void restoreButtonBackground(LinearLayout buttonLayout, DialogInterface dialogInterface) {
        buttonLayout.setBackgroundResource(R.drawable.result_button_color);
    }

    /**
     * 启动扫码结果页
     */
    public synchronized static void start(Context context, Result result, boolean history) {
        // A null result or empty text returns at once: no activity starts and the static fields
        // keep their old values.
        if (result == null || TextUtils.isEmpty(result.getText())) return;
        // synchronized makes concurrent callers write scanResult, fromHistory and isInactive one
        // after the other.
        scanResult = result;
        context.startActivity(new Intent(context, ScanResultActivity.class));
        fromHistory = history;
        isInactive = false;
    }

    /**
     * 显示产品搜索提示
     */
    private void showProductHint() {
        // Picks the grid child to highlight by result type: PRODUCT uses child 1, ISBN uses child
        // 2, and any other type uses child 0.
        int buttonIndex = 0;
        if (resultHandler.getType() == ParsedResultType.PRODUCT) {
            buttonIndex = 1;
        } else if (resultHandler.getType() == ParsedResultType.ISBN) {
            buttonIndex = 2;
        }

        // 高亮产品搜索项
        ViewGroup buttonListView = findViewById(R.id.btn_list);
        LinearLayout buttonLayout = (LinearLayout) buttonListView.getChildAt(buttonIndex);
        buttonLayout.setBackgroundColor(getResources().getColor(R.color.product_hint_color));

        TextView buttonView = buttonLayout.findViewById(R.id.btn_text);
        final int[] location = new int[2];
        // The label's window position anchors the dialog. For example, label top 900, baseline 30
        // and status bar 60 give a dialog y of 870.
        buttonView.getLocationInWindow(location);

        final int baseline = buttonView.getBaseline();
        final int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        Dialog dialog = new Dialog(this, R.style.Dialog) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // PRODUCT results use dialog_product_2 and ISBN results use dialog_product.
                setContentView(resultHandler.getType() == ParsedResultType.PRODUCT ? R.layout.dialog_product_2 : R.layout.dialog_product);

                Window window = getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.TOP;
                layoutParams.y = location[1] + baseline - statusBarHeight;
                layoutParams.windowAnimations = R.style.dialog_anim_fliper_style;
                // A dim amount of zero leaves the highlighted button undimmed behind the
                // transparent dialog.
                layoutParams.dimAmount = 0.0f;
                window.setAttributes(layoutParams);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                setCanceledOnTouchOutside(true);

                View decorView = window.getDecorView();
                // Tapping the hint_space area dismisses the dialog, as does tapping outside it.
                View hintSpace = decorView.getRootView().findViewById(R.id.hint_space);
                hintSpace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        };
        dialog.show();
        // On dismiss the highlight is replaced by the normal button background.
        dialog.setOnDismissListener(dialogInterface -> restoreButtonBackground(buttonLayout, dialogInterface));

        // Clears the first-scan flag so the check in onCreate skips the hint afterwards.
        SpUtil.get().setFirstScanProduct(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                onBackPressed();
                break;
            case R.id.menu_history:
                startActivity(new Intent(this, ActivityHistory.class));
                break;
            case R.id.menu_favorite:
                if (historyItem != null) {
                    // Toggles the tag: 1 becomes 0 and any other value becomes 1. The change is
                    // saved, and the event that is posted also reaches onFavoriteStateChanged
                    // here.
                    int value = historyItem.getFavoriteTag() == 1 ? 1 : 0;
                    historyItem.setFavoriteTag(value ^ 1);
                    HistoryManager.getInstance().updateFavorite(historyItem);
                    favoriteButton.setSelected(historyItem.getFavoriteTag() == 1);
                    EventManager.getInstance().post(FavoriteStateEvent.create(historyItem, null));
                }
                break;

            case R.id.btn_more:
                showMoreContent();
                break;
            case R.id.btn_close:
                // Collapses the list back to mode 0 and restores the state from before
                // showMoreContent.
                contentRecyclerView.setMode(0);
                moreLayout.setVisibility(View.VISIBLE);
                gradientView.setVisibility(View.VISIBLE);
                closeLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);

        // With no stored result there is nothing to show, so the activity closes before initData
        // would dereference it.
        if (scanResult == null) {
            finish();
            return;
        }

        initData();
        initView();

        applyDefaultActions();

        // The hint is shown only for PRODUCT or ISBN results and only while the first-scan flag is
        // still set.
        if ((ParsedResultType.PRODUCT.equals(parsedResult.getType()) || ParsedResultType.ISBN.equals(parsedResult.getType())) &&
                SpUtil.get().isFirstScanProduct()) {
            // 等按钮列表布局完成后显示产品提示
            buttonList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener waits for a layout in which the grid has children, because
                    // showProductHint reads a child by index. It removes itself only after the
                    // hint has been shown, so layouts without children leave it in place.
                    if (buttonList.getChildCount() > 0) {
                        showProductHint();
                        buttonList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInactive = true;
    }

    @Subscribe
    public void onFavoriteStateChanged(FavoriteStateEvent event) {
        // Reads the record again by timestamp instead of using the event's item, so changes made
        // from any screen are reflected here.
        historyItem = HistoryManager.getInstance().findByTimestamp(scanResult.getTimestamp());
        favoriteButton.setSelected(historyItem != null && historyItem.getFavoriteTag() == 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInactive = true;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Runs only while the list is expanded (more hidden); the close button is hidden at the
        // end of the scroll and shown otherwise.
        if (moreLayout.getVisibility() != View.VISIBLE) {
            if (isScrolledToEnd()) {
                closeLayout.setVisibility(View.GONE);
            } else {
                closeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInactive = true;
    }

    /**
     * Rebinds the content list on the main thread, so callers on any thread can use it.
     */
    public void refreshHistory() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Grid adapter over parallel title, icon and listener lists; the item count comes from titles
     * alone.
     */
    public static class ButtonAdapter extends RecyclerView.Adapter<ButtonAdapter.ButtonViewHolder> {

        private Context context;
        private List<String> titles;
        private List<Integer> icons;
        private List<View.OnClickListener> listeners;

        static class ButtonViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            AppCompatImageView iconView;

            public ButtonViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.btn_text);
                iconView = itemView.findViewById(R.id.btn_drawable);
            }
        }

        public ButtonAdapter(Context context, List<String> titleList, List<Integer> iconList, List<View.OnClickListener> listenerList) {
            this.context = context;
            this.titles = titleList;
            this.icons = iconList;
            this.listeners = listenerList;
        }

        @Override
        public void onBindViewHolder(@NonNull ButtonViewHolder holder, int position) {
            holder.textView.setText(titles.get(position));
            // Glide shows ic_share until the button's icon has loaded.
            Glide.with(context).load(icons.get(position)).placeholder(R.drawable.ic_share).into(holder.iconView);
            // A null listener is simply not attached.
            if (listeners.get(position) != null) {
                holder.itemView.setOnClickListener(listeners.get(position));
            }
        }

        @NonNull
        @Override
        public ButtonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_btn_list, parent, false);
            return new ButtonViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }
    }

}
