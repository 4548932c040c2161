/*
 * Stores the app's scan history (table history) and created-code history (table create_history) in
 * one SQLite database, reached through a single shared DBManager. Every data method calls
 * openDatabase, works on the returned handle, and calls closeDatabase in a finally block. That
 * pair keeps a reference count, so one connection opens on the first outstanding call and closes
 * only when the last one finishes. Rows become CreateItem and HistoryItem objects through the two
 * fill methods, which read columns by position and so depend on the order of CREATE_COLUMNS and
 * SCAN_COLUMNS. Apart from trimHistory, which catches only SQLiteException, the data methods catch
 * any Exception, so callers get empty lists, null items or no change instead of a throw.
 */
package com.google.zxing.client.android.history;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import common.AppInitializer;
import common.CursorUtils;
import util.DebugConfig;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.util.FileUtil;
import com.google.zxing.client.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import tool.scanner.qrscan.barcodescan.R;

/**
 * 扫描记录、创建记录相关数据库操作类（单例）
 */
public class DBManager {

    private static final String TAG = "DBManager";
    /**
     * 创建的历史查询列属性数组
     */
    private static final String[] CREATE_COLUMNS = {
            "_id",
            "type",
            "content",
            "date_time",
            "remarks",
            "favorite"
    };
    /**
     * 单例模式下的DBManager
     */
    private static volatile DBManager instance;
    /**
     * 扫描历史查询列属性数组
     */
    private static final String[] SCAN_COLUMNS = {
            "id",
            "text",
            "display",
            "format",
            "timestamp",
            "details",
            "path",
            "remarks",
            "favorite"
    };
    /**
     * 扫描历史最多保留的条目数（trimHistory时超出部分会被删除）
     */
    public static final int MAX_ITEMS = 2000;
    /**
     * 数据库Helper
     */
    private final DBHelper mHelper;
    /**
     * 数据库
     */
    private SQLiteDatabase mDatabase;
    /**
     * 数据库打开计数器
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Private, so instances come only from getInstance. The helper is built from the context
     * AppInitializer supplies, and no database is opened until openDatabase.
     */
    private DBManager() {
        //私有构造方法，创建数据库操作实例
        mHelper = new DBHelper(AppInitializer.getInstance().getContext());
    }

    /**
     * 从游标中填充CreateItem
     *
     * @param cursor 查询的游标
     * @return 返回创建条目
     */
    public static CreateItem fillCreateHistoryFromCursor(final Cursor cursor) {
        // Reads by position: 0 _id, 1 type, 2 content, 3 date_time, 4 remarks, 5 favorite,
        // matching CREATE_COLUMNS. A cursor with other columns or another order would fill the
        // wrong fields.
        CreateItem createItem = new CreateItem();
        createItem.setId(cursor.getInt(0));
        createItem.setType(cursor.getString(1));
        createItem.setContent(cursor.getString(2));
        createItem.setDateTime(cursor.getLong(3));
        createItem.setRemarks(cursor.getString(4));
        createItem.setFavoriteTag(cursor.getInt(5));
        return createItem;
    }

    /**
     * 从游标中填充ScanHistoryItem
     *
     * @param cursor 查询的游标
     * @return 返回扫描历史条目
     */
    public static HistoryItem fillScanHistoryFromCursor(final Cursor cursor) {
        // Positions 0 to 8 follow SCAN_COLUMNS: id, text, display, format, timestamp, details,
        // path, remarks, favorite.
        HistoryItem historyItem = new HistoryItem();
        int id = cursor.getInt(0);
        //mText
        String text = cursor.getString(1);
        //mDisplay
        String display = cursor.getString(2);
        //mFormate
        String format = cursor.getString(3);
        //mTimestamp
        long timestamp = cursor.getLong(4);
        //mDetails
        String details = cursor.getString(5);
        //path
        String path = cursor.getString(6);
        //备注标签
        String remarks = cursor.getString(7);
        //收藏标签
        int favoriteTag = cursor.getInt(8);
        // The stored format must be a BarcodeFormat constant name, as insertScanHistory writes it
        // with toString. Any other value makes valueOf throw IllegalArgumentException, which the
        // calling query catches, so its list ends with the rows read before that one.
        Result result = new Result(text, null, null,
                BarcodeFormat.valueOf(format), timestamp);
        historyItem.setId(id);
        historyItem.setResult(result);
        historyItem.setDisplay(display);
        historyItem.setDetails(details);
        //path 为结果路径  mImagePath
        historyItem.setImagePath(path);
        historyItem.setRemarks(remarks);
        historyItem.setFavoriteTag(favoriteTag);
        return historyItem;
    }

