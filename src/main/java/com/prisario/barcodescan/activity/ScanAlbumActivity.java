/*
 * Decodes a picked picture off the main thread and acts on the outcome. onCreate shows the picture
 * with Glide and queues an ImageResult job on BackgroundTasks, which reports back through a
 * handler on the main looper. handleMessage saves a found code to history, opens
 * ScanResultActivity and closes this screen; a scan error reveals the failure view instead.
 * Messages are ignored once the screen is finishing or destroyed, and onDestroy drops any that are
 * still queued.
 */
package com.prisario.barcodescan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.bumptech.glide.Glide;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.android.util.ImageResult;
import com.prisario.barcodescan.activity.base.BaseActivity;
import com.prisario.barcodescan.view.ZoomImageView;

import app.core.HistoryManager;

import threading.BackgroundTasks;

import tool.scanner.qrscan.barcodescan.R;

/**
 * Scans a picture picked from the gallery. The extra "file_path" holds a file path or a content
 * URI string. The picture is shown while ImageResult decodes it in the background; a code is
 * stored like a camera scan and opens the result screen, otherwise fail_to_decode is shown.
 */
public class ScanAlbumActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    public static final String EXTRA_FILE_PATH = "file_path";

    /**
     * The handler is bound to the main looper with this activity as its callback, so the
     * background decode's messages are handled on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_album);
        setActionBarHeight();
        findViewById(R.id.album_back).setOnClickListener(this);
        String path = getIntent().getStringExtra(EXTRA_FILE_PATH);
        // With no path nothing is loaded or decoded, and the failure view shows at once.
        if (path == null) {
            showFailure();
            return;
        }
        ZoomImageView imageView = findViewById(R.id.album_image);
        Glide.with(this).load(path).into(imageView);
        BackgroundTasks.getInstance().execute(new ImageResult(this, handler, path));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The decode can finish after the user has left the screen. Showing views or starting
        // another screen at that point is skipped.
        if (isFinishing() || isDestroyed()) {
            return true;
        }
        // Any other message id is taken as handled and ignored.
        if (msg.what == R.id.decode_succeeded) {
            Result result = (Result) msg.obj;
            ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, result);
            HistoryManager.getInstance().saveResult(this, result, resultHandler);
            ScanResultActivity.start(this, result, false);
            finish();
        } else if (msg.what == R.id.return_scan_error) {
            showFailure();
        }
        return true;
    }

    private void showFailure() {
        findViewById(R.id.album_fail).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.album_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages still in the queue so none of them reaches a destroyed screen. The check
        // in handleMessage covers a message that is already being delivered.
        handler.removeCallbacksAndMessages(null);
    }
}
