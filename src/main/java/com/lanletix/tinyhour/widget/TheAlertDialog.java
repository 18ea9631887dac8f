/*
 * Alert-style dialog configured through its Builder and built in one of two modes. If a custom
 * layout id was set, the constructor inflates that layout, applies the dimmed full-width window
 * and passes the view to OnDialogViewCallback, ignoring every other Builder setting. Otherwise it
 * copies the Builder's texts, listeners and input options into fields and inflates dialog_alert.
 * initView then shows only the configured parts: title, message, an input box, negative and
 * positive buttons, and rows of destructive and other buttons built from string arrays. Each click
 * handler it installs dismisses the dialog before calling its listener.
 */
package com.lanletix.tinyhour.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanletix.tinyhour.R;

public class TheAlertDialog extends Dialog {
    private String mTitle;
    private String mMessage;
    private String mNegative;
    private String mPositive;
    /**
     * Label arrays; each entry becomes one equally weighted button, and its array position is the
     * index passed to the matching OnItemClickListener.
     */
    private String[] mDestructive;
    private String[] mOthers;

    // 功能按钮相关监听器
    private OnItemClickListener mItemClickListener;
    private OnItemClickListener mDestructiveItemClickListener;
    private DialogInterface.OnDismissListener mDismissListener;
    private OnDialogClickListener mNegativeClickListener;
    private OnDialogClickListener mPositiveClickListener;

    // 视图元素
    private TextView mTitleTextView;
    private TextView mMessageTextView;
    /**
     * Looked up only in standard mode.
     */
    private EditText mContentEditText;
    private TextView mNegativeTextView;
    private TextView mPositiveTextView;
    private LinearLayoutCompat mActionItemContainer;
    private LinearLayoutCompat mOtherActionContainer;
    private LinearLayoutCompat mDestructiveActionContainer;
    private View mCustomViewContainer;

    // 输入框内容与提示内容
    private boolean mIsInputMode;
    /**
     * Read only when mIsInputMode is set.
     */
    private String mInputHint;
    private String mInputContent;

    public TheAlertDialog(Builder builder) {
        super(builder.context, R.style.ThemeIOSAlert);
        // A non-zero id selects custom mode; zero is the Builder default and means the standard
        // alert layout.
        if (builder.customLayoutResId != 0) {
            View view = LayoutInflater.from(builder.context).inflate(builder.customLayoutResId, null);
            setContentView(view);
            initWindow();
            // onDialogViewCallback is set together with the layout id by Builder.setContentView,
            // and runs here inside the constructor, before the dialog is shown.
            builder.onDialogViewCallback.onInitView(this, view);
        } else {
            // 1.设置AlertDialog标签内容
            mTitle = builder.title;
            mMessage = builder.msg;
            // 2.设置AlertDialog的操作项
            mNegative = builder.negative;
            mPositive = builder.positive;
            mDestructive = builder.destructive;
            mOthers = builder.others;
            // 3.设置AlertDialog的监听器
            mItemClickListener = builder.itemClickListener;
            mDestructiveItemClickListener = builder.destructiveItemClickListener;
            mDismissListener = builder.dismissListener;
            mNegativeClickListener = builder.negativeClickListener;
            mPositiveClickListener = builder.positiveClickListener;
            // 3.设置AlertDialog按钮内容
            mNegative = builder.negative;
            mPositive = builder.positive;
            // 4.设置输入框内容
            mIsInputMode = builder.isInputMode;
            mInputHint = builder.inputHint;
            mInputContent = builder.inputContent;

            // The fields must be filled before initView, which reads them to decide what to show.
            View view = LayoutInflater.from(builder.context).inflate(R.layout.dialog_alert, null);
            setContentView(view);
            initWindow();
            initView(view);
        }
    }

    /**
     * 初始化窗口显示特征
     */
    private void initWindow() {
        // No gravity is set here, so the window keeps the placement its theme gives it; only a 0.3
        // dim, full width and wrapped height are applied.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 设置背景透明度
        params.dimAmount = 0.3f;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // FLAG_DIM_BEHIND is what makes the dimAmount above take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        onWindowAttributesChanged(params);
    }

