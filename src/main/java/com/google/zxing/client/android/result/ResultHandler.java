package com.google.zxing.client.android.result;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.google.zxing.client.android.result.entity.ShowContentBean;
import com.google.zxing.client.android.result.entity.ShowContentMapBean;
import com.google.zxing.client.android.result.entity.ShowContentTextBean;
import com.google.zxing.client.android.util.PreferencesUtils;
import com.google.zxing.client.android.util.ToastUtil;
import com.google.zxing.client.android.util.Utils;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.prisario.barcodescan.activity.SearchWebViewActivity;
import com.prisario.barcodescan.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import tool.scanner.qrscan.barcodescan.R;

/**
 * One decoded result as the screens show it: its type, title, icon, content rows and the action
 * buttons. Subclasses add their buttons in their constructors; index i of getButtonText,
 * getButtonDrawable and handleButtonPress is the i-th button added.
 */
public abstract class ResultHandler {

    private final Activity activity;
    private final ParsedResult result;
    private final Result rawResult;
    private final int titleRes;
    private final int iconRes;
    /**
     * These two lists run side by side and only addButton fills them. Each int[] holds {text
     * resource, drawable resource}.
     */
    private final List<int[]> buttons = new ArrayList<>();
    private final List<Runnable> actions = new ArrayList<>();
    /**
     * The history row id; -1 until the history stores the result.
     */
    private long id = -1;

