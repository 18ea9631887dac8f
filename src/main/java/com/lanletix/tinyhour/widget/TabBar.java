/*
 * Bottom navigation bar with four tabs, each wrapped in a TabButton that swaps its icon and text
 * color between a normal and a selected state. Tabs are addressed by index 0 to 3 (circle,
 * contacts, map, me) in setCurrentTab, onClick and setTabBadge. Selection always resets all four
 * buttons first and then highlights at most one. Clicks reach TabBar's own onClick, which maps the
 * clicked layout's id to an index and forwards it to the OnTabSelectedListener. The badge methods
 * only toggle the visibility of the badge views.
 */
package com.lanletix.tinyhour.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanletix.tinyhour.R;

/**
 * 底部导航栏
 */
public class TabBar extends LinearLayout implements OnClickListener {
    private TabButton mTabCircleButton;
    private TabButton mTabContactButton;
    private TabButton mTabMapButton;
    private TabButton mTabMeButton;
    /**
     * Must be set before the first tab click, since onClick calls it without a null check.
     */
    private OnTabSelectedListener mTabSelectedListener;

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.mTabSelectedListener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    public TabBar(Context context) {
        super(context);
        initialize();
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TabBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        // 初始化视图
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_tab_bar, this, true);

        // 初始化子控件
        mTabCircleButton = new TabButton(true, (ViewGroup) contentView.findViewById(R.id.tab_circle_btn), this,
                new int[] {R.drawable.tab_circle, R.drawable.tab_circle_hl},
                new int[] {getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimary)});
        // Both color entries are the same primary color for every tab, so selection changes only
        // the icon.
        mTabContactButton = new TabButton(true, (ViewGroup) contentView.findViewById(R.id.tab_contacts_btn), this,
                new int[] {R.drawable.tab_contacts, R.drawable.tab_contacts_hl},
                new int[] {getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimary)});
        mTabMeButton = new TabButton(true, (ViewGroup) contentView.findViewById(R.id.tab_me_btn), this,
                new int[] {R.drawable.tab_me, R.drawable.tab_me_hl},
                new int[] {getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimary)});
        // The map tab is built without a badge, so its icon is the layout's first child and its
        // badgeTextView stays null; setTabBadge passes it over.
        mTabMapButton = new TabButton(false, (ViewGroup) contentView.findViewById(R.id.tab_map_btn), this,
                new int[] {R.drawable.tab_map, R.drawable.tab_map_hl},
                new int[] {getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimary)});

        // 配置默认样式
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }

    /**
     * Does not notify the listener. Any index outside 0 to 3 highlights the map tab, e.g. -1 or 7
     * both select map.
     */
    public void setCurrentTab(int index) {
        // 重置按钮的颜色
        resetTabButtonsStyle();

        switch (index) {
        case 0:
            mTabCircleButton.setupSelectedStyle();
            break;
        case 1:
            mTabContactButton.setupSelectedStyle();
            break;
        case 2:
            mTabMapButton.setupSelectedStyle();
            break;
        case 3:
            mTabMeButton.setupSelectedStyle();
            break;
        default:
            mTabMapButton.setupSelectedStyle();
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // 重置按钮的颜色
        resetTabButtonsStyle();

        // Stays -1 if the view matches none of the four ids; then no tab is highlighted and the
        // listener still receives -1.
        int index = -1;
        // 设置当前按钮的颜色
        if (v.getId() == R.id.tab_circle_btn) {
            index = 0;
            mTabCircleButton.setupSelectedStyle();
        } else if (v.getId() == R.id.tab_contacts_btn) {
            index = 1;
            mTabContactButton.setupSelectedStyle();
        } else if (v.getId() == R.id.tab_map_btn) {
            index = 2;
            mTabMapButton.setupSelectedStyle();
        } else if (v.getId() == R.id.tab_me_btn) {
            index = 3;
            mTabMeButton.setupSelectedStyle();
        }
        mTabSelectedListener.onTabSelected(index);
    }

    /**
     * 按钮消息显示与否
     * 
     * @param index
     * @param display
     */
    public void setTabBadge(int index, boolean display) {
        // Indices outside 0 to 3 change nothing.
        if (index == 0) {
            mTabCircleButton.badgeTextView.setVisibility(display ? VISIBLE : GONE);
        } else if (index == 1) {
            mTabContactButton.badgeTextView.setVisibility(display ? VISIBLE : GONE);
        } else if (index == 2 && mTabMapButton.badgeTextView != null) {
            mTabMapButton.badgeTextView.setVisibility(display ? VISIBLE : GONE);
        } else if (index == 3) {
            mTabMeButton.badgeTextView.setVisibility(display ? VISIBLE : GONE);
        }
    }

    /**
     * 设置提示消息的个数
     * 
     * @param badge
     */
    public void setBadge(int badge) {
        // Only visibility depends on the count; no number is shown. The circle badge follows any
        // count, but contacts and me change only for 0 to 99. For example, 150 shows the circle
        // badge and leaves the other two as they were, and -5 hides the circle badge only.
        mTabCircleButton.badgeTextView.setVisibility(badge > 0 ? VISIBLE : GONE);
        if (badge <= 99 && badge >= 0) {
            mTabContactButton.badgeTextView.setVisibility(badge > 0 ? VISIBLE : GONE);
            mTabMeButton.badgeTextView.setVisibility(badge > 0 ? VISIBLE : GONE);
        }
    }

    /**
     * 重置全部按钮颜色
     */
    private void resetTabButtonsStyle() {
        // Order does not matter; each button just returns to icons[0] and colors[0].
        mTabMapButton.resetStyle();
        mTabContactButton.resetStyle();
        mTabCircleButton.resetStyle();
        mTabMeButton.resetStyle();
    }

    /**
     * Binds one tab's inflated layout to its icon, title and optional badge views. Its arrays use
     * index 0 for the normal style and index 1 for the selected one, so each needs at least two
     * entries.
     */
    public static class TabButton {
        View view;
        ImageView tabBtnIcon;
        TextView tabBtnText;
        TextView badgeTextView;
        int[] icons;
        int[] colors;

        /**
         * @param showBadge
         * @param tabButtonLayout
         * @param listener
         * @param icons 按钮图标
         * @param colors 按钮颜色
         */
        public TabButton(boolean showBadge, @NonNull ViewGroup tabButtonLayout, View.OnClickListener listener, @NonNull int[] icons, @NonNull int[] colors) {
            view = tabButtonLayout;
            // Badge layouts nest the icon and badge in a ViewGroup at child 0; plain layouts have
            // the icon directly at child 0. The title is child 1 in both cases.
            if (showBadge) {
                tabBtnIcon = (ImageView) ((ViewGroup) tabButtonLayout.getChildAt(0)).getChildAt(0);
                badgeTextView = (TextView) ((ViewGroup) tabButtonLayout.getChildAt(0)).getChildAt(1);
            } else {
                tabBtnIcon = (ImageView) tabButtonLayout.getChildAt(0);
            }
            tabBtnText = (TextView) tabButtonLayout.getChildAt(1);
            this.icons = icons;
            this.colors = colors;
            // 设置按钮样式
            resetStyle();
            // The layout itself receives clicks, so its id is what TabBar.onClick compares against
            // the tab ids.
            tabButtonLayout.setOnClickListener(listener);
        }

        public View getView() {
            return view;
        }

        private void setIcon(@DrawableRes int iconRes) {
            tabBtnIcon.setImageResource(iconRes);
        }

        /**
         * 设置按钮的标题
         * 
         * @param text
         */
        public void setText(String text) {
            tabBtnText.setText(text);
        }

        private void setTextColor(int color) {
            tabBtnText.setTextColor(color);
        }

        /**
         * 重置按钮样式
         */
        public void resetStyle() {
            setTextColor(colors[0]);
            setIcon(icons[0]);
        }

        /**
         * 选中按钮样式
         */
        public void setupSelectedStyle() {
            setTextColor(colors[1]);
            setIcon(icons[1]);
        }
    }
}
