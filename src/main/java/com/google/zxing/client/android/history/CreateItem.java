/*
 * Plain data holder for one row of the create_history table, whose columns are _id, type, content,
 * date_time, remarks and favorite. DBManager builds these from query cursors with the no-argument
 * constructor and setters, and reads them back with getters when inserting, updating or deleting
 * rows.
 */
package com.google.zxing.client.android.history;

public class CreateItem {
    /**
     * 标识属性
     */
    private int id;
    /**
     * 类型属性
     */
    private String type;
    /**
     * 内容属性
     */
    private String content;
    /**
     * 时间属性
     */
    private long dateTime;
    /**
     * 备注标签
     */
    private String remarks;
    /**
     * 收藏标签
     */
    private int favoriteTag;

    public CreateItem() {
    }

    /**
     * Takes values in create_history column order, but fillCreateHistoryFromCursor uses the
     * no-argument constructor and setters instead of this one.
     */
    public CreateItem(int id, String type, String content, long dateTime, String remarks, int favoriteTag) {
        this.id = id;
        this.type = type;
        this.content = content;
        this.dateTime = dateTime;
        this.remarks = remarks;
        this.favoriteTag = favoriteTag;
    }

    /**
     * Both factories only forward to a constructor, so each call returns a new object and nothing
     * is pooled.
     */
    public static CreateItem obtain() {
        return new CreateItem();
    }

    /**
     * insertCreateHistory never writes the id passed here, because the database assigns _id
     * itself.
     */
    public static CreateItem obtain(int id, String type, String content, long dateTime, String remarks, int favoriteTag) {
        return new CreateItem(id, type, content, dateTime, remarks, favoriteTag);
    }

    public String getContent() {
        return content;
    }

    public long getDateTime() {
        return dateTime;
    }

    public int getFavoriteTag() {
        return favoriteTag;
    }

    /**
     * The favorite-only queries in DBManager return a row only when this value was stored as 1.
     */
    public void setFavoriteTag(int favoriteTag) {
        this.favoriteTag = favoriteTag;
    }

    public int getId() {
        return id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CreateItem{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", dateTime=" + dateTime +
                ", remarks='" + remarks + '\'' +
                ", favoriteTag=" + favoriteTag +
                '}';
    }
}
