/*
 * Shows the feeds of one album in a paged list and leads on to printing it. The activity takes its
 * title from the entity in key_common_value. It passes its whole extras bundle both to the print
 * screen and to the fragment as arguments. The fragment reads those arguments back on every page
 * request to build the feed list query. A tapped feed opens the detail screen.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.adapter.wrapper.HeaderAndFooterWrapper;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.adapter.MyFeedAdapter;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.CategoryEntity;
import com.lanletix.tinyhour.model.entity.FeedEntity;
import com.lanletix.tinyhour.model.entity.GroupEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.ui.base.BaseListFragment;
import com.lanletix.tinyhour.ui.home.DetailFeedActivity;
import com.lanletix.tinyhour.util.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * The feeds of one album: key_common_integer 1 with a CategoryEntity, 2 with a GroupEntity, in
 * key_common_value. Leads on to printing that album.
 */
public class CategoryFeedActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_common_fragment;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        Parcelable value = getIntent().getParcelableExtra(Extras.KEY_COMMON_VALUE);
        // A GroupEntity gives the group's name; any other value is cast to CategoryEntity for its
        // name.
        setNavigationCenter(value instanceof GroupEntity ? ((GroupEntity) value).getName() : ((CategoryEntity) value).getName());
        setNavigationRight("打印", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The print screen gets the same extras, so it sees the same album type and entity
                // as this list.
                openActivity(CategoryFeedActivity.this, PrintPhotoActivity.class, getIntent().getExtras());
            }
        });
        // After recreation the fragment manager restores the fragment, so adding it only here
        // avoids a second copy in the container.
        if (savedInstanceState == null) {
            CategoryFeedFragment fragment = new CategoryFeedFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_common_fragment_container, fragment).commit();
        }
    }

    public static class CategoryFeedFragment extends BaseListFragment<FeedEntity> {

        @Override
        protected RecyclerView.Adapter getAdapter() {
            // Built only once: later calls return the same wrapper, which puts the load footer
            // after the MyFeedAdapter rows. Item binding happens in MyFeedAdapter, so the layout
            // id and onBindView below supply nothing.
            if (mHeaderAndFooterWrapper == null) {
                mCommonAdapter = new MyFeedAdapter(getCurrentActivity(), 1, new ArrayList<FeedEntity>(), null);
                mCommonAdapter.setOnItemClickListener(this);
                mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(mCommonAdapter);
                mLoadFootView = getLoadFootView();
                mHeaderAndFooterWrapper.addFootView(mLoadFootView);
            }
            return mHeaderAndFooterWrapper;
        }

        @Override
        public int getItemLayoutResId() {
            return 0;
        }

        @Override
        public void onBindView(ViewHolder holder, FeedEntity feedEntity, int position) {
        }

        /**
         * The tapped feed travels to the detail screen under key_common_value.
         */
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, FeedEntity feedEntity) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(Extras.KEY_COMMON_VALUE, feedEntity);
            DetailFeedActivity.openActivity(getCurrentActivity(), DetailFeedActivity.class, bundle);
        }

        @Override
        public void onRequest(int page) {
            // The user's ID goes as uid in both query forms.
            String uid = UserService.getInstance().getUIDString();
            Parcelable value = getArguments().getParcelable(Extras.KEY_COMMON_VALUE);
            String url;
            // Group albums query with the group's ID as puid and a fixed type. Any other integer
            // takes the category branch, which uses the user's own ID as puid and adds the
            // category ID.
            if (getArguments().getInt(Extras.KEY_COMMON_INTEGER) == Constant.CATEGORY_TYPE_GROUP) {
                url = String.format("https://api.example/index.php?m=api&c=feed&a=list&uid=%s&puid=%s&type=%s&page=%s",
                        uid, ((GroupEntity) value).getStringID(), "4", String.valueOf(page));
            } else {
                url = String.format("https://api.example/index.php?m=api&c=feed&a=list&uid=%s&puid=%s&type=%s&page=%s&category=%s",
                        uid, uid, "1", String.valueOf(page), ((CategoryEntity) value).getIDString());
            }
            // response.data goes to the base list's dispatchResult without a look at isSuccess or
            // msg.
            Api.getInstance().fetchFeedList(url, new Callback<List<FeedEntity>>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<List<FeedEntity>> response) {
                    dispatchResult(response.data);
                }
            });
        }
    }
}
