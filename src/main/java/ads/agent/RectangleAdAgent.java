/*
 * Ad agent for medium-rectangle banners. It passes its settings to AdAgent, reports type code 3
 * and asks for the MEDIUM_RECTANGLE size.
 */
package ads.agent;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.prisario.adv.RectangleAdsContainer;

public class RectangleAdAgent extends AdAgent {
    protected RectangleAdAgent(Context context, String adUnitId, String showPos, int clickCount, int maxImpressions) {
        super(context, adUnitId, showPos, clickCount, maxImpressions);
    }

    @Override
    public int getAdType() {
        return 3;
    }

    @Override
    protected void refreshContainer() {
        // A refresh happens only when the container is a RectangleAdsContainer; any other
        // container is left as it is.
        if (container instanceof RectangleAdsContainer) {
            ((RectangleAdsContainer) container).refresh();
        }
    }

    @Override
    protected AdSize getAdSize() {
        return AdSize.MEDIUM_RECTANGLE;
    }
}
