/*
 * Shows the signed-in user's personal albums and group albums as one sectioned list, and opens the
 * album the user taps. On creation it attaches the adapter and the click handler. It then runs two
 * requests in series: personal categories first, then groups. After both, buildData flattens them
 * into mGalleryCategory, the one list that both the adapter and the click handler index by
 * position. Each step moves on to the next even when its request fails, so a failed fetch only
 * drops that section. Tapping a personal category whose id is -1 instead fetches an id from the
 * server and opens a web shelf page.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.lanletix.common.log.XCLOG;
import com.lanletix.lib_okhttp.callback.OkCallback;
import com.lanletix.lib_okhttp.parser.OkTextParser;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.api.JsonParse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.AbstractGalleryCategory;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.CategoryEntity;
import com.lanletix.tinyhour.model.entity.GroupEntity;
import com.lanletix.tinyhour.net.OkHttpEx;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.ui.common.WebViewActivity;
import com.lanletix.tinyhour.util.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 我的相册
 */

public class MyGalleryActivity extends BaseActivity {

    /**
     * Set from the layout's list view by MyGalleryActivity$$ViewBinder.
     */
    @Bind(R.id.list_view_category)
    ListView mListView;

    /**
     * Flattened rows the list shows: for each non-empty section, a title row followed by its
     * albums. Indexes here are the ListView positions.
     */
    private List<AbstractGalleryCategory> mGalleryCategory = new ArrayList<>();
    /**
     * Replaced by the category response's data on success, which may be null; buildData checks for
     * that.
     */
    private List<CategoryEntity> categoryEntities = new ArrayList<>();
    private List<GroupEntity> groupEntities = new ArrayList<>();

