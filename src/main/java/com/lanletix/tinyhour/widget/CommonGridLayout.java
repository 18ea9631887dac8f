/*
 * Measures every child as the same exact square, sized so that three cells and two gaps fill the
 * available width. It then places the visible children row by row in reading order. loadImage
 * replaces all children with one center-cropped ImageView per URL and hands each view to
 * ImageLoader.
 */
package com.lanletix.tinyhour.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanletix.tinyhour.tool.ImageLoader;

import java.util.List;

/**
 * Lays its children out in a grid of three square columns; loadImage fills it with one image
 * per URL.
 */
public class CommonGridLayout extends ViewGroup implements ILoadImage {
    private static final int COLUMNS = 3;
    /**
     * The gap between cells, both across and down, is 4 dp converted to pixels with the display
     * density.
     */
    private final int mSpacing;

    public CommonGridLayout(Context context) {
        this(context, null);
    }

    public CommonGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void loadImage(List<String> urls) {
        // Old images are dropped first, so each call shows exactly the given URLs; an empty list
        // leaves the grid empty.
        removeAllViews();
        for (String url : urls) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
            ImageLoader.getInstance().loadImage(getContext(), url, imageView);
        }
    }

    private int visibleChildren() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != View.GONE) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 320 px, no padding and spacing 8 px give (320 - 16) / 3 = 101 px per
        // cell, with the 1 px remainder left unused.
        int cell = (width - getPaddingLeft() - getPaddingRight() - mSpacing * (COLUMNS - 1)) / COLUMNS;
        int spec = MeasureSpec.makeMeasureSpec(Math.max(cell, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Rounds up: 4 visible children give (4 + 2) / 3 = 2 rows and a height of 2 * 101 + 8 =
        // 210 px plus padding. No visible children give padding only.
        int rows = (visibleChildren() + COLUMNS - 1) / COLUMNS;
        int height = rows * cell + Math.max(rows - 1, 0) * mSpacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int cell = child.getMeasuredWidth();
            // index counts only visible children, so a GONE child leaves no hole; index 4 sits in
            // column 1 of row 1.
            int left = getPaddingLeft() + (index % COLUMNS) * (cell + mSpacing);
            int top = getPaddingTop() + (index / COLUMNS) * (cell + mSpacing);
            child.layout(left, top, left + cell, top + cell);
            index++;
        }
    }
}
