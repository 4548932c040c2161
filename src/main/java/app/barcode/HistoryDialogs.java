/*
 * Builds the confirm-delete and rename dialogs for scan history, created codes and continue-scan
 * results. Each public method hands a Runnable or RenameListener to a private builder, and that
 * callback runs only when the user taps OK. The callback writes the change through HistoryManager
 * or DBManager, updates the in-memory list, then calls onChanged so an ActivityHistory or
 * ActivityFavoriteHistory host clears its title-bar select and delete state and resets.
 */
package app.barcode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.client.android.history.ActivityFavoriteHistory;
import com.google.zxing.client.android.history.ActivityHistory;
import com.google.zxing.client.android.history.CreateItem;
import com.google.zxing.client.android.history.DBManager;
import com.google.zxing.client.android.history.HistoryItem;
import com.google.zxing.client.android.result.ResultHandler;
import com.prisario.barcodescan.activity.ContinueScanActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.HistoryManager;
import bus.EventManager;
import event.ResultConverter;
import tool.scanner.qrscan.barcodescan.R;

/**
 * The confirm-delete and rename dialogs of the history lists. Once a change is stored, the host
 * screen leaves edit mode and reloads its current list.
 */
public class HistoryDialogs {

    public static void showDeleteHistoryDialog(final AppCompatActivity activity, final List<HistoryItem> all,
                                               final List<HistoryItem> selected) {
        showDeleteDialog(activity, new Runnable() {
            @Override
            public void run() {
                // Takes a snapshot of the selection at confirm time, so storage and removeAll act
                // on the same items even if the selection list changes afterwards.
                List<HistoryItem> deleted = new ArrayList<>(selected);
                HistoryManager.getInstance().deleteItems(deleted);
                // removeAll matches by equals, so the shown list drops each entry equal to a
                // deleted one; it must run before onChanged resets the screen.
                all.removeAll(deleted);
                onChanged(activity);
            }
        });
    }

    public static void showDeleteCreateDialog(final AppCompatActivity activity, final List<CreateItem> all,
                                              final List<CreateItem> selected) {
        showDeleteDialog(activity, new Runnable() {
            @Override
            public void run() {
                List<CreateItem> deleted = new ArrayList<>(selected);
                DBManager.getInstance().deleteCreateHistoryList(deleted);
                all.removeAll(deleted);
                onChanged(activity);
            }
        });
    }

    /**
     * Deletes the selected continue-scan results from the history and from the screen's list, and
     * tells the scanner which ones went.
     */
    public static void showDeleteScanDialog(final ContinueScanActivity activity, List<ResultHandler> all,
                                            final List<ResultHandler> selected) {
        // Here the activity removes its own selected rows, so the passed list is not touched and
        // onChanged is not called.
        showDeleteDialog(activity, new Runnable() {
            @Override
            public void run() {
                List<ResultHandler> deleted = new ArrayList<>(selected);
                HistoryManager.getInstance().removeContinueScanItems(deleted);
                activity.deleteSelected();
                // The event carries the same snapshot that was deleted; EventManager delivers it
                // on the main thread to each subscriber whose parameter type fits.
                EventManager.getInstance().post(new ResultConverter(deleted));
            }
        });
    }

    public static void showRenameHistoryDialog(final AppCompatActivity activity, final HistoryItem item) {
        // The current remarks fill the field, so OK without typing stores them unchanged, apart
        // from trimming.
        showRenameDialog(activity, item.getRemarks(), new RenameListener() {
            @Override
            public void onRename(String remarks) {
                // The item is changed before the update call, which stores the remarks from the
                // item itself.
                item.setRemarks(remarks);
                HistoryManager.getInstance().updateRemarks(item);
                onChanged(activity);
            }
        });
    }

    public static void showRenameCreateDialog(final AppCompatActivity activity, final CreateItem item) {
        showRenameDialog(activity, item.getRemarks(), new RenameListener() {
            @Override
            public void onRename(String remarks) {
                item.setRemarks(remarks);
                DBManager.getInstance().updateCreateHistoryRemarks(item);
                onChanged(activity);
            }
        });
    }

    private interface RenameListener {
        void onRename(String remarks);
    }

    /**
     * Inflates with no parent, which is why the lint warning is suppressed. Cancel only closes the
     * dialog; OK closes it and then runs onConfirm.
     */
    @SuppressLint("InflateParams")
    private static void showDeleteDialog(Activity activity, final Runnable onConfirm) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_new, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before the host list is changed and reset.
                dialog.dismiss();
                onConfirm.run();
            }
        });
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Whitespace-only input reaches the listener as an empty string; Cancel has no listener and
     * changes nothing.
     */
    private static void showRenameDialog(Activity activity, String remarks, final RenameListener listener) {
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setText(remarks);
        // Puts the cursor after the pre-filled text.
        input.setSelection(input.length());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.history_rename)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRename(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The host leaves edit mode and reloads the list shown. */
    private static void onChanged(Activity activity) {
        // Any other host, such as the continue-scan screen, is left as it is.
        if (activity instanceof ActivityHistory) {
            ActivityHistory host = (ActivityHistory) activity;
            host.setTitleDelete(false);
            host.setTitleSelect(false);
            host.reset();
        } else if (activity instanceof ActivityFavoriteHistory) {
            ActivityFavoriteHistory host = (ActivityFavoriteHistory) activity;
            host.setTitleDelete(false);
            host.setTitleSelect(false);
            host.reset();
        }
    }
}