    /**
     * 获取创建的排序字符--》根据id倒序
     *
     * @return 返回排序的sqlString
     */
    private String getCreateOrder() {
        // Orders by _id rather than date_time, so a row's place follows its id even when its
        // date_time is older.
        return "_id DESC";
    }

    /**
     * @return 返回单例的DBManager
     */
    public static DBManager getInstance() {
        // Double-checked locking: the unlocked check skips the lock once the instance exists, and
        // the check inside the lock stops two threads that both saw null from each building one.
        // The volatile field makes the finished object visible to other threads.
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取扫描的排序字符--》根据时间戳倒序
     *
     * @return 返回排序
     */
    private String getScanOrder() {
        // Scan rows are ordered by timestamp, so changing a row's timestamp with
        // updateScanHistoryTimestamp changes its place in queryScanHistory.
        return "timestamp DESC";
    }

    /**
     * This method and closeDatabase both lock the instance, so a counter step and the open or
     * close it triggers act as one unit.
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Only the call that takes the count from 0 to 1 opens a connection; later calls return
        // the same mDatabase until closeDatabase brings the count back to 0. If
        // getWritableDatabase throws, a readable connection is tried. If that throws too, the
        // exception leaves here with the count already raised, and the caller's finally
        // closeDatabase lowers it again.
        if (mOpenCounter.incrementAndGet() == 1) {
            try {
                mDatabase = mHelper.getWritableDatabase();
            } catch (Exception e) {
                mDatabase = mHelper.getReadableDatabase();
            }
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // Example: two overlapping calls raise the count to 2. The first close lowers it to 1 and
        // leaves the connection open; the second reaches 0 and closes it. A failure while closing
        // is logged only when DebugConfig.DEBUG is set.
        if (mOpenCounter.decrementAndGet() == 0) {
            try {
                if (mDatabase != null) {
                    mDatabase.close();
                }
            } catch (Exception e) {
                if (DebugConfig.DEBUG) Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * 检查数据库中是否已经存在该扫描结果文本，并更新详情
     *
     * @param text    现在得到text
     * @param details 当前扫描记录的details详情
     */
    public void addHistoryItemDetails(String text, String details) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            String historyId = null;
            String oldDetails = null;
            String detail = details;
            db = openDatabase();
            // Looks only at the newest row with exactly this text (timestamp DESC, limit 1). If no
            // row matches, nothing is written.
            cursor = db.query("history", new String[]{
                            "id", "details"},
                    "text=?",
                    new String[]{text}, null, null,
                    "timestamp DESC", "1");
            if (cursor.moveToNext()) {
                historyId = cursor.getString(0);
                oldDetails = cursor.getString(1);
            }
            if (historyId != null) {
                // A row without details gets the new details as they are; otherwise the new
                // details are appended after " : ". For example, old "A" plus new "B" gives "A :
                // B", and a second call with "B" writes nothing. Because contains is a substring
                // test, old "ABC" also blocks "B".
                if (oldDetails != null) {
                    //已有详情中包含当前详情时不再追加
                    if (oldDetails.contains(details)) {
                        detail = null;
                    } else {
                        detail = oldDetails + " : " + details;
                    }
                }
                // detail is null when the text is already present, or when null details were
                // passed for a row that has no details.
                if (detail != null) {
                    ContentValues values = new ContentValues();
                    values.put("details", detail);
                    db.update("history", values,
                            "id=?",
                            new String[]{historyId});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
            closeDatabase();
        }
    }

    /**
     * 根据条目名称--删除条目
     *
     * @param text 条目名称
     */
    public void deleteByName(String text) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase();
            // 先查询出Id，再逐条删除
            String sql = "select id from history where text = ?";
            // Every row with this exact text is deleted, not only the newest. Each id is deleted
            // while the cursor over the same table is still open.
            cursor = db.rawQuery(sql, new String[]{text});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String historyId = cursor.getString(0);
                    //删除
                    db.delete("history",
                            "id=" + historyId, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
            closeDatabase();
        }
    }

