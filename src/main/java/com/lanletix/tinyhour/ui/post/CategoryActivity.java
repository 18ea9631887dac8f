/*
 * Shows the current user's categories in a list and lets them pick one, open its feed, or switch
 * into an edit mode that adds, edits and restores categories. The show type read from the
 * launching intent decides four things: the request suffix, whether the fetched list is regrouped
 * under personal and group headings, which adapter renders it, and what a row click does. Both
 * adapters, the click handler and the result handlers all read the shared mCategoryEntities list,
 * and each update to it is followed by notifyDataSetChanged. The top bar must be created in
 * decorationWithToolBar before onCreateViewAfter calls displayMode, which swaps button labels,
 * visibility and listeners between the two modes.
 */
package com.lanletix.tinyhour.ui.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.lanletix.common.log.XCLOG;
import com.lanletix.common.tool.DimensionTool;
import com.lanletix.lib_okhttp.callback.OkCallback;
import com.lanletix.lib_okhttp.parser.OkTextParser;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.api.JsonParse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.CategoryEntity;
import com.lanletix.tinyhour.net.OkHttpEx;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.ui.common.WebViewActivity;
import com.lanletix.tinyhour.ui.userinfo.CategoryFeedActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CategoryActivity extends BaseActivity {

    public static final int REQUEST_CODE_ADD = 1;
    public static final int SHOW_MODE_EDIT = 3;
    public static final int SHOW_MODE_NORMAL = 2;
    public static final int TYPE_PERSONAL = 4;
    public static final int TYPE_GROUP = 5;
    public static final int TYPE_ALL = 6;
    public static final int REQUEST_CODE_RESUME = 7;

    /**
     * Use this overload when the caller needs the picked category: in the personal and group
     * types, a row click in normal mode returns it through setResult before finishing.
     */
    public static void openActivity(@NonNull Activity activity, @IntRange(from = TYPE_PERSONAL, to = TYPE_ALL) int showType, int requestCode) {
        Intent intent = new Intent(activity, CategoryActivity.class);
        intent.putExtra(Extras.KEY_COMMON_INTEGER, showType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the screen without asking for a result, which suits TYPE_ALL, where clicks open other
     * screens rather than returning a category.
     */
    public static void openActivity(@NonNull Activity activity, @IntRange(from = TYPE_PERSONAL, to = TYPE_ALL) int showType) {
        Intent intent = new Intent(activity, CategoryActivity.class);
        intent.putExtra(Extras.KEY_COMMON_INTEGER, showType);
        activity.startActivity(intent);
    }

    @Bind(R.id.list_view_category)
    ListView mListView;
    @Bind(R.id.category_root_layout)
    LinearLayout mRootLayout;
    @Bind(R.id.button_category_add)
    Button mAddCategoryButton;

    /**
     * Created once in decorationWithToolBar. displayMode dereferences it, so it must exist before
     * onCreateViewAfter runs.
     */
    TopBarViewHolder mTopBarViewHolder;

    /**
     * Chosen by obtainBaseAdapter from mShowType. Both implementations read mCategoryEntities on
     * every call, so replacing that list only needs a notifyDataSetChanged.
     */
    private MyBaseAdapter myAdapter;
    /**
     * Toggled by the top bar's action button. The click handler reads it, and getView reads it to
     * show or hide each row's arrow.
     */
    @IntRange(from = SHOW_MODE_NORMAL, to = SHOW_MODE_EDIT)
    private int mShowMode = SHOW_MODE_NORMAL;
    /**
     * Set from the launching intent, and TYPE_PERSONAL when that extra is absent.
     */
    @IntRange(from = TYPE_PERSONAL, to = TYPE_ALL)
    private int mShowType = TYPE_PERSONAL;

    /**
     * Backing list for the adapters; row positions index straight into it. In TYPE_ALL it also
     * holds the heading rows that filterCategoryEntity inserts.
     */
    private List<CategoryEntity> mCategoryEntities = new ArrayList<>();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_category;
    }

    @Override
    protected void onReceiveRequestIntent(Intent intent) {
        super.onReceiveRequestIntent(intent);
        mShowType = intent.getIntExtra(Extras.KEY_COMMON_INTEGER, TYPE_PERSONAL);
    }

    @Override
    protected void decorationWithToolBar(Toolbar toolbar) {
        super.decorationWithToolBar(toolbar);

        // The null check keeps a repeated call from adding a second bar to the toolbar. The two
        // labels set here are the edit action and the recycle bin.
        if (null == mTopBarViewHolder) {
            mTopBarViewHolder = new TopBarViewHolder(this);

            toolbar.addView(mTopBarViewHolder.getRoot());
            mTopBarViewHolder.getActionView().setText("编辑");
            mTopBarViewHolder.getRecycleBinView().setText("回收站");
        }
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);

        setNavigationCenter("选择分类");
        // Normal mode is the starting state, so this hides the add button and wires up the recycle
        // bin and edit actions.
        displayMode();

        myAdapter = obtainBaseAdapter();
        mListView.setAdapter(myAdapter);
        // The position is used directly on mCategoryEntities because both adapters report that
        // same list in the same order.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryEntity categoryEntity = mCategoryEntities.get(position);
                XCLOG.d("id:" + categoryEntity.getId());
                XCLOG.d("name:" + categoryEntity.getName());
                XCLOG.d("showType:" + mShowType);
                // Heading rows exist only in the TYPE_ALL list and cannot be selected.
                if (categoryEntity.isTitle()) {
                    //do nothing
                    return;
                }

                // Personal and group types behave alike except for the category type handed to the
                // editor. Normal mode returns the tapped entry to the caller and finishes, while
                // edit mode opens the editor.
                if (TYPE_PERSONAL == mShowType) {
                    if (SHOW_MODE_NORMAL == mShowMode) {
                        Intent intent = new Intent();
                        intent.putExtra(Extras.KEY_COMMON_RESULT, categoryEntity);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (SHOW_MODE_EDIT == mShowMode) {
                        // An id of 0 is treated as a system default category and is refused with a
                        // toast instead of opening the editor. Editor results come back through
                        // onActivityResult under REQUEST_CODE_ADD.
                        if (categoryEntity.getId() == 0) {
                            showToast("系统默认分类不能编辑");
                        } else {
                            ActionCategoryActivity.openActivity(CategoryActivity.this, ActionCategoryActivity.CAT_TYPE_PERSON, ActionCategoryActivity.ACTION_TYPE_EDIT, categoryEntity, REQUEST_CODE_ADD);
                        }
                    }
                } else if (TYPE_GROUP == mShowType) {
                    if (SHOW_MODE_NORMAL == mShowMode) {
                        Intent intent = new Intent();
                        intent.putExtra(Extras.KEY_COMMON_RESULT, categoryEntity);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (SHOW_MODE_EDIT == mShowMode) {
                        if (categoryEntity.getId() == 0) {
                            showToast("系统默认分类不能编辑");
                        } else {
                            ActionCategoryActivity.openActivity(CategoryActivity.this, ActionCategoryActivity.CAT_TYPE_GROUP, ActionCategoryActivity.ACTION_TYPE_EDIT, categoryEntity, REQUEST_CODE_ADD);
                        }
                    }
                } else if (TYPE_ALL == mShowType) {
                    // An entry with id -1 opens the web page from goBooks instead of a feed, in
                    // either mode.
                    if (categoryEntity.getId() == -1) {
                        goBooks();
                        return;
                    }

                    // In normal mode the entry opens its feed screen without finishing this one.
                    // In edit mode the editor gets the entry's own type, because this list mixes
                    // both kinds.
                    if (SHOW_MODE_NORMAL == mShowMode) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Extras.KEY_COMMON_VALUE, categoryEntity);
                        CategoryFeedActivity.openActivity(CategoryActivity.this, CategoryFeedActivity.class, bundle);
                    } else if (SHOW_MODE_EDIT == mShowMode) {
                        if (categoryEntity.getId() == 0) {
                            showToast("系统默认分类不能编辑");
                        } else {
                            ActionCategoryActivity.openActivity(CategoryActivity.this, categoryEntity.getType(), ActionCategoryActivity.ACTION_TYPE_EDIT, categoryEntity, REQUEST_CODE_ADD);
                        }
                    }
                }
            }
        });


        // Loading starts after the adapter is attached, so the response only needs to swap the
        // list and notify.
        fetchData();
    }

    /**
     * Asks the service for an identifier tied to the current user, then opens a web page built
     * from it. When the response's data is empty, a random UUID takes its place in the page path,
     * so a page opens either way. The progress indicator is dismissed on both success and failure.
     */
    private void goBooks() {
        showProgress();
        OkHttpEx.get()
                .url(String.format("https://api.service.example/index.php?m=api&c=user&a=openid&type=%s&uid=%s", "1", UserService.getInstance().getUIDString()))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int responseCode, String response) {
                        dismissProgress();
                        // The response body must parse as a BaseEntity, and its data string
                        // becomes the page name.
                        BaseEntity baseEntity = JsonParse.gson.fromJson(response, BaseEntity.class);
                        String finalUrl;
                        if (!TextUtils.isEmpty(baseEntity.getData())) {
                            finalUrl = String.format("http://shelves.service.example/shelves/%s.html", baseEntity.getData());
                        } else {
                            finalUrl = String.format("http://shelves.service.example/shelves/%s.html", UUID.randomUUID());
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("url", finalUrl);
                        WebViewActivity.openActivity(CategoryActivity.this, WebViewActivity.class, bundle);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgress();
                        showToast("请求失败");
                    }
                });
    }

    /**
     * Reapplies every per-mode setting on each call, replacing listeners rather than adding to
     * them, so after a mode change only the current mode's handlers are attached.
     */
    private void displayMode() {
        if (mShowMode == SHOW_MODE_NORMAL) {
            mAddCategoryButton.setVisibility(View.GONE);
            mAddCategoryButton.setOnClickListener(null);

            mTopBarViewHolder.getRecycleBinView().setVisibility(View.VISIBLE);
            mTopBarViewHolder.getRecycleBinView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecycleStationActivity.openActivity(CategoryActivity.this, RecycleStationActivity.class, REQUEST_CODE_RESUME, null);
                }
            });

            mTopBarViewHolder.getActionView().setText("编辑");
            mTopBarViewHolder.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching mode notifies the adapter so each row re-runs getView and updates
                    // its arrow. It then reruns this method to swap labels and listeners.
                    mShowMode = SHOW_MODE_EDIT;
                    myAdapter.notifyDataSetChanged();
                    displayMode();
                }
            });
        } else {
            // The add button appears only in edit mode, and its editor result arrives under
            // REQUEST_CODE_ADD, the same as edits.
            mAddCategoryButton.setVisibility(View.VISIBLE);
            mAddCategoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionCategoryActivity.openActivity(CategoryActivity.this, ActionCategoryActivity.class, REQUEST_CODE_ADD, null);
                }
            });

            // INVISIBLE hides the recycle bin but keeps its space in the bar.
            mTopBarViewHolder.getRecycleBinView().setVisibility(View.INVISIBLE);

            mTopBarViewHolder.getActionView().setText("完成");
            mTopBarViewHolder.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShowMode = SHOW_MODE_NORMAL;
                    myAdapter.notifyDataSetChanged();
                    displayMode();
                }
            });
        }
    }

    /**
     * Requests categories for the current user and show type. On success the filtered response
     * replaces mCategoryEntities; on failure the error message is toasted and the current list
     * stays.
     */
    private void fetchData() {
        String urlSuffix = buildRequestUrlSuffix();
        Api.getInstance().fetchCategory(urlSuffix, new Callback<List<CategoryEntity>>() {
            @Override
            public void onComplete(boolean success, String errorMsg, DataResponse<List<CategoryEntity>> response) {
                if (success) {
                    mCategoryEntities = filterCategoryEntity(response.data);
                    myAdapter.notifyDataSetChanged();
                } else {
                    showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Returns a fresh empty list for null input. For TYPE_ALL it builds a new list in this order:
     * a personal heading, every person-typed entry in original order, a group heading, then every
     * group-typed entry; entries of any other type are dropped. For example, raw [A person, B
     * group, C person] becomes [heading, A, C, heading, B]. Other show types get the input list
     * itself back, not a copy.
     */
    private List<CategoryEntity> filterCategoryEntity(List<CategoryEntity> rawCategoryEntity) {
        List<CategoryEntity> tempEntities;
        if (null == rawCategoryEntity) {
            tempEntities = new ArrayList<>();
        } else {
            tempEntities = new ArrayList<>();
            if (TYPE_ALL == mShowType) {
                int size = rawCategoryEntity.size();
                CategoryEntity privateTitleEntity = new CategoryEntity();
                privateTitleEntity.setIsTitle(true);
                privateTitleEntity.setName("个人");
                tempEntities.add(privateTitleEntity);
                for (int i = 0; i < size; i++) {
                    if (rawCategoryEntity.get(i).getType() == ActionCategoryActivity.CAT_TYPE_PERSON) {
                        tempEntities.add(rawCategoryEntity.get(i));
                    }
                }

                CategoryEntity groupTitleEntity = new CategoryEntity();
                groupTitleEntity.setIsTitle(true);
                groupTitleEntity.setName("群组");
                tempEntities.add(groupTitleEntity);
                for (int i = 0; i < size; i++) {
                    if (rawCategoryEntity.get(i).getType() == ActionCategoryActivity.CAT_TYPE_GROUP) {
                        tempEntities.add(rawCategoryEntity.get(i));
                    }
                }

            } else {
                tempEntities = rawCategoryEntity;
            }
        }
        return tempEntities;
    }

    /**
     * Builds the user id followed by a type parameter: personal maps to 1, group to 2 and all to
     * 3, and any other value falls back to 1. For a user id of 42 in TYPE_GROUP, the result is
     * 42&type=2.
     */
    private String buildRequestUrlSuffix() {
        StringBuilder urlSuffixSB = new StringBuilder();
        if (TYPE_PERSONAL == mShowType) {
            urlSuffixSB.append(UserService.getInstance().getUIDString());
            urlSuffixSB.append("&type=1");
        } else if (TYPE_GROUP == mShowType) {
            urlSuffixSB.append(UserService.getInstance().getUIDString());
            urlSuffixSB.append("&type=2");
        } else if (TYPE_ALL == mShowType) {
            urlSuffixSB.append(UserService.getInstance().getUIDString());
            urlSuffixSB.append("&type=3");
        } else {
            urlSuffixSB.append(UserService.getInstance().getUIDString());
            urlSuffixSB.append("&type=1");
        }
        return urlSuffixSB.toString();
    }

    /**
     * TYPE_ALL needs the two-view-type adapter because its list carries heading rows. Every other
     * type, including out-of-range values, gets the plain adapter.
     */
    private MyBaseAdapter obtainBaseAdapter() {
        MyBaseAdapter tempAdapter = null;
        if (TYPE_ALL == mShowType) {
            tempAdapter = new MultiTypeAdapter();
        } else if (TYPE_PERSONAL == mShowType || TYPE_GROUP == mShowType) {
            tempAdapter = new NormalAdapter();
        } else {
            tempAdapter = new NormalAdapter();
        }

        return tempAdapter;
    }


    /**
     * Common supertype, so the adapter field can hold either implementation.
     */
    private abstract class MyBaseAdapter extends BaseAdapter {

    }

    /**
     * Cached child views of a content row, stored in the row's tag so that recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        TextView name;
        ImageView checkImageView;
    }

    /**
     * Cached text view of a heading row in the TYPE_ALL list.
     */
    class TitleViewHolder {
        TextView title;
    }

    private class NormalAdapter extends MyBaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty rather than failing.
            return null == mCategoryEntities ? 0 : mCategoryEntities.size();
        }

        @Override
        public CategoryEntity getItem(int position) {
            return mCategoryEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Inflates a content row only when no recycled view is given. It then rebinds the name and
         * arrow every time, because a recycled view still shows its previous row's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
                holder.name = (TextView) convertView.findViewById(R.id.text_category_name);
                holder.checkImageView = (ImageView) convertView.findViewById(R.id.image_category_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.checkImageView.setImageResource(R.drawable.icon_right_arrow);
            // The arrow is visible only in edit mode.
            if (SHOW_MODE_NORMAL == mShowMode) {
                holder.checkImageView.setVisibility(View.GONE);
            } else {
                holder.checkImageView.setVisibility(View.VISIBLE);
            }
            holder.name.setText(getItem(position).getName());
            return convertView;
        }
    }

    private class MultiTypeAdapter extends MyBaseAdapter {

        final static int TYPE_TITLE = 0;
        final static int TYPE_CONTENT = 1;

        @Override
        public int getCount() {
            return null == mCategoryEntities ? 0 : mCategoryEntities.size();
        }

        @Override
        public CategoryEntity getItem(int position) {
            return mCategoryEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Headings map to TYPE_TITLE and everything else to TYPE_CONTENT. Because getViewTypeCount
         * returns 2, the ListView only recycles a view into a row of the same type, so the tag
         * casts in getView match.
         */
        @Override
        public int getItemViewType(int position) {
            return mCategoryEntities.get(position).isTitle() ? TYPE_TITLE : TYPE_CONTENT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each branch builds or reuses the layout for its own row type. Headings show only a
            // name, while content rows also get the mode-dependent arrow.
            int viewType = getItemViewType(position);
            if (TYPE_TITLE == viewType) {
                TitleViewHolder titleViewHolder;
                if (null == convertView) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_title, parent, false);
                    titleViewHolder = new TitleViewHolder();
                    titleViewHolder.title = (TextView) convertView.findViewById(R.id.text_category_title);
                    convertView.setTag(titleViewHolder);
                } else {
                    titleViewHolder = (TitleViewHolder) convertView.getTag();
                }
                titleViewHolder.title.setText(getItem(position).getName());
            } else {
                ViewHolder holder;
                if (null == convertView) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
                    holder.name = (TextView) convertView.findViewById(R.id.text_category_name);
                    holder.checkImageView = (ImageView) convertView.findViewById(R.id.image_category_check);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.checkImageView.setImageResource(R.drawable.icon_right_arrow);
                if (SHOW_MODE_NORMAL == mShowMode) {
                    holder.checkImageView.setVisibility(View.GONE);
                } else {
                    holder.checkImageView.setVisibility(View.VISIBLE);
                }
                holder.name.setText(getItem(position).getName());
            }

            return convertView;
        }
    }

    /**
     * Dispatches editor results by the action extra: add appends, edit renames and delete removes.
     * A missing intent, or an action matching none of the three, is ignored. Recycle bin results
     * under REQUEST_CODE_RESUME are treated as restored categories and appended.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD && resultCode == RESULT_OK) {
            if (data != null) {
                int action = data.getIntExtra(Extras.KEY_COMMON_INTEGER, 0);
                CategoryEntity categoryEntity = data.getParcelableExtra(Extras.KEY_COMMON_RESULT);
                if (ActionCategoryActivity.RESULT_TYPE_ADD == action) {
                    addCategoryFromAction(categoryEntity);
                } else if (ActionCategoryActivity.RESULT_TYPE_EDIT == action) {
                    editCategoryFromAction(categoryEntity);
                } else if (ActionCategoryActivity.RESULT_TYPE_DEL == action) {
                    delCategoryFromAction(categoryEntity);
                }
            }
        } else if (requestCode == REQUEST_CODE_RESUME && resultCode == RESULT_OK) {
            if (data != null) {
                CategoryEntity categoryEntity = data.getParcelableExtra(Extras.KEY_COMMON_RESULT);
                addCategoryFromAction(categoryEntity);
            }
        }
    }

    /**
     * Appends the entry, then re-runs the filter so that in TYPE_ALL the list is rebuilt by type
     * before the view refreshes. A null entry does nothing.
     */
    private void addCategoryFromAction(CategoryEntity categoryEntity) {
        if (null != categoryEntity) {
            mCategoryEntities.add(categoryEntity);
            mCategoryEntities = filterCategoryEntity(mCategoryEntities);
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches by id and copies only the name onto the first matching entry, leaving its other
     * fields as they were. With no match, nothing changes.
     */
    private void editCategoryFromAction(CategoryEntity categoryEntity) {
        if (null != categoryEntity) {
            int size = mCategoryEntities.size();
            for (int i = 0; i < size; i++) {
                CategoryEntity itemCategoryEntity = mCategoryEntities.get(i);
                if (itemCategoryEntity.getId() == categoryEntity.getId()) {
                    itemCategoryEntity.setName(categoryEntity.getName());
                    mCategoryEntities = filterCategoryEntity(mCategoryEntities);
                    myAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Finds the first entry with the same id, then removes it after the loop, so the list is not
     * changed while it is being iterated. No match leaves the list untouched.
     */
    private void delCategoryFromAction(CategoryEntity categoryEntity) {
        if (null != categoryEntity) {
            int position = -1;
            int size = mCategoryEntities.size();
            for (int i = 0; i < size; i++) {
                CategoryEntity itemCategoryEntity = mCategoryEntities.get(i);
                if (itemCategoryEntity.getId() == categoryEntity.getId()) {
                    position = i;
                    break;
                }
            }
            if (position >= 0) {
                mCategoryEntities.remove(position);
                mCategoryEntities = filterCategoryEntity(mCategoryEntities);
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the toolbar's right-side controls in code: a horizontal bar pinned to the right,
     * holding the recycle bin label and then the action label. Each label fills the bar's height,
     * has 12dp of horizontal padding and centred text. Labels and listeners are set from outside
     * this class.
     */
    static class TopBarViewHolder {
        LinearLayout root;

        TextView recycleBinView;
        TextView actionView;

        public TopBarViewHolder(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            // Toolbar.LayoutParams is used so that the right gravity applies once the bar is added
            // to the toolbar.
            Toolbar.LayoutParams llp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llp.gravity = Gravity.RIGHT;
            root.setLayoutParams(llp);

            // dp2px converts 12dp into pixels for the current screen density.
            int padding = DimensionTool.dp2px(context, 12);
            recycleBinView = new TextView(context);
            recycleBinView.setTextColor(context.getResources().getColor(R.color.colorTitle));
            recycleBinView.setPadding(padding, 0, padding, 0);
            recycleBinView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            recycleBinView.setGravity(Gravity.CENTER);

            actionView = new TextView(context);
            actionView.setTextColor(context.getResources().getColor(R.color.colorTitle));
            actionView.setPadding(padding, 0, padding, 0);
            actionView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            actionView.setGravity(Gravity.CENTER);

            root.addView(recycleBinView);
            root.addView(actionView);
        }

        public LinearLayout getRoot() {
            return root;
        }

        public TextView getRecycleBinView() {
            return recycleBinView;
        }

        public TextView getActionView() {
            return actionView;
        }
    }
}
