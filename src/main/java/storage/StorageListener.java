package storage;

/** Told when the device's storage changes (a volume mounted or removed). */
public interface StorageListener {
    /**
     * Carries no details; the listener has to read the current storage itself.
     */
    void onStorageChanged();
}
