package consent;

/**
 * Settings of the consent step. Part of the plain ad stand-in.
 */
public class ConsentConfig {

    /**
     * Only stored here; no code in this class reads it.
     */
    private boolean testMode;

    public ConsentConfig setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }
}
