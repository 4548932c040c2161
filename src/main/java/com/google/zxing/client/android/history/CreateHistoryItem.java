/*
 * Holds a list of ItemBean entries, each pairing a long timestamp with a list of strings. getData
 * and getItemArrayList return the live lists, not copies, so edits by callers change this object.
 */
package com.google.zxing.client.android.history;

import java.util.ArrayList;

public class CreateHistoryItem {
    private ArrayList<ItemBean> createHistoryItem;

    CreateHistoryItem() {
        createHistoryItem = new ArrayList<>();
    }

    public void addData(ItemBean itemBean) {
        createHistoryItem.add(itemBean);
    }

    public ArrayList<ItemBean> getData() {
        return createHistoryItem;
    }

    /**
     * Builds an ItemBean tied to this container without adding it; call addData to store it.
     */
    public ItemBean getItemBean() {
        return new ItemBean();
    }

    public class ItemBean {
        private long date;
        private ArrayList<String> itemArrayList;

        ItemBean() {
            itemArrayList = new ArrayList<>();
        }

        public void addData(String data) {
            itemArrayList.add(data);
        }

        public void clear() {
            itemArrayList.clear();
        }

        public long getDatetime() {
            return date;
        }

        public ArrayList<String> getItemArrayList() {
            return itemArrayList;
        }

        public void setDatetime(long date) {
            this.date = date;
        }
    }
}
