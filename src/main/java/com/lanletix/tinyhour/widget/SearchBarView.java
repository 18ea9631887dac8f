/*
 * Compound search bar: a FrameLayout holding an inflated input field, a submit label and a
 * container for extra views. A TextWatcher on the input keeps the submit label enabled and visible
 * only while there is text. It also reports every non-empty change to the registered
 * OnSearchBarListener, so searches fire as the user types. Callers can also replace the text,
 * toggle the bar, or add views into the inset container.
 */
package com.lanletix.tinyhour.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanletix.tinyhour.R;

/**
 * 搜索栏
 */
public class SearchBarView extends FrameLayout {
    private LinearLayout mSearchBarContainer;
    private EditText mSearchInput;
    private TextView mSubmitTextView;
    private OnSearchBarListener mOnSearchBarListener;

    /**
     * Each constructor delegates down to the three-argument one, so initial() runs exactly once.
     */
    public SearchBarView(@NonNull Context context) {
        this(context, null);
    }

    public SearchBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initial();
    }

    private void initial() {
        // Inflated without a parent, so the layout root's layout_ attributes are dropped and
        // addView applies FrameLayout defaults.
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.view_search_bar, null);
        addView(customView);
        // 获取挂件容器
        mSearchBarContainer = (LinearLayout)customView.findViewById(R.id.ll_search_bar_input_container);
        mSearchInput = (EditText)customView.findViewById(R.id.edit_text_search_bar_input);
        mSubmitTextView = (TextView)customView.findViewById(R.id.text_search_bar_submit);
        // 输入为空无法提交内容
        mSubmitTextView.setEnabled(false);
        // INVISIBLE keeps the label's space reserved at start; clearing the text later uses GONE,
        // which collapses that space.
        mSubmitTextView.setVisibility(INVISIBLE);

        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 只有输入内容时才可直接提交信息
                if (!TextUtils.isEmpty(s)) {
                    mSubmitTextView.setEnabled(true);
                    mSubmitTextView.setVisibility(VISIBLE);
                    // The listener is optional; with none set, only the submit label's state
                    // changes.
                    if (mOnSearchBarListener != null) {
                        mOnSearchBarListener.onSearch(s.toString());
                    }
                } else {
                    mSubmitTextView.setEnabled(false);
                    mSubmitTextView.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setSearchBarListener(OnSearchBarListener l) {
        mOnSearchBarListener = l;
    }

    public interface OnSearchBarListener {
        void onSearch(String content);
    }

    /**
     * Exposes the bar's input container so callers can insert extra views into it.
     */
    public ViewGroup getInsetContainer() {
        return mSearchBarContainer;
    }

    /**
     * 用于设置是否可用
     * 
     * @param isEnable
     */
    public void setIsEnable(boolean isEnable) {
        // Only the submit label's visibility changes here, not its enabled flag; enabling shows it
        // even when the input is empty.
        if (!isEnable) {
            mSubmitTextView.setVisibility(INVISIBLE);
            mSearchInput.setEnabled(false);
        } else {
            mSubmitTextView.setVisibility(VISIBLE);
            mSearchInput.setEnabled(true);
        }
    }

    public EditText getSearchInput() {
        return mSearchInput;
    }

    /**
     * 外面可以设置搜索框的内容
     * 
     * @param strInput 设置的内容
     */
    public void setSearchInput(String strInput) {
        // setText fires the TextWatcher, so non-empty text also triggers onSearch; null is treated
        // as clearing the field.
        if (strInput != null) {
            mSearchInput.setText(strInput);
        } else {
            mSearchInput.setText("");
        }
    }
}