    /**
     * 连续扫码时删除扫描历史
     *
     * @param resultHandlers 需要删除的扫描条目
     */
    public void deleteContinueScanList(List<ResultHandler> resultHandlers) {
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            int deleteCount = 0;
            // Each handler's id is the row id that insertScanHistory set from the insert. A
            // handler whose row was never inserted or was already removed deletes nothing.
            for (ResultHandler resultHandler : resultHandlers) {
                DebugConfig.log(TAG, "resultHandlers:" + resultHandler.getId());
                int rows = db.delete("history",
                        "id = ?",
                        new String[]{String.valueOf(resultHandler.getId())});
                if (rows == 1) {
                    deleteCount++;
                }
            }
            // The toast shows only if every id removed exactly one row. An empty list also passes,
            // because 0 equals 0, while a partial delete keeps its removed rows but shows nothing.
            if (deleteCount == resultHandlers.size()) {
                ToastUtil.showToast(AppInitializer.getInstance().getContext(), R.string.msg_delete_success);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * 删除创建的历史记录
     *
     * @param createItem 创建条目
     */
    public void deleteCreateHistory(CreateItem createItem) {
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            // Matches by _id only. Nothing is returned, so the toast is the only sign that a row
            // went.
            int rows = db.delete("create_history",
                    "_id = ?",
                    new String[]{String.valueOf(createItem.getId())});//受影响的行数
            if (rows == 1) {
                ToastUtil.showToast(AppInitializer.getInstance().getContext(), R.string.msg_delete_success);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * 删除创建历史条目--一批
     *
     * @param createItemList 需要删除的创建条目
     */
    public void deleteCreateHistoryList(List<CreateItem> createItemList) {
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            int deleteCount = 0;
            for (CreateItem createItem : createItemList) {
                int rows = db.delete("create_history",
                        "_id = ?",
                        new String[]{String.valueOf(createItem.getId())});//受影响的行数
                if (rows == 1) {
                    deleteCount++;
                }
            }
            // Same rule as deleteContinueScanList: the toast needs one deleted row per item, so an
            // empty list shows it and any miss hides it.
            if (deleteCount == createItemList.size()) {
                ToastUtil.showToast(AppInitializer.getInstance().getContext(), R.string.msg_delete_success);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * 删除扫描历史表记录--单个
     *
     * @param historyItem 扫描历史
     */
    public void deleteScanHistory(HistoryItem historyItem) {
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            int rows = db.delete("history",
                    "id = ?",
                    new String[]{String.valueOf(historyItem.getId())});//受影响的行数
            if (rows == 1) {
                ToastUtil.showToast(AppInitializer.getInstance().getContext(), R.string.msg_delete_success);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * 删除扫描历史表记录
     *
     * @param historyItemList 扫描历史
     */
    public void deleteScanHistoryList(List<HistoryItem> historyItemList) {
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            int deleteCount = 0;
            // Deletes run one at a time without a transaction, so a failure part way leaves the
            // earlier rows deleted.
            for (HistoryItem historyItem : historyItemList) {
                int rows = db.delete("history",
                        "id = ?",
                        new String[]{String.valueOf(historyItem.getId())});//受影响的行数
                if (rows == 1) {
                    deleteCount++;
                }
            }
            if (deleteCount == historyItemList.size()) {
                ToastUtil.showToast(AppInitializer.getInstance().getContext(), R.string.msg_delete_success);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * 插入创建历史记录
     *
     * @param createItem 创建条目
     */
    public void insertCreateHistory(CreateItem createItem) {
        // The item's id is not written; the database assigns _id, and this method neither returns
        // nor stores it, so the passed item keeps its old id.
        ContentValues content = new ContentValues();
        content.put("type", createItem.getType());
        content.put("content", createItem.getContent());
        content.put("date_time", createItem.getDateTime());
        content.put("remarks", createItem.getRemarks());
        content.put("favorite", createItem.getFavoriteTag());
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            // date_time is the null-column hack that SQLiteDatabase.insert uses only for an empty
            // ContentValues, which cannot occur here because five values are always put.
            db.insert("create_history",
                    "date_time", content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * 插入扫描历史相关到数据库--根据标识
     *
     * @param activity    扫描界面
     * @param result      扫描结果
     * @param resultHandler resultHandler
     */
    public void insertScanHistory(Activity activity, Result result, ResultHandler resultHandler) {
        Log.e(TAG, "insertScanHistory ");
        // Nothing is saved when the launching intent sets SAVE_HISTORY to false or when the
        // handler reports secure contents. A missing extra counts as true.
        boolean saveHistory = activity.getIntent().getBooleanExtra("SAVE_HISTORY", true);
        if (saveHistory && !resultHandler.areContentsSecure()) {
            ContentValues values = new ContentValues();
            values.put("text", result.getText());
            values.put("format", result.getBarcodeFormat().toString());
            values.put("display", resultHandler.getDisplayContents().toString());
            values.put("timestamp", result.getTimestamp());
            //结果的文本路径
            values.put("path", FileUtil.getPath());
            //后面的字段默认为空就好
            values.put("remarks", "");
            values.put("favorite", 0);// 默认不收藏
            SQLiteDatabase db = null;
            try {
                db = openDatabase();
                // insert returns the new row id, or -1 on failure; setId passes it on so later
                // deletes by id, such as deleteContinueScanList, reach this row. If insert throws,
                // setId is not called.
                long newId = db.insert("history",
                        "timestamp", values);
                // to reflect the change ,this is needed
                resultHandler.setId(newId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase();
            }
        }
    }

    /**
     * 查询创建历史记录
     *
     * @param type 类型
     * @return 返回创建历史列表
     */
    public List<CreateItem> queryCreateHistory(String type) {
        // The list is created before the try, so an error returns it empty or holding the rows
        // read before the failure, never null.
        List<CreateItem> createItemList = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            // The literal "All" turns off the type filter; any other value is matched exactly
            // against type.
            if (!"All".equals(type)) {
                cursor = db.query("create_history",
                        CREATE_COLUMNS,
                        "type = ?",
                        new String[]{type}, null, null, getCreateOrder());
            } else {
                cursor = db.query("create_history",
                        CREATE_COLUMNS,
                        null, null, null, null, getCreateOrder());
            }
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    // 保存每条记录
                    createItemList.add(fillCreateHistoryFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            //错误时
            if (DebugConfig.DEBUG)
                Log.e(TAG, "queryCreateHistory():" + e.toString());
        } finally {
            CursorUtils.closeQuietly(cursor);
            closeDatabase();
        }
        //返回创建历史列表
        return createItemList;
    }

    /**
     * 查询收藏标签为true的创建历史的记录--根据类型查询
     *
     * @param type 查询类型
     * @return 返回创建历史列表
     */
    public List<CreateItem> queryCreateHistoryByFavorite(String type) {
        List<CreateItem> createItemList = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            // favorite = 1 is the stored favorite marker; "All" drops the type condition as in
            // queryCreateHistory.
            if (!"All".equals(type)) {
                cursor = db.query("create_history",
                        CREATE_COLUMNS,
                        "favorite = 1 and type = ?",
                        new String[]{type}, null, null, getCreateOrder());
            } else {
                cursor = db.query("create_history",
                        CREATE_COLUMNS,
                        "favorite = 1",
                        null, null, null, getCreateOrder());
            }
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    // 保存每条记录
                    createItemList.add(fillCreateHistoryFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            //错误时
            if (DebugConfig.DEBUG)
                Log.e(TAG, "queryScanHistory():" + e.toString());
        } finally {
            CursorUtils.closeQuietly(cursor);
            closeDatabase();
        }
        //返回创建历史列表
        return createItemList;
    }

    /**
     * 根据时间戳查询创建历史记录
     *
     * @param timestamp 查询时间戳
     * @return 返回创建条目
     */
    public CreateItem queryCreateHistoryByTimestamp(long timestamp) {
        CreateItem createItem = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            // date_time must equal the timestamp exactly, and the long is bound as its decimal
            // string.
            cursor = db.query("create_history",
                    CREATE_COLUMNS,
                    "date_time = ?",
                    new String[]{"" + timestamp}, null, null, null);
            //有多条匹配时返回最后一条
            if (null != cursor) {//游标不为空
                while (cursor.moveToNext()) {
                    //保存每条记录
                    createItem = fillCreateHistoryFromCursor(cursor);
                }
            }
        } catch (Exception e) {
            //错误时
            if (DebugConfig.DEBUG)
                Log.e(TAG, "queryScanHistory():" + e.toString());
        } finally {
            CursorUtils.closeQuietly(cursor);
            closeDatabase();
        }
        // null when no row matches or the query failed.
        return createItem;
    }

    /**
     * 获取已经存在的创建历史类型
     *
     * @param favoritesOnly true代表仅查询收藏、false查询所有
     * @return 类型列表
     */
    public List<String> queryExistCreateHistoryType(boolean favoritesOnly) {
        List<String> typeList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase();
            // Grouping by type yields one row per distinct type, so each type appears once. With
            // favoritesOnly, only types that have at least one favorite row are listed.
            if (favoritesOnly) {
                cursor = db.query("create_history",
                        new String[]{"type"},
                        "favorite = 1",
                        null,
                        "type",//按照类型分组
                        null,
                        getCreateOrder());
            } else {
                cursor = db.query("create_history",
                        new String[]{"type"},
                        null,
                        null,
                        "type",
                        null,
                        getCreateOrder());
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    typeList.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG)
                Log.e(TAG, "queryExistCreateHistoryType():" + e.toString());
        } finally {
            CursorUtils.closeQuietly(cursor);
            closeDatabase();
        }
        return typeList;
    }

    /**
     * 查询扫码历史记录--按时间戳从新到旧
     *
     * @return 扫码历史列表
     */
    public List<HistoryItem> queryScanHistory() {
        List<HistoryItem> historyItemList = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            // No limit applies, so every stored row is loaded; trimHistory removes rows beyond
            // MAX_ITEMS only when it runs.
            cursor = db.query("history",
                    SCAN_COLUMNS,
                    null, null, null, null, getScanOrder());
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    //保存每条记录
                    historyItemList.add(fillScanHistoryFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            //错误时
            if (DebugConfig.DEBUG)
                Log.e(TAG, "queryScanHistory():" + e.toString());
        } finally {
            CursorUtils.closeQuietly(cursor);
            closeDatabase();
        }
        return historyItemList;
    }

    /**
     * 根据id查询扫描历史记录
     *
     * @param id 查询id（条目的唯一性）
     * @return 扫描条目
     */
    public HistoryItem queryScanHistoryById(long id) {
        HistoryItem historyItem = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            // id is the row id set by insertScanHistory. null comes back when no row has it or the
            // read fails.
            cursor = db.query("history",
                    SCAN_COLUMNS,
                    "id = ?",
                    new String[]{"" + id}, null, null, null);
            //根据id查询出的结果只有一项
            if (null != cursor) {//游标不为空
                while (cursor.moveToNext()) {
                    //保存每条记录
                    historyItem = fillScanHistoryFromCursor(cursor);
                }
            }
        } catch (Exception e) {
            //错误时
            if (DebugConfig.DEBUG)
                Log.e(TAG, "queryScanHistory():" + e.toString());
        } finally {
            CursorUtils.closeQuietly(cursor);
            closeDatabase();
        }
        return historyItem;
    }

    /**
     * 修剪历史记录--只保留最新的MAX_ITEMS条
     */
    public void trimHistory() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase();
            // Only ids are read, newest first, so any rows beyond MAX_ITEMS are the oldest by
            // timestamp.
            cursor = db.query("history", new String[]{"id"},
                    null, null, null, null, "timestamp DESC");
            // 跳过最新的MAX_ITEMS条
            cursor.move(MAX_ITEMS);
            while (cursor.moveToNext()) {
                String historyId = cursor.getString(0);
                //删除数据
                db.delete("history", "id=" + historyId, null);
            }
        } catch (SQLiteException sqle) {
            Log.w(TAG, sqle);
        } finally {
            CursorUtils.closeQuietly(cursor);
            closeDatabase();
        }
    }

    /**
     * 更新创建历史的收藏属性
     *
     * @param createItem 条目
     */
    public void updateCreateHistoryFavorite(CreateItem createItem) {
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            ContentValues contentValues = new ContentValues();
            // Only the favorite column changes, and the value is written as given; the favorite
            // queries treat only 1 as favorite.
            contentValues.put("favorite", createItem.getFavoriteTag());
            // 按ID去匹配
            db.update("create_history", contentValues,
                    "_id = ?",
                    new String[]{String.valueOf(createItem.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * 更新创建历史的备注
     *
     * @param createItem 条目
     */
    public void updateCreateHistoryRemarks(CreateItem createItem) {
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("remarks", createItem.getRemarks());
            // rows is 1 only when the _id exists, so a missing row changes nothing and shows no
            // toast.
            int rows = db.update("create_history", contentValues,
                    "_id = ?",
                    new String[]{String.valueOf(createItem.getId())});
            if (rows == 1) {
                ToastUtil.showToast(AppInitializer.getInstance().getContext(), R.string.msg_rename_success);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * 更新扫描历史条目的收藏属性
     *
     * @param historyItem 扫描条目
     */
    public void updateScanHistoryFavorite(HistoryItem historyItem) {
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("favorite", historyItem.getFavoriteTag());
            // 按ID去匹配，不要按原始文本去匹配--前提保证唯一性
            db.update("history", contentValues,
                    "id = ?",
                    new String[]{String.valueOf(historyItem.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * 更新扫描历史条目的备注
     *
     * @param historyItem 扫描条目
     */
    public void updateScanHistoryRemarks(HistoryItem historyItem) {
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("remarks", historyItem.getRemarks());
            int rows = db.update("history", contentValues,
                    "id = ?",
                    new String[]{String.valueOf(historyItem.getId())});
            if (rows == 1) {
                ToastUtil.showToast(AppInitializer.getInstance().getContext(), R.string.msg_rename_success);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * 更新时间戳--根据时间戳进行排序
     *
     * @param historyItem 扫描条目
     */
    public void updateScanHistoryTimestamp(HistoryItem historyItem) {
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            ContentValues contentValues = new ContentValues();
            // The new value comes from the item's Result. Because scan history is read timestamp
            // DESC, a later value moves this row up in queryScanHistory and keeps it out of
            // trimHistory's oldest-first deletes.
            contentValues.put("timestamp", historyItem.getResult().getTimestamp());
            // 按ID去匹配，不要按原始文本去匹配--前提保证唯一性
            db.update("history", contentValues,
                    "id = ?",
                    new String[]{String.valueOf(historyItem.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failure is only logged, and the open count is still released.
            closeDatabase();
        }
    }
}
