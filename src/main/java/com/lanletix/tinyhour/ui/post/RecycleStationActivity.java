/*
 * Shows the user's categories from the recycle station and lets one be restored after a confirm
 * dialog. When the restore succeeds, the restored CategoryEntity is returned to the caller as the
 * result and the screen finishes. onCreateViewAfter attaches NormalAdapter and the item-click
 * dialog, then calls fetchData to load the list. NormalAdapter reads the mCategoryEntities field
 * on every call, so fetchData only swaps the field and calls notifyDataSetChanged to refresh the
 * list. resumeCategory posts the chosen category's id to the server and owns the progress
 * indicator until its callback returns.
 */
package com.lanletix.tinyhour.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.CategoryEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.widget.TheAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecycleStationActivity extends BaseActivity {

    /**
     * Shared with NormalAdapter, which reads it on every call; fetchData replaces the reference,
     * and it can become null if the response has no data.
     */
    private List<CategoryEntity> mCategoryEntities = new ArrayList<>();
    private NormalAdapter mNormalAdapter;

    @Bind(R.id.list_view_category)
    ListView mCategoryListView;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_recycle_station;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("回收站");
        mNormalAdapter = new NormalAdapter();
        // The adapter is attached before fetchData, so the list shows empty until the callback
        // fills it.
        mCategoryListView.setAdapter(mNormalAdapter);
        mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                TheAlertDialog dialog = new TheAlertDialog.Builder(RecycleStationActivity.this)
                        .setTitle("是否恢复分类")
                        .setPositive("恢复", new TheAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(TheAlertDialog dialog, View view) {
                                // The entity is looked up by the clicked position when the user
                                // confirms, not when the row was tapped.
                                resumeCategory(mCategoryEntities.get(position));
                            }
                        })
                        .setNegative("取消", null)
                        .builder();
                dialog.show();

            }
        });
        fetchData();
    }

    private void resumeCategory(final CategoryEntity categoryEntity) {
        // The progress shown here is dismissed in the callback on both success and failure.
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("data[uid]", UserService.getInstance().getUIDString());
        params.put("data[id]", categoryEntity.getIDString());
        params.put("data[action]", "2");

        String url = "https://api.example/index.php?m=api&c=feed&a=cat";
        Api.getInstance().commonSubmit(url, params, new Callback<BaseEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                dismissProgress();
                if (isSuccess) {
                    showToast("分类已经恢复");
                    Intent data = new Intent();
                    // The caller receives the restored category under KEY_COMMON_RESULT with
                    // RESULT_OK.
                    data.putExtra(Extras.KEY_COMMON_RESULT, categoryEntity);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // On failure the server message is shown and the screen stays open, so the
                    // user can try again.
                    showToast(msg);
                }
            }
        });
    }

    private void fetchData() {
        // For example, uid "15" gives "15&type=4", which is passed to fetchCategory as its url
        // argument.
        String url = buildRequestUrlSuffix();
        Api.getInstance().fetchCategory(url, new Callback<List<CategoryEntity>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<CategoryEntity>> response) {
                // A failed fetch is not reported and leaves the current list as it is.
                if (isSuccess) {

                    // The list from the response is used as is; the adapter picks it up because it
                    // reads this field, not a copy.
                    mCategoryEntities = response.data;
                    mNormalAdapter.notifyDataSetChanged();

                }
            }
        });
    }

    private String buildRequestUrlSuffix() {

        StringBuilder sb = new StringBuilder();
        sb.append(UserService.getInstance().getUIDString());
        sb.append("&type=4");
        return sb.toString();
    }

    /**
     * Cached in each row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView name;
    }

    private class NormalAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against a null response list stored by fetchData.
            return mCategoryEntities == null ? 0 : mCategoryEntities.size();
        }

        @Override
        public CategoryEntity getItem(int position) {
            return mCategoryEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions and change whenever the list changes.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A null convertView means a new row: inflate it and store its holder; otherwise reuse
            // the holder from the tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_category, parent, false);
                holder.name = (TextView) convertView.findViewById(R.id.text_category_name);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(getItem(position).getName());
            return convertView;
        }

    }
}
