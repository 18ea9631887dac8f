/*
 * Adapts MultiItemTypeAdapter to a single row layout. The constructor that takes a layout
 * registers a delegate that accepts every item and passes binding to the subclass's convert, so
 * every row gets view type 0.
 */
package com.lanletix.common.adapter;

import android.content.Context;

import com.lanletix.common.adapter.base.ItemViewDelegate;
import com.lanletix.common.adapter.base.ViewHolder;

import java.util.List;

/**
 * Single-layout adapter; subclasses that pass no layout add their own delegates.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        // This delegate accepts every item, and getItemViewType takes the first delegate that
        // matches, so any delegate added after it is never reached.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    /**
     * Registers no delegate, so the subclass must add at least one before rows are shown, or
     * getItemViewType throws.
     */
    public CommonAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    protected abstract void convert(ViewHolder holder, T t, int position);

    /**
     * Replaces the list reference rather than its contents, then redraws every row.
     */
    public void refreshData(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }
}
