package update;

/**
 * The answer of an update check: whether the store offers a newer version of the app.
 */
public class UpdateInfo {
    /**
     * Immutable; a new answer comes as a new instance through UpdateManager.setUpdateInfo.
     */
    private final boolean hasUpdate;

    public UpdateInfo(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }
}
