/*
 * Drives a pull-to-refresh RecyclerView whose rows come from a paged request that subclasses issue
 * in onRequest and answer through dispatchResult. onRefresh asks for page 1, and scrolling to the
 * end asks for the next page while mHasMore is set and no load is in flight. dispatchResult uses
 * the page recorded in mRequestPage to decide between replacing and appending rows, updates the
 * paging flags, and shows the empty view when no rows remain. Rows sit in a CommonAdapter wrapped
 * by a HeaderAndFooterWrapper that adds an optional header and the loading footer.
 */
package com.lanletix.tinyhour.ui.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanletix.common.adapter.CommonAdapter;
import com.lanletix.common.adapter.MultiItemTypeAdapter;
import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.adapter.wrapper.HeaderAndFooterWrapper;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.config.RequestConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list under pull-to-refresh. Page 1 replaces the rows, later pages append; a page shorter
 * than RequestConfig.PAGE_COUNT (or null, on failure) ends the paging.
 */
public abstract class BaseListFragment<T> extends BaseFragment implements MultiItemTypeAdapter.OnItemClickListener {
    protected CommonAdapter<T> mCommonAdapter;
    protected HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    protected View mLoadFootView;
    /**
     * Shared with the adapter as its backing list; dispatchResult changes it in place.
     */
    protected List<T> mDataSource = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private View mEmptyView;
    /**
     * mPage is the last page that loaded successfully; mRequestPage is the page of the request in
     * flight, read back by dispatchResult.
     */
    private int mPage = 1;
    private int mRequestPage = 1;
    /**
     * Set while a request is pending so scroll events cannot start a second one; only
     * dispatchResult clears it.
     */
    private boolean mLoading;
    private boolean mHasMore = true;

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        mRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_base_fragment);
        mRecyclerView = (RecyclerView) parentView.findViewById(R.id.recycler_view_base_fragment);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getCurrentActivity()));
        RecyclerView.ItemDecoration decoration = getItemDecoration();
        if (decoration != null) {
            mRecyclerView.addItemDecoration(decoration);
        }
        mRecyclerView.setAdapter(getAdapter());
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BaseListFragment.this.onRefresh();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires only on downward scrolls once the last adapter position, footer included,
                // is visible. E.g. with a header, 20 rows and a footer, getItemCount is 22 and the
                // request starts when position 21 shows.
                if (isSupportLoadMore() && mHasMore && !mLoading && dy > 0
                        && lm.findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
                    mLoading = true;
                    showLoadFootView(true);
                    // Recorded before calling onRequest because dispatchResult reads it to decide
                    // where the rows go.
                    mRequestPage = mPage + 1;
                    onRequest(mRequestPage);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Loads page 1 each time the view is created, since initData runs from onCreateView.
        onRefresh();
    }

    protected RecyclerView.Adapter getAdapter() {
        // The wrapper survives view recreation, so returning it again keeps the header and footer
        // from being added a second time.
        if (mHeaderAndFooterWrapper != null) {
            return mHeaderAndFooterWrapper;
        }
        mCommonAdapter = new CommonAdapter<T>(getCurrentActivity(), getItemLayoutResId(), mDataSource) {
            @Override
            protected void convert(ViewHolder holder, T t, int position) {
                onBindView(holder, t, position);
            }
        };
        mCommonAdapter.setOnItemClickListener(this);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(mCommonAdapter);
        // The header is built only here, when the wrapper is first created.
        mHeaderAndFooterWrapper.addHeaderView(setupHeaderAndFooterView(getHeaderView()));
        if (isSupportLoadMore()) {
            // Only paging lists get the footer; it starts hidden and showLoadFootView toggles it.
            mLoadFootView = getLoadFootView();
            mHeaderAndFooterWrapper.addFootView(mLoadFootView);
        }
        return mHeaderAndFooterWrapper;
    }

    public View setupHeaderAndFooterView(View view) {
        if (view == null) {
            return null;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public View getLoadFootView() {
        TextView footer = new TextView(getCurrentActivity());
        footer.setText("正在加载......");
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setVisibility(View.GONE);
        return setupHeaderAndFooterView(footer);
    }

    private void showLoadFootView(boolean show) {
        if (mLoadFootView != null) {
            mLoadFootView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isSetupHeader() {
        // Counts headers in the wrapper, so it is false before getAdapter has run.
        return mHeaderAndFooterWrapper != null && mHeaderAndFooterWrapper.getHeadersCount() > 0;
    }

    public View getHeaderView() {
        return null;
    }

    public View getEmptyView() {
        return null;
    }

    public boolean isSupportLoadMore() {
        return true;
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public List<T> getDataSource() {
        return mDataSource;
    }

    public void notifyDataSetChanged() {
        if (mHeaderAndFooterWrapper != null) {
            mHeaderAndFooterWrapper.notifyDataSetChanged();
        }
    }

    public void forceRefresh() {
        // Shows the spinner by hand because setRefreshing does not call the refresh listener;
        // onRefresh is then called directly.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
        }
        onRefresh();
    }

    public void onRefresh() {
        mPage = 1;
        mHasMore = true;
        // Marks a load in flight so a scroll during the refresh cannot request page 2 before page
        // 1 arrives.
        mLoading = true;
        mRequestPage = 1;
        onRequest(1);
    }

    /**
     * Hands one page's rows to the list; null stands for a failed request.
     */
    public void dispatchResult(List<T> result) {
        // Read first so the rows go to the page that was asked for.
        int page = mRequestPage;
        mLoading = false;
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        showLoadFootView(false);
        // Page 1 clears the rows even on failure, so a failed refresh leaves an empty list and
        // shows the empty view.
        if (page == 1) {
            mDataSource.clear();
        }
        if (result != null) {
            mDataSource.addAll(result);
            // mPage advances only on success, so the next page request still counts from the last
            // page that arrived.
            mPage = page;
        }
        // A full page, with size at least PAGE_COUNT, allows another load; a short page, an empty
        // one or null stops paging until the next refresh.
        mHasMore = result != null && result.size() >= RequestConfig.PAGE_COUNT;
        // Identity check: rebinds the adapter only when it no longer holds this very list.
        if (mCommonAdapter != null && mCommonAdapter.getDatas() != mDataSource) {
            mCommonAdapter.refreshData(mDataSource);
        }
        notifyDataSetChanged();
        showEmptyView(mDataSource.isEmpty());
    }

    private void showEmptyView(boolean empty) {
        // The empty view is created on the first call and added to the container; a subclass
        // returning null from getEmptyView gets none.
        if (mEmptyView == null) {
            mEmptyView = getEmptyView();
            if (mEmptyView == null || getView() == null) {
                return;
            }
            ((FrameLayout) getView().findViewById(R.id.fl_view_container_base_fragment)).addView(mEmptyView);
        }
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Adapter positions include header rows, so they are shifted back, and the bounds check
        // drops clicks on the footer. E.g. with one header, position 1 maps to row 0.
        int index = position - mHeaderAndFooterWrapper.getHeadersCount();
        if (index >= 0 && index < mDataSource.size()) {
            onItemClick(view, holder, index, mDataSource.get(index));
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    public abstract int getItemLayoutResId();

    public abstract void onBindView(ViewHolder holder, T t, int position);

    public abstract void onItemClick(View view, RecyclerView.ViewHolder holder, int position, T t);

    public abstract void onRequest(int page);
}
