/*
 * Base dialog that inflates a given layout and pins its window to the bottom edge at full width
 * over a 0.6 dimmed backdrop. It then hands the inflated view to the subclass's initView, so
 * subclasses only supply initView and the constructor drives the whole setup.
 */
package com.lanletix.tinyhour.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanletix.tinyhour.R;

/**
 * 展示在屏幕底部的弹出框
 */
public abstract class BottomSheetDialog extends Dialog {
    public BottomSheetDialog(@NonNull Context context, @LayoutRes int layout) {
        super(context, R.style.ThemeBottomSheetDialog);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(layout, null);
        setContentView(view);
        initWindow();
        // Called from the constructor, so subclass field initializers have not run yet when
        // initView executes.
        initView(this, view);
    }

    /**
     * 初始化视图绘制
     */
    public abstract void initView(Dialog dialog, View contentView);

    /**
     * 初始化窗口显示特征
     */
    private void initWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 设置背景透明度
        params.dimAmount = 0.6f;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        // 设置在底部
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        onWindowAttributesChanged(params);
    }
}
