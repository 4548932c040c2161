/*
 * Copies the create history stored through SpUtil into the create_history table in one
 * transaction. Index i of listList[0] holds a type entry and index i of listList[1] holds the
 * matching content.
 */
package com.google.zxing.client.android.util;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

public class DatabaseRestoreUtil {

    public static void restoreCreateHistory(SQLiteDatabase database){
        List<String>[] listList = SpUtil.get().getCreateHistoryList();
        try {
            List<String> typeList = listList[0];
            List<String> contentList = listList[1];
            database.beginTransaction();
            // Walks from the last index down to zero, so entries past the end of the shorter list
            // are ignored.
            for (int i = Math.min(typeList.size(), contentList.size()) - 1 ; i >= 0  ; i--) {
                String type = typeList.get(i);
                String dateTime = "0";
                // An entry such as "url:42" splits into type "url" and dateTime "42". Entries
                // without a colon keep dateTime "0".
                if(type.contains(":")) {
                    type = typeList.get(i).split(":")[0];
                    dateTime = typeList.get(i).split(":", -1)[1];
                }
                String content = contentList.get(i);
                // With limit -1, "url:" yields an empty dateTime, so that entry is skipped.
                if(TextUtils.isEmpty(type) || TextUtils.isEmpty(content) || TextUtils.isEmpty(dateTime)){
                    continue;
                }
                String sql = "insert into " + " create_history"
                        + " (type, content, date_time) values (?, ?, ?)";
                database.execSQL(
                        sql,
                        new String[]{type, content, dateTime});
            }
            database.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Without setTransactionSuccessful, as after an exception, ending the transaction
            // rolls back every inserted row.
            if(database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
    }
}
