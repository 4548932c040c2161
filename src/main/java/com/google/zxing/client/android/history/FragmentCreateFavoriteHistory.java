/*
 * Shows the favorite entries of the created-code history in a vertical list, filtered by a
 * generator type, and lets the user open, share, annotate, unfavorite or delete them. Each load()
 * resets the edit and selection state and then hands off to the base class; loadInBackground
 * queries the types and the filtered items, and onLoadEnded pushes the list into the adapter and
 * tells the host activity whether it is empty. The fragment, adapter and view holders share
 * mListItem, selectItems, isEditState and isSelectAll, so a tap in a holder changes the state that
 * the next bind reads back. The host activity must be an ActivityFavoriteHistory, since several
 * paths cast mActivity to it.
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
import com.prisario.barcodescan.activity.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.popup.GeneratorTypePopup;

import app.barcode.GeneratorResources;
import app.barcode.HistoryDialogs;
import app.barcode.ScanUtils;

import util.ListUtil;

import event.FavoriteStateEvent;

import bus.Subscribe;

import tool.scanner.qrscan.barcodescan.R;

public final class FragmentCreateFavoriteHistory extends BaseFragment {
    private View createNoneLayout;
    /**
     * After setItemList this is the same list object the adapter holds, so removing from it here
     * also changes what the adapter counts.
     */
    private List<CreateItem> mListItem;
    private MyRecyclerViewAdapter myRecyclerViewAdapter;
    private RecyclerView recyclerView;
    /**
     * Items ticked in edit state; found with contains and remove, so matching rests on
     * CreateItem's equality. Every load() clears it.
     */
    private List<CreateItem> selectItems = new ArrayList<>();
    /**
     * While true, rows show a selector in place of the menu icon, and taps toggle selection
     * instead of opening items.
     */
    public boolean isEditState = false;
    public boolean isSelectAll = false;
    /**
     * Current filter; "All" is also what loadInBackground falls back to when the chosen type is no
     * longer listed.
     */
    private String mSelectType = "All";
    private List<String> mTypes = new ArrayList<>();

    public static FragmentCreateFavoriteHistory create() {
        return new FragmentCreateFavoriteHistory();
    }


    /**
     * Asks before deleting the single row at position; the index is captured when the menu opened,
     * so it must still match mListItem when OK is tapped.
     */
    @SuppressLint("InflateParams")
    private void deleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_delete_new, null);
        builder.setView(contentView);
        AlertDialog dialog = builder.create();
        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete from storage first, then drop the row locally so the list updates without
                // a reload.
                DBManager.getInstance().deleteCreateHistory(mListItem.get(position));
                mListItem.remove(position);
                // Passing the list again redraws the rows and switches to the empty layout when
                // the last item goes.
                myRecyclerViewAdapter.setItemList(mListItem);
                dialog.dismiss();
                // The host's title bar is only updated when its current fragment index is 1.
                int index = ((ActivityFavoriteHistory) mActivity).getCurrentFragmentIndex();
                if (index == 1) {
                    ((ActivityFavoriteHistory) mActivity).setTitleLayout(ListUtil.size(mListItem) == 0);
                }
            }
        });
        contentView.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Flips the favorite tag between 0 and 1 and persists it; the reload then leaves edit mode and
     * drops any selection.
     */
    public void changeFavoriteState(CreateItem item) {
        item.setFavoriteTag(item.getFavoriteTag() == 0 ? 1 : 0);
        DBManager.getInstance().updateCreateHistoryFavorite(item);
        load();
    }

    /**
     * Works as a three-way toggle: outside edit state it enters it, in edit state with nothing
     * ticked it leaves it, and with items ticked it hands both lists to the delete dialog. The
     * adapter is null-checked because it only exists once onCreateView has run.
     */
    public void clickDelete() {
        if (isEditState) {
            if (selectItems.size() == 0) {
                isEditState = false;
                if (myRecyclerViewAdapter == null) return;
                myRecyclerViewAdapter.notifyDataSetChanged();
            } else {
                HistoryDialogs.showDeleteCreateDialog(mActivity, mListItem, selectItems);
            }
        } else {
            isEditState = true;
            if (myRecyclerViewAdapter == null) return;
            myRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The popup gets the types from the last load plus the current filter; onTypeSelect applies a
     * chosen type by reloading.
     */
    public void clickFilter(View view) {
        GeneratorTypePopup popup = new GeneratorTypePopup(mActivity, mTypes, mSelectType);
        popup.show(view);
    }

    /**
     * Rebuilds selectItems from scratch, so it ends either empty or holding every loaded item;
     * e.g. with 4 rows a first call leaves 4 selected and a second leaves 0.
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
     * Linear lookup of type in GeneratorResources.names; an unknown or null type gives 5, the same
     * fallback bind uses for icon and label.
     */
    public int getTypeIndex(String type) {
        for (int i = 0; i < GeneratorResources.names.length; i++) {
            if (GeneratorResources.names[i].equals(type)) {
                return i;
            }
        }
        return 5;
    }

    @Override
    public void load() {
        selectItems.clear();
        isEditState = false;
        isSelectAll = false;
        super.load();
    }

    @Override
    protected Object loadInBackground() {
        mTypes.clear();
        // mTypes is replaced by the query result, so a popup later built by clickFilter sees the
        // refreshed types.
        mTypes = DBManager.getInstance().queryExistCreateHistoryType(true);
        // If the refreshed types no longer include the current filter, fall back to "All" instead
        // of keeping a stale filter.
        if (!mTypes.contains(mSelectType)) {
            mSelectType = "All";
        }
        return DBManager.getInstance().queryCreateHistoryByFavorite(mSelectType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDestroyed.set(false);
        View root = inflater.inflate(R.layout.fragment_history_create, container, false);
        createNoneLayout = root.findViewById(R.id.create_layout);
        TextView tips = createNoneLayout.findViewById(R.id.create_tips);
        tips.setText(R.string.empty_fav_generate);
        // Only the tip text of the shared empty layout is replaced; its create button is hidden
        // here.
        createNoneLayout.findViewById(R.id.create_btn).setVisibility(View.GONE);
        recyclerView = root.findViewById(R.id.create_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);// set LayoutManager to RecyclerView
        myRecyclerViewAdapter = new MyRecyclerViewAdapter(inflater);
        // Start from an empty list so the empty-state layout shows until the first load finishes.
        mListItem = new ArrayList<>();
        myRecyclerViewAdapter.setItemList(mListItem);
        recyclerView.setAdapter(myRecyclerViewAdapter);
        load();
        return root;
    }

    @Subscribe
    public void onEvent(FavoriteStateEvent event) {
        load();
    }

    @Override
    protected void onLoadEnded(Object result) {
        // The result is treated as the list loadInBackground returned; afterwards the adapter
        // shares this same list object.
        mListItem = (List<CreateItem>) result;
        myRecyclerViewAdapter.setItemList(mListItem);
        // Same host update as after a single delete: tell the title layout whether nothing is
        // left.
        int index = ((ActivityFavoriteHistory) mActivity).getCurrentFragmentIndex();
        if (index == 1) {
            ((ActivityFavoriteHistory) mActivity).setTitleLayout(mListItem.size() == 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Changing the filter reloads; if the type is missing from the refreshed types,
     * loadInBackground resets it to "All".
     */
    public void onTypeSelect(String type) {
        mSelectType = type;
        load();
    }

    /**
     * Opens EncodeActivity to re-render the item's content as a QR code, passing index as the
     * title extra. Nothing happens once getActivity() returns null, e.g. after the fragment is
     * detached.
     */
    public void openEncodeActivity(CreateItem item, int index, int position) {

        Context context = getActivity();
        if (context != null) {
            Intent intent = new Intent(mActivity, EncodeActivity.class);
            intent.setAction("com.google.zxing.client.android.ENCODE");
            intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
            intent.putExtra("ENCODE_DATA", item.getContent());
            intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
            intent.putExtra("ENCODE_SHOW_TITLE", index);
            intent.putExtra("key_from_history", true);
            // Restricting the intent to this package keeps the ENCODE action from resolving to
            // another app.
            intent.setPackage(context.getPackageName());
            // The creation time is read by position, so position must index the same item in
            // mListItem.
            intent.putExtra("key_create_time", mListItem.get(position).getDateTime());
            startActivity(intent);
        }
    }

    @SuppressLint("InflateParams")
    public void showMenu(View anchorView, int position) {
        CreateItem item = mListItem.get(position);
        View contentView = mActivity.getLayoutInflater().inflate(R.layout.favorite_history_meun, null);
        TextView mUnfavoriteTv = contentView.findViewById(R.id.item_meun_unfavorite);
        TextView mShareTv = contentView.findViewById(R.id.item_meun_share);
        TextView mClearTv = contentView.findViewById(R.id.item_meun_clear);
        TextView mRemarksTv = contentView.findViewById(R.id.item_meun_remarks);
        TextView mOpenTv = contentView.findViewById(R.id.item_meun_open);
        // Focusable, with a transparent background and outside touches enabled, so tapping
        // elsewhere closes the menu.
        final PopupWindow mMenuPw = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuPw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMenuPw.setOutsideTouchable(true);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // The menu's right edge is lined up with the anchor's right edge, just under its vertical
        // middle; the content is measured first, since the window's width is only WRAP_CONTENT.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // E.g. an anchor at x=600 that is 48 wide, with a 200-wide menu, gives x=448, so the menu
        // ends at 648, the anchor's right edge.
        mMenuPw.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - contentView.getMeasuredWidth() + anchorView.getWidth(), location[1] + anchorView.getHeight()/2);

        mUnfavoriteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFavoriteState(item);
                mMenuPw.dismiss();
            }
        });
        mRemarksTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryDialogs.showRenameCreateDialog(mActivity, item);
                mMenuPw.dismiss();
            }
        });

        mClearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes through a confirmation dialog keyed by this row position.
                deleteDialog(position);
                mMenuPw.dismiss();
            }
        });

        mShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null content is shared as an empty string.
                Utils.shareText(mActivity, item.getContent() == null ? "" : item.getContent());
                mMenuPw.dismiss();
            }
        });

        mOpenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEncodeActivity(item, getTypeIndex(item.getType()), position);
                mMenuPw.dismiss();
            }
        });
    }

    class MyRecyclerViewAdapter extends RecyclerView.Adapter {
        private List<CreateItem> mListItem;
        private LayoutInflater inflater;

        MyRecyclerViewAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            // Reports zero until setItemList has been called.
            return mListItem == null ? 0 : mListItem.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.bind(mListItem.get(position), position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(inflater.inflate(R.layout.create_list_item, parent, false));
        }

        /**
         * Swaps in the list, redraws every row and chooses between the empty layout and the list;
         * list must not be null, since its size is read.
         */
        public void setItemList(List<CreateItem> list) {
            mListItem = list;
            notifyDataSetChanged();
            if (mListItem.size() == 0) {
                createNoneLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                createNoneLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One row; taps on the row and on the menu and favorite icons all go to onClick, and long
     * presses go to onLongClick.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private AppCompatImageView iconImage;
        private TextView titleText;
        private TextView typeText;
        private AppCompatImageView menuImage;
        private AppCompatImageView favoriteImage, selectorImage;
        private int mCurrentPosition;
        private CreateItem item;
        /**
         * Index into GeneratorResources for this row's type; bind sets it and a plain row tap
         * passes it to openEncodeActivity.
         */
        private int index = -1;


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
        public void bind(CreateItem item, int position) {
            this.item = item;
            this.mCurrentPosition = position;
            // a recycled holder must not keep the previous item's type index
            index = -1;
            String type = item.getType();
            for (int i = 0; i < GeneratorResources.names.length; i++) {
                if (GeneratorResources.names[i].equals(type)) {
                    index = i;
                    iconImage.setImageResource(GeneratorResources.icons[i]);
                    if (TextUtils.isEmpty(item.getRemarks())) {
                        typeText.setText(GeneratorResources.titles[i]);
                    } else {
                        typeText.setText(item.getRemarks());
                    }
                    break;
                }
            }
            // Unknown types get entry 5, matching getTypeIndex.
            if (index == -1) {
                index = 5;
                if (TextUtils.isEmpty(item.getRemarks())) {
                    typeText.setText(GeneratorResources.titles[5]);
                } else {
                    typeText.setText(item.getRemarks());

                }
                iconImage.setImageResource(GeneratorResources.icons[5]);
            }
            titleText.setText(ScanUtils.extractContent(this.item.getContent(), item.getType(), true));
            // In edit state the selector replaces the menu icon and shows whether this item is
            // ticked.
            if (isEditState) {
                menuImage.setVisibility(View.GONE);
                selectorImage.setVisibility(View.VISIBLE);
                selectorImage.setSelected(selectItems.contains(item));
            } else {
                menuImage.setVisibility(View.VISIBLE);
                selectorImage.setVisibility(View.GONE);
            }
            favoriteImage.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (isEditState) {
                if (selectItems.contains(item)) {
                    selectItems.remove(item);
                } else {
                    selectItems.add(item);
                }
                // Select-all is recomputed by count: e.g. 3 of 3 ticked gives true, and unticking
                // one gives false. The host's title then shows the new value.
                isSelectAll = selectItems.size() == mListItem.size();
                ((ActivityFavoriteHistory) mActivity).setTitleSelect(isSelectAll);
                myRecyclerViewAdapter.notifyDataSetChanged();
            } else if (v == menuImage) {
                showMenu(v, mCurrentPosition);
            }else if (v == favoriteImage){
                changeFavoriteState(item);
            } else {
                openEncodeActivity(item, index, mCurrentPosition);

            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (isEditState) return false;
            isEditState = true;
            ((ActivityFavoriteHistory) mActivity).setTitleDelete(true);
            selectItems.add(item);
            isSelectAll = selectItems.size() == mListItem.size();
            ((ActivityFavoriteHistory) mActivity).setTitleSelect(isSelectAll);
            myRecyclerViewAdapter.notifyDataSetChanged();
            return true;
        }


    }
}
