/*
 * Stand-in for the indexablerv library (not served): a RecyclerView list of entries grouped under
 * the first letter of their index field, A-Z then "#".
 */
package me.yokeyword.indexablerv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class IndexableLayout extends FrameLayout {
    private final RecyclerView mRecyclerView;

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        mRecyclerView.setAdapter(adapter.asRecyclerAdapter());
    }

    public void setCompareMode(int mode) {
    }

    public void setOverlayStyle_MaterialDesign(int color) {
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
