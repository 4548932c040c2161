/*
 * Section model for the history list: an ordered list of ItemBean sections, each holding a
 * timestamp and the row strings of one date group.
 */
package com.google.zxing.client.android.history;

import java.util.ArrayList;

public class ScanHistoryItem {

    private ArrayList<ItemBean> scanHistoryItem = new ArrayList<ItemBean>();

    ScanHistoryItem() {
    }

    public void addData(ItemBean itemBean) {
        scanHistoryItem.add(itemBean);
    }

    public ArrayList<ItemBean> getData() {
        return scanHistoryItem;
    }

    /**
     * Returns a new bean that belongs to no list; it joins the sections only through addData.
     */
    public ItemBean getItemBean() {
        return new ItemBean();
    }

    public class ItemBean {

        private long date;
        private ArrayList<String> itemArrayList = new ArrayList<String>();

        ItemBean() {
        }

        public void addData(String data) {
            itemArrayList.add(data);
        }

        public void setDatetime(long time) {
            this.date = time;
        }

        public long getDatetime() {
            return date;
        }

        public ArrayList<String> getItemArrayList() {
            return itemArrayList;
        }

        public void clear() {
            itemArrayList.clear();
        }
    }
}
