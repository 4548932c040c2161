package com.prisario.appwall.game;

import android.content.Context;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;

import java.util.List;

public class GameRepository {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final GameRepository INSTANCE = new GameRepository();

    public static GameRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The gifts of the list that are not installed, as a copy. The app wall holds one list, so
     * every tag gets it.
     */
    public List<GiftEntity> queryGifts(Context context, String tag) {
        // The tag doesn't change the result; every tag gets the same list.
        return AppWallManager.getInstance().getUninstalledList();
    }
}
