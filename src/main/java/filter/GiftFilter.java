package filter;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.DataSource;

/**
 * Leaves out the gifts that are installed on this device, when asked to.
 */
public class GiftFilter implements DataSource.GiftFilter {
    private final boolean skipInstalled;

    public GiftFilter(boolean skipInstalled) {
        this.skipInstalled = skipInstalled;
    }

    @Override
    public boolean isFilted(GiftEntity gift) {
        // True leaves the gift out; with skipInstalled false, no gift is left out.
        return skipInstalled && gift.isHasInstalled();
    }
}
