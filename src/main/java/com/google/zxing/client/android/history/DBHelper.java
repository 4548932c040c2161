package com.google.zxing.client.android.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.zxing.client.android.util.DatabaseRestoreUtil;

/**
 * Opens the history database and makes its two tables: history (scans) and create_history
 * (generated codes), with the columns DBManager reads and writes.
 */
final class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "barcode_history.db";
    /**
     * Raising this calls onUpgrade, which does nothing, so any schema change needs code there.
     */
    private static final int DB_VERSION = 1;

    DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id aliases the rowid, so the value insert() returns is the row's id.
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY, text TEXT, display TEXT, "
                + "format TEXT NOT NULL, timestamp INTEGER, details TEXT, path TEXT, remarks TEXT, "
                + "favorite INTEGER DEFAULT 0)");
        // AUTOINCREMENT never reuses the id of a deleted row.
        db.execSQL("CREATE TABLE create_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, "
                + "content TEXT, date_time INTEGER, remarks TEXT, favorite INTEGER DEFAULT 0)");
        // Created codes that older versions kept in preferences move into the new table once.
        DatabaseRestoreUtil.restoreCreateHistory(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}
