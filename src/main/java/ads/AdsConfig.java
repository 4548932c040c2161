/*
 * Holds the capture predicate and base activity filter, set through setters that return this
 * object so calls can be chained; toString prints both values.
 */
package ads;

import agent.ActivityFilter;
import filter.ActivityPredicate;

/**
 * Settings handed to AdsManager.initWithConfig. Part of the plain ad stand-in.
 */
public class AdsConfig {

    private ActivityPredicate captureFilter;
    private ActivityFilter baseFilter;

    public AdsConfig setCaptureFilter(ActivityPredicate captureFilter) {
        this.captureFilter = captureFilter;
        return this;
    }

    public AdsConfig setBaseFilter(ActivityFilter baseFilter) {
        this.baseFilter = baseFilter;
        return this;
    }

    @Override
    public String toString() {
        return "AdsConfig{captureFilter=" + captureFilter + ", baseFilter=" + baseFilter + '}';
    }
}
