/*
 * Builds the full-screen page for one gift. The caller sets getLayoutId as the activity's content
 * view and then calls bind, which fills in the icon, title and details and wires up the two
 * buttons. Open hands the gift to AppWallManager's click handling before closing the page; close
 * only ends the activity.
 */
package com.prisario.appwall.core.page;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.R;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.AppWallBitmapLoader;

/**
 * The full-screen page of one gift: its layout, then its views bound to the gift. Open goes to
 * the store, close ends the page.
 */
public class GiftPage {

    public static GiftPage create(GiftEntity gift) {
        // The gift is not kept here; bind takes it again.
        return new GiftPage();
    }

    /**
     * The page's layout, for setContentView.
     */
    public int getLayoutId() {
        return R.layout.gift_page;
    }

    public void bind(final Activity activity, final GiftEntity gift) {
        // bind must run after setContentView(getLayoutId()); before that, findViewById returns
        // null for these ids.
        AppWallBitmapLoader.loadBitmap((ImageView) activity.findViewById(R.id.gift_page_icon), gift.getIconPath());
        ((TextView) activity.findViewById(R.id.gift_page_title)).setText(gift.getTitle());
        ((TextView) activity.findViewById(R.id.gift_page_details)).setText(gift.getDetails());
        activity.findViewById(R.id.gift_page_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        activity.findViewById(R.id.gift_page_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppWallManager.getInstance().doClickOperation(gift);
                activity.finish();
            }
        });
    }
}
