/*
 * Base dialog for wheel pickers. show() builds a vertical layout with a button bar, a one-pixel
 * line and a row that the subclass fills through makeWheels, then shows it as a Dialog pinned to
 * the bottom of the window at full width. The style setters only store fields that show() reads,
 * so they must be called before it. Submit dismisses the dialog and then calls the subclass's
 * onSubmit, which reads the wheels; cancel only dismisses. Each show() builds a new view tree and
 * dialog and replaces the one that getDialog returns.
 */
package com.lanletix.wheelpicker.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * A bottom dialog with a cancel and a submit button above a row of wheels.
 */
public abstract class WheelPicker {
    protected final Activity activity;
    private int cancelTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    private int topLineColor = Color.LTGRAY;
    /**
     * textSize sizes the button text. TextView.setTextSize takes its plain number as scaled
     * pixels.
     */
    protected int textColorNormal = Color.GRAY;
    protected int textColorFocus = Color.BLACK;
    protected int textSize = 16;
    /**
     * 0 keeps the default window animation, because show() only applies a nonzero style.
     */
    private int animationStyle;
    private Dialog dialog;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    public void setDividerColor(int color) {
    }

    public void setTextColor(int normal, int focus) {
        textColorNormal = normal;
        textColorFocus = focus;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public void setAnimationStyle(int style) {
        animationStyle = style;
    }

    /**
     * Adds this picker's wheels to the row.
     */
    protected abstract void makeWheels(LinearLayout row);

    /**
     * Reports the wheels' values to the listener.
     */
    protected abstract void onSubmit();

    protected NumberPicker addWheel(LinearLayout row) {
        NumberPicker wheel = new NumberPicker(activity);
        // Blocking descendant focus keeps the NumberPicker's inner text field from taking focus,
        // so values are scrolled rather than typed.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Without wrapping, scrolling stops at the first and last values.
        wheel.setWrapSelectorWheel(false);
        // Zero width with weight 1 gives every wheel an equal share of the row's width.
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    protected static void setValues(NumberPicker wheel, String[] values, int selected) {
        // The displayed values are cleared first, so the old array is never paired with the new
        // bounds while min and max change.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // An empty array still gets a 0..0 range with one blank label, so the wheel always holds
        // one entry.
        wheel.setMaxValue(Math.max(values.length - 1, 0));
        wheel.setDisplayedValues(values.length == 0 ? new String[]{""} : values);
        // Clamps selected into 0..length-1. For an empty array length-1 is -1, and the outer max
        // brings it back to 0. Example: selected 7 with 5 values shows index 4.
        wheel.setValue(Math.max(0, Math.min(selected, values.length - 1)));
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout top = new LinearLayout(activity);
        TextView cancel = button("取消", cancelTextColor);
        TextView submit = button("确定", submitTextColor);
        View space = new View(activity);
        top.addView(cancel);
        top.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        top.addView(submit);
        root.addView(top);
        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout row = new LinearLayout(activity);
        // The subclass reads its range and selection fields here, at show time.
        makeWheels(row);
        root.addView(row);
        dialog = new Dialog(activity);
        // Android requires a window feature to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and content height, placed at the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (animationStyle != 0) {
                window.setWindowAnimations(animationStyle);
            }
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // onSubmit runs after the dismiss and reads the wheels through the subclass's
                // fields.
                onSubmit();
            }
        });
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    private TextView button(String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(textSize);
        // The padding is 12 density-independent pixels converted to pixels; at density 3 that is
        // 36 px.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
