/*
 * Shows the user's history of generated codes as a list grouped under date labels, with a type
 * filter, a favorite toggle, a per-row popup menu and an edit mode for selecting rows to delete.
 * load() clears the selection state and hands off to the base class; loadInBackground queries the
 * database, and onLoadEnded stores the flat list in mListItem and gives the adapter the sections
 * built by getFormatData. Rows are drawn from mListItem, not from the section data, so each view
 * holder turns its section and position back into a flat index. That mapping only holds while the
 * sections are built from mListItem in the same order. The flags isEditState and isSelectAll and
 * the list selectItems are shared between the fragment's click handlers and every view holder, and
 * every change to them is followed by a full adapter refresh.
 */
package com.google.zxing.client.android.history;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.encode.EncodeActivity;
import com.google.zxing.client.android.util.Utils;
import com.prisario.barcodescan.activity.GeneratorActivity;
import com.prisario.barcodescan.activity.base.BaseFragment;
import com.lb.library.AndroidUtil;
import com.truizlop.sectionedrecyclerview.HeaderViewHolder;
import com.truizlop.sectionedrecyclerview.SimpleSectionedAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import util.ListUtil;

import event.FavoriteStateEvent;

import app.popup.GeneratorTypePopup;

import bus.Subscribe;

import app.barcode.GeneratorResources;
import app.barcode.HistoryDialogs;
import app.barcode.ScanUtils;

import tool.scanner.qrscan.barcodescan.R;

public final class FragmentCreateHistory extends BaseFragment {
    /**
     * Joins a row's date time, type, content and remarks into one string per entry in
     * getFormatData; those strings only give each section its size.
     */
    public static String SPLIT_CHAR = "Acme_Char";
    private RecyclerView recyclerView;
    private MyRecyclerViewAdapter myRecyclerViewAdapter;
    private SimpleDateFormat mDateFormat1;
    private SimpleDateFormat mDateFormat2;
    private View createNoneLayout;
    /**
     * Flat list in query order; row binding, select-all, the menu and deletion all index into it
     * with the flat index worked out by MyViewHolder.bind.
     */
    private List<CreateItem> mListItem;
    /**
     * Sections last built by getFormatData; view holders add up its section sizes to find their
     * flat index.
     */
    private CreateHistoryItem createHistoryItem;
    /**
     * While true, rows show a selector instead of the favorite and menu icons, and a click toggles
     * selection instead of opening the item.
     */
    public boolean isEditState = false;
    public boolean isSelectAll = false;
    /**
     * Rows chosen in edit mode, matched with contains and handed to the delete confirmation
     * dialog.
     */
    private List<CreateItem> selectItems = new ArrayList<>();
    private Calendar calendar = Calendar.getInstance();
    /**
     * Type filter passed to the history query; "All" shows every type.
     */
    private String mSelectType = "All";
    /**
     * Types that currently exist in the create history, offered by the filter popup.
     */
    private List<String> mTypes = new ArrayList<>();

