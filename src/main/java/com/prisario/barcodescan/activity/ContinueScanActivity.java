/*
 * Shows a batch of scan results handed over by start() in a vertical list, lets the user open a
 * result from the same day, and offers a selection mode for deleting several results at once. The
 * results live in a static list that start() fills, the adapter reads directly and deletions
 * change in place. selectedResults holds the chosen rows, and the selectMode field mirrors the
 * adapter's mode, with callers setting both. Selection is entered by the title delete button or a
 * long press and left by back, the delete button with nothing chosen, or deleteSelected; the
 * activity finishes whenever the list is found empty.
 */
package com.prisario.barcodescan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ListUtil;

import com.bumptech.glide.Glide;
import com.google.zxing.Result;
import com.google.zxing.client.android.history.HistoryItem;
import com.google.zxing.client.android.result.ResultHandler;
import com.prisario.barcodescan.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.barcode.HistoryDialogs;
import app.core.HistoryManager;

import event.UpdateEvent;

import bus.Subscribe;

import tool.scanner.qrscan.barcodescan.R;

public class ContinueScanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by start() before the activity launches and read by the adapter on every bind; rows are
     * removed from this same list object in place, and it is also what the delete dialog receives.
     */
    private static volatile List<ResultHandler> scannedResults;
    private ResultAdapter adapter;
    private RecyclerView recyclerView;
    public TextView titleText;
    public ImageView deleteImage;
    public ImageView selectAllImage;
    /**
     * Rows picked in selection mode, matched through contains and remove; emptied each time the
     * mode is entered or left.
     */
    private List<ResultHandler> selectedResults = new ArrayList<>();
    /**
     * 0 while browsing, 1 while selecting; each caller sets it next to the adapter's mode, since
     * setSelectMode does not touch it.
     */
    private int selectMode = 0;

    /**
     * Flips one row in or out of the selection, then lights the select-all icon only when the
     * selection is non-empty and as large as the full list: with 3 results and 2 picked it stays
     * off, and picking the third turns it on. Only the tapped row is rebound.
     */
    private void toggleSelection(ResultHandler result, int position) {
        if (selectedResults.contains(result)) {
            selectedResults.remove(result);
        } else {
            selectedResults.add(result);
        }
        setTitleSelect(ListUtil.size(selectedResults) > 0 && ListUtil.size(selectedResults) == ListUtil.size(scannedResults));
        adapter.notifyItemChanged(position);
    }

    /**
     * The parameter shadows the selectMode field, which stays unchanged here; the adapter check
     * covers calls made before initView has created it.
     */
    private void setSelectMode(boolean selectMode) {
        // Entering or leaving selection starts from no chosen rows.
        selectedResults.clear();
        setTitleSelect(false);
        setTitleDelete(selectMode);
        if (adapter != null) {
            adapter.setMode(selectMode ? 1 : 0);
        }
    }

    private void initView() {
        // Sizes the spacer to the status bar height so the title bar starts below it.
        View statusBarSpace = findViewById(R.id.status_bar_space);
        ViewGroup.LayoutParams layoutParams = statusBarSpace.getLayoutParams();
        layoutParams.height = getStatusHeight(this);
        statusBarSpace.setLayoutParams(layoutParams);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        selectAllImage = findViewById(R.id.selector_title_image);
        selectAllImage.setOnClickListener(this);
        deleteImage = findViewById(R.id.delete_title_image);
        deleteImage.setOnClickListener(this);
        recyclerView = findViewById(R.id.rv_continue_scan);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ResultAdapter(this);
        recyclerView.setAdapter(adapter);
        titleText = findViewById(R.id.tv_title);
        // The title shows the number of results followed by a string resource; it is recomputed
        // the same way after deletions and update events.
        titleText.setText(ListUtil.size(scannedResults) + " " + getString(R.string.barcode));
    }


    /**
     * A null list is ignored and nothing is launched; otherwise the list is stored in the static
     * field before the intent is sent, so the new instance finds it in onCreate.
     */
    public static synchronized void start(Activity activity, List<ResultHandler> results) {
        if (results == null) return;
        scannedResults = results;
        activity.startActivity(new Intent(activity, ContinueScanActivity.class));
    }

    /**
     * Unlike setSelectMode, this leaves the delete icon and the selectMode field alone;
     * onLongClick sets both around this call.
     */
    public void enterSelectMode() {
        this.selectedResults.clear();
        this.adapter.setMode(1);
        this.selectAllImage.setVisibility(View.VISIBLE);
        this.deleteImage.setVisibility(View.VISIBLE);
    }

    /**
     * Removes every chosen row from the shared list in one pass, then leaves selection mode, where
     * setMode(0) rebinds all rows. Once nothing remains the activity closes.
     */
    public void deleteSelected() {
        if (this.adapter != null) {
            scannedResults.removeAll(this.selectedResults);
            this.selectedResults.clear();
            this.adapter.setMode(0);
            selectMode = 0;
            setTitleDelete(false);
        }
        titleText.setText(ListUtil.size(scannedResults) + " " + getString(R.string.barcode));
        if (ListUtil.isEmpty(scannedResults))
            finish();
    }

    /**
     * Does nothing unless ScanResultActivity.isInactive is true; the false argument is passed
     * straight to ScanResultActivity.start.
     */
    public void openResult(Result result) {
        if (!ScanResultActivity.isInactive)
            return;
        ScanResultActivity.start(this, result, false);
    }

    @Override
    public void onBackPressed() {
        // In selection mode back only leaves selection; a second back closes the activity.
        if (selectMode == 1) {
            selectMode = 0;
            setSelectMode(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_back:
                onBackPressed();
                break;
            case R.id.selector_title_image:
                // Cleared first so select-all never adds a row twice; when the icon was already
                // lit the selection simply stays empty.
                selectedResults.clear();
                if (selectAllImage.isSelected()) {
                    setTitleSelect(false);
                } else {
                    setTitleSelect(true);
                    selectedResults.addAll(scannedResults);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.delete_title_image:
                // The delete button has three outcomes: from browsing it enters selection mode,
                // with nothing chosen it leaves again, and with rows chosen it hands both lists to
                // a confirmation dialog.
                if (selectMode == 0) {
                    selectMode = 1;
                    setSelectMode(true);
                } else {
                    if (ListUtil.isEmpty(selectedResults)) {
                        selectMode = 0;
                        setSelectMode(false);
                    } else {
                        HistoryDialogs.showDeleteScanDialog(this, scannedResults, selectedResults);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue_scan);
        initView();
    }

    @Subscribe
    public void onEvent(UpdateEvent event) {
        // Recounts the title and rebinds every row from the shared list on each UpdateEvent.
        titleText.setText(ListUtil.size(scannedResults) + " " + getString(R.string.barcode));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each return to the screen, so a list emptied while another screen was shown
        // closes this one.
        if (ListUtil.isEmpty(scannedResults))
            finish();
    }

    public void setTitleDelete(boolean delete) {
        // Besides swapping the delete icon, this shows the select-all button only while deleting
        // is armed.
        if (delete) {
            deleteImage.setSelected(true);
            deleteImage.setImageResource(R.drawable.ic_title_delete1);
            selectAllImage.setVisibility(View.VISIBLE);
        } else {
            deleteImage.setSelected(false);
            deleteImage.setImageResource(R.drawable.ic_title_delete2);
            selectAllImage.setVisibility(View.GONE);
        }
    }

    public void setTitleSelect(boolean select) {
        if (select) {
            selectAllImage.setSelected(true);
            selectAllImage.setImageResource(R.drawable.ic_selectall_on);
        } else {
            selectAllImage.setSelected(false);
            selectAllImage.setImageResource(R.drawable.ic_selectall_off);
        }
    }

    /**
     * Binds rows straight from the outer static list and reads the outer selection, holding no
     * copy of either; mode 1 means check marks are shown.
     */
    public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {
        protected int mode = 0;
        protected Context context;
        protected LayoutInflater inflater;

        public ResultAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public boolean isSelectMode() {
            return mode == 1;
        }

        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {
            ResultHandler handler = scannedResults.get(position);
            holder.bind(handler);
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View convertView = inflater.inflate(R.layout.continue_scan_item, viewGroup, false);
            return new ResultViewHolder(convertView);
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setMode(int selectMode) {
            // Skips the full rebind when the mode is unchanged, e.g. a long press while already
            // selecting.
            if (mode == selectMode) {
                return;
            }
            mode = selectMode;
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            // The list is null until start() has run, which yields an empty list instead of a
            // failure.
            if (scannedResults == null) {
                return 0;
            }
            return scannedResults.size();
        }

        class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
            public TextView titleView;
            public AppCompatImageView iconView;
            public TextView typeView;
            public AppCompatImageView chooseView;

            public ResultViewHolder(View convertView) {
                super(convertView);
                titleView = convertView.findViewById(R.id.create_title);
                iconView = convertView.findViewById(R.id.create_item_image);
                typeView = convertView.findViewById(R.id.create_type);
                chooseView = convertView.findViewById(R.id.item_choose);
            }

            /**
             * Listeners are reattached on every bind, and the handlers look up the row's position
             * at tap time, so recycled holders act on whichever row they now show.
             */
            void bind(ResultHandler result) {
                typeView.setText(result.getDisplayTitle());
                titleView.setText(result.getResult().getDisplayResult());
                Glide.with(context)
                        .load(result.getIconRes())
                        .placeholder(R.drawable.ic_text).into(iconView);
                updateChooseState(result);
                chooseView.setOnClickListener(this);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            /**
             * The check mark is hidden outside selection mode and otherwise reflects membership in
             * selectedResults.
             */
            public void updateChooseState(ResultHandler result) {
                if (isSelectMode()) {
                    chooseView.setVisibility(View.VISIBLE);
                    if (selectedResults.contains(result)) {
                        chooseView.setSelected(true);
                    } else {
                        chooseView.setSelected(false);
                    }
                } else {
                    this.chooseView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View view) {
                int itemPosition = getAdapterPosition();
                // NO_POSITION means the row is being removed or not bound yet, so the tap is ignored.
                if (itemPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // In selection mode a tap toggles the row; otherwise the result is looked up in
                // history by id and opened only if that entry is from the same day as now.
                if (adapter.isSelectMode()) {
                    toggleSelection(scannedResults.get(itemPosition), itemPosition);
                } else {
                    HistoryItem item = HistoryManager.getInstance().findById(scannedResults.get(itemPosition).getId());
                    if (item != null && item.isSameDay(System.currentTimeMillis())) {
                        openResult(item.getResult());
                    } else {
                        // An entry missing from history or from another day is dropped from this
                        // list only, and just that row is animated out.
                        int position = getAdapterPosition();
                        scannedResults.remove(position);
                        adapter.notifyItemRemoved(position);
                    }
                }

            }

            @Override
            public boolean onLongClick(View v) {
                int position = getAdapterPosition();
                // A long press while browsing enters selection mode first, which clears any old
                // selection, so the pressed row becomes the only one picked.
                if (!adapter.isSelectMode()) {
                    selectMode = 1;
                    enterSelectMode();
                    setTitleDelete(true);
                }
                // NO_POSITION means the row has no position or is being removed, so nothing is toggled.
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                toggleSelection(scannedResults.get(position), position);
                // Consumed, so no click follows that would toggle the row back.
                return true;
            }
        }
    }
}
