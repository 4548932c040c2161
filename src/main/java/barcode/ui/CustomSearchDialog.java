/*
 * Edits a custom web search: a name and a URL template, both read from and saved to
 * PreferencesUtils, plus a secondary AlertSheet listing result types with checkboxes that decide
 * which types the custom search is enabled for. The sheet is built once in the constructor and
 * shown only from the add-to button. Its own OK button saves the checked types, independently of
 * this dialog's OK, which saves only the two text fields.
 */
package barcode.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.client.android.util.PreferencesUtils;
import com.google.zxing.client.result.ParsedResultType;

import java.util.Arrays;
import java.util.List;

import app.barcode.ScanUtils;
import app.dialog.AlertSheet;

import tool.scanner.qrscan.barcodescan.R;

public class CustomSearchDialog extends Dialog implements View.OnClickListener {

    private final EditText searchField;
    private final EditText nameField;
    Context context;
    private Dialog dialog;

    public CustomSearchDialog(Context context) {

        super(context, R.style.Dialog);
        setContentView(R.layout.dailog_custom_search);
        this.context = context;
        nameField = findViewById(R.id.custom_search_name);
        searchField = findViewById(R.id.custom_search_et);
        ScanUtils.limitInputLength(nameField, context);
        ScanUtils.limitInputLength(searchField, context);
        // Fields start with the stored values; the name falls back to a string resource when none
        // is stored.
        nameField.setText(getSearchName());
        searchField.setText(getProductSearch());

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_add_to).setOnClickListener(this);

        String hint = this.context.getString(R.string.preferences_custom_hint);
        TextView textView = findViewById(R.id.custom_search_hint);
        textView.setText(hint + " " + "https://www.google.com/search?q={code}");

        // Eleven types whose order must match entries 1 to 11 of the scan_result_title array;
        // entry 0 of that array is the select-all row, so title index i corresponds to types[i -
        // 1].
        final ParsedResultType[] types = {ParsedResultType.ADDRESSBOOK, ParsedResultType.EMAIL_ADDRESS,
                ParsedResultType.PRODUCT, ParsedResultType.URI, ParsedResultType.WIFI,
                ParsedResultType.GEO, ParsedResultType.TEL, ParsedResultType.SMS,
                ParsedResultType.CALENDAR, ParsedResultType.ISBN, ParsedResultType.TEXT};

        boolean[] values = new boolean[11];
        for (int i = 0; i < 11; i++)
            values[i] = PreferencesUtils.getCustomSearchEnable(types[i]);

        AlertSheet.DialogParams builder = AlertSheet.DialogParams.create(this.context, null);
        builder.title = this.context.getString(R.string.add_to);
        builder.iconResource = R.drawable.history_meun_selector;
        final List<String> titles = Arrays.asList(this.context.getResources().getStringArray(R.array.scan_result_title));
        builder.items = titles;
        final AlertSheet.MultiChoiceAdapter adapter =
                new AlertSheet.MultiChoiceAdapter(this.context, builder);
        builder.adapter = adapter;
        // Pre-checks each row whose type is enabled; this relies on titles having 12 entries,
        // since values holds only 11.
        for (int i = 1; i < titles.size(); i++) {
            if (values[i - 1])
                adapter.getSelectedPositions().put(i, titles.get(i));
        }
        // When all 11 type rows are checked, the select-all row 0 is checked too.
        if (adapter.getSelectedPositions().size() == 11)
            adapter.getSelectedPositions().put(0, titles.get(0));
        builder.positiveText = this.context.getString(R.string.button_ok);
        builder.positiveTextColor = this.context.getResources().getColor(R.color.theme_color);
        builder.background = this.context.getDrawable(R.drawable.fang_write_bg_8);
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseArray<String> selectedPosition =
                        adapter.getSelectedPositions();
                boolean isSelected = false;
                boolean hadAll = false;

                // Row 0 toggles everything: if it was checked, every row is cleared; otherwise
                // every row including 0 is checked.
                if (position == 0) {
                    isSelected = selectedPosition.indexOfKey(0) >= 0;
                    if (isSelected) {
                        for (int i = 0; i < titles.size(); i++)
                            selectedPosition.remove(i);
                    } else {
                        for (int i = 0; i < titles.size(); i++)
                            selectedPosition.put(i, titles.get(i));
                    }
                } else {
                    isSelected = selectedPosition.indexOfKey(position) >= 0;
                    hadAll = selectedPosition.indexOfKey(0) >= 0;
                    // Unchecking any single row also unchecks select-all, since the set is no
                    // longer complete.
                    if (isSelected) {
                        selectedPosition.remove(position);
                        if (hadAll)
                            selectedPosition.remove(0);
                    } else {
                        selectedPosition.put(position, titles.get(position));
                        // Checking a row may complete the set: with 12 titles, once rows 1 to 11
                        // are checked the size reaches 11, which equals titles.size() - 1, and row
                        // 0 is added.
                        if (!hadAll) {
                            if (selectedPosition.size() == titles.size() - 1)
                                selectedPosition.put(0, titles.get(0));
                        }
                    }
                }
                // Refreshes the sheet so its rows reflect the changed selection.
                adapter.notifyDataSetChanged();
            }
        };
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Row 0 is never stored; each type row j writes whether it is checked to types[j -
                // 1].
                for (int j = 1; j < titles.size(); j++)
                    PreferencesUtils.setCustomSearchEnable(types[j - 1], adapter.getSelectedPositions().indexOfKey(j) >= 0);
                CustomSearchDialog.this.dialog.dismiss();
            }
        };
        dialog = new AlertSheet(this.context, builder);
    }

    private String getProductSearch() {
        return PreferencesUtils.getCustomProductSearch();
    }

    private String getSearchName() {
        String searchName = PreferencesUtils.getCustomSearchName();
        // An empty stored name is shown as the default reorder_name string rather than blank.
        if (searchName.isEmpty())
            return context.getString(R.string.reorder_name);
        return searchName;
    }

    private void setProductSearch(String value) {
        PreferencesUtils.setCustomProductSearch(value);
    }

    private void setSearchName(String value) {
        PreferencesUtils.setCustomSearchName(value);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // Text is read before dismissing; the cancel button leaves the stored values
                // untouched.
                String name = nameField.getText().toString();
                String search = searchField.getText().toString();
                dismiss();
                setSearchName(name);
                setProductSearch(search);
                break;
            case R.id.btn_add_to:
                // Shows the type sheet on top; this dialog stays open underneath.
                dialog.show();
                break;
        }
    }
}
