package com.prisario.appwall.core.helper;

public class GameHelper {

    /**
     * The tag of the game list; the app wall has a single list, so there is one tag.
     */
    public static String getGameTag() {
        // GameRepository.queryGifts returns the same list whatever the tag.
        return "game";
    }
}