    /**
     * Reads the fields set by the constructor and looks up dialog_alert's view ids, so it only
     * suits the standard mode.
     */
    private void initView(View view) {
        // 1.初始化视图组件
        mTitleTextView = (TextView) view.findViewById(R.id.text_dialog_title);
        mMessageTextView = (TextView) view.findViewById(R.id.text_dialog_message);
        mContentEditText = (EditText) view.findViewById(R.id.edit_dialog_input);
        mActionItemContainer = (LinearLayoutCompat) view.findViewById(R.id.ll_dialog_action_container);
        mDestructiveActionContainer = (LinearLayoutCompat) view.findViewById(R.id.ll_dialog_action_destructive_container);
        mOtherActionContainer = (LinearLayoutCompat) view.findViewById(R.id.ll_dialog_action_other_container);
        mNegativeTextView = (TextView) view.findViewById(R.id.text_dialog_negative_item);
        mPositiveTextView = (TextView) view.findViewById(R.id.text_dialog_positive_item);

        // 2.初始化显示内容
        // 2.1初始化AlertDialog的文案部分
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTextView.setText(mTitle);
            mTitleTextView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mMessage)) {
            mMessageTextView.setText(mMessage);
            mMessageTextView.setVisibility(View.VISIBLE);
        }
        // 2.2初始化AlertDialog输入框部分
        if (mIsInputMode) {
            mContentEditText.setVisibility(View.VISIBLE);
            mContentEditText.setHint(mInputHint);
            mContentEditText.setText(mInputContent);
        }
        // 2.3初始化监听器
        if (mDismissListener != null) {
            setOnDismissListener(mDismissListener);
        }
        // 2.4初始化按钮内容
        // 2.4.1初始化AlertDialog的取消按钮
        if ((!TextUtils.isEmpty(mNegative))) {
            mNegativeTextView.setVisibility(View.VISIBLE);
            mNegativeTextView.setText(mNegative);
            mNegativeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the listener runs after the dialog is hidden.
                    // getContent still works then because the EditText reference stays in its
                    // field.
                    dismiss();
                    if (mNegativeClickListener != null) {
                        mNegativeClickListener.onClick(TheAlertDialog.this, v);
                    }
                }
            });
        }
        // 2.4.2初始化AlertDialog的确认按钮
        if (!TextUtils.isEmpty(mPositive)) {
            mPositiveTextView.setVisibility(View.VISIBLE);
            mPositiveTextView.setText(mPositive);
            mPositiveTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mPositiveClickListener != null) {
                        mPositiveClickListener.onClick(TheAlertDialog.this, v);
                    }
                }
            });
        }

        // 2.4.3如果初始化破坏按钮
        if (mDestructive != null && mDestructive.length > 0) {
            mDestructiveActionContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < mDestructive.length; i++) {
                String text = mDestructive[i];
                TextView destructiveButton = new TextView(view.getContext());
                destructiveButton.setTextSize(18);
                destructiveButton.setTextColor(view.getContext().getResources().getColor(R.color.textColor_alert_button_destructive));
                destructiveButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                destructiveButton.setGravity(Gravity.CENTER);
                destructiveButton.setText(text);
                LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(0, -1);
                params.weight = 1f;
                mDestructiveActionContainer.addView(destructiveButton, params);
                // 为每个按钮设置自己的点击响应
                if (mDestructiveItemClickListener != null) {
                    // Copied into a final local so each handler reports its own position, 0 for
                    // the first label.
                    final int index = i;
                    destructiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            mDestructiveItemClickListener.onItemClick(v, index);
                        }
                    });
                }
            }
        }

        // 2.4.4如果初始化其余按钮
        if (mOthers != null && mOthers.length > 0) {
            mOtherActionContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < mOthers.length; i++) {
                String text = mOthers[i];
                TextView otherButton = new TextView(view.getContext());
                otherButton.setTextSize(18);
                otherButton.setTextColor(view.getContext().getResources().getColor(R.color.textColor_alert_button_others));
                otherButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                otherButton.setGravity(Gravity.CENTER);
                otherButton.setText(text);
                LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(0, -1);
                params.weight = 1f;
                mOtherActionContainer.addView(otherButton, params);
                // 为每个按钮设置自己的点击响应
                if (mItemClickListener != null) {
                    final int index = i;
                    otherButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            mItemClickListener.onItemClick(v, index);
                        }
                    });
                }
            }
        }
    }

    public String getContent() {
        // Returns an empty string in custom-layout mode, where the input field is never looked up.
        return mContentEditText != null ? mContentEditText.getText().toString() : "";
    }

    /**
     * 配置类
     */
    public static class Builder {
        /**
         * Holds every option until builder() creates the dialog; the Builder itself never touches
         * views.
         */
        private Context context;
        private int customLayoutResId;
        private String title;
        private String msg;
        private String negative;
        private String positive;
        private String[] destructive;
        private String[] others;

        private OnItemClickListener itemClickListener;
        private OnItemClickListener destructiveItemClickListener;
        private DialogInterface.OnDismissListener dismissListener;
        private OnDialogClickListener negativeClickListener;
        private OnDialogClickListener positiveClickListener;
        private OnDialogViewCallback onDialogViewCallback;

        // 输入框内容与提示内容
        private boolean isInputMode;
        private String inputHint;
        private String inputContent;

        /**
         * The context is required because the dialog and all of its views are created from it.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置弹窗的自定义视图
         * 
         * @param layoutResID
         * @return
         */
        public Builder setContentView(@LayoutRes int layoutResID, @NonNull OnDialogViewCallback onDialogViewCallback) {
            // Choosing a custom layout makes the dialog ignore the title, message, buttons,
            // listeners and input settings.
            customLayoutResId = layoutResID;
            this.onDialogViewCallback = onDialogViewCallback;
            return this;
        }

        /**
         * 设置对话框的title
         * 
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置对话框的内容
         * 
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.msg = message;
            return this;
        }

        /**
         * 设置对话框的取消操作按钮
         * 
         * @param textContent 按钮文案
         * @param listener 按钮点击行为
         * @return
         */
        public Builder setNegative(String textContent, OnDialogClickListener listener) {
            // Text and listener are stored together; null or empty text keeps the button hidden.
            this.negativeClickListener = listener;
            this.negative = textContent;
            return this;
        }

        /**
         * 设置对话框的正向操作按钮
         * 
         * @param textContent 按钮文案
         * @param listener 按钮点击行为
         * @return
         */
        public Builder setPositive(String textContent, OnDialogClickListener listener) {
            this.positiveClickListener = listener;
            this.positive = textContent;
            return this;
        }

        /**
         * 设置对话框的破坏操作按钮
         * 
         * @param textContents 按钮文案集
         * @param listener 按钮点击行为
         * @return
         */
        public Builder setDestructive(String[] textContents, OnItemClickListener listener) {
            // The same listener serves every destructive button, and the buttons are told apart by
            // index.
            this.destructiveItemClickListener = listener;
            this.destructive = textContents;
            return this;
        }

        /**
         * 设置对话框的其余操作按钮
         * 
         * @param textContents 按钮文案集
         * @param listener 按钮点击行为
         * @return
         */
        public Builder setOthers(String[] textContents, OnItemClickListener listener) {
            this.others = textContents;
            this.itemClickListener = listener;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setInputMode(String hint, String content) {
            // Once called, input mode stays on for this Builder; there is no setter to turn it
            // off.
            this.isInputMode = true;
            this.inputHint = hint;
            this.inputContent = content;
            return this;
        }

        public TheAlertDialog builder() {
            // Each call creates a new dialog from the current settings, so one Builder can produce
            // several dialogs.
            return new TheAlertDialog(this);
        }
    }

    /**
     * 破坏操作按钮与其余操作按钮的点击行为
     */
    public interface OnItemClickListener {
        /**
         * index is the position in whichever array the button came from, destructive or others.
         */
        void onItemClick(View view, int index);
    }

    /**
     * 取消操作按钮与正向操作按钮的点击行为
     */
    public interface OnDialogClickListener {
        /**
         * Receives the dialog so a handler can call getContent, e.g. to read text typed in input
         * mode.
         */
        void onClick(TheAlertDialog dialog, View view);
    }

    public interface OnDialogViewCallback {
        /**
         * Called once from the constructor in custom mode, with the inflated custom layout.
         */
        void onInitView(Dialog dialog, View contentView);
    }
}
