/*
 * Stand-in for the sectioned-recyclerview library's section header holder (not served by any
 * registry here): holds the header's title view.
 */
package com.truizlop.sectionedrecyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    private final TextView title;

    public HeaderViewHolder(View itemView, int titleTextId) {
        super(itemView);
        title = itemView.findViewById(titleTextId);
    }

    public void render(String text) {
        title.setText(text);
    }
}
