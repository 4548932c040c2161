/*
 * Shows the scan history as a list grouped into date sections, with an optional filter by result
 * type, an edit mode for multi-selection and a popup menu per row. A load first resets the
 * selection state. loadInBackground then buckets every history item by its parsed result type and
 * returns either one bucket or the full list. onLoadEnded stores that list in mListItem and gives
 * the sections built by getFormatData to the sectioned adapter. Rows map their section and
 * position back to an index in mListItem, so the sections and mListItem must always be rebuilt
 * together.
 */
package com.google.zxing.client.android.history;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DisplayUtils;
import util.ListUtil;

import com.google.zxing.Result;
import com.google.zxing.client.android.home.CaptureActivity;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.android.util.Utils;
import com.google.zxing.client.result.ParsedResultType;
import com.prisario.barcodescan.activity.ScanResultActivity;
import com.prisario.barcodescan.activity.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.HistoryManager;

import app.popup.FilterPopupWindow;

import event.FavoriteStateEvent;

import app.barcode.HistoryDialogs;
import app.barcode.ScanUtils;

import bus.Subscribe;

import bus.EventManager;

import tool.scanner.qrscan.barcodescan.R;

public final class FragmentScanHistory extends BaseFragment {
    /**
     * Separator that joins the fields of each row string built in getFormatData; the adapter here
     * only counts these strings and reads row content from mListItem instead.
     */
    public static String SPLIT_CHAR = "Examplesoft_Char";
    private RecyclerView recyclerView;
    private View createNoneLayout;
    private MyRecyclerViewAdapter myRecyclerViewAdapter;
    /**
     * Items ticked in edit mode; cleared on every load and compared against mListItem's size to
     * derive isSelectAll.
     */
    private List<HistoryItem> selectItems = new ArrayList<>();
    public boolean isEditState = false;
    public boolean isSelectAll = false;
    private ScanHistoryItem scanHistoryItem;
    /**
     * The list currently displayed, either the full history or one type bucket from mSortMaps; row
     * holders index into it directly.
     */
    private List<HistoryItem> mListItem;
    /**
     * Rebuilt on every background load: mTypes lists each result type once in first-seen order,
     * and mSortMaps holds the items of each type in history order.
     */
    private List<ParsedResultType> mTypes = new ArrayList<>();
    private Map<ParsedResultType, List<HistoryItem>> mSortMaps = new HashMap<>();
    /**
     * Active type filter; null until onTypeSelect sets it, and a type no longer present in the
     * history falls back to showing everything.
     */
    private ParsedResultType mCurFilterType;
    private SimpleDateFormat mDateFormat1;
    private SimpleDateFormat mTimeFormat;
    private Calendar calendar = Calendar.getInstance();

    public static FragmentScanHistory create() {
        return new FragmentScanHistory();
    }

    /**
     * Inflates the list layout, wires the empty-state button to open the scanner, sets a vertical
     * list and starts the first load; mListItem starts empty so the click handlers have a list
     * before that load ends.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDestroyed.set(false);
        View view = inflater.inflate(R.layout.fragment_history_create, container, false);
        createNoneLayout = view.findViewById(R.id.create_layout);
        ((TextView) createNoneLayout.findViewById(R.id.create_tips)).setText(R.string.history_results_scan_tips);
        TextView createBtn = createNoneLayout.findViewById(R.id.create_btn);
        createBtn.setText(R.string.history_results_scan);
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CaptureActivity.openActivity(getActivity(), true);
            }
        });
        recyclerView = view.findViewById(R.id.create_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        mListItem = new ArrayList<>();
        load();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Leaves edit mode and drops any selection before the base class reloads, so a new list never
     * carries ticks for items that may be gone.
     */
    @Override
    public void load() {
        selectItems.clear();
        isEditState = false;
        isSelectAll = false;
        super.load();
    }

    /**
     * Makes one result handler per item only to learn its type. Example: history [URL, text, URL]
     * with filter TEXT gives mTypes [URI, TEXT] and returns the one-element TEXT bucket; with a
     * null filter, contains(null) is false and all three items come back.
     */
    @Override
    protected Object loadInBackground() {
        mTypes.clear();
        mSortMaps.clear();
        List<HistoryItem> allHistory = HistoryManager.getInstance().getItems(false);
        for (int i = 0; i < allHistory.size(); i++) {
            HistoryItem item = allHistory.get(i);
            Result result = item.getResult();
            ResultHandler mResultHandler = ResultHandlerFactory.makeResultHandler(mActivity, result);
            computeIfAbsent(mResultHandler.getType(), mSortMaps).add(item);
            if (!mTypes.contains(mResultHandler.getType())) {
                mTypes.add(mResultHandler.getType());
            }
        }
        if (mTypes != null && mTypes.contains(mCurFilterType)) {
            return mSortMaps.get(mCurFilterType);
        }
        return allHistory;
    }

