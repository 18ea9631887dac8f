/*
 * Shows the signed-in user's profile on the "me" home tab and opens a page for each menu row.
 * initView binds the views and asks the server for the user's info. On success it compares the
 * password with the stored user: a mismatch sends the logout action to MainTabActivity, otherwise
 * the new user is saved and initData fills the views from UserService. Between onCreate and
 * onDestroy the fragment is on EventBus. A MessageEvent or a resume re-reads the comment badge
 * flag, and a BaseEvent with ACTION_USER_INFO refills the views.
 */
package com.lanletix.tinyhour.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanletix.common.log.XCLOG;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.event.BaseEvent;
import com.lanletix.tinyhour.event.MessageEvent;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.ui.base.BaseFragment;
import com.lanletix.tinyhour.ui.userinfo.FeedbackActivity;
import com.lanletix.tinyhour.ui.userinfo.MessageActivity;
import com.lanletix.tinyhour.ui.userinfo.MyGalleryActivity;
import com.lanletix.tinyhour.ui.userinfo.SettingActivity;
import com.lanletix.tinyhour.ui.userinfo.UserFavoriteActivity;
import com.lanletix.tinyhour.ui.userinfo.UserFeedActivity;
import com.lanletix.tinyhour.ui.userinfo.UserInfoActivity;
import com.lanletix.tinyhour.util.THStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页 我
 */
public class HomeMeFragment extends BaseFragment {
    @Bind(R.id.text_me_nickname)
    TextView mNickNameTextView;

    @Bind(R.id.text_me_area)
    TextView mAreaTextView;

    @Bind(R.id.image_me_avatar)
    CircleImageView mAvatarImageView;

    @Bind(R.id.ll_me_area_item)
    LinearLayout mAreaItem;

    @Bind(R.id.text_me_signature)
    TextView mSignatureTextView;

    @Bind(R.id.view_me_badge)
    View mCommentBadgeView;


    /**
     * Arguments are set to an empty Bundle, so getArguments is non-null even though nothing is
     * passed.
     */
    public static HomeMeFragment newInstance() {
        Bundle args = new Bundle();
        HomeMeFragment fragment = new HomeMeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events may arrive when the view is not
        // bound; checkIsShowBadge guards for that with its null check.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is re-read on each resume because the flag may have changed while another page
        // was in front.
        checkIsShowBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        checkIsShowBadge();
    }

    /**
     * Visibility follows UserService's comment flag. GONE rather than INVISIBLE means the badge
     * takes no space when hidden.
     */
    private void checkIsShowBadge() {
        if (mCommentBadgeView != null) {
            boolean badge = UserService.getInstance().getBadge(UserService.MSG_TYPE_COMMENT);
            mCommentBadgeView.setVisibility(badge ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {
        // Only the user-info action refreshes the views; any other BaseEvent action is ignored.
        if (BaseEvent.ACTION_USER_INFO == event.action) {
            initData();
        }
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_home_me;
    }

    @Override
    protected void initView(View parentView) {
        // Binding comes first because both the callback below and initData write to the bound
        // fields.
        ButterKnife.bind(this, parentView);
        Map<String, String> params = new HashMap<>();
        // uid and puid are both the current user's id, so the request asks for the user's own
        // record.
        params.put("data[uid]", UserService.getInstance().getUIDString());
        params.put("data[puid]", UserService.getInstance().getUIDString());
        // The request completes asynchronously, so the result is handled in onComplete, possibly
        // after the page has changed state.
        Api.getInstance().submitWithRelationUser("https://api.service.example/index.php?m=api&c=user&a=info",
                params,
                new Callback<UserEntity>() {
                    @Override
                    public void onComplete(boolean isSuccess, String msg, DataResponse<UserEntity> response) {
                        // A reply that comes after the page is gone has nothing to show.
                        if (isSuccess && getView() != null) {
                            XCLOG.d("fetch userinfo");
                            UserEntity data = response.data;
                            UserEntity localUser = UserService.getInstance().getUser();
                            // A password that differs from the stored one ends the session. A
                            // toast asks the user to sign in again, and MainTabActivity gets the
                            // logout action, which its onNewIntent handles by opening
                            // LoginActivity. The stored user is not replaced in this branch.
                            if (!data.getPassword().equals(localUser.getPassword())) {
                                showToast("请重新登录");
                                Intent intent = new Intent(getCurrentActivity(), MainTabActivity.class);
                                intent.setAction(MainTabActivity.MAIN_DISPATCH_ACTION_LOGOUT);
                                getCurrentActivity().startActivity(intent);
                                return;
                            }
                            // The fresh user is saved before initData runs, because initData reads
                            // from UserService and not from the response.
                            UserService.getInstance().setUser(data);
                            initData();
                        } else {
                            XCLOG.d(msg);
                        }
                    }
                }
        );
    }

    @Override
    protected void initData() {
        // initData reads only from UserService, so onUserEvent can call it again at any time to
        // repaint.
        UserEntity user = UserService.getInstance().getUser();
        mNickNameTextView.setText(user.getNickName());
        mSignatureTextView.setText(user.getSignature());

        ImageLoader.getInstance().loadImage(getContext(), user.getAvatar(), mAvatarImageView);
        // TextUtils.isEmpty treats null and "" alike, so either hides the whole area row.
        // Otherwise the text goes through THStringUtils.areaEdit before it is shown.
        if (TextUtils.isEmpty(user.getArea())) {
            mAreaItem.setVisibility(View.GONE);
        } else {
            mAreaItem.setVisibility(View.VISIBLE);
            String strArea = THStringUtils.areaEdit(user.getArea());
            mAreaTextView.setText(strArea);
        }
    }

    @Override
    @OnClick({
            R.id.image_me_avatar,
            R.id.rl_me_profile_item,
            R.id.rl_me_feed,
            R.id.rl_me_favorite,
            R.id.rl_me_comment_manager,
            R.id.rl_me_feedback,
            R.id.rl_me_gallery,
            R.id.rl_me_setting,

    })
    protected void onViewClick(View v) {
        super.onViewClick(v);
        // Each id in the list opens one page. Only the feed row passes extras; the others pass
        // null.
        if (v.getId() == R.id.image_me_avatar) {

        } else if (v.getId() == R.id.rl_me_profile_item) {
            UserInfoActivity.openActivity(getCurrentActivity(), UserInfoActivity.class, null);
        } else if (v.getId() == R.id.rl_me_feed) {
            // The feed page receives the current user object as a parcelable under
            // Extras.KEY_COMMON_VALUE.
            Bundle extras = new Bundle();
            extras.putParcelable(Extras.KEY_COMMON_VALUE, UserService.getInstance().getUser());
            UserFeedActivity.openActivity(getCurrentActivity(), UserFeedActivity.class, extras);
        } else if (v.getId() == R.id.rl_me_favorite) {
            UserFavoriteActivity.openActivity(getCurrentActivity(), UserFavoriteActivity.class, null);
        } else if (v.getId() == R.id.rl_me_comment_manager) {
            MessageActivity.openActivity(getCurrentActivity(), MessageActivity.class, null);
        } else if (v.getId() == R.id.rl_me_feedback) {
            FeedbackActivity.openActivity(getCurrentActivity(), FeedbackActivity.class, null);
        } else if (v.getId() == R.id.rl_me_gallery) {
            MyGalleryActivity.openActivity(getCurrentActivity(), MyGalleryActivity.class, null);
        } else if (v.getId() == R.id.rl_me_setting) {
            SettingActivity.openActivity(getCurrentActivity(), SettingActivity.class, null);
        }
    }
}
