/*
 * Shows a print screen for a personal category or a group, and opens a signed web page for it when
 * the print button is tapped. The integer extra selects which parcelable to read. The button's URL
 * is built by itemId from a template, the current user's uid and the album id.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.CategoryEntity;
import com.lanletix.tinyhour.model.entity.GroupEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.SecurityUtil;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.ui.common.WebViewActivity;
import com.lanletix.tinyhour.util.Constant;

/**
 * 打印照片
 */

public class PrintPhotoActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_print_photo;
    }


    /**
     * Each template takes three values in order: uid, album id, then signature.
     */
    private final static String CATEGORY_GALLERY = "http://books.example//app/categorybook/%s-%s-%s.HTML";
    private final static String GROUP_GALLERY = "http://books.example//app/gruopbook/%s-%s-%s.HTML";

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        // A value that matches neither constant leaves the print button without a click listener.
        final int intExtra = getIntent().getIntExtra(Extras.KEY_COMMON_INTEGER, 0);
        if (intExtra == Constant.CATEGORY_TYPE_PERSONAL) {
            final CategoryEntity categoryEntity = getIntent().getParcelableExtra(Extras.KEY_COMMON_VALUE);
            setNavigationCenter(categoryEntity.getName());
            findViewById(R.id.button_print).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle options = new Bundle();
                    options.putString("url", itemId(CATEGORY_GALLERY, UserService.getInstance().getUIDInteger(), categoryEntity.getIDString()));
                    WebViewActivity.openActivity(PrintPhotoActivity.this, WebViewActivity.class, options);
                }
            });
        } else if (intExtra == Constant.CATEGORY_TYPE_GROUP) {
            final GroupEntity groupEntity = getIntent().getParcelableExtra(Extras.KEY_COMMON_VALUE);
            setNavigationCenter(groupEntity.getName());
            findViewById(R.id.button_print).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle options = new Bundle();
                    options.putString("url", itemId(GROUP_GALLERY, UserService.getInstance().getUIDInteger(), groupEntity.getStringID()));
                    WebViewActivity.openActivity(PrintPhotoActivity.this, WebViewActivity.class, options);
                }
            });
        }
    }

    /**
     * Example: uid 13 gives an offset of 13 % 8 = 5, so for a 32-character digest the signature is
     * characters 5 through 12. uid must not be negative, because a negative remainder makes
     * substring throw.
     */
    public static String itemId(String url, int uid, String iid) {
        // signature: 8 chars of the lowercase md5 of "iid-uid", starting at offset uid % 8
        String sign = SecurityUtil.md5(iid + "-" + uid);
        sign = sign.toLowerCase();
        sign = sign.substring(uid % 8);
        return String.format(url, String.valueOf(uid), String.valueOf(iid), getSubStr(sign));
    }

    /**
     * Keeps the first 8 characters when the string is longer than 8; shorter, empty or null input
     * is returned unchanged. With a 32-character digest and an offset of at most 7, at least 25
     * characters remain, so the cut always applies.
     */
    private static String getSubStr(String str) {
        if (!TextUtils.isEmpty(str) && str.length() > 8) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                stringBuilder.append(str.charAt(i));
            }
            str = stringBuilder.toString();
        }
        return str;
    }
}
