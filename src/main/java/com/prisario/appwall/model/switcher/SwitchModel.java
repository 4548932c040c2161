package com.prisario.appwall.model.switcher;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts that are ready to be shown on their own (not installed, icon on disk), handed out in
 * turn so that each showing promotes the next one.
 */
public class SwitchModel {
    private final List<GiftEntity> mGifts = new ArrayList<GiftEntity>();
    private int mNext;

    /**
     * Takes the gifts that are not installed; those whose icon isn't loaded yet come in through
     * insertGift once it is.
     */
    public void onDataChanged(List<GiftEntity> gifts) {
        mGifts.clear();
        for (GiftEntity gift : gifts) {
            // Only gifts whose icon is loaded are kept.
            if (gift.isIconLoaded()) {
                mGifts.add(gift);
            }
        }
    }

    public void insertGift(GiftEntity gift) {
        if (!mGifts.contains(gift)) {
            mGifts.add(gift);
        }
    }

    /**
     * The next gift that the filter keeps, or null.
     */
    public GiftEntity findGift(DataSource.GiftFilter filter) {
        // An empty list skips the loop, so no modulo by zero happens.
        int size = mGifts.size();
        for (int i = 0; i < size; i++) {
            // Starts at mNext and wraps; e.g. with 4 gifts and mNext 3, it tries 3, 0, 1, 2. The
            // modulo also keeps an mNext left over from a longer list in range.
            GiftEntity gift = mGifts.get((mNext + i) % size);
            if (!filter.isFilted(gift)) {
                // The next search begins just after the gift handed out, so each showing moves the
                // turn on.
                mNext = (mNext + i + 1) % size;
                return gift;
            }
        }
        return null;
    }
}