    public static FragmentCreateHistory create() {
        return new FragmentCreateHistory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDestroyed.set(false);
        View view = inflater.inflate(R.layout.fragment_history_create, container, false);
        createNoneLayout = view.findViewById(R.id.create_layout);
        TextView createTips = createNoneLayout.findViewById(R.id.create_tips);
        createTips.setText(R.string.history_results_create_tips);
        TextView createBtn = createNoneLayout.findViewById(R.id.create_btn);
        createBtn.setText(R.string.history_results_create);
        // The empty-state button opens the generator screen.
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.start(getActivity(), GeneratorActivity.class);
            }
        });
        recyclerView = view.findViewById(R.id.create_recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        mListItem = new ArrayList<>();
        // Starts the first load; the adapter is only created once its result arrives in
        // onLoadEnded.
        load();
        return view;
    }

    @Override
    protected Object loadInBackground() {
        mTypes.clear();
        mTypes = DBManager.getInstance().queryExistCreateHistoryType(false);
        if (!mTypes.contains(mSelectType)) {
            // 如果被选择的type不存在创建类型中，则全部显示
            mSelectType = "All";
        }
        return DBManager.getInstance().queryCreateHistory(mSelectType);
    }

    @Override
    protected void onLoadEnded(Object data) {
        mListItem = (List<CreateItem>) data;
        // The first result creates the adapter and later results reuse it; getFormatData returns
        // null for an empty list, which the adapter shows as zero sections.
        if (myRecyclerViewAdapter != null) {
            myRecyclerViewAdapter.refreshView(getFormatData());
        } else {
            myRecyclerViewAdapter = new MyRecyclerViewAdapter(mActivity.getLayoutInflater(), getFormatData());
            recyclerView.setAdapter(myRecyclerViewAdapter);
        }
        // The title bar is only updated when the activity reports index 1 as its current page, and
        // it is told whether the list is empty.
        if (((ActivityHistory) mActivity).getCurrentFragmentIndex() == 1) {
            ((ActivityHistory) mActivity).setTitleLayout(ListUtil.size(mListItem) == 0);
        }
    }

    /**
     * Selections and edit mode are cleared before each reload, so no selection survives into a
     * list whose items may have changed.
     */
    @Override
    public void load() {
        // reset
        selectItems.clear();
        isEditState = false;
        isSelectAll = false;
        super.load();
    }

    @Subscribe
    public void onFavoriteStateChanged(FavoriteStateEvent event) {
        // Only events that report a non-favorite state cause a reload here.
        if (!event.isFavorite()) {
            load();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Groups consecutive items whose date labels match into one section each, e.g. labels Today,
     * Today, Yesterday give sections of 2 and 1. Only adjacent items are merged, so this depends
     * on the query returning items in date order. It also switches between the empty layout and
     * the list, and returns null when there are no items.
     */
    public CreateHistoryItem getFormatData() {
        // Create History Dates and Items
        if (mListItem == null || mListItem.size() == 0) {
            createNoneLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return null;
        }
        createHistoryItem = new CreateHistoryItem();
        CreateHistoryItem.ItemBean itemBean = null;
        String tempDate = "";
        for (int i = 0; i < mListItem.size(); i++) {
            String date = ScanUtils.formatDateLabel(mActivity, mListItem.get(i).getDateTime());
            if (!tempDate.equals(date)) {
                // A section is added only when the next label starts; the final section is added
                // at the last index because nothing runs after the loop.
                if (itemBean != null) {
                    createHistoryItem.addData(itemBean);
                }
                tempDate = date;
                itemBean = createHistoryItem.getItemBean();
            }
            if (itemBean != null) {
                // The section's date time is overwritten by each item it takes, so it ends up
                // holding its last item's time, which gives the same label.
                itemBean.setDatetime(mListItem.get(i).getDateTime());
                itemBean.addData(mListItem.get(i).getDateTime() +
                        SPLIT_CHAR +
                        mListItem.get(i).getType() +
                        SPLIT_CHAR +
                        mListItem.get(i).getContent() +
                        SPLIT_CHAR +
                        mListItem.get(i).getRemarks());
                // Closes the last section, which no later label change would add.
                if (i == mListItem.size() - 1) {
                    createHistoryItem.addData(itemBean);
                }
            }
        }
        // The list is shown again only if the empty layout was showing, e.g. after a reload that
        // follows an empty result.
        if (createNoneLayout.getVisibility() == View.VISIBLE) {
            createNoneLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        return createHistoryItem;
    }

    /**
     * Sectioned adapter with one section per date group; items are bound through
     * MyViewHolder.bind, which reads mListItem directly.
     */
    class MyRecyclerViewAdapter extends SimpleSectionedAdapter {
        private LayoutInflater inflater;
        private CreateHistoryItem historyItems;

        MyRecyclerViewAdapter(LayoutInflater inflater, CreateHistoryItem historyItems) {
            this.inflater = inflater;
            this.historyItems = historyItems;
        }

        public void refreshView(CreateHistoryItem historyItems) {
            this.historyItems = historyItems;
            notifyDataSetChanged();
        }


        @Override
        protected int getSectionCount() {
            // A null result from getFormatData counts as zero sections, so the other methods are
            // not reached with null data.
            return historyItems == null || historyItems.getData() == null ? 0 : historyItems.getData().size();
        }

        @Override
        protected int getItemCountForSection(int section) {
            return historyItems.getData().get(section).getItemArrayList().size();
        }

        @Override
        protected HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
            return new HeadHolder(inflater.inflate(R.layout.head_list_item, parent, false), R.id.head_title);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(inflater.inflate(R.layout.create_list_item, parent, false));
        }

        @Override
        protected void onBindSectionHeaderViewHolder(HeaderViewHolder holder, int section) {
            HeadHolder head = (HeadHolder) holder;
            // The header label is recomputed from the section's date time with the same formatter
            // used for grouping, so it matches the grouping key.
            head.bindHead(ScanUtils.formatDateLabel(mActivity, historyItems.getData().get(section).getDatetime()));
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder itemViewHolder, int section, int position) {
            CreateHistoryItem.ItemBean itemBean = historyItems.getData().get(section);
            MyViewHolder holder = (MyViewHolder) itemViewHolder;
            if (itemBean == null) {
                return;
            }
            // Section and position within the section; bind turns them into a flat index into
            // mListItem.
            holder.mCurrentPosition = position;
            holder.mSection = section;
            holder.bind();
        }

        @Override
        protected String getSectionHeaderTitle(int section) {
            return ScanUtils.formatDateLabel(mActivity, historyItems.getData().get(section).getDatetime());
        }

        class HeadHolder extends HeaderViewHolder {

            public HeadHolder(View itemView, int titleTextResource) {
                super(itemView, titleTextResource);
            }

            /**
             * Casts the whole row view to TextView, so the head_list_item layout's root must be a
             * TextView.
             */
            public void bindHead(String title) {
                ((TextView) itemView).setText(title);
            }
        }

        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnLongClickListener {
            private AppCompatImageView iconImage;
            private TextView titleText;
            private TextView typeText;
            private AppCompatImageView menuImage;
            private AppCompatImageView favoriteImage;
            private AppCompatImageView selectorImage;
            /**
             * Set by the adapter before bind, which uses them to find the row's flat index.
             */
            private int mSection;
            private int mCurrentPosition;
            /**
             * Flat index into mListItem, used by the menu and as the position passed when opening
             * the item.
             */
            private int mCurrentIndex;
            /**
             * Holds the flat index briefly, then the type's index into the GeneratorResources
             * arrays, which is sent as the screen title index.
             */
            private int index = -1;
            private CreateItem item;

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

            @SuppressLint("SetTextI18n")
            public void bind() {
                // 获取某条item的数据
                int count = 0;
                // Flat index is the sum of the sizes of sections 0 through mSection, minus the
                // rows of this section at or after the position. With sections of 3 and 2, section
                // 1 position 1 gives 5 - (2 - 1) = 4, the fifth item of mListItem.
                if (createHistoryItem != null) {
                    for (int i = 0; i <= mSection; i++) {
                        count += createHistoryItem.getData().get(i).getItemArrayList().size();
                    }
                    count = count - (createHistoryItem.getData().get(mSection).getItemArrayList().size() - mCurrentPosition);
                }
                mCurrentIndex = count;
                index = count;

                item = mListItem.get(index);
                String itemType = item.getType();
                int itemIndex = -1;
                // Linear search for the stored type among the generator names; the index found
                // also selects the matching icon and title.
                for (int i = 0; i < GeneratorResources.names.length; i++) {
                    if (GeneratorResources.names[i].equals(itemType)) {
                        itemIndex = i;
                        break;
                    }
                }
                index = itemIndex;
                if (itemIndex != -1) {
                    iconImage.setImageResource(GeneratorResources.icons[itemIndex]);
                    // Display remarks if remarks is not empty
                    if (TextUtils.isEmpty(item.getRemarks())) {
                        typeText.setText(GeneratorResources.titles[itemIndex]);
                    } else {
                        typeText.setText(item.getRemarks());
                    }
                }
                // An unknown type falls back to index 5, the same fallback getTypeIndex uses.
                if (itemIndex == -1) {
                    itemIndex = 5;
                    index = 5;
                    if (TextUtils.isEmpty(item.getRemarks())) {
                        typeText.setText(GeneratorResources.titles[itemIndex]);
                    } else {
                        typeText.setText(item.getRemarks());
                    }
                    iconImage.setImageResource(GeneratorResources.icons[5]);
                }
                //将 barcode 具体内容解析为具体格式
                titleText.setText(ScanUtils.extractContent(item.getContent(), item.getType(), true));
                // Edit mode hides the favorite and menu icons and shows a selector reflecting
                // whether this item is in selectItems.
                if (isEditState) {
                    favoriteImage.setVisibility(View.GONE);
                    menuImage.setVisibility(View.GONE);
                    selectorImage.setVisibility(View.VISIBLE);
                    selectorImage.setSelected(selectItems.contains(item));
                } else {
                    menuImage.setVisibility(View.VISIBLE);
                    selectorImage.setVisibility(View.GONE);
                    favoriteImage.setVisibility(View.VISIBLE);
                    // Any nonzero favorite tag counts as a favorite.
                    favoriteImage.setSelected(item.getFavoriteTag() != 0);
                }
            }


            @Override
            public void onClick(View view) {
                // In edit mode a click anywhere on the row toggles its selection; isSelectAll is
                // true only when the selection count equals the whole list.
                if (isEditState) {
                    if (selectItems.contains(item)) {
                        selectItems.remove(item);
                    } else {
                        selectItems.add(item);
                    }
                    isSelectAll = selectItems.size() == mListItem.size();
                    ((ActivityHistory) mActivity).setTitleSelect(isSelectAll);
                    myRecyclerViewAdapter.notifyDataSetChanged();
                } else if (view == menuImage) {
                    // The menu gets the flat index so it can look the item up in mListItem.
                    showMenu(view, mCurrentIndex);
                } else if (view == favoriteImage) {
                    changeFavoriteState(item);
                } else {
                    // Passes the type index as the title and the flat index for reading the
                    // creation time.
                    openEncodeActivity(item, index, mCurrentIndex);
                }

            }

            @Override
            public boolean onLongClick(View v) {
                // Returns false without consuming the press, so Android's normal release handling
                // can still deliver it as a click, which toggles selection.
                if (isEditState) {
                    return false;
                }
                // A long press enters edit mode with the pressed row as the first selection.
                isEditState = true;
                ((ActivityHistory) mActivity).setTitleDelete(true);
                selectItems.add(item);
                isSelectAll = selectItems.size() == mListItem.size();
                ((ActivityHistory) mActivity).setTitleSelect(isSelectAll);
                myRecyclerViewAdapter.notifyDataSetChanged();
                return true;
            }
        }
    }

    /**
     * Flips the tag between 0 and 1, saves it to the database, then leaves edit mode and redraws
     * every row.
     */
    public void changeFavoriteState(CreateItem item) {
        if (item.getFavoriteTag() == 0) {
            item.setFavoriteTag(1);
        } else {
            item.setFavoriteTag(0);
        }
        DBManager.getInstance().updateCreateHistoryFavorite(item);
        isEditState = false;
        isSelectAll = false;
        myRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * The first tap enters edit mode; a second tap asks to delete the selected items, or leaves
     * edit mode when none are selected. The flag changes even before an adapter exists.
     */
    public void clickDelete() {
        if (isEditState) {
            // items are selected, ask for confirmation
            if (selectItems.size() != 0) {
                HistoryDialogs.showDeleteCreateDialog(mActivity, mListItem, selectItems);
                return;
            } else {
                isEditState = false;
                if (myRecyclerViewAdapter == null) {
                    return;
                }
            }

        } else {
            isEditState = true;
            if (myRecyclerViewAdapter == null) {
                return;
            }
        }
        myRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles between no selection and every item in the current filtered list; the list is
     * cleared first so items are never added twice.
     */
    public void clickSelect() {
        selectItems.clear();
        if (isSelectAll) {
            isSelectAll = false;
        } else {
            isSelectAll = true;
            selectItems.addAll(mListItem);
        }
        if (myRecyclerViewAdapter == null) {
            return;
        }
        myRecyclerViewAdapter.notifyDataSetChanged();
    }


    /**
     * The popup gets the existing types and the current choice; onTypeSelect then stores a new
     * type and reloads, which also ends edit mode.
     */
    public void clickFilter(View view) {
        new GeneratorTypePopup(mActivity, mTypes, mSelectType).show(view);
    }

    public void onTypeSelect(String selectedType) {
        mSelectType = selectedType;
        load();
    }

    @SuppressLint("InflateParams")
    private void deleteDialog(final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        final View dialogview = LayoutInflater.from(mActivity).inflate(R.layout.dialog_delete_new, null);
        builder.setView(dialogview);
        final AlertDialog dialog = builder.create();

        dialogview.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBManager.getInstance().deleteCreateHistory(mListItem.get(position));
                mListItem.remove(position);
                myRecyclerViewAdapter.refreshView(getFormatData());
                dialog.dismiss();
                if (((ActivityHistory) mActivity).getCurrentFragmentIndex() == 1) {
                    ((ActivityHistory) mActivity).setTitleLayout(ListUtil.size(mListItem) == 0);
                }
            }
        });
        dialogview.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );
        dialog.show();
    }

    @SuppressLint("InflateParams")
    public void showMenu(View anchorView, final int position) {
        final CreateItem createItem = mListItem.get(position);
        View view = mActivity.getLayoutInflater().inflate(R.layout.history_meun, null);
        TextView remarksView = view.findViewById(R.id.item_meun_remarks);
        TextView deleteView = view.findViewById(R.id.item_meun_clear);
        TextView shareView = view.findViewById(R.id.item_meun_share);
        TextView openView = view.findViewById(R.id.item_meun_open);
        // A focusable window that is touchable outside and has a transparent background, so a
        // touch outside the menu dismisses it.
        final PopupWindow mMenuPw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuPw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMenuPw.setOutsideTouchable(true);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // The popup is placed so its right edge lines up with the icon's right edge and its top at
        // the icon's vertical middle. The content is measured first, since the window's width is
        // only WRAP_CONTENT.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // E.g. an icon at (1000, 400) that is 48 by 48, with a menu 300 wide, puts the menu at x
        // 748 and y 424.
        mMenuPw.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - view.getMeasuredWidth() + anchorView.getWidth(), location[1] + anchorView.getHeight() / 2);

        remarksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rename dialog receives the item captured when the menu opened.
                HistoryDialogs.showRenameCreateDialog(mActivity, createItem);
                mMenuPw.dismiss();
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by the same flat position the menu was opened with.
                deleteDialog(position);
                mMenuPw.dismiss();
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null content is shared as an empty string.
                Utils.shareText(mActivity, createItem.getContent() == null ? "" : createItem.getContent());
                mMenuPw.dismiss();
            }
        });

        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type index is recomputed here because this menu only has the flat position.
                openEncodeActivity(createItem, getTypeIndex(createItem.getType()), position);
                mMenuPw.dismiss();
            }
        });
    }


    /**
     * Opens the encoder screen for a saved item and does nothing if the fragment has no activity.
     * The format is always QR code with text data, whatever the stored type. The creation time is
     * read from mListItem at the position given, so that position must be the flat index of the
     * same item.
     */
    public void openEncodeActivity(CreateItem createItem, int itemIndex, int position) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(mActivity, EncodeActivity.class);
        intent.setAction("com.google.zxing.client.android.ENCODE");
        intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
        intent.putExtra("ENCODE_DATA", createItem.getContent());
        intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
        intent.putExtra("ENCODE_SHOW_TITLE", itemIndex);
        intent.putExtra("key_from_history", true);
        // Restricting the intent to this app's package keeps it from resolving to another app's
        // handler for the same action.
        intent.setPackage(context.getPackageName());
        intent.putExtra("key_create_time", mListItem.get(position).getDateTime());
        startActivity(intent);
    }

    /**
     * Same name search as MyViewHolder.bind, returning index 5 when no name matches.
     */
    public int getTypeIndex(String itemType) {
        for (int i = 0; i < GeneratorResources.names.length; i++) {
            if (GeneratorResources.names[i].equals(itemType)) {
                return i;
            }
        }
        // fall back to the default type index
        return 5;
    }



}
