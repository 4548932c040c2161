/*
 * Feeds a grid of gifts. setData copies the given list into the adapter and refreshes the grid.
 * getView binds each cell's icon and title and sets a tap that sends the cell's gift to
 * AppWallManager's click handling. An item's position serves as its id.
 */
package com.prisario.appwall.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.R;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.AppWallBitmapLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of the game list: icon and title; a tap opens the gift's store page.
 */
public class GameAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * This is the adapter's own copy, so later changes to the caller's list reach the grid only
     * through another setData call.
     */
    private final List<GiftEntity> mGifts = new ArrayList<GiftEntity>();

    public GameAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<GiftEntity> gifts) {
        mGifts.clear();
        mGifts.addAll(gifts);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGifts.size();
    }

    @Override
    public GiftEntity getItem(int position) {
        return mGifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, and only a missing cell is inflated. That is why the
        // icon, title and listener below are set again for every position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gift_item, parent, false);
        }
        final GiftEntity gift = getItem(position);
        AppWallBitmapLoader.loadBitmap((ImageView) convertView.findViewById(R.id.gift_item_icon), gift.getIconPath());
        ((TextView) convertView.findViewById(R.id.gift_item_title)).setText(gift.getTitle());
        // A new listener on every bind captures this position's gift. Leaving a recycled cell's
        // old listener in place would open the gift the cell showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppWallManager.getInstance().doClickOperation(gift);
            }
        });
        return convertView;
    }
}
