package limit;

/**
 * Plain stand-in for the remote ad limits (the ad service is not rebuilt): no remote values
 * arrive, so each answer is the default its caller gives, and the exit ad is not allowed.
 */
public class LimitConfig {

    public static boolean isExitAllowed() {
        // Always false, so the exit ad never shows.
        return false;
    }

    public static boolean isPlacementAllowed(String placement, boolean def) {
        // Returns the caller's default unchanged.
        return def;
    }

    public static int queryMaxCount(String placement, String scene, int limit) {
        return limit;
    }
}
