/*
 * Builds the code bitmap in onCreate from the launching intent, then fills the content, type and
 * time views from further extras. If encoding fails, the screen shows a toast and closes at once.
 * The fromHistory flag, read once in onCreate, decides whether the two MessageEvents go out. Flag
 * 0 is posted only on first creation. Flag 1 is posted in finish, which runs for the back button
 * and for the failure path alike.
 */
package com.google.zxing.client.android.encode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.event.MessageEvent;
import com.google.zxing.client.android.util.ToastUtil;
import com.google.zxing.common.BitMatrix;
import com.prisario.barcodescan.activity.base.BaseActivity;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

import app.barcode.GeneratorResources;
import bus.EventManager;
import util.DisplayUtils;
import tool.scanner.qrscan.barcodescan.R;

/**
 * Shows the code of ENCODE_DATA (a QR code unless ENCODE_FORMAT names another format) under the
 * title of its generator type (ENCODE_SHOW_TITLE, an index into GeneratorResources) and its
 * creation time. Opened by the generator, it has GeneratorActivity close the input screen
 * (MessageEvent flag 0) and, when left, show the feature ad (flag 1).
 */
public class EncodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True when key_from_history was set, and then neither MessageEvent is posted.
     */
    private boolean fromHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encode);
        setActionBarHeight();
        findViewById(R.id.action_bar_back).setOnClickListener(this);

        Intent intent = getIntent();
        fromHistory = intent.getBooleanExtra("key_from_history", false);
        String content = intent.getStringExtra("ENCODE_DATA");
        String format = intent.getStringExtra("ENCODE_FORMAT");
        Bitmap bitmap;
        try {
            // BarcodeFormat.valueOf throws IllegalArgumentException for a name it does not know,
            // which the catch below handles; the one size given is used for both width and height.
            bitmap = encodeAsBitmap(content, format == null ? BarcodeFormat.QR_CODE : BarcodeFormat.valueOf(format),
                    DisplayUtils.screenWidthFraction(this, 0.7f));
        } catch (WriterException | IllegalArgumentException e) {
            // Empty content, an unknown format or content the format can't hold.
            ToastUtil.showToast(this, R.string.encode_failed);
            // This finish also posts flag 1 unless the screen came from history, and the return
            // keeps the rest of onCreate from running without a bitmap.
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.image_view)).setImageBitmap(bitmap);
        ((TextView) findViewById(R.id.contents)).setText(content);
        // The -1 default and the bounds check leave the type views as laid out when the extra is
        // missing or out of range.
        int typeIndex = intent.getIntExtra("ENCODE_SHOW_TITLE", -1);
        if (typeIndex >= 0 && typeIndex < GeneratorResources.titles.length) {
            ((ImageView) findViewById(R.id.type_icon)).setImageResource(GeneratorResources.icons[typeIndex]);
            ((TextView) findViewById(R.id.type_label)).setText(GeneratorResources.titles[typeIndex]);
        }
        long createTime = intent.getLongExtra("key_create_time", 0);
        // 0 means the extra was absent, so the time view keeps its layout text.
        if (createTime > 0) {
            ((TextView) findViewById(R.id.time)).setText(DateFormat.getDateTimeInstance().format(new Date(createTime)));
        }
        // savedInstanceState is null only on first creation, so recreating the screen, as on
        // rotation, does not post the event again.
        if (!fromHistory && savedInstanceState == null) {
            EventManager.getInstance().post(new MessageEvent(0));
        }
    }

    /**
     * Black modules on white, one array row per pixel row. Text outside ISO-8859-1 is encoded as
     * UTF-8.
     */
    public static Bitmap encodeAsBitmap(String content, BarcodeFormat format, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 1);
        // A new encoder is made on each call, and null content skips the check and goes straight
        // to the writer. For example, é fits ISO-8859-1, so no hint is added, while € does not, so
        // UTF-8 is requested.
        if (content != null && !StandardCharsets.ISO_8859_1.newEncoder().canEncode(content)) {
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        }
        // The bitmap takes the matrix's own width and height, not size, so it follows whatever
        // dimensions the writer returns.
        BitMatrix matrix = new MultiFormatWriter().encode(content, format, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: with width 300, module (5, 2) lands at index 2 *
                // 300 + 5 = 605.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_bar_back) {
            // The action-bar back arrow takes the same route as the system back key.
            onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Runs on every finish, including the encode-failure path, unless the screen was opened
        // from history.
        if (!fromHistory) {
            EventManager.getInstance().post(new MessageEvent(1));
        }
        super.finish();
    }
}
