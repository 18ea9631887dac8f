/*
 * Stand-in for the indexablerv library (not served): a RecyclerView list of entries grouped under
 * the first letter of their index field, A-Z then "#".
 */
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Sorts the given entries into one row list, with each run of entries preceded by its index letter
 * as a String title row, and serves that list through a single RecyclerView adapter made on the
 * first asRecyclerAdapter call; setDatas and notifyDataSetChanged refresh that adapter only once
 * it exists.
 */
public abstract class IndexableAdapter<T extends IndexableEntity> {
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_CONTENT = 2;
    final List<Object> mRows = new ArrayList<>();
    private RecyclerView.Adapter mInner;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    static String indexOf(IndexableEntity entity) {
        String field = entity.getFieldIndexBy();
        if (field == null || field.isEmpty()) {
            return "#";
        }
        String first = field.substring(0, 1).toUpperCase(Locale.US);
        return first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first : "#";
    }

    /**
     * Sorts the entries by index letter, then field, and puts a title row before each letter.
     */
    public void setDatas(List<T> datas) {
        List<T> sorted = new ArrayList<>(datas);
        Collections.sort(sorted, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                String ia = indexOf(a);
                String ib = indexOf(b);
                if (!ia.equals(ib)) {
                    return "#".equals(ia) ? 1 : "#".equals(ib) ? -1 : ia.compareTo(ib);
                }
                return String.valueOf(a.getFieldIndexBy()).compareTo(String.valueOf(b.getFieldIndexBy()));
            }
        });
        mRows.clear();
        String last = null;
        for (T t : sorted) {
            String index = indexOf(t);
            if (!index.equals(last)) {
                mRows.add(index);
                last = index;
            }
            mRows.add(t);
        }
        if (mInner != null) {
            mInner.notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        if (mInner != null) {
            mInner.notifyDataSetChanged();
        }
    }

    RecyclerView.Adapter asRecyclerAdapter() {
        if (mInner == null) {
            mInner = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public int getItemViewType(int position) {
                    return mRows.get(position) instanceof String ? TYPE_TITLE : TYPE_CONTENT;
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return viewType == TYPE_TITLE ? onCreateTitleViewHolder(parent) : onCreateContentViewHolder(parent);
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    Object row = mRows.get(position);
                    if (row instanceof String) {
                        onBindTitleViewHolder(holder, (String) row);
                    } else {
                        onBindContentViewHolder(holder, (T) row);
                    }
                }

                @Override
                public int getItemCount() {
                    return mRows.size();
                }
            };
        }
        return mInner;
    }
}
