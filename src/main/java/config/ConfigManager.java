package config;

/**
 * Purchase state. Plain stand-in for the billing service (not rebuilt): it answers unpaid; only
 * a test may set it.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    /**
     * False until setPaid is called, so isPaid reports unpaid.
     */
    private boolean paid;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isPaid() {
        return paid;
    }

    /** For tests only. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }
}
