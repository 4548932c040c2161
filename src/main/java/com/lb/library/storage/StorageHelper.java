/*
 * Keeps a static cache of storage paths and a static listener list; its receiver empties the cache
 * and then notifies every listener on each broadcast.
 */
package com.lb.library.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import storage.StorageListener;

public class StorageHelper {

    private static final List<String> storagePaths = new ArrayList<String>(2);
    private static List<StorageListener> listeners = new ArrayList<StorageListener>();

  public static class StorageBroadcastReceiver extends BroadcastReceiver {

      @Override
      public void onReceive(Context context, Intent intent) {
          // Cleared before the callbacks, so a listener reading the cache never sees the old
          // paths.
          storagePaths.clear();

          for (StorageListener listener : listeners) {
              listener.onStorageChanged();
          }
      }
  }
}
