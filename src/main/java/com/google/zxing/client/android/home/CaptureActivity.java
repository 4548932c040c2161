/*
 * Runs a camera barcode-scanning screen. It opens the camera once the preview surface exists and
 * leaves decoding to CaptureActivityHandler. Each decoded Result is routed by how the activity was
 * launched: back to a calling app, to a product-search or web reply URL, into a bulk-scan list, or
 * to a result screen. Around the preview it keeps zoom (seek bar, pinch and plus/minus buttons,
 * all through mCurrentPosition and the seek bar listener), a low-light warning fed by preview
 * brightness, the torch, drawer navigation, gallery image picking and framing-rect placement above
 * a banner. Lifecycle order matters: onResume builds the CameraManager and handler, onPause quits
 * the handler and stops the preview, and onStop closes the driver and nulls the manager so the
 * next onResume creates a fresh one.
 */
package com.google.zxing.client.android.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.OnScaleGestureListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import util.ClassUtils;
import util.DebugConfig;
import util.DisplayUtils;
import util.ListUtil;
import util.MainHandler;
import util.StatusBarUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.client.android.clipboard.ClipboardInterface;
import com.google.zxing.client.android.history.ActivityFavoriteHistory;
import com.google.zxing.client.android.history.ActivityHistory;
import com.google.zxing.client.android.history.HistoryItem;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.android.scan.BeepManager;
import com.google.zxing.client.android.util.DefaultPreferencesUtils;
import com.google.zxing.client.android.util.FileUtil;
import com.google.zxing.client.android.util.PermissionUtil;
import com.google.zxing.client.android.util.PermissionsUtils;
import com.google.zxing.client.android.util.SpUtil;
import com.google.zxing.client.android.util.ToastUtil;
import com.google.zxing.client.android.view.ScaleView;
import com.google.zxing.client.android.view.SurfaceViewTouch;
import com.prisario.adv.BannerAdsContainer;
import com.prisario.appwall.AppWallSidebarAnimLayout;
import com.prisario.barcodescan.activity.ContinueScanActivity;
import com.prisario.barcodescan.activity.GeneratorActivity;
import com.prisario.barcodescan.activity.ScanAlbumActivity;
import com.prisario.barcodescan.activity.ScanResultActivity;
import com.prisario.barcodescan.activity.SettingActivity;
import com.prisario.barcodescan.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.dialog.PermissionDialogs;

import listener.OnViewSizeChangeListener;

import permission.PermissionHelper;

import barcode.ui.BarcodeInputDialog;
import barcode.ui.OptionDialogFragment;

import event.UpdateEvent;
import event.ResultConverter;

import app.core.HistoryManager;
import manager.NavigationHelper;

import bus.Subscribe;

import tool.scanner.qrscan.barcodescan.R;

