/*
 * Wraps another RecyclerView adapter with fixed header views before its rows and footer views
 * after them. Positions fall into three ranges: headers, then inner rows shifted by the header
 * count, then footers. Header and footer view types are a base plus an index, so
 * onCreateViewHolder can recover which view to wrap. Full data-set changes in the inner adapter
 * are passed on, so the wrapper redraws too.
 */
package com.lanletix.common.adapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanletix.common.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter with header views before its rows and footer views after them.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Inner view types must stay below TYPE_HEADER, or onCreateViewHolder would treat them as
     * headers or footers.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFootViews = new ArrayList<>();
    private final RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * A null view adds nothing.
     */
    public void addHeaderView(View view) {
        if (view != null) {
            mHeaderViews.add(view);
        }
    }

    public void addFootView(View view) {
        if (view != null) {
            mFootViews.add(view);
        }
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    /**
     * Example with 2 headers, 5 inner rows and 1 footer: positions 0 and 1 give 100000 and 100001.
     * Positions 2 to 6 give the inner types of rows 0 to 4. Position 7 gives 200000 + 7 - 2 - 5 =
     * 200000.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < getHeadersCount()) {
            return TYPE_HEADER + position;
        }
        if (position >= getHeadersCount() + getRealItemCount()) {
            return TYPE_FOOTER + position - getHeadersCount() - getRealItemCount();
        }
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footers are tested first because every footer type is also at least TYPE_HEADER.
        if (viewType >= TYPE_FOOTER) {
            return new ViewHolder(mFootViews.get(viewType - TYPE_FOOTER));
        }
        if (viewType >= TYPE_HEADER) {
            return new ViewHolder(mHeaderViews.get(viewType - TYPE_HEADER));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int real = position - getHeadersCount();
        // Header and footer views are shown as given, so only inner rows are passed to the inner
        // adapter, at their shifted position.
        if (position < getHeadersCount() || real >= getRealItemCount()) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, real);
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getRealItemCount() + mFootViews.size();
    }
}
