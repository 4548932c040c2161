/*
 * Stand-in for the sectioned-recyclerview library (com.truizlop.sectionedrecyclerview), which no
 * registry here serves. Own code with only the members the history lists use: each section shows
 * its header at the top, then its items.
 */
package com.truizlop.sectionedrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SimpleSectionedAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = -1;
    private static final int TYPE_ITEM = -2;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    protected abstract String getSectionHeaderTitle(int section);

    protected void onBindSectionHeaderViewHolder(HeaderViewHolder holder, int section) {
        holder.render(getSectionHeaderTitle(section));
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getItemCountForSection(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateSectionHeaderViewHolder(parent, viewType)
                : onCreateItemViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            onBindSectionHeaderViewHolder((HeaderViewHolder) holder, at[0]);
        } else {
            onBindItemViewHolder((VH) holder, at[0], at[1]);
        }
    }

    /** Section and position in it of an adapter position; position -1 is the section header. */
    private int[] locate(int position) {
        // Positions are recomputed from the section counts on every call, whereas the library
        // caches them and refreshes them on data-change notifications.
        int rest = position;
        for (int section = 0; section < getSectionCount(); section++) {
            if (rest == 0) return new int[]{section, -1};
            rest--;
            int items = getItemCountForSection(section);
            if (rest < items) return new int[]{section, rest};
            rest -= items;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getItemCount());
    }
}
