/*
 * Shows the generated-code types for a history screen's created-codes filter and passes the chosen
 * name back to the activity. Type names and title resources are linked by shared index between
 * GeneratorResources.names and typeTitles, in both directions. As in the result-type filter, the
 * content is built only after the fields are set, because loadItems reads them.
 */
package app.popup;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.barcode.GeneratorResources;

import com.google.zxing.client.android.history.ActivityFavoriteHistory;
import com.google.zxing.client.android.history.ActivityHistory;

import java.util.ArrayList;
import java.util.List;

import resources.DrawableLoader;
import tool.scanner.qrscan.barcodescan.R;

public class GeneratorTypePopup extends ListPopupBase {

    private List<String> types;
    private String selectedType;

    public GeneratorTypePopup(AppCompatActivity activity, List<String> types, String selectedType) {
        super(activity, false);
        this.types = types;
        this.selectedType = selectedType;
        initContentView();
    }

    private PopupItem createItem(String type) {
        // type must appear in GeneratorResources.names, and typeTitles must follow the same order.
        // A missing name gives index -1 and the array access throws.
        int index = ListUtils.toUnmodifiableList(GeneratorResources.names).indexOf(type);
        return PopupItem.create(typeTitles[index], TextUtils.equals(selectedType, type));
    }

    @Override
    protected Drawable createBackground() {
        return DrawableLoader.getDrawable(activity, R.drawable.pupwindow);
    }

    @Override
    protected List<PopupItem> loadItems() {
        List<PopupItem> items = new ArrayList<>();
        for (int i=0; i<types.size(); i++) {
            items.add(createItem(types.get(i)));
        }
        return items;
    }

    /**
     * Title resources in the same order as GeneratorResources.names. Inserting or reordering one
     * array without the other mislabels items and sends taps to the wrong type.
     */
    public static final Integer[] typeTitles = { R.string.main_generator_app, R.string.main_generator_contact, R.string.main_generator_wifi, R.string.main_generator_text,
            R.string.button_share_clipboard, R.string.main_generator_web, R.string.main_generator_email, R.string.main_generator_telephone, R.string.main_generator_paypal,
            R.string.main_generator_instagram, R.string.main_generator_facebook,
            R.string.main_generator_whatsapp, R.string.main_generator_youtube, R.string.main_generator_twitter,
            R.string.main_generator_spotify, R.string.main_generator_viber, R.string.main_generator_my_card, R.string.main_generator_calendar };

    @Override
    protected void onItemSelected(PopupItem item) {
        // Reverse lookup: the tapped title's position in typeTitles picks the name at the same
        // position. For example, main_generator_wifi sits at index 2, so the third name is chosen.
        int index = ListUtils.toUnmodifiableList(typeTitles).indexOf(item.getTitleRes());
        String type = GeneratorResources.names[index];
        // Choosing the type that is already selected resets the filter to "All"; otherwise the
        // tapped type becomes the filter.
        if(selectedType != "All" && TextUtils.equals(selectedType, type))
            selectedType = "All";
        else selectedType = type;
        // Only the two history activities receive the filter; other hosts just see the popup
        // close.
        if(activity instanceof ActivityHistory) {
            ((ActivityHistory) activity).setTitleCreateHistoryTypeSelect(selectedType);
        } else if(activity instanceof ActivityFavoriteHistory) {
            ((ActivityFavoriteHistory) activity).setTitleCreateHistoryTypeSelect(selectedType);
        }
        dismiss();
    }

}