    /**
     * Creates the adapter on the first load and only swaps its data afterwards; the title bar is
     * told whether the list is empty only while the activity reports fragment index 0.
     */
    @Override
    protected void onLoadEnded(Object result) {
        mListItem = (List<HistoryItem>) result;
        if (myRecyclerViewAdapter == null) {
            myRecyclerViewAdapter = new MyRecyclerViewAdapter(mActivity.getLayoutInflater(), getFormatData());
            recyclerView.setAdapter(myRecyclerViewAdapter);
        } else {
            myRecyclerViewAdapter.refreshView(getFormatData());
        }
        if (((ActivityHistory) mActivity).getCurrentFragmentIndex() == 0) {
            ((ActivityHistory) mActivity).setTitleLayout(ListUtil.size(mListItem) == 0);
        }
    }

    /**
     * Returns null and shows the empty-state view when there is nothing to list, which the adapter
     * treats as zero sections. Otherwise it rebuilds the section model from scratch, and equal
     * date labels share a section only when their items are adjacent in mListItem.
     */
    public ScanHistoryItem getFormatData() {
        if (mListItem == null || mListItem.size() == 0) {
            createNoneLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return null;
        } else {
            scanHistoryItem = new ScanHistoryItem();
            ScanHistoryItem.ItemBean itemBean = null;
            String oldSection = "";
            // Group consecutive items sharing the same date label into one section
            for (int i = 0; i < mListItem.size(); i++) {
                String timeLabel = ScanUtils.formatDateLabel(mActivity, mListItem.get(i).getResult().getTimestamp());
                // Example: labels A, A, B give a new bean at index 0, the A bean is stored when
                // index 2 brings B, and the B bean is stored by the last-item check, for two
                // sections of 2 and 1 rows.
                if (!oldSection.equals(timeLabel)) {
                    if (itemBean != null) {
                        scanHistoryItem.addData(itemBean);
                    }
                    itemBean = scanHistoryItem.getItemBean();
                    oldSection = timeLabel;
                }
                if (itemBean != null) {
                    // Overwritten for every item, so each section keeps the timestamp of its last
                    // item, which the header formats back into the same label.
                    itemBean.setDatetime(mListItem.get(i).getResult().getTimestamp());
                    itemBean.addData(mListItem.get(i).getResult().getTimestamp() + SPLIT_CHAR + mListItem.get(i).getRemarks() + SPLIT_CHAR + getTypeText(mListItem.get(i)) + SPLIT_CHAR + getIconID(ResultHandlerFactory.makeResultHandler(mActivity, mListItem.get(i).getResult()).getType()) + SPLIT_CHAR + mListItem.get(i).getResult().getText());
                    // The loop stores a bean only when the label changes, so without this check
                    // the final section would be lost.
                    if (i == mListItem.size() - 1) {
                        scanHistoryItem.addData(itemBean);
                    }
                }
            }
            createNoneLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            return scanHistoryItem;
        }
    }

    /**
     * Parses the string as epoch milliseconds, so a non-numeric string throws
     * NumberFormatException; the formatter is created once and reused.
     */
    public String formatTime(String timestamp) {
        if (mTimeFormat == null) {
            mTimeFormat = new SimpleDateFormat("HH:mm:ss");
        }
        return mTimeFormat.format(new Date(Long.parseLong(timestamp)));
    }

    /**
     * Uses the user's remark when one is set, otherwise the name of the parsed result type; a null
     * item gives an empty string.
     */
    public String getTypeText(HistoryItem item) {
        if (item == null) {
            return "";
        }
        final ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(mActivity, item.getResult());
        if (TextUtils.isEmpty(item.getRemarks())) {
            return resultHandler.getType().toString();
        } else {
            return item.getRemarks();
        }
    }

    /**
     * Row holder for one history item; the item itself is looked up in mListItem at bind time from
     * the section and position that the adapter stores.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private AppCompatImageView iconImage;
        private TextView titleText;
        private TextView typeText;
        private AppCompatImageView menuImage;
        private AppCompatImageView favoriteImage;
        private AppCompatImageView selectorImage;
        /**
         * Flat position in mListItem, also passed to showMenu and from there to deleteDialog.
         */
        private int mCurrentIndex;
        private int mCurrentPosition;
        private int mSection;
        private HistoryItem item;

        MyViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.create_item_image);
            titleText = itemView.findViewById(R.id.create_title);
            typeText = itemView.findViewById(R.id.create_type);
            menuImage = itemView.findViewById(R.id.item_meun);
            favoriteImage = itemView.findViewById(R.id.item_favorite);
            selectorImage = itemView.findViewById(R.id.item_selector);
            menuImage.setOnClickListener(this);
            favoriteImage.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Shows the item's icon, text and remark or type title, then shows either the selector
         * (edit mode) or the menu and favourite icons.
         */
        @SuppressLint("SetTextI18n")
        public void bind() {
            mCurrentIndex = 0;
            if (scanHistoryItem != null) {
                // Convert the section and in-section position into an index of mListItem
                for (int i = 0; i <= mSection; i++) {
                    mCurrentIndex = mCurrentIndex + scanHistoryItem.getData().get(i).getItemArrayList().size();
                }

                // Worked example: section sizes 3, 2, 4 with section 1 and position 0: the loop
                // sums 3 + 2 = 5, and 5 - (2 - 0) gives index 3, the first item after section 0.
                mCurrentIndex = mCurrentIndex - (scanHistoryItem.getData().get(mSection).getItemArrayList().size() - mCurrentPosition);
            }
            item = mListItem.get(mCurrentIndex);
            Result result = item.getResult();
            ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(mActivity, result);
            iconImage.setImageResource(resultHandler.getIconRes());
            titleText.setText(item.getDisplayAndDetails());
            if (TextUtils.isEmpty(item.getRemarks())) {
                typeText.setText(resultHandler.getDisplayTitle());
            } else {
                typeText.setText(item.getRemarks());
            }
            if (isEditState) {
                favoriteImage.setVisibility(View.GONE);
                menuImage.setVisibility(View.GONE);
                selectorImage.setVisibility(View.VISIBLE);
                selectorImage.setSelected(selectItems.contains(item));
            } else {
                menuImage.setVisibility(View.VISIBLE);
                selectorImage.setVisibility(View.GONE);
                favoriteImage.setVisibility(View.VISIBLE);
                favoriteImage.setSelected(item.getFavoriteTag() != 0);
            }
        }

        /**
         * In edit mode every tap, including one on the icons, toggles the selection; otherwise the
         * tapped view chooses between the menu, the favourite toggle and opening the result.
         */
        @Override
        public void onClick(View view) {
            if (isEditState) {
                if (selectItems.contains(item)) {
                    selectItems.remove(item);
                } else {
                    selectItems.add(item);
                }
                // Select-all holds only when every displayed item is ticked.
                isSelectAll = selectItems.size() == mListItem.size();
                ((ActivityHistory) mActivity).setTitleSelect(isSelectAll);
                myRecyclerViewAdapter.notifyDataSetChanged();
            } else if (view == menuImage) {
                showMenu(view, mCurrentIndex);
            } else if (view == favoriteImage) {
                changeFavoriteState(item);
            } else {
                openScanResultActivity(item);
            }
        }

        /**
         * A long press enters edit mode with this row pre-selected; it returns false while already
         * editing, so that press is not consumed.
         */
        @Override
        public boolean onLongClick(View v) {
            if (isEditState) {
                return false;
            } else {
                isEditState = true;
                ((ActivityHistory) mActivity).setTitleDelete(true);
                selectItems.add(item);
                isSelectAll = selectItems.size() == mListItem.size();
                ((ActivityHistory) mActivity).setTitleSelect(isSelectAll);
                myRecyclerViewAdapter.notifyDataSetChanged();
            }
            return true;
        }
    }

    /**
     * Sections come from the ScanHistoryItem model, which is replaced whole on refresh; counts
     * come from the row strings, while row content comes from mListItem.
     */
    class MyRecyclerViewAdapter extends com.truizlop.sectionedrecyclerview.SimpleSectionedAdapter {
        private LayoutInflater inflater;
        private ScanHistoryItem historyItems;

        MyRecyclerViewAdapter(LayoutInflater inflater, ScanHistoryItem historyItems) {
            this.inflater = inflater;
            this.historyItems = historyItems;
        }

        /**
         * Zero sections when the model is null, which is what getFormatData returns for an empty
         * list.
         */
        @Override
        protected int getSectionCount() {
            if (historyItems == null || historyItems.getData() == null) {
                return 0;
            }
            return historyItems.getData().size();
        }

        @Override
        protected int getItemCountForSection(int section) {
            return historyItems.getData().get(section).getItemArrayList().size();
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.create_list_item, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        protected com.truizlop.sectionedrecyclerview.HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.head_list_item, parent, false);
            return new HeadHolder(v, R.id.head_title);
        }

        /**
         * Stores section and position on the holder before bind, because bind derives the item
         * from them.
         */
        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int section, final int position) {
            ScanHistoryItem.ItemBean itemBean = historyItems.getData().get(section);
            MyViewHolder myItemViewHolder = (MyViewHolder) viewHolder;
            if (itemBean == null) return;
            myItemViewHolder.mCurrentPosition = position;
            myItemViewHolder.mSection = section;
            myItemViewHolder.bind();
        }

        @Override
        protected void onBindSectionHeaderViewHolder(com.truizlop.sectionedrecyclerview.HeaderViewHolder viewHolder, final int section) {
            ((HeadHolder) viewHolder).bindHead(ScanUtils.formatDateLabel(mActivity, historyItems.getData().get(section).getDatetime()));
        }

        /**
         * Same date label as the header, built from the section's last timestamp.
         */
        @Override
        protected String getSectionHeaderTitle(final int section) {
            return ScanUtils.formatDateLabel(mActivity, historyItems.getData().get(section).getDatetime());
        }

        /**
         * Replaces the whole model and redraws every row; there is no per-item change
         * notification.
         */
        public void refreshView(ScanHistoryItem historyItems) {
            this.historyItems = historyItems;
            notifyDataSetChanged();
        }

        class HeadHolder extends com.truizlop.sectionedrecyclerview.HeaderViewHolder {
            public HeadHolder(View itemView, int titleTextViewId) {
                super(itemView, titleTextViewId);
            }

            /**
             * Writes into the holder's root view, so the header layout's root must be a TextView.
             */
            public void bindHead(String time) {
                TextView textView = (TextView) this.itemView;
                textView.setText(time);
            }
        }
    }

    /**
     * Event bus callback; reloads the history only when the event asks for it.
     */
    @Subscribe
    public void onFavoriteStateChanged(FavoriteStateEvent event) {
        if (event.shouldReload()) {
            load();
        }
    }

    /**
     * Drawable for a result type; PRODUCT, ISBN and any type not listed fall through to the
     * generic barcode icon.
     */
    private int getIconID(ParsedResultType parsedResultType) {
        switch (parsedResultType) {
            case URI:
                return R.drawable.ic_web_theme;
            case EMAIL_ADDRESS:
                return R.drawable.ic_email;
            case PRODUCT:
                break;
            case GEO:
                return R.drawable.ic_history_geo_icon;
            case TEL:
                return R.drawable.ic_telephone;
            case SMS:
                return R.drawable.ic_sms;
            case CALENDAR:
                return R.drawable.ic_history_calendar_icon;
            case WIFI:
                return R.drawable.ic_wifi_blue;
            case ADDRESSBOOK:
                return R.drawable.ic_contact;
            case ISBN:
                break;
            case TEXT:
                return R.drawable.ic_text;
            case VIN:
                return R.drawable.ic_history_vin_icon;
        }
        return R.drawable.ic_barcode;
    }

    // Moves the popup above its anchor when there is not enough room below it
    private int adjustYoff(View view, int yoff, int[] location, int menuHeight) {
        if (view == null)
            return 0;
        // Example: screen height 2000 with an anchor top of 1800 and height 100 leaves 100 below,
        // so a 300-high menu moves from 1850 to 1550.
        int heightAbove = location[1];
        int heightBelow = DisplayUtils.getScreenHeight(view.getContext()) - heightAbove - view.getHeight();
        // A height of -1 disables the shift. The caller measures the content view first, so the
        // height is the menu's own.
        return (heightBelow < menuHeight && menuHeight != -1) ? yoff - menuHeight : yoff;
    }

    /**
     * Returns the existing list for the type, creating and storing an empty one the first time, so
     * callers can append to it directly.
     */
    private List<HistoryItem> computeIfAbsent(ParsedResultType type, Map<ParsedResultType, List<HistoryItem>> map) {
        List<HistoryItem> list = map.get(type);
        if (list == null) {
            list = new ArrayList<>();
            map.put(type, list);
        }
        return list;
    }

    /**
     * Opens the result screen only if the fragment is attached and ScanResultActivity.isInactive
     * is set.
     */
    public void openScanResultActivity(HistoryItem historyItem) {
        FragmentActivity activity = getActivity();
        if (activity != null && ScanResultActivity.isInactive) {
            ScanResultActivity.start(activity, historyItem.getResult(), true);
        }
    }

    /**
     * Offers the types found on the last load and marks the current filter.
     */
    public void clickFilter(View view) {
        new FilterPopupWindow(mActivity, mTypes, mCurFilterType).show(view);
    }

    /**
     * The position is a flat index into mListItem. The content is measured before showing so its
     * size can place the popup: x puts the menu's right edge at the anchor's right edge, and y
     * starts at the anchor's vertical middle and is moved up by adjustYoff when space below is
     * short.
     */
    @SuppressLint("InflateParams")
    public void showMenu(View view, final int position) {
        final HistoryItem item = mListItem.get(position);
        View contentView = mActivity.getLayoutInflater().inflate(R.layout.history_meun, null);
        TextView clear = contentView.findViewById(R.id.item_meun_clear);
        TextView remarks = contentView.findViewById(R.id.item_meun_remarks);
        TextView share = contentView.findViewById(R.id.item_meun_share);
        TextView open = contentView.findViewById(R.id.item_meun_open);
        // Focusable popup; with the transparent background and outside touch enabled, it closes
        // when the user taps elsewhere.
        PopupWindow mMenuPw = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuPw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMenuPw.setOutsideTouchable(true);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int yoff = location[1] + view.getHeight() / 2;
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        yoff = adjustYoff(view, yoff, location, contentView.getMeasuredHeight());
        mMenuPw.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - contentView.getMeasuredWidth() + view.getWidth(), yoff);
        remarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryDialogs.showRenameHistoryDialog(mActivity, item);
                mMenuPw.dismiss();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog(position);
                mMenuPw.dismiss();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Result result = item != null ? item.getResult() : null;
                Utils.shareText(mActivity, result == null ? "" : result.getText());
                mMenuPw.dismiss();
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScanResultActivity(item);
                mMenuPw.dismiss();
            }
        });
    }

    /**
     * Confirmation dialog for a single row; position is the flat index captured when the menu
     * opened.
     */
    @SuppressLint("InflateParams")
    private void deleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_delete_new, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        View delete = view.findViewById(R.id.dialog_button_ok);
        View cancel = view.findViewById(R.id.dialog_button_cancel);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mListItem is either the cache itself or, under a type filter, a group of it,
                // so the item is also dropped from it before the sections are rebuilt.
                HistoryItem deleted = mListItem.get(position);
                HistoryManager.getInstance().deleteItem(deleted);
                mListItem.remove(deleted);
                // Rebuilding the sections keeps the index arithmetic in bind consistent with the
                // shortened list.
                myRecyclerViewAdapter.refreshView(getFormatData());
                dialog.dismiss();
                if (((ActivityHistory) mActivity).getCurrentFragmentIndex() == 0) {
                    ((ActivityHistory) mActivity).setTitleLayout(ListUtil.size(mListItem) == 0);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Flips the favourite tag between 0 and 1 (any non-zero value counts as favourite and becomes
     * 0), stores it, leaves edit mode and broadcasts the change.
     */
    public void changeFavoriteState(HistoryItem item) {
        if (item.getFavoriteTag() == 0) {
            item.setFavoriteTag(1);
        } else {
            item.setFavoriteTag(0);
        }
        HistoryManager.getInstance().updateFavorite(item);
        isEditState = false;
        isSelectAll = false;
        myRecyclerViewAdapter.notifyDataSetChanged();
        EventManager.getInstance().post(FavoriteStateEvent.create(item, null));
    }

    /**
     * Three-way toggle: outside edit mode it enters edit mode; in edit mode with ticked items it
     * opens the delete dialog and stays editing; with nothing ticked it leaves edit mode. It
     * redraws only once the adapter exists.
     */
    public void clickDelete() {
        if (isEditState) {
            if (selectItems.size() != 0) {
                HistoryDialogs.showDeleteHistoryDialog(mActivity, mListItem, selectItems);
                return;
            } else {
                isEditState = false;
                if (myRecyclerViewAdapter == null) return;
            }
        } else {
            isEditState = true;
            if (myRecyclerViewAdapter == null) return;
        }
        myRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Clears first so the selection ends as either all of mListItem or empty, never a mix.
     */
    public void clickSelect() {
        selectItems.clear();
        if (isSelectAll) {
            isSelectAll = false;
        } else {
            isSelectAll = true;
            selectItems.addAll(mListItem);
        }
        if (myRecyclerViewAdapter != null) {
            myRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the filter and reloads, which also resets edit mode and the selection.
     */
    public void onTypeSelect(ParsedResultType type) {
        mCurFilterType = type;
        load();
    }
}
