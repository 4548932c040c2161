/*
 * Wraps FileProvider so that a failing call is caught instead of reaching the caller. The stack
 * trace is printed only when DebugConfig.DEBUG is set, and a fallback value is returned. Reads and
 * deletes go through the parent, while insert and update are refused outright.
 */
package com.lb.library;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.core.content.FileProvider;

import util.DebugConfig;

public class CustomFileProvider extends FileProvider {

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // A failure while the parent reads its provider configuration is swallowed, so this call
        // returns normally instead of throwing.
        try {
            super.attachInfo(context, info);
        } catch (Exception exception) {
            if (DebugConfig.DEBUG)
                exception.printStackTrace();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Starts at 0, so a failed delete reports that no rows were removed.
        int delete = 0;
        try {
            delete = super.delete(uri, selection, selectionArgs);
        } catch (Exception exception) {
            if (DebugConfig.DEBUG)
                exception.printStackTrace();
        }
        return delete;
    }

    @Override
    public String getType(Uri uri) {
        // Used only when the parent throws; if the parent returns null, null is passed on.
        String type = "application/octet-stream";
        try {
            type = super.getType(uri);
        } catch (Exception exception) {
            if (DebugConfig.DEBUG)
                exception.printStackTrace();
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting is not supported: nothing is stored and null is returned.
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Stays null when opening fails, so callers must check for null rather than catch an
        // exception.
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = super.openFile(uri, mode);
        } catch (Exception exception) {
            if (DebugConfig.DEBUG)
                exception.printStackTrace();
        }
        return parcelFileDescriptor;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        // A failed query likewise yields a null cursor.
        Cursor cursor = null;
        try {
            cursor = super.query(uri, projection, queryArgs, cancellationSignal);
        } catch (Exception exception) {
            if (DebugConfig.DEBUG)
                exception.printStackTrace();
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates always report zero rows changed.
        return 0;
    }
}