    /**
     * Reads mGalleryCategory directly, so it has to be notified after that list changes.
     */
    private MultiTypeAdapter mMultiTypeAdapter = new MultiTypeAdapter();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_gallery;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("我的相册");
        mListView.setAdapter(mMultiTypeAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are indexes into mGalleryCategory because getItem reads the same list.
                // Title rows fall through with no action.
                AbstractGalleryCategory abstractGalleryCategory = mGalleryCategory.get(position);
                int type = abstractGalleryCategory.getType();
                if (AbstractGalleryCategory.TYPE_TITLE != type) {
                    XCLOG.d(abstractGalleryCategory.getTitle());
                    if (AbstractGalleryCategory.TYPE_GROUP == type) {
                        GroupEntity groupEntity = abstractGalleryCategory.getGroupEntity();
                        Bundle options = new Bundle();
                        // The integer extra tells CategoryFeedActivity whether the parcelable
                        // value is a group or a personal category.
                        options.putInt(Extras.KEY_COMMON_INTEGER, Constant.CATEGORY_TYPE_GROUP);
                        options.putParcelable(Extras.KEY_COMMON_VALUE, groupEntity);
                        CategoryFeedActivity.openActivity(MyGalleryActivity.this, CategoryFeedActivity.class, options);
                    } else if (AbstractGalleryCategory.TYPE_CATEGORY == type) {
                        CategoryEntity categoryEntity = abstractGalleryCategory.getCategoryEntity();
                        // An id of -1 marks the entry that opens the shelf web page instead of a
                        // category feed.
                        if (categoryEntity.getId() == -1) {
                            goBooks();
                        } else {
                            Bundle options = new Bundle();
                            options.putInt(Extras.KEY_COMMON_INTEGER, Constant.CATEGORY_TYPE_PERSONAL);
                            options.putParcelable(Extras.KEY_COMMON_VALUE, categoryEntity);
                            CategoryFeedActivity.openActivity(MyGalleryActivity.this, CategoryFeedActivity.class, options);
                        }
                    }
                }
            }
        });
        fetchRealCategoryData();
    }

    /**
     * Requests an id for the current user, then opens that user's shelf page in a WebViewActivity.
     * The progress indicator is dismissed on both success and failure. For example, data "abc"
     * gives the shelf page for abc.
     */
    private void goBooks() {
        showProgress();

        OkHttpEx.get()
                .url(String.format("https://api.example/index.php?m=api&c=user&a=openid&type=%s&uid=%s", "1", UserService.getInstance().getUIDString()))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        dismissProgress();
                        BaseEntity baseEntity = JsonParse.gson.fromJson(s, BaseEntity.class);
                        String url;
                        // TextUtils.isEmpty treats null and "" alike. A missing data field
                        // therefore takes the random UUID path, so each such visit points at a
                        // different page.
                        if (!TextUtils.isEmpty(baseEntity.getData())) {
                            url = String.format("http://books.example/shelves/%s.html", baseEntity.getData());
                        } else {
                            url = String.format("http://books.example/shelves/%s.html", UUID.randomUUID());
                        }
                        Bundle options = new Bundle();
                        options.putString("url", url);
                        WebViewActivity.openActivity(MyGalleryActivity.this, WebViewActivity.class, options);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgress();
                        showToast("请求失败");

                    }
                });

    }

    /**
     * First of the chained loads. The category request's uid argument carries an extra type=1
     * query parameter appended to the uid string. fetchGroupData is called whether or not this
     * request succeeded, which keeps the order categories, then groups.
     */
    private void fetchRealCategoryData() {
        String uidString = UserService.getInstance().getUIDString();
        Api.getInstance().fetchCategory(uidString + "&type=1", new Callback<List<CategoryEntity>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<CategoryEntity>> response) {
                if (isSuccess) {
                    categoryEntities = response.data;
                }
                fetchGroupData();
            }
        });
    }


    /**
     * Second load. buildData runs after it completes, whatever the outcome, so the list is built
     * once per chain, after both responses are in.
     */
    private void fetchGroupData() {
        Api.getInstance().fetchGroupList(UserService.getInstance().getUIDString(), new Callback<List<GroupEntity>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<GroupEntity>> response) {
                if (isSuccess) {
                    groupEntities = response.data;
                }
                buildData();
            }
        });
    }

    /**
     * Appends rows to mGalleryCategory without clearing it. A non-null, non-empty category list
     * adds a personal album title row, then one row per category; groups follow the same pattern
     * under the group album title. Example: categories A and B plus group G give positions 0
     * title, 1 A, 2 B, 3 title, 4 G. With no categories, the group title sits at position 0. A
     * null or empty section adds no title.
     */
    private void buildData() {
        if (categoryEntities != null) {
            int size = categoryEntities.size();
            if (size > 0) {
                AbstractGalleryCategory agc = new AbstractGalleryCategory("个人相册");
                mGalleryCategory.add(agc);
                for (int i = 0; i < size; i++) {
                    CategoryEntity categoryEntity = categoryEntities.get(i);
                    AbstractGalleryCategory agc1 = new AbstractGalleryCategory(categoryEntity);
                    mGalleryCategory.add(agc1);
                }
            }
        }

        if (groupEntities != null) {
            int nGroupsize = groupEntities.size();
            if (nGroupsize > 0) {
                AbstractGalleryCategory agc = new AbstractGalleryCategory("群相册");
                mGalleryCategory.add(agc);
                for (int i = 0; i < nGroupsize; i++) {
                    GroupEntity groupEntity = groupEntities.get(i);
                    AbstractGalleryCategory agc1 = new AbstractGalleryCategory(groupEntity);
                    mGalleryCategory.add(agc1);
                }
            }
        }
        // Without this the ListView keeps its old count and does not show the new rows.
        mMultiTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Holder kept in a content row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView name;
        ImageView checkImageView;
    }

    /**
     * Holder kept in a title row's tag.
     */
    class TitleViewHolder {
        TextView title;
    }


    /**
     * Two-type adapter over mGalleryCategory: title rows and album rows use different layouts and
     * holders.
     */
    private class MultiTypeAdapter extends BaseAdapter {
        /**
         * Adapter view types must lie between 0 and getViewTypeCount() - 1, and these two values
         * do.
         */
        static final int TYPE_TITLE = 0;
        static final int TYPE_CONTENT = 1;

        @Override
        public int getCount() {
            return mGalleryCategory == null ? 0 : mGalleryCategory.size();
        }

        @Override
        public AbstractGalleryCategory getItem(int position) {
            return mGalleryCategory.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, so a row's id changes when rows are inserted before it.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the number of distinct values getItemViewType returns. The ListView keeps
            // a separate recycle pool per type, which is why convertView's tag can be cast to that
            // type's holder.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            AbstractGalleryCategory galleryCategory = mGalleryCategory.get(position);
            int type = galleryCategory.getType();
            // personal and group albums are content rows, everything else is a title
            if (type == AbstractGalleryCategory.TYPE_CATEGORY || type == AbstractGalleryCategory.TYPE_GROUP) {
                return TYPE_CONTENT;
            }
            return TYPE_TITLE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            if (itemViewType == TYPE_TITLE) {
                TitleViewHolder titleViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_title, parent, false);
                    titleViewHolder = new TitleViewHolder();
                    titleViewHolder.title = (TextView) convertView.findViewById(R.id.text_category_title);
                    convertView.setTag(titleViewHolder);
                } else {
                    titleViewHolder = (TitleViewHolder) convertView.getTag();
                }
                titleViewHolder.title.setText(getItem(position).getTitle());
            } else {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
                    holder.name = (TextView) convertView.findViewById(R.id.text_category_name);
                    holder.checkImageView = (ImageView) convertView.findViewById(R.id.image_category_check);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The check mark in the shared item layout is hidden on every bind, including on
                // recycled rows.
                holder.checkImageView.setVisibility(View.GONE);
                holder.name.setText(getItem(position).getTitle());
            }
            return convertView;
        }
    }
}