/**
 * Serves as the preview SurfaceHolder callback, the viewfinder's touch listener and a
 * scale-gesture listener; onClick handles only the barcode and help menus, while cOnClick is a
 * separate dispatcher for the other controls.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, OnTouchListener, OnScaleGestureListener, OnClickListener {

    /**
     * Request code for the storage permission; requestStorage, onPermissionsGranted,
     * onPermissionsDenied and the settings dialog all use it, so changing it in one place breaks
     * the round trip.
     */
    public static final int REQUEST_PERMISSION = 12306;
    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    public static final int RESULT_LOAD_IMAGE = 1;
    private static final String TAG = CaptureActivity.class.getSimpleName();
    /**
     * Set from FileUtil.getPath just before each pick; onActivityResult forwards a picked image
     * only when this is non-null, preferring it when the file exists and otherwise using the
     * returned URI.
     */
    public String path;
    /**
     * Cleared by keepHandlerOnPause before leaving for the picker or the album screen. While
     * false, onPause quits the handler but keeps the reference, and onResume then nulls it and
     * sets this back to true.
     */
    private boolean dropHandlerOnPause = true;
    private CameraManager cameraManager;
    private CaptureActivityHandler handler;
    private Result savedResultToShow;
    private ViewfinderView viewfinderView;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume uses it to choose between
     * opening the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Reset to NONE on every onResume, then possibly changed by openByThirdUser; it selects the
     * branch in handleDecode and in back-key handling.
     */
    private IntentSource source;
    private ScanFromWebPageManager scanFromWebPageManager;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private AmbientLightManager ambientLightManager;
    private SharedPreferences preferences;
    /**
     * Recomputed in onResume from the preference and the launching intent; read only by
     * handleDecodeExternally.
     */
    private boolean copyToClipboard;
    private String sourceUrl;
    private View resultView;
    private View mScannerMenu;
    private View mResultMenu;
    private ImageView mMenuView;
    private ImageView mBackView;
    private TextView mTitle;
    /**
     * Set by each decode and cleared by resetStatusView; back handling returns to the scanner only
     * while it is non-null.
     */
    private Result lastResult;
    private LinearLayout titleBar;
    private View statusView;
    private View mWarnView;
    private View viewTop;
    private SurfaceViewTouch surfaceView;
    private View openScanImage;
    private View captureLight;
    /**
     * True from onResume to onPause; the zoom listener and addProgress(int) change nothing while
     * it is false.
     */
    private boolean isForeground = true;
    private LinearLayout mLandLinearLayout;
    private View mBatchLayout;
    private SeekBar mSeekBar;
    /**
     * Set when the exit flow starts so the next onResume skips camera setup; onPause clears it
     * again.
     */
    private boolean isExit = false;
    /**
     * Together with waitScanTime this throttles monitorTheLightChange, which samples only when at
     * least that many milliseconds have passed since this time.
     */
    long lastRecordTime = System.currentTimeMillis();  // 上次采样的时间，用于控制时间间隔
    int darkIndex = 0;  // 表示 dark 数组的第几个位标志
    long[] darkList = new long[]{255, 255, 255, 255};  // 用于记住最近四次采样的平均亮度
    /**
     * Minimum gap in ms between brightness samples: 500 normally, raised to 2000 while the warning
     * animation runs and dropped back when it stops or the torch is toggled.
     */
    int waitScanTime = 500;
    /**
     * Average luma threshold: a sample counts as dark when its average is below this.
     */
    int darkValue = 60;
    ObjectAnimator animator;
    /**
     * Mirrors the seek bar position. It is written by the zoom listener while in the foreground,
     * by addProgress(int) and by onStop, and both addProgress overloads compute from it.
     */
    private int mCurrentPosition;
    /**
     * Used when a calling intent has no RESULT_DISPLAY_DURATION_MS extra, and also when getIntent
     * returns null.
     */
    private static final long DEFAULT_INTENT_RESULT_DURATION_MS = 1500L;
    /**
     * Delay before the preview restarts after each bulk-mode decode.
     */
    private static final long BULK_MODE_SCAN_DELAY_MS = 1000L;
    /**
     * Prefixes that isZXingURL matches with startsWith against the launch data string.
     */
    private static final String[] ZXING_URLS = new String[]{"http://zxing.appspot.com/scan", "zxing://scan/"};
    private TextView tvContinueCount, tvContinueName, tvContinueType;
    private ConstraintLayout ctContinue;
    /**
     * Bulk-mode results, newest at index 0; an entry with the same display text as a new scan is
     * removed first, so each text appears once.
     */
    private final List<ResultHandler> continueScanList = new LinkedList<>();
    /**
     * Static, so it survives between instances: openActivity sets it and the next onResume closes
     * the drawer and clears it.
     */
    public static boolean sCloseDrawer = false;
    private DrawerLayout mDrawerLayout;
    /**
     * Screen y of the banner's top edge, captured when the banner reports a positive height;
     * updateFramePosition treats 0 or less as no banner.
     */
    private int bannerAdsLocationY;
    private AppWallSidebarAnimLayout menuItemAppWallLayout;
    private LinearLayout mSeekBarParent;
    private  ScaleView mScaleView;
    /**
     * Maps seek bar progress linearly onto a zoom ratio from 1x to 4x and applies the nearest zoom
     * step the camera offers.
     */
    private SeekBar.OnSeekBarChangeListener onZoomChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // isForeground is true between onResume and onPause, so the camera is only touched while
            // the activity is resumed.
            if (isForeground) {
                Camera camera = cameraManager.getCamera();
                if (camera == null) {
                    return;
                } else {
                    try {
                        Camera.Parameters parameters = camera.getParameters();
                        Log.i("test", "zoom:" + parameters.getMaxZoom());
                        // realZoom = progress / max * 3 + 1; with max 100 and progress 50 this
                        // gives 2.5, which getZoom turns into a target of 250 hundredths.
                        double realZoom = progress / (double) mSeekBar.getMax() * 3 + 1;
                        Integer zoom = getZoom(parameters, realZoom);
                        // A null index means the camera's ratio list did not match its max zoom,
                        // so nothing is changed.
                        if (null == zoom) {
                            return;
                        }
                        if (parameters.getZoom() == zoom) {
                            if (DebugConfig.DEBUG) {
                                Log.i(TAG, "Zoom is already set to " + zoom);
                            }
                        } else {
                            if (DebugConfig.DEBUG) {
                                Log.i(TAG, "Setting zoom to " + zoom);
                            }
                            parameters.setZoom(zoom);
                        }
                        // Both branches reach this, so the parameters are written back even when
                        // the zoom was already at the chosen index.
                        camera.setParameters(parameters);
                    } catch (Exception e) {
                        if (DebugConfig.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }
                // mCurrentPosition is only updated while isForeground is true, which here means the
                // activity is in the foreground; after onPause, seek bar changes do not move it.
                mCurrentPosition = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The image-pick button is disabled for as long as the user drags the zoom bar, and
            // onStopTrackingTouch enables it again.
            openScanImage.setEnabled(false);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            openScanImage.setEnabled(true);
        }
    };
    long startTime;
    /**
     * Pointer distance from the previous pinch event; onZoomGestures replaces it after every
     * two-finger move so each step adds only the change since then.
     */
    private double nLenStart; //定义一个起始的距离
    /**
     * Inset computed by updateFramePosition when the controls would overlap the banner or the
     * screen bottom; onResume passes it to each new CameraManager.
     */
    private int framingRectInset;

    @Override
    public boolean isBlackNavigationBarText() {
        return false;
    }

    @Override
    public boolean isBlackStatusBarText() {
        return false;
    }

    /**
     * The flag is stored before the activity starts, so the receiving instance sees it in its
     * onResume.
     */
    public static void openActivity(Activity activity, boolean closeDrawer) {
        sCloseDrawer = closeDrawer;
        activity.startActivity(new Intent(activity, CaptureActivity.class));
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }



    /**
     * An open drawer only closes; otherwise isExit is set and NavigationHelper.onExit is given a
     * runnable that ends this activity.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        isExit = true;
        NavigationHelper.onExit(this, new Runnable() {
            @Override
            public void run() {
                AndroidUtil.end(CaptureActivity.this);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.capture);

        setActionBarHeight();

        // No surface counts as ready until surfaceCreated reports one.
        hasSurface = false;

        // History is loaded up front because handleDecode saves every result through
        // HistoryManager.
        HistoryManager.getInstance().ensureLoaded();
        inactivityTimer = new InactivityTimer(this);
        ambientLightManager = new AmbientLightManager(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // initView is also called from onConfigurationChanged, so everything it sets up must
        // tolerate being run again on the same activity.
        initView(bundle);

        findViewById(R.id.barcode_menu).setOnClickListener(this);
        findViewById(R.id.help_menu).setOnClickListener(this);
        // The bulk-mode button shows the stored preference; cOnClick flips both together.
        mBatchLayout.setSelected(DefaultPreferencesUtils.getBulkMode());
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setStatusBarColor(getWindow(), Color.BLACK, false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Bundle bundle) {
        mScannerMenu = findViewById(R.id.scanner_menu);
        mResultMenu = findViewById(R.id.result_menu);
        mMenuView = findViewById(R.id.capture_menu);
        mBackView = findViewById(R.id.capture_back);
        mTitle = findViewById(R.id.capture_title);
        mScaleView = findViewById(R.id.scale_view);
        View view = findViewById(R.id.main_header_item_6);
        menuItemAppWallLayout = view.findViewById(R.id.appwall_anim_layout);
        mDrawerLayout = findViewById(R.id.main_drawer_layout);
        mDrawerLayout.setFocusableInTouchMode(true);
        // Unlocked lets the drawer open by swipe as well as through showDrawer.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // The app-wall item restarts its animation on every drawer opening.
                menuItemAppWallLayout.startAnim();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        final FrameLayout leftMenu = findViewById(R.id.main_menu_fragment);
        final DrawerLayout.LayoutParams leftMenuParams = (DrawerLayout.LayoutParams) leftMenu.getLayoutParams();


        View navigationLayout = findViewById(R.id.navigation_frame_layout);
        ViewGroup.LayoutParams navigationLayoutParams = navigationLayout.getLayoutParams();
        // Drawer width and header height depend on device class: 280 dp and 160 dp on phones, 320
        // dp and 184 dp otherwise.
        if (DisplayUtils.isPhone(this)) {
            leftMenuParams.width = DisplayUtils.dpToPx(this, 280);
            navigationLayoutParams.height = DisplayUtils.dpToPx(this, 160);
        } else {
            leftMenuParams.width = DisplayUtils.dpToPx(this, 320);
            navigationLayoutParams.height = DisplayUtils.dpToPx(this, 184);
        }

        leftMenu.setLayoutParams(leftMenuParams);
        navigationLayout.setLayoutParams(navigationLayoutParams);


        mSeekBar = findViewById(R.id.main_seekbar);
        mSeekBar.setOnSeekBarChangeListener(onZoomChangeListener);
        openScanImage = findViewById(R.id.main_open_scan_img_layout);
        mBatchLayout = findViewById(R.id.main_batch_layout);
        captureLight = findViewById(R.id.warn_layout);
        titleBar = findViewById(R.id.capture_action_bar_layout);
        statusView = findViewById(R.id.action_bar_margin_top);
        statusView.setBackgroundColor(Color.TRANSPARENT);
        resultView = findViewById(R.id.show_result_layout);
        viewfinderView = findViewById(R.id.viewfinder_view);
        // Touches on the viewfinder go to onTouch, which handles both pinch zoom and tap-to-focus.
        viewfinderView.setOnTouchListener(this);
        mWarnView = findViewById(R.id.warn_view);
        mSeekBarParent=findViewById(R.id.add_jian_seekbar);
        viewfinderView.setViewMarginTop(false);
        viewTop = findViewById(R.id.view_offset);
        // Posted so the spacer is set after the next layout pass, when viewTop has its measured
        // height.
        viewfinderView.post(new Runnable() {
            @Override
            public void run() {
                DebugConfig.debug("CaptureActivity", ":onGlobalLayout....");
                viewfinderView.setSpacerView(viewTop);
            }
        });
        viewfinderView.setScaleView(mScaleView);
        surfaceView = findViewById(R.id.preview_view);
        mLandLinearLayout = findViewById(R.id.main_capture_linear);
        // On the very first app start the option dialog is shown and the flag is cleared; on later
        // fresh creates with no saved state, NavigationHelper.onFirstCreate runs instead.
        if (SpUtil.get().isFirstStartApp()) {
            OptionDialogFragment.newInstance(true).show(getSupportFragmentManager(), null);
            SpUtil.get().setFirstStartApp(false);
        } else if (bundle == null) {
            NavigationHelper.onFirstCreate(this);
        }
        // Fades the warning view from transparent to 0.7 alpha and back, in 4 s cycles repeated
        // until cancelled. One made before a configuration change is cancelled first; the next
        // dark sample starts the new one.
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(mWarnView, "alpha", 0, 0.7f, 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(4000L);

        ctContinue = findViewById(R.id.ct_continue);
        tvContinueCount = findViewById(R.id.tv_continue_count);
        tvContinueName = findViewById(R.id.tv_continue_name);
        tvContinueType = findViewById(R.id.tv_continue_type);
        final BannerAdsContainer bannerAdsContainer = findViewById(R.id.main_adv_banner_layout);
        // With a visible banner its screen y is recorded, the framing rect is repositioned and the
        // drawer is cut to end at the banner's top; with zero height the drawer takes the full
        // height again.
        bannerAdsContainer.setOnViewSizeChangeListener(new OnViewSizeChangeListener() {
            @Override
            public void onViewSizeChanged(View view, int w, int h) {
                if (h > 0) {
                    int[] location = new int[2];
                    bannerAdsContainer.getLocationOnScreen(location);
                    bannerAdsLocationY = location[1];
                    updateFramePosition(viewfinderView);

                    leftMenuParams.height = bannerAdsLocationY;
                    leftMenu.setLayoutParams(leftMenuParams);
                } else {

                    leftMenuParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    leftMenu.setLayoutParams(leftMenuParams);
                }
            }
        });
        // The continue-scan list and its panel start empty on every initView call.
        resetContinueScan();
    }

    @Override
    protected void onDestroy() {
        // Stops the inactivity timer for good; onPause only pauses it.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing this first stops later seek bar changes, such as the reset in onStop, from
        // reaching the camera.
        isForeground = false;
        isExit = false;
        // quitSynchronously runs on every pause, but the handler is only dropped when no image
        // pick is pending; after keepHandlerOnPause the handler object is kept until onResume
        // clears it.
        if (handler != null) {
            handler.quitSynchronously();
            if (dropHandlerOnPause) {
                handler = null;
                DebugConfig.info(TAG, "onPause:handler =NULL");
            }
        }
        inactivityTimer.onPause();
        // Turning the torch off and deselecting its button lets monitorTheLightChange sample
        // again, since it skips frames while the button is selected.
        cameraManager.setTorch(false);
        captureLight.setSelected(false);
        // Closed here, and onResume creates a new BeepManager each time.
        beepManager.close();
        cameraManager.stopPreview();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The bar goes back to 0 after onPause has cleared isForeground, so the listener skips the
        // camera; that is why mCurrentPosition is reset directly.
        mSeekBar.setProgress(0);
        mCurrentPosition = 0;
        if (cameraManager != null) {
            cameraManager.setTorch(false);
            // Releases the camera; the null manager makes the next onResume build a new one and
            // reopen the driver.
            cameraManager.closeDriver();
        }
        cameraManager = null;
    }


    /**
     * Handles the manual barcode-entry and help menus.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.barcode_menu:
                BarcodeInputDialog barcodeMenuDialog = new BarcodeInputDialog(this);
                barcodeMenuDialog.setSearchListener(new BarcodeInputDialog.SearchListener() {
                    @Override
                    public void onSearch(Result result) {
                        // Typed results enter the same decode path with no bitmap and fromCamera
                        // false, so no beep plays and no result points are drawn.
                        handleDecode(result,null, 1.0F,false);
                    }
                });
                barcodeMenuDialog.show();
                break;

            case R.id.help_menu:
                OptionDialogFragment.newInstance(false).show(getSupportFragmentManager(), null);
                break;

            default:
                break;
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onResume() {
        super.onResume();
        // Honors a close request left by openActivity, whether or not the drawer is open.
        if(sCloseDrawer && mDrawerLayout != null)
        {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            sCloseDrawer = false;
        }
        isForeground = true;
        // While an exit flow is in progress the camera and handler are not set up again.
        if (isExit) {
            Log.i(TAG, "onResume:isExit");
            return;
        }
        NavigationHelper.onMainResume(this);
        // The manager is null on the first resume and after onStop; with a ready surface the
        // camera opens now, otherwise surfaceCreated opens it later.
        if (cameraManager == null) {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            cameraManager = new CameraManager(getApplication());
            if (hasSurface) {
                initCamera(surfaceHolder);
            } else {
                surfaceHolder.addCallback(this);
            }
        } else {
            // A manager kept from a pause without a stop only reloads its preferences.
            cameraManager.updatePrefs();
        }
        // Reapplies the framing inset computed by updateFramePosition, since a new manager would not
        // have it.
        cameraManager.setScaleFraming(framingRectInset);
        // onPause usually nulls the handler, so one is made here; initCamera replaces it with its
        // own when it opens the camera.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, cameraManager);
        }
        viewfinderView.post(new Runnable() {
            @Override
            public void run() {
                viewfinderView.setSpacerView(viewTop);
                DebugConfig.debug("ScanFragment", "focus:" + viewTop.getHeight());
            }
        });
        // Preview starts before the viewfinder is given the manager it reads framing data from.
        cameraManager.startPreview();
        viewfinderView.setCameraManager( cameraManager);

        Log.i(TAG, "onResume:dropHandlerOnPause" + dropHandlerOnPause);
        // Coming back from the image picker, the handler created above is discarded and
        // dropHandlerOnPause is re-armed for the next pause.
        if (!dropHandlerOnPause) {
            handler = null;
            dropHandlerOnPause = true;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // With a result on screen the result menu stays; otherwise the scanner menu and title are
        // restored and any previous result is forgotten.
        if (resultView.getVisibility() == View.VISIBLE) {
            mScannerMenu.setVisibility(View.GONE);
            mResultMenu.setVisibility(View.VISIBLE);
        } else {
            mScannerMenu.setVisibility(View.VISIBLE);
            mResultMenu.setVisibility(View.GONE);
            mMenuView.setVisibility(View.VISIBLE);
            mBackView.setVisibility(View.GONE);
            mTitle.setText(getString(R.string.app_name));
            resetStatusView();
            lastResult = null;
        }
        // A fresh BeepManager replaces the one closed in onPause.
        beepManager = new BeepManager(this);
        ambientLightManager.start(cameraManager);

        inactivityTimer.onResume();

        Intent intent = getIntent();
        // Copying needs both the preference (default true) and the intent's SAVE_HISTORY extra
        // (default true); a null intent counts as allowing it.
        copyToClipboard = prefs.getBoolean("preferences_copy_to_clipboard", true)
                && (intent == null || intent.getBooleanExtra("SAVE_HISTORY", true));

        // Source starts as NONE on every resume, so a plain launch always takes the normal decode
        // path.
        source = IntentSource.NONE;
        DebugConfig.debug("CaptureActivity", "resume:1" + (System.currentTimeMillis() - startTime));
        openByThirdUser(intent);

    }

    /**
     * Sets source from the launching intent, checked in order: the scan action, a product-search
     * data string, then a string starting with one of ZXING_URLS; anything else leaves source at
     * NONE.
     */
    private void openByThirdUser(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            String dataString = intent.getDataString();
            if ("com.google.zxing.client.android.SCAN".equals(action)) {


                source = IntentSource.NATIVE_APP_INTENT;

                // A manual framing rect is applied only when both extras are present and both
                // values are positive.
                if (intent.hasExtra("SCAN_WIDTH") && intent.hasExtra("SCAN_HEIGHT")) {
                    int width = intent.getIntExtra("SCAN_WIDTH", 0);
                    int height = intent.getIntExtra("SCAN_HEIGHT", 0);
                    if (width > 0 && height > 0) {
                        cameraManager.setManualFramingRect(width, height);
                    }
                }
                if (intent.hasExtra("SCAN_CAMERA_ID")) {
                    int cameraId = intent.getIntExtra("SCAN_CAMERA_ID", -1);
                    // Negative camera ids, including the -1 default, leave the camera choice
                    // alone.
                    if (cameraId >= 0) {
                        cameraManager.setManualCameraId(cameraId);
                    }
                }

            } else if (dataString != null && dataString.contains("http://www.google") && dataString.contains("/m/products/scan")) {

                source = IntentSource.PRODUCT_SEARCH_LINK;
                sourceUrl = dataString;


            } else if (isZXingURL(dataString)) {

                source = IntentSource.ZXING_LINK;
                sourceUrl = dataString;
                // The web-page manager is created only for this source, and handleDecode checks it
                // for null before use.
                Uri inputUri = Uri.parse(sourceUrl);
                scanFromWebPageManager = new ScanFromWebPageManager(inputUri);
            }
        }
    }

    /**
     * Queues restart_preview on the handler after the delay. The result view is reset at once,
     * even when there is no handler and nothing is queued.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
        resetStatusView();
    }

    /**
     * Central result path for camera, typed and externally triggered decodes. Each result is
     * recorded as lastResult, saved to history and then routed by source.
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor, boolean fromCamera) {
        DebugConfig.debug("WanKaiLog", "handleDecode:" + (System.currentTimeMillis() - startTime));
        // Each decode counts as activity for the inactivity timer.
        inactivityTimer.onActivity();
        lastResult = rawResult;
        ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);
        // Saving happens before routing, so every source, bulk mode included, adds a history
        // entry.
        HistoryManager.getInstance().saveResult(this,rawResult, resultHandler);
        // Only camera decodes beep and vibrate.
        if (fromCamera) {
            beepManager.playBeepSoundAndVibrate();
        }

        switch (source) {
            case NATIVE_APP_INTENT:
            case PRODUCT_SEARCH_LINK:
                handleDecodeExternally(rawResult, resultHandler, barcode);
                break;
            case ZXING_LINK:
                // A link launch that is not a web-page scan is treated like a normal scan and
                // opens the result screen.
                if (scanFromWebPageManager == null || !scanFromWebPageManager.isScanFromWebPage()) {
                    startResultActivity(rawResult);
                } else {
                    handleDecodeExternally(rawResult, resultHandler, barcode);
                }
                break;
            case NONE:
                // Bulk mode stays on the scanner: the preview restarts after 1000 ms and the
                // result joins the continue list instead of opening a screen.
                if (DefaultPreferencesUtils.getBulkMode()) {

                    restartPreviewAfterDelay(BULK_MODE_SCAN_DELAY_MS);
                    if (ctContinue.getVisibility() == View.GONE) {
                        ctContinue.setVisibility(View.VISIBLE);
                    }
                    // Deduplicates by display text: with the list [A, B], scanning B again gives
                    // [B, A] and the count stays 2.
                    for (Iterator<ResultHandler> iterator = continueScanList.iterator(); iterator.hasNext();) {
                        ResultHandler next =  iterator.next();
                        String result = resultHandler.getResult().getDisplayResult();
                        String displayResult = next.getResult().getDisplayResult();
                        if(result.equals(displayResult))
                            iterator.remove();
                    }
                    continueScanList.add(0, resultHandler);
                    tvContinueCount.setText(String.valueOf(continueScanList.size()));
                    // The panel shows the raw text and format, while the deduplication above
                    // compares display results.
                    tvContinueName.setText(rawResult.getText());
                    tvContinueType.setText(rawResult.getBarcodeFormat().toString());
                    if (handler != null) {
                        // The handler is resumed 50 ms later; the delayed restart_preview message
                        // was already queued by restartPreviewAfterDelay above.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.resume();
                            }
                        }, 50);
                    }

                } else {
                    startResultActivity(rawResult);
                }
                break;
        }
        DebugConfig.debug("CaptureActivity", "handleDecode1:" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Superimpose a line for 1D or dots for 2D to highlight the key features of the barcode.
     *
     * @param barcode     A bitmap of the captured image.
     * @param scaleFactor amount by which thumbnail was scaled
     * @param rawResult   The decoded results which contains the points to draw.
     */
    private void drawResultPoints(Bitmap barcode, float scaleFactor, Result rawResult) {
        // A result with no points leaves the bitmap unchanged.
        ResultPoint[] points = rawResult.getResultPoints();
        if (points != null && points.length > 0) {
            Canvas canvas = new Canvas(barcode);
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.result_points));
            // Two points draw one 4-pixel line; four UPC-A or EAN-13 points draw two lines with
            // the paint's default width; any other count draws 10-pixel dots, skipping null
            // points.
            if (points.length == 2) {
                paint.setStrokeWidth(4.0f);
                drawLine(canvas, paint, points[0], points[1], scaleFactor);
            } else if (points.length == 4 && (rawResult.getBarcodeFormat() == BarcodeFormat.UPC_A
                    || rawResult.getBarcodeFormat() == BarcodeFormat.EAN_13)) {
                // Hacky special case -- draw two lines, for the barcode and metadata
                drawLine(canvas, paint, points[0], points[1], scaleFactor);
                drawLine(canvas, paint, points[2], points[3], scaleFactor);
            } else {
                paint.setStrokeWidth(10.0f);
                for (ResultPoint point : points) {
                    if (point != null) {
                        canvas.drawPoint(scaleFactor * point.getX(), scaleFactor * point.getY(), paint);
                    }
                }
            }
        }
    }

    /**
     * Scales both ends by scaleFactor, so a point at (100, 40) with factor 0.5 lands at (50, 20);
     * nothing is drawn if either point is null.
     */
    private static void drawLine(Canvas canvas, Paint paint, ResultPoint a, ResultPoint b, float scaleFactor) {
        if (a != null && b != null) {
            canvas.drawLine(scaleFactor * a.getX(),
                    scaleFactor * a.getY(),
                    scaleFactor * b.getX(),
                    scaleFactor * b.getY(),
                    paint);
        }
    }

    /**
     * Opening is delayed 300 ms and skipped if the activity has been destroyed by then; with no
     * handler or while a result screen is open (ScanResultActivity.isInactive false), nothing opens.
     */
    private void startResultActivity(Result result) {
        if (ScanResultActivity.isInactive) {
            // The field is read once so the null check and the posting use the same handler.
            Handler handler = this.handler;
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            ScanResultActivity.start(CaptureActivity.this, result, false);
                        }
                    }
                }, 300);
            }
        }
    }



    // Briefly show the contents of the barcode, then handle the result outside Barcode Scanner.
    private void handleDecodeExternally(Result rawResult, ResultHandler resultHandler, Bitmap barcode) {

        // Typed results arrive with a null bitmap and skip the viewfinder preview image.
        if (barcode != null) {
            viewfinderView.drawResultBitmap(barcode);
        }

        // How long the result stays on screen before the reply is sent: the caller's
        // RESULT_DISPLAY_DURATION_MS extra, else 1500 ms.
        long resultDurationMS;
        if (getIntent() == null) {
            resultDurationMS = DEFAULT_INTENT_RESULT_DURATION_MS;
        } else {
            resultDurationMS = getIntent().getLongExtra("RESULT_DISPLAY_DURATION_MS",
                    DEFAULT_INTENT_RESULT_DURATION_MS);
        }

        // The clipboard gets the display contents only when copying is on and the result handler
        // does not mark the contents secure.
        if (copyToClipboard && !resultHandler.areContentsSecure()) {
            ClipboardInterface.setText(resultHandler.getDisplayContents(), this);
        }

        if (source == IntentSource.NATIVE_APP_INTENT) {

            // Hand back whatever action they requested.
            Intent intent = new Intent(getIntent().getAction());
            // The reply reuses the caller's action and carries the text, format and, when present,
            // raw bytes and selected metadata.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.putExtra("SCAN_RESULT", rawResult.toString());
            intent.putExtra("SCAN_RESULT_FORMAT", rawResult.getBarcodeFormat().toString());
            byte[] rawBytes = rawResult.getRawBytes();
            if (rawBytes != null && rawBytes.length > 0) {
                intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
            }
            Map<ResultMetadataType, ?> metadata = rawResult.getResultMetadata();
            if (metadata != null) {
                if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                    intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(ResultMetadataType.UPC_EAN_EXTENSION).toString());
                }
                Number orientation = (Number) metadata.get(ResultMetadataType.ORIENTATION);
                if (orientation != null) {
                    intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
                }
                String ecLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
                if (ecLevel != null) {
                    intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel);
                }
                @SuppressWarnings("unchecked")
                Iterable<byte[]> byteSegments = (Iterable<byte[]>) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
                if (byteSegments != null) {
                    // Segments become numbered extras from 0: SCAN_RESULT_BYTE_SEGMENTS_0,
                    // SCAN_RESULT_BYTE_SEGMENTS_1 and so on.
                    int i = 0;
                    for (byte[] byteSegment : byteSegments) {
                        intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + i, byteSegment);
                        i++;
                    }
                }
            }
            // The reply goes through the handler after the display delay and is dropped if there
            // is no handler.
            sendReplyMessage(R.id.return_scan_result, intent, resultDurationMS);

        } else if (source == IntentSource.PRODUCT_SEARCH_LINK) {

            // Reformulate the URL which triggered us into a query, so that the request goes to the same
            // TLD as the scan URL.
            int end = sourceUrl.lastIndexOf("/scan");
            // This source is set only when the data string contains /m/products/scan, so /scan is
            // always found. The reply keeps everything before it and appends ?q=, the encoded
            // contents and &source=zxing.
            String replyURL = sourceUrl.substring(0, end) + "?q=" + Uri.encode(String.valueOf(resultHandler.getDisplayContents())) + "&source=zxing";
            sendReplyMessage(R.id.launch_product_query, replyURL, resultDurationMS);

        } else if (source == IntentSource.ZXING_LINK) {

            // Only web-page scans get a reply URL, built by ScanFromWebPageManager from the
            // result.
            if (scanFromWebPageManager != null && scanFromWebPageManager.isScanFromWebPage()) {
                String replyURL = scanFromWebPageManager.buildReplyURL(rawResult, resultHandler);
                sendReplyMessage(R.id.launch_product_query, replyURL, resultDurationMS);
            }

        }
    }

    /**
     * Switches between the result layout (white title bar, back button, scanner controls hidden)
     * and the scanner layout (transparent bar, menu button, zoom and bottom controls shown).
     */
    private void showDecodePage(boolean showResult) {
        if (showResult) {
            resultView.setVisibility(View.VISIBLE);
            mResultMenu.setVisibility(View.VISIBLE);
            mMenuView.setVisibility(View.GONE);
            mSeekBarParent.setVisibility(View.GONE);
            mLandLinearLayout.setVisibility(View.GONE);
            mScannerMenu.setVisibility(View.GONE);
            mBackView.setVisibility(View.VISIBLE);
            mTitle.setText(getString(R.string.barcode_details));
            mTitle.setTextColor(Color.BLACK);
            titleBar.setBackgroundColor(Color.WHITE);
            statusView.setBackgroundColor(Color.WHITE);
        } else {
            resultView.setVisibility(View.GONE);
            mResultMenu.setVisibility(View.GONE);
            mMenuView.setVisibility(View.VISIBLE);
            mSeekBarParent.setVisibility(View.VISIBLE);
            mLandLinearLayout.setVisibility(View.VISIBLE);
            mScannerMenu.setVisibility(View.VISIBLE);
            mBackView.setVisibility(View.GONE);
            mTitle.setText(getString(R.string.app_name));
            mTitle.setTextColor(Color.WHITE);
            titleBar.setBackgroundColor(Color.TRANSPARENT);
            statusView.setBackgroundColor(Color.TRANSPARENT);
        }


    }

    /**
     * Null data never matches; otherwise the string matches if it starts with any entry of
     * ZXING_URLS.
     */
    private static boolean isZXingURL(String dataString) {
        if (dataString == null) {
            return false;
        }
        for (String url : ZXING_URLS) {
            if (dataString.startsWith(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Positive delays post the message later and zero or negative ones send it at once; with no
     * handler the message is never created.
     */
    private void sendReplyMessage(int id, Object arg, long delayMS) {
        if (handler != null) {
            Message message = Message.obtain(handler, id, arg);
            if (delayMS > 0L) {
                handler.sendMessageDelayed(message, delayMS);
            } else {
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Hides the result view, shows the viewfinder and forgets lastResult, so back handling stops
     * treating a result as shown.
     */
    private void resetStatusView() {
        resultView.setVisibility(View.GONE);
        viewfinderView.setVisibility(View.VISIBLE);
        lastResult = null;
    }

    /**
     * Only the first creation after a loss of surface opens the camera. A null holder is logged
     * but still passed on, and initCamera rejects it with IllegalStateException.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            DebugConfig.warn(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    /**
     * The next onResume then registers for the callback instead of opening the camera directly.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Opens the camera on the given surface and makes a handler bound to it. An IOException or
     * RuntimeException while opening leads to a camera permission request with request code 1.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            handler = new CaptureActivityHandler(this, cameraManager);

            // Passing null makes this call return at once, so no saved result is sent here.
            decodeOrStoreSavedBitmap(null);

        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            requestCameraPermission();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            requestCameraPermission();
        }
        // Runs after either outcome, giving the touch surface whatever camera the manager holds
        // for focusing.
        surfaceView.setCamera(cameraManager.getCamera());
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
    }

    /**
     * A null result does nothing. With no handler the result is kept in savedResultToShow; with
     * one, it is sent as decode_succeeded and the field is cleared.
     */
    private void decodeOrStoreSavedBitmap(Result result) {
        if (result == null) {
            return;
        }
        if (handler == null) {
            savedResultToShow = result;
        } else {
            if (result != null) {
                savedResultToShow = result;
            }
            if (savedResultToShow != null) {
                savedResultToShow = result;
                DebugConfig.info("test", "decodeOrStoreSavedBitmap-decode_succeeded");
                Message message = Message.obtain(handler, R.id.decode_succeeded, savedResultToShow);
                handler.sendMessage(message);
            }
            savedResultToShow = null;
        }
    }

    /**
     * Samples the brightness of a preview frame into darkList; the warning runs while every
     * recent sample is below darkValue.
     */
    public void monitorTheLightChange(byte[] data) {
        if (cameraManager != null && data != null) {
            Camera camera = cameraManager.getCamera();
            if(camera == null) {
                return;
            }
            // No sampling while the torch button is selected, so the warning cannot start with the
            // torch on.
            if (captureLight.isSelected()) {
                return;
            }
            // 保存本次刷新的时间
            long recordTime = System.currentTimeMillis();
            // Throttle: with the default 500 ms, frames arriving less than half a second after the
            // last sample are ignored.
            if (recordTime - lastRecordTime < waitScanTime) {
                return;
            }
            lastRecordTime = recordTime;
            int preViewWidth = camera.getParameters().getPreviewSize().width;
            int preViewHeight = camera.getParameters().getPreviewSize().height;
            // 图像数据的长度刚好是width*height*1.5，即长宽的乘积*1.5
            if (Math.abs(data.length - preViewWidth * preViewHeight * 1.5f) < 1E-05) {
                long totaldark = 0;
                // 抽样，每隔10个像素求值
                int wantdarksample = preViewWidth * preViewHeight / 10;
                for (int i = 0; i < preViewWidth * preViewHeight; i += 10) {
                    // Masking with 0xFF reads each signed byte as a brightness from 0 to 255.
                    totaldark += data[i] & 0x00FF;
                }
                // 计算平均
                long avgDark = totaldark / wantdarksample;
                // 将这次采样计算的平均值记录到列表
                int index = darkIndex % darkList.length;
                darkList[index] = avgDark;
                darkIndex = index + 1;
                // The warning needs all four slots below darkValue; since they start at 255, at
                // least four dark samples in a row are needed first.
                boolean dark = true;
                for (long value : darkList) {
                    dark &= value < darkValue;
                }
                // Called for every accepted sample, so a single bright reading stops the warning.
                startWarnLight(dark);
            }
        }

    }

    /**
     * Applies the warning through MainHandler's post. Starting runs the animator only if it is
     * idle and slows sampling to 2000 ms; stopping cancels it, restores 500 ms and hides the view.
     */
    public void startWarnLight(final boolean warn) {
        if (mWarnView == null) {
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (warn) {
                    if (!animator.isRunning()) {
                        animator.start();
                        waitScanTime = 2000;
                    }
                } else {
                    Animator warnAnimator = animator;
                    if (warnAnimator != null) {
                        warnAnimator.cancel();
                    }
                    waitScanTime = 500;
                    mWarnView.setAlpha(0.0f);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Resources take the new configuration before initView looks the views up again.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getResources().updateConfiguration(config, dm);
        // Views are looked up again after a configuration change; listeners and the animator are
        // created anew and the continue-scan list is cleared. The non-null bundle keeps the
        // first-create navigation from running again.
        initView(Bundle.EMPTY);
    }

    /**
     * For a scan-action caller, Back answers RESULT_CANCELED and ends the activity. For plain or
     * link launches with a result showing, it returns to the scanner. Focus and camera keys are
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (source == IntentSource.NATIVE_APP_INTENT) {
                    setResult(RESULT_CANCELED);
                    AndroidUtil.end(this);
                    return true;
                }
                if ((source == IntentSource.NONE || source == IntentSource.ZXING_LINK) && lastResult != null) {
                    NavigationHelper.onBackToScanner(this, new Runnable() {
                        @Override
                        public void run() {
                            showDecodePage(false);
                            restartPreviewAfterDelay(0);
                        }
                    });
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatcher for the screen's buttons. Every case returns except capture_menu and
     * drawer_menu_item1, which fall out of the switch and toggle the drawer.
     */
    public void cOnClick(View v) {
        switch (v.getId()) {
            case R.id.main_capture_light_layout:
                if (cameraManager != null) {
                    Camera camera = cameraManager.getCamera();
                    if (camera == null) {
                        return;
                    } else {
                        //检查该camera是否支持FLASH_MODE_TORCH模式
                        List<String> flashModes = camera.getParameters().getSupportedFlashModes();
                        // The torch toggles only when the device reports a flash feature and the
                        // camera lists flash modes; otherwise a no-flash toast is shown.
                        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && flashModes != null && flashModes.size() > 0) {
                            String flashMode = camera.getParameters().getFlashMode();
                            if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                                cameraManager.setTorch(false);
                                captureLight.setSelected(false);
                            } else {
                                cameraManager.setTorch(true);
                                captureLight.setSelected(true);
                            }
                            // Resets the sampling gap, since a running warning may have raised it
                            // to 2000 ms.
                            waitScanTime = 500;
                        } else {
                            ToastUtil.showToast(this, getString(R.string.no_flash));
                        }
                    }
                }
                return;
            case R.id.capture_back:
                // Like the Back key, this returns to the scanner only for plain or link launches
                // with a result showing.
                if (source == IntentSource.NONE || source == IntentSource.ZXING_LINK) {
                    if (lastResult != null) {
                        NavigationHelper.onBackToScanner(this, new Runnable() {
                            @Override
                            public void run() {
                                showDecodePage(false);
                                restartPreviewAfterDelay(0);
                            }
                        });
                    }
                }
                return;
            case R.id.capture_menu:
                break;
            case R.id.drawer_menu_item1:
                break;
            case R.id.drawer_menu_item2:
                AndroidUtil.start(this, GeneratorActivity.class);
                return;
            case R.id.drawer_menu_item3:
            case R.id.capture_history:
                AndroidUtil.start(this, ActivityHistory.class);
                return;
            case R.id.drawer_menu_item4:
                AndroidUtil.start(this, ActivityFavoriteHistory.class);
                return;
            case R.id.drawer_menu_item5:
                AndroidUtil.start(this, SettingActivity.class);
                return;
            case R.id.drawer_menu_item6:
                NavigationHelper.onAppWallClick(this);
                return;

            case R.id.ct_continue:
                ContinueScanActivity.start(this, continueScanList);
                return;
            case R.id.main_batch_layout:
                // Flipping bulk mode saves the new state and empties the continue list in both
                // directions.
                mBatchLayout.setSelected(!mBatchLayout.isSelected());
                DefaultPreferencesUtils.putBulkMode(mBatchLayout.isSelected());
                resetContinueScan();
                return;
            case R.id.main_add_progress:
                addProgress(true);
                return;
            case R.id.main_jian_progress:
                addProgress(false);
                return;
            case R.id.main_open_scan_img_layout:
                if (PermissionsUtils.hasStorage(this)) {
                    // Marked before the picker starts so the pause it causes keeps the handler
                    // reference.
                    keepHandlerOnPause();
                    path = FileUtil.getPath();
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setType("image/*");
                    startActivityForResult(intent, RESULT_LOAD_IMAGE);
                }else {
                    PermissionsUtils.requestStorage(this,REQUEST_PERMISSION, R.string.permissions_storage_tip);
                }
                return;
            case R.id.capture_rotate:
                // Flips the stored orientation preference (default true) and then rotates the
                // screen.
                boolean bOrientation = preferences.getBoolean("preferences_orientation", true);
                preferences.edit().putBoolean("preferences_orientation", !bOrientation).apply();
                DisplayUtils.rotateScreen(this);
                return;
            default:
                return;
        }
        showDrawer();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a successful pick that returned data; the album screen gets the prepared
        // path if that file exists, else the picked URI as a string.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            if (path != null) {
                Intent intent = new Intent(this, ScanAlbumActivity.class);
                intent.putExtra("file_path", FileUtil.isExist(path) ? path : data.getData().toString());
                startActivity(intent);
                // Marked again because starting the album screen pauses this activity once more.
                keepHandlerOnPause();
            }
        }
    }

    /**
     * 返回与目标缩放倍数最接近的缩放档位下标
     */
    private Integer getZoom(Camera.Parameters parameters, double targetZoomRatio) {
        List<Integer> ratios = parameters.getZoomRatios();
        Log.i(TAG, "Zoom ratios: " + ratios);
        int maxZoom = parameters.getMaxZoom();

        // The ratio list must have one entry per zoom index from 0 to maxZoom; a missing, empty or
        // mismatched list returns null and the zoom is left as it is.
        if (ratios == null || ratios.isEmpty() || ratios.size() != maxZoom + 1) {
            if (DebugConfig.DEBUG) {
                Log.w(TAG, "Invalid zoom ratios!");
            }
            return null;
        }

        // Ratios are in hundredths (100 is 1x). With ratios [100, 150, 200, 300, 400] and target
        // 250, indexes 2 and 3 tie at 50, and the strict comparison keeps the first, index 2.
        double target100 = 100.0 * targetZoomRatio;
        Log.i(TAG, "Zoom target100: " + target100);
        double smallestDiff = Double.POSITIVE_INFINITY;
        int closestIndex = 0;
        for (int i = 0; i < ratios.size(); i++) {
            double diff = Math.abs(ratios.get(i) - target100);
            if (diff < smallestDiff) {
                smallestDiff = diff;
                closestIndex = i;
            }
        }
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "Chose zoom ratio of " + (ratios.get(closestIndex) / 100.0));
        }
        return closestIndex;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to PermissionHelper after the base class sees them.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Once storage is granted, the same pick sequence as the image button runs.
        if (REQUEST_PERMISSION == requestCode && PermissionsUtils.hasStorage(this)) {
            keepHandlerOnPause();
            path = FileUtil.getPath();
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setType("image/*");
            startActivityForResult(intent, RESULT_LOAD_IMAGE);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial of the storage request shows the app-settings dialog with the storage message
        // under the same request code.
        if (REQUEST_PERMISSION == requestCode) {
            PermissionDialogs.DialogParams permissionDialog = PermissionUtil.getCommenMaterialParams(this);
            permissionDialog.message = getResources().getString(R.string.permissions_storage_msg);
            new com.lb.library.permission.AppSettingsDialog.Builder(this).setRequest(permissionDialog).setRequestCode(REQUEST_PERMISSION).build().show();
        }
    }

    /**
     * The step is the scale change times 1000, rounded away from zero: a factor of 1.0123 gives
     * +13 and 0.995 gives -5.
     */
    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scale = (scaleGestureDetector.getScaleFactor() - 1.0f) * 1000;
        float progress = scale >= 0 ? (float) Math.ceil(scale) : (float) Math.floor(scale);
        addProgress((int) progress);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }

    /**
     * Affects only the next pause and resume pair, after which onResume sets dropHandlerOnPause
     * back to true.
     */
    public void keepHandlerOnPause() {
        dropHandlerOnPause = false;
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        try {
            ComponentName componentName = intent.getComponent();
            if (null != componentName && (ClassUtils.isSubclass(componentName.getClassName(), BaseActivity.class)
                    || ClassUtils.isSubclass(componentName.getClassName(), SettingActivity.class))) {
                NavigationHelper.onStartChildActivity(true);
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    // 默认恢复成无连续扫码状态
    private void resetContinueScan() {
        // Clears the list and hides the panel together so the count never shows stale entries.
        continueScanList.clear();
        ctContinue.setVisibility(View.GONE);
    }

    /**
     * Hides the panel when the list is empty, otherwise shows the count and the newest entry at
     * index 0; it never makes the panel visible itself.
     */
    private void setContinueView() {
        if (ListUtil.isEmpty(continueScanList)) {
            ctContinue.setVisibility(View.GONE);
        } else {
            tvContinueCount.setText(String.valueOf(ListUtil.size(continueScanList)));
            Result lastScanResult = continueScanList.get(0).getRawResult();
            if (lastScanResult != null) {
                tvContinueName.setText(lastScanResult.getText());
                tvContinueType.setText(lastScanResult.getBarcodeFormat().toString());
            }
        }
    }

    /**
     * 连续扫码列表中的结果被删除后，更新视图
     */
    @Subscribe
    public void onContinueScanItemDelete(final ResultConverter converter) {
        List<ResultHandler> deleteList = converter.getHandlers();
        continueScanList.removeAll(deleteList);
        setContinueView();
    }
    /**
     * 移除不在历史记录中或不是当天的连续扫码结果，然后更新视图
     */
    @Subscribe
    public void onEvent(UpdateEvent event) {
        for (Iterator<ResultHandler> iterator = continueScanList.iterator(); iterator.hasNext();) {
            ResultHandler next = iterator.next();
            HistoryItem one = HistoryManager.getInstance().findById(next.getId());
            if (one == null || !one.isSameDay(System.currentTimeMillis()))
                iterator.remove();
        }
        setContinueView();
    }
    /**
     * Keeps the framing rect and the controls under it above the banner or the screen bottom. An
     * overlap is solved by shrinking the frame through an inset; otherwise the frame is moved up
     * by setting a top offset.
     */
    public void updateFramePosition(ViewfinderView viewfinderView) {
        int viewBottomMarginTop = viewfinderView.getFramingRectRawBottom();
        int screenHeight = DisplayUtils.getScreenHeight(this, false);
        int realScreenHeight = DisplayUtils.getScreenHeight(this, true);
        Integer topOffset = null;
        if (bannerAdsLocationY > 0) {
            // Without a known frame bottom nothing is changed.
            if (viewBottomMarginTop <= 0) {
                return;
            }
            int textHeight = getResources().getDimensionPixelSize(R.dimen.main_capture_linear_margin_top) + getResources().getDimensionPixelSize(R.dimen.main_capture_scale_seekbar_height) + getResources().getDimensionPixelSize(R.dimen.main_capture_linear_height);
            int countHeight = getResources().getDimensionPixelSize(R.dimen.ct_continue_height) + getResources().getDimensionPixelSize(R.dimen.ct_continue_margin_top);
            // controlsBottom is where the text row and continue panel end under the frame; with a
            // frame bottom of 1200, 200 of text and 100 of panel it is 1500.
            int controlsBottom = viewBottomMarginTop + textHeight + countHeight;
            int bannerTop = bannerAdsLocationY - controlsBottom;
            int screenContentHeight = screenHeight - viewBottomMarginTop - textHeight - countHeight;
            int viewTopMarginTop = viewfinderView.getDefaultTopOffset();
            // Controls reaching the banner are handled by an inset and an early return. Continuing
            // the example with the banner at 1400, screen height 1600 and a current top offset of
            // 40: screenContentHeight is 100, so the inset is 100 - 40 = 60.
            if (bannerTop <= 0) {
                if (null == cameraManager) {
                    return;
                }
                if (screenContentHeight - viewfinderView.getCurrentTopOffset() > 0) {
                    framingRectInset = screenContentHeight - viewfinderView.getCurrentTopOffset();
                } else if (controlsBottom > bannerAdsLocationY && controlsBottom < screenHeight) {
                    // 扫描框底部在 Banner 广告下边到全屏高度之间，则扫描框整体上移；
                    framingRectInset = Math.abs(bannerTop);
                } else if (controlsBottom > bannerAdsLocationY && controlsBottom < realScreenHeight) {
                    framingRectInset = screenHeight - bannerAdsLocationY + (controlsBottom - bannerAdsLocationY);
                } else {
                    framingRectInset = controlsBottom - realScreenHeight + (realScreenHeight - bannerAdsLocationY);
                }
                cameraManager.setScaleFraming(framingRectInset);
                viewfinderView.setForceUpdateFrame(true);
                return;
            }
            // With room to spare, the frame moves up only when its default top offset exceeds the
            // gap to the banner, and then by exactly that gap.
            if (viewTopMarginTop > bannerTop) {
                // 当 topMarginTop 大于 bannerTop，将扫描框上移 bannerTop
                topOffset = bannerTop;
            }
        } else if (viewBottomMarginTop > 0) {
            int textHeight = getResources().getDimensionPixelSize(R.dimen.main_capture_linear_margin_top) + getResources().getDimensionPixelSize(R.dimen.main_capture_scale_seekbar_height) + getResources().getDimensionPixelSize(R.dimen.main_capture_linear_height);
            int countHeight = getResources().getDimensionPixelSize(R.dimen.ct_continue_height) + getResources().getDimensionPixelSize(R.dimen.ct_continue_margin_top);
            int screenContentHeight = screenHeight - viewBottomMarginTop - textHeight - countHeight;
            int viewTopMarginTop = viewfinderView.getDefaultTopOffset();
            // Without a banner, controls that run past the screen bottom shrink the frame by the
            // overflow.
            if (screenContentHeight <= 0) {
                if (null == cameraManager) {
                    return;
                }
                framingRectInset = Math.abs(screenContentHeight);
                cameraManager.setScaleFraming(framingRectInset);
                viewfinderView.setForceUpdateFrame(true);
                return;
            }
            if (viewTopMarginTop > screenContentHeight) {
                // 当 topMarginTop 大于 screenContentHeight，将扫描框上移 screenContentHeight
                topOffset = screenContentHeight;
            }
        }
        // A null offset is passed when no shift is needed.
        viewfinderView.setTopOffset(topOffset);
    }

    /**
     * Adds a signed step to the zoom position, clamped to the range 0 to max: with max 100,
     * position 95 and step 13 the bar goes to 100. The bar's listener then applies the zoom.
     */
    public void addProgress(int step) {
        if(isForeground && mSeekBar != null) {
            int value = mCurrentPosition + step;

            if(value >= mSeekBar.getMax()) {
                value = mSeekBar.getMax();
            }

            if(value <= 0) {
                value = 0;
            }

            mCurrentPosition = value;
            mSeekBar.setProgress(mCurrentPosition);
        }
    }

    /**
     * Moves one tenth of the bar per press and snaps to the end within the last tenth: with max
     * 100, position 92 goes to 100 and 40 goes to 50. mCurrentPosition is updated by the bar's
     * listener, not here.
     */
    public void addProgress(boolean add) {
        if(add) {
            if(!isForeground || mSeekBar == null)
                return;
            if(mCurrentPosition >= mSeekBar.getMax() * 9 / 10
                    && mCurrentPosition != mSeekBar.getMax()) {
                mSeekBar.setProgress(mSeekBar.getMax());
                return;
            }

            if(mCurrentPosition == mSeekBar.getMax())
                return;
            mSeekBar.setProgress(mCurrentPosition + mSeekBar.getMax() / 10);
        } else {
            // Zoom out mirrors this: within the bottom tenth it drops to 0, otherwise by max/10.
            // This branch does not check isForeground.
            if(mCurrentPosition <= mSeekBar.getMax() / 10
                    && mCurrentPosition != 0) {
                mSeekBar.setProgress(0);
                return;
            }

            if(mCurrentPosition == 0)
                return;
            mSeekBar.setProgress(mCurrentPosition - mSeekBar.getMax() / 10);
        }

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        onZoomGestures(motionEvent);
        if (motionEvent.getPointerCount() == 1) {
            try {
                surfaceView.handleFocus(motionEvent);
            }
            catch (Exception e) {
                DebugConfig.error(TAG, e);
            }

        }

        return motionEvent.getAction() == MotionEvent.ACTION_DOWN;
    }

    /**
     * A second finger going down records the starting distance. Each two-finger move adds the
     * change in distance, rounded away from zero and scaled by 1.25, to the zoom: going from 300
     * to 308 pixels adds 10.
     */
    private void onZoomGestures(MotionEvent motionEvent) {
        int pointCount = motionEvent.getPointerCount();
        int action = motionEvent.getAction();
        action &= MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            if (pointCount == 2) {
                // Coordinates are cut to ints before subtracting, so distances are measured in
                // whole pixels.
                int nX = Math.abs((int) motionEvent.getX(0) - (int) motionEvent.getX(1));
                int nY = Math.abs((int) motionEvent.getY(0) - (int) motionEvent.getY(1));
                nLenStart = Math.sqrt((double) nX * nX + (double) nY * nY);  //勾股定理
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (pointCount == 2) {
                int nX = Math.abs((int) motionEvent.getX(0) - (int) motionEvent.getX(1));
                int nY = Math.abs((int) motionEvent.getY(0) - (int) motionEvent.getY(1));
                double nLenNow = Math.sqrt((double) nX * nX + (double) nY * nY);  //新的位置两个点的距离
                double nLenAfter = nLenNow - nLenStart;//触屏后两点间的距离减去触屏前两点间的距离
                {
                    float value = nLenAfter >= 0 ? (float) Math.ceil(nLenAfter) : (float) Math.floor(nLenAfter);
                    value *= 1.25f;
                    addProgress((int) value);
                }
                nLenStart = nLenNow;
            }
        }
    }

    /**
     * Toggles the start drawer: it closes if open and opens otherwise.
     */
    @SuppressLint("WrongConstant")
    private void showDrawer() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

}
