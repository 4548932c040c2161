/*
 * Shows a filter list of barcode result types for a history screen and reports the chosen type
 * back to it. The constructor stores the offered types and the current filter before it builds the
 * content, because loadItems reads both. Each type becomes a PopupItem titled by a string resource
 * and marked selected when it equals the current filter. A tap maps the item's title resource back
 * to a type, toggles the filter, passes it to the host activity and closes the popup.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.client.android.history.ActivityFavoriteHistory;
import com.google.zxing.client.android.history.ActivityHistory;
import com.google.zxing.client.result.ParsedResultType;

import java.util.ArrayList;
import java.util.List;

import resources.DrawableLoader;
import tool.scanner.qrscan.barcodescan.R;

public class FilterPopupWindow extends ListPopupBase {

    private List<ParsedResultType> types;
    private ParsedResultType selectedType;

    public FilterPopupWindow(AppCompatActivity activity, List<ParsedResultType> types, ParsedResultType selectedType) {
        // Passing false delays building the content. The super constructor runs before types is
        // assigned, so building there would call loadItems while types is still null.
        super(activity, false);
        this.types = types;
        this.selectedType = selectedType;
        initContentView();
    }

    /**
     * Maps each type to its title resource. A type without a branch falls back to the text title,
     * so it is shown as Text and resolveType later turns it into TEXT.
     */
    private PopupItem createItem(ParsedResultType type) {
        if (type == ParsedResultType.ADDRESSBOOK) {
            return PopupItem.create(R.string.result_address_book_title, selectedType == type);
        } else if (type == ParsedResultType.EMAIL_ADDRESS) {
            return PopupItem.create(R.string.result_email_address_title, selectedType == type);
        } else if (type == ParsedResultType.PRODUCT) {
            return PopupItem.create(R.string.result_product_title, selectedType == type);
        } else if (type == ParsedResultType.URI) {
            return PopupItem.create(R.string.result_uri_title, selectedType == type);
        } else if (type == ParsedResultType.TEXT) {
            return PopupItem.create(R.string.result_text_title, selectedType == type);
        } else if (type == ParsedResultType.GEO) {
            return PopupItem.create(R.string.result_geo_title, selectedType == type);
        } else if (type == ParsedResultType.TEL) {
            return PopupItem.create(R.string.result_tel_title, selectedType == type);
        } else if (type == ParsedResultType.SMS) {
            return PopupItem.create(R.string.result_sms_title, selectedType == type);
        } else if (type == ParsedResultType.CALENDAR) {
            return PopupItem.create(R.string.result_calendar_title, selectedType == type);
        } else if (type == ParsedResultType.WIFI) {
            return PopupItem.create(R.string.result_wifi_title, selectedType == type);
        } else if (type == ParsedResultType.ISBN) {
            return PopupItem.create(R.string.result_isbn_title, selectedType == type);
        }
        return PopupItem.create(R.string.result_text_title, selectedType == type);
    }

    /**
     * The lint suppression allows a switch on R.string fields, which lint flags as possibly
     * non-final resource IDs. The text title has no case of its own and falls to default, as does
     * any unknown ID. For example, result_geo_title returns GEO, while result_text_title returns
     * TEXT.
     */
    @SuppressLint("NonConstantResourceId")
    private ParsedResultType resolveType(int titleRes) {
        switch (titleRes) {
            case R.string.result_address_book_title:
                return ParsedResultType.ADDRESSBOOK;
            case R.string.result_email_address_title:
                return ParsedResultType.EMAIL_ADDRESS;
            case R.string.result_product_title:
                return ParsedResultType.PRODUCT;
            case R.string.result_uri_title:
                return ParsedResultType.URI;
            case R.string.result_geo_title:
                return ParsedResultType.GEO;
            case R.string.result_tel_title:
                return ParsedResultType.TEL;
            case R.string.result_sms_title:
                return ParsedResultType.SMS;
            case R.string.result_calendar_title:
                return ParsedResultType.CALENDAR;
            case R.string.result_wifi_title:
                return ParsedResultType.WIFI;
            case R.string.result_isbn_title:
                return ParsedResultType.ISBN;
            default:
                return ParsedResultType.TEXT;
        }
    }

    @Override
    protected Drawable createBackground() {
        return DrawableLoader.getDrawable(activity, R.drawable.pupwindow);
    }

    @Override
    protected List<PopupItem> loadItems() {
        List<PopupItem> items = new ArrayList<>();
        // Items keep the order of types, with one item per entry.
        for (int i=0; i<types.size(); i++) {
            items.add(createItem(types.get(i)));
        }
        return items;
    }

    @Override
    protected void onItemSelected(PopupItem item) {
        ParsedResultType type = resolveType(item.getTitleRes());
        // Tapping the current filter clears it to null; any other tap makes the tapped type the
        // filter.
        if(selectedType != null && selectedType == type)
            selectedType = null;
        else selectedType = type;
        // Only the two history activities receive the new filter; any other host gets nothing
        // before the popup closes.
        if(activity instanceof ActivityHistory) {
            ((ActivityHistory) activity).setTitleHistoryTypeSelect(selectedType);
        } else if(activity instanceof ActivityFavoriteHistory) {
            ((ActivityFavoriteHistory) activity).setTitleHistoryTypeSelect(selectedType);
        }
        dismiss();
    }

}
