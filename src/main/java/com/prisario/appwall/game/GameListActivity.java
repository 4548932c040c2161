/*
 * Shows the game gift list in two grids split by priority, with a loading view and an empty view
 * as alternatives. loadGifts queries gifts on a background thread and hands them back to the UI
 * thread in updateGifts, which fills both adapters and picks the visible state through showState.
 * onCreate registers for data-change and gift-state callbacks on AppWallManager, and onDestroy
 * removes them. Each refresh or data change reruns loadGifts. If the wall is disabled, the screen
 * closes before any layout is set.
 */
package com.prisario.appwall.game;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import com.prisario.adv.R;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.core.AppWallSource;
import com.prisario.appwall.core.helper.GameHelper;
import threading.BackgroundTasks;
import util.DisplayUtils;
import util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class GameListActivity extends Activity implements AppWallSource.GiftStateListener, AppWallSource.DataChangeListener {

    private View gridContainer;
    private View firstGridContainer;
    private View secondGridContainer;

    private View loadingView;
    private View emptyView;

    private GridView firstGridView;

    private GridView secondGridView;
    private GameAdapter firstAdapter;

    private GameAdapter secondAdapter;

    /**
     * True until the first query result arrives; an empty first result goes to the source instead
     * of being shown as the empty view.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing here skips layout and listener registration, so none of the view fields are
        // set.
        if (!AppWallManager.getInstance().isEnabled()) {
            finish();
            return;
        }
        StatusBarUtils.setTransparent(this);
        setContentView(R.layout.activity_gift);
        initViews();
        AppWallSource appWallSource = AppWallManager.getInstance().getSource();
        // 数据源非空，且初始化完成并且无游戏的情况下，才进入loading状态，否则直接加载数据
        if (AppWallManager.getInstance().isReady() && appWallSource != null && appWallSource.getGifts().isEmpty()) {
            showState(2);
        } else {
            loadGifts(); // 加载礼包数据
        }
        // Listeners are registered before refresh is requested, so callbacks that the refresh
        // triggers reach this screen.
        AppWallManager.getInstance().addDataChangeListener(this);
        AppWallManager.getInstance().addGiftStateListener(this);
        if (appWallSource != null) {
            appWallSource.refresh(); // 刷新数据
        }
    }


    /**
     * Runs on the UI thread, posted by loadGifts, because it changes adapters and views.
     */
    private void updateGifts(List<GiftEntity> gifts) {
        if (firstLoad) {
            firstLoad = false;
            // With a source present, an empty first result only marks the source empty and returns
            // without touching the adapters or the visible state; without a source, the empty list
            // falls through and shows the empty view.
            if (gifts.isEmpty()) {
                AppWallSource appWallSource = AppWallManager.getInstance().getSource();
                if (appWallSource != null) {
                    appWallSource.setEmpty(true);
                    return;
                }
            }
        }
        List<GiftEntity> first = new ArrayList<>();
        List<GiftEntity> second = new ArrayList<>();
        for (GiftEntity gift : gifts) {
            if (gift.isHidden()) {
                continue;
            }
            // Hidden gifts are dropped. Priorities below 6 go to the first grid and the rest go to
            // the second, so priorities 2, 6 and 9 give one item in the first grid and two in the
            // second.
            if (gift.getPriority() < 6) {
                first.add(gift);
            } else {
                second.add(gift);
            }
        }
        firstAdapter.setData(first);
        secondAdapter.setData(second);
        // The empty view shows whenever nothing visible is left after filtering, even if the query
        // returned only hidden gifts.
        showState(first.isEmpty() && second.isEmpty() ? 3 : 1);
    }

    private void loadGifts() {
        BackgroundTasks.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String tag = GameHelper.getGameTag();
                // The query runs off the main thread; only the resulting list is posted back.
                final List<GiftEntity> gifts = GameRepository.getInstance().queryGifts(getApplicationContext(), tag);
                runOnUiThread(new Runnable() {
                    public void run() {
                        updateGifts(gifts);
                    }
                });
            }
        });
    }

    /**
     * @param mode 1,游戏列表显示；2，加载中；3，无游戏
     */
    private void showState(int mode) {
        gridContainer.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
        // Each grid's container is shown only in list mode and only when its adapter has items, so
        // an empty priority group takes no space.
        firstGridContainer.setVisibility(mode == 1 && !firstAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        secondGridContainer.setVisibility(mode == 1 && !secondAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        // Clearing first stops an old loading animation when leaving the loading state and avoids
        // starting a second one on top of a running one.
        loadingView.clearAnimation();
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading));
        }
    }

    private void initViews() {
        // Pads the top spacer by the status bar height, to match the transparent status bar set in
        // onCreate.
        findViewById(R.id.gift_space).setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
        gridContainer = findViewById(R.id.gift_grid_content);
        firstGridContainer = findViewById(R.id.gift_grid_content_first);
        secondGridContainer = findViewById(R.id.gift_grid_content_second);

        loadingView = findViewById(R.id.gift_loading);
        emptyView = findViewById(R.id.gift_empty_view);
        // Three columns in portrait and four in landscape; both grids use the same count.
        int columnCount = 3;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columnCount = 4;
        }
        firstGridView = (GridView) gridContainer.findViewById(R.id.gift_grid_view_first);
        firstGridView.setNumColumns(columnCount);
        firstAdapter = new GameAdapter(this);
        firstGridView.setAdapter(firstAdapter);

        secondGridView = (GridView) gridContainer.findViewById(R.id.gift_grid_view_second);
        secondGridView.setNumColumns(columnCount);
        secondAdapter = new GameAdapter(this);
        secondGridView.setAdapter(secondAdapter);

        findViewById(R.id.gift_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Unlike updateGifts, this shows loading rather than the empty view when both adapters are
     * empty.
     */
    @Override
    public void onListEmptyChanged() {
        // 视图为空，显示加载中
        showState(firstAdapter.isEmpty() && secondAdapter.isEmpty() ? 2 : 1);
    }

    /**
     * Refresh and data-change callbacks each start a new background query; each result replaces
     * the contents of both adapters.
     */
    @Override
    public void onRefresh() {
        loadGifts(); // 刷新，重新更新数据
    }

    @Override
    public void onDataChanged() {
        loadGifts(); // 数据更新，重新更新数据
    }

    @Override
    protected void onDestroy() {
        // 界面销毁，取消监听
        AppWallManager.getInstance().removeGiftStateListener(this);
        AppWallManager.getInstance().removeDataChangeListener(this);
        super.onDestroy();
    }
}
