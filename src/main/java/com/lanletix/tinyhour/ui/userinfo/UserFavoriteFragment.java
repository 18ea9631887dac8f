/*
 * Lists the signed-in user's favourite feeds, one page at a time from the server, on top of
 * BaseListFragment. onRequest asks Api for a given page with the user's id and passes the returned
 * list to dispatchResult. getAdapter builds a FeedAdapter wrapped with a load-more footer and a
 * header on its first call, then returns that same wrapper. Tapping an item opens
 * DetailFeedActivity with the tapped entity. The adapter reports progress and add-friend results
 * through a Handler, which turns them into progress dialogs and toasts.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.adapter.wrapper.HeaderAndFooterWrapper;
import com.lanletix.tinyhour.adapter.FeedAdapter;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.FeedEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.base.BaseListFragment;
import com.lanletix.tinyhour.ui.home.DetailFeedActivity;
import com.lanletix.tinyhour.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class UserFavoriteFragment extends BaseListFragment<FeedEntity> {
    public static final String TAG = "UserFeedFragment";

    /**
     * The arguments bundle is empty, because the list depends only on the current user, read when
     * each request is made.
     */
    public static UserFavoriteFragment newInstance() {
        Bundle args = new Bundle();
        UserFavoriteFragment fragment = new UserFavoriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * getAdapter below builds a FeedAdapter and does not use this id.
     */
    @Override
    public int getItemLayoutResId() {
        return 0;
    }

    @Override
    public void onBindView(ViewHolder holder, FeedEntity feedEntity, int position) {

    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, FeedEntity feedEntity) {
        Bundle options = new Bundle();
        options.putParcelable(Extras.KEY_COMMON_VALUE, feedEntity);
        DetailFeedActivity.openActivity(getCurrentActivity(), DetailFeedActivity.class, options);
    }

    @Override
    public void onRequest(int page) {
        // The user id from UserService and the page number are written into the query, so page 2
        // produces a query ending in page=2.
        String url = String.format("https://api.example/index.php?m=api&c=feed&a=favoriate&uid=%s&page=%s", UserService.getInstance().getUIDString(), String.valueOf(page));
        Api.getInstance().fetchFeedList(url, new Callback<List<FeedEntity>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<FeedEntity>> response) {
                dispatchResult(response.data);
            }
        });

    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // The wrapper is built on the first call and returned on every later call, so the adapter,
        // footer and header are each created once per fragment.
        if (mHeaderAndFooterWrapper != null) {
            return mHeaderAndFooterWrapper;
        } else {
            mCommonAdapter = new FeedAdapter(getCurrentActivity(), new ArrayList<FeedEntity>(), m_HandlerUserFavorite, false, false);
            mCommonAdapter.setOnItemClickListener(this);
            mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mCommonAdapter);
            mLoadFootView = getLoadFootView();
            mHeaderAndFooterWrapper.addFootView(mLoadFootView);
            mHeaderAndFooterWrapper.addHeaderView(setupHeaderAndFooterView(getHeaderView()));
            return mHeaderAndFooterWrapper;
        }
    }

    // Messages sent by FeedAdapter: show or hide progress, or show the returned message
    private Handler m_HandlerUserFavorite = new Handler() {
        // The Handler is created with no Looper argument, so it uses the looper of the thread that
        // builds the fragment, normally the main one. That lets handleMessage update the UI.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Add-friend results carry their text under RETURN_ADDFRIEND_MSG_KEY, and a missing
            // key gives an empty toast text.
            switch (msg.what) {
                case Constant.MSG_SHOW_PROGRESS:
                    showProgress();
                    break;
                case Constant.MSG_DISMISS_PROGRESS:
                    dismissProgress();
                    break;
                case Constant.MSG_SEND_ADDFRIEND_SUSS: {
                    Bundle bundleReturnSucc = msg.getData();
                    if (null != bundleReturnSucc) {
                        String strMsg = bundleReturnSucc.getString(Constant.RETURN_ADDFRIEND_MSG_KEY, "");
                        showToast(strMsg);
                    }
                    break;
                }
                case Constant.MSG_SEND_ADDFRIEND_FAIL: {
                    Bundle bundleReturnFail = msg.getData();
                    if (null != bundleReturnFail) {
                        String strMsg = bundleReturnFail.getString(Constant.RETURN_ADDFRIEND_MSG_KEY, "");
                        showToast(strMsg);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