    /**
     * The constructor is package-private, so only handlers in this package can extend the class.
     */
    ResultHandler(Activity activity, ParsedResult result, Result rawResult, int titleRes, int iconRes) {
        this.activity = activity;
        this.result = result;
        this.rawResult = rawResult;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public Activity getActivity() {
        return activity;
    }

    public ParsedResult getResult() {
        return result;
    }

    public Result getRawResult() {
        return rawResult;
    }

    public ParsedResultType getType() {
        return result.getType();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The string resource naming the result type.
     */
    public int getDisplayTitle() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public CharSequence getDisplayContents() {
        // Carriage returns are removed, so "a\r\nb" shows as "a\nb".
        return result.getDisplayResult().replace("\r", "");
    }

    /**
     * The rows of the result screen: the contents as one text row, unless a type lists fields.
     */
    public List<ShowContentBean> getShowContent() {
        List<ShowContentBean> rows = new ArrayList<>();
        rows.add(new ShowContentTextBean(getDisplayContents().toString()));
        return rows;
    }

    public int getButtonCount() {
        return buttons.size();
    }

    public int getButtonText(int index) {
        // The index runs from 0 to getButtonCount() - 1. Any other index throws
        // IndexOutOfBoundsException.
        return buttons.get(index)[0];
    }

    public int getButtonDrawable(int index) {
        return buttons.get(index)[1];
    }

    public void handleButtonPress(int index) {
        actions.get(index).run();
    }

    /**
     * The button pressed by the automatic open of web links, or null when the type has none.
     */
    public Integer getDefaultButtonID() {
        // A non-null value is a button index, as handleButtonPress takes it.
        return null;
    }

    /**
     * Secure contents are neither stored in the history nor copied; no type here is secure.
     */
    public boolean areContentsSecure() {
        return false;
    }

    /**
     * The text the searches look for.
     */
    protected String getSearchText() {
        return getDisplayContents().toString();
    }

    /**
     * Opens the custom search URL saved in the settings, with the code in place of {code}.
     */
    public void openURLByCustomSearch() {
        // The search text is URL-encoded before it replaces every "{code}" in the saved pattern,
        // so "a b" goes in as "a%20b". The activity must be a BaseActivity, or the cast throws.
        String url = PreferencesUtils.getCustomProductSearch().replace("{code}", Uri.encode(getSearchText()));
        SearchWebViewActivity.start((BaseActivity) activity, url, "");
    }

    protected final void addButton(int textRes, int drawableRes, Runnable action) {
        // Both lists grow together, so one index reaches a button's text, icon and action.
        buttons.add(new int[]{textRes, drawableRes});
        actions.add(action);
    }

    protected final void addShareButton() {
        // The share action reads the display contents when pressed, not when added.
        addButton(R.string.result_btn_share, R.drawable.ic_share, () -> Utils.shareText(activity, getDisplayContents().toString()));
    }

    /**
     * Adds a key/value row when the value is not empty.
     */
    protected final void addRow(List<ShowContentBean> rows, int keyRes, String value) {
        // A null value and "" both skip the row.
        if (!TextUtils.isEmpty(value)) {
            rows.add(new ShowContentMapBean(activity.getString(keyRes), value));
        }
    }

    /**
     * Each non-empty value gets its own row under the same key. A null array adds nothing.
     */
    protected final void addRows(List<ShowContentBean> rows, int keyRes, String[] values) {
        if (values != null) {
            for (String value : values) {
                addRow(rows, keyRes, value);
            }
        }
    }

    /**
     * Searches the query in the search screen, on the engine chosen in the settings: the saved
     * engine code picks the URL prefix at the same index of engine_urls.
     */
    protected final void webSearch(String query) {
        String[] codes = activity.getResources().getStringArray(R.array.engine_codes);
        String[] urls = activity.getResources().getStringArray(R.array.engine_urls);
        String engine = PreferencesUtils.getEngine();
        // An engine code missing from engine_codes falls back to the first URL. engine_urls needs
        // at least as many entries as engine_codes.
        String prefix = urls[0];
        for (int i = 0; i < codes.length; i++) {
            // The loop does not stop at a match, so a code listed twice takes its last URL.
            if (codes[i].equals(engine)) {
                prefix = urls[i];
            }
        }
        // The prefix and the encoded query are passed separately, and the search screen combines
        // them.
        SearchWebViewActivity.start((BaseActivity) activity, prefix, Uri.encode(query));
    }

    protected final void openURL(String url) {
        launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    protected final void dialPhone(String number) {
        launchIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    protected final void sendEmail(String[] tos, String[] ccs, String[] bccs, String subject, String body) {
        // Recipients are comma-joined into the mailto: URI and also passed as the EXTRA_EMAIL
        // array. Null recipients give a bare "mailto:".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (tos == null ? "" : TextUtils.join(",", tos))));
        intent.putExtra(Intent.EXTRA_EMAIL, tos);
        intent.putExtra(Intent.EXTRA_CC, ccs);
        intent.putExtra(Intent.EXTRA_BCC, bccs);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        launchIntent(intent);
    }

    /**
     * Opens the contact editor filled with the given fields; up to three phones and e-mails.
     */
    protected final void addContact(String name, String[] phones, String[] emails, String org, String title,
                                    String address, String note) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        String[] phoneKeys = {ContactsContract.Intents.Insert.PHONE, ContactsContract.Intents.Insert.SECONDARY_PHONE,
                ContactsContract.Intents.Insert.TERTIARY_PHONE};
        String[] emailKeys = {ContactsContract.Intents.Insert.EMAIL, ContactsContract.Intents.Insert.SECONDARY_EMAIL,
                ContactsContract.Intents.Insert.TERTIARY_EMAIL};
        // At most three phones are passed, filling the primary, secondary and tertiary keys in
        // order. Later ones are dropped. A null array adds none.
        for (int i = 0; phones != null && i < Math.min(phones.length, 3); i++) {
            intent.putExtra(phoneKeys[i], phones[i]);
        }
        // E-mails follow the same limit of three.
        for (int i = 0; emails != null && i < Math.min(emails.length, 3); i++) {
            intent.putExtra(emailKeys[i], emails[i]);
        }
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, org);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, title);
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
        intent.putExtra(ContactsContract.Intents.Insert.NOTES, note);
        launchIntent(intent);
    }

    /**
     * When no app handles the intent, the user sees a toast instead of a crash.
     */
    protected final void launchIntent(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(activity, R.string.result_no_app);
        }
    }

    /**
     * Returns null for a null or empty array, otherwise the first element.
     */
    static String first(String[] values) {
        return values == null || values.length == 0 ? null : values[0];
    }
}
