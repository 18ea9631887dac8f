/*
 * Loads the friend list in two stages and reports each stage to a weakly held IFetchUser.
 * getFriends posts a cache message; the handler reads FriendDao on an AsyncTask, delivers a
 * non-empty cached list, then posts a remote message. The remote fetch for the current user then
 * replaces the cache and delivers again, or reports an error. A listener can therefore get
 * onReceiveUserSuccess twice, first with cached data and then with remote data. The activity and
 * listener are held weakly, so the model does not keep them alive.
 */
package com.lanletix.tinyhour.model;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.dao.FriendDao;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;

import java.lang.ref.WeakReference;
import java.util.List;

public class UserModel {

    private static final String TAG = "UserModel";

    private static final int MSG_TYPE_FETCH_CACHE = 1;
    private static final int MSG_TYPE_FETCH_REMOTE = 2;

    /**
     * Built from the activity at construction; it stays null if the activity was already gone.
     */
    private FriendDao mFriendDao;

    private WeakReference<Activity> activity;

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the
     * constructing thread. Create the model on a thread that has a Looper, normally the main
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_TYPE_FETCH_CACHE == msg.what) {
                fetchUserFromCache();
            } else if (MSG_TYPE_FETCH_REMOTE == msg.what) {
                fetchUserFromRemote();
            }
        }
    };
    /**
     * Replaced on each getFriends call, so later results from an earlier call go to the newest
     * listener.
     */
    private WeakReference<IFetchUser> mFetchUser;

    public UserModel(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
        initDao();
    }

    private void initDao() {
        if (null != this.activity && null != activity.get()) {
            mFriendDao = new FriendDao(this.activity.get());
        }
    }

    /**
     * 获取好友列表，先读本地缓存，再从远程获取
     *
     * @param fetchUser 结果回调
     */
    public void getFriends(IFetchUser fetchUser) {
        mFetchUser = new WeakReference<IFetchUser>(fetchUser);
        mHandler.sendEmptyMessage(MSG_TYPE_FETCH_CACHE);
    }

    /**
     * 从本地获取用户信息
     */
    private void fetchUserFromCache() {
        new AsyncTask<Void, Void, List<UserEntity>>() {
            @Override
            protected List<UserEntity> doInBackground(Void... params) {
                // Runs off the main thread; onPostExecute then delivers on the main thread.
                return mFriendDao.getUsers();
            }

            @Override
            protected void onPostExecute(List<UserEntity> userEntities) {
                super.onPostExecute(userEntities);
                if (null != userEntities && !userEntities.isEmpty()) {
                    tryDispatchResult(userEntities);
                }
                // Posted whether or not the cache held data, so the remote fetch still follows an
                // empty cache read.
                mHandler.sendEmptyMessage(MSG_TYPE_FETCH_REMOTE);
            }
        }.execute();
    }

    /**
     * 从远程获取用户列表
     */
    private void fetchUserFromRemote() {
        Api.getInstance().fetchFollowList(UserService.getInstance().getUIDString(), null, new Callback<List<UserEntity>>() {
            @Override
            public void onComplete(boolean isSuccess, String message, DataResponse<List<UserEntity>> response) {
                // A failed request reports an error. A successful one with null or empty data
                // reports nothing and leaves the cache as it was.
                if (isSuccess) {
                    if (null != response && null != response.data && !response.data.isEmpty()) {
                        // save and dispatch results
                        tryCacheUser(response.data);
                        tryDispatchResult(response.data);
                    }
                } else {
                    // dispatch error
                    tryDispatchResultError();
                }
            }
        });
    }

    /**
     * 缓存用户数据
     *
     * @param userEntities 用户数据
     */
    private void tryCacheUser(final List<UserEntity> userEntities) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs in the background while the same list is being dispatched, so the listener
                // may see the list before the write finishes.
                mFriendDao.replaceUserList(userEntities);
                return null;
            }
        }.execute();
    }

    private void tryDispatchResult(List<UserEntity> userEntities) {
        if (null != mFetchUser && null != mFetchUser.get()) {
            mFetchUser.get().onReceiveUserSuccess(userEntities);
        }
    }

    private void tryDispatchResultError() {
        if (null != mFetchUser && null != mFetchUser.get()) {
            // The error text passed on is always empty; the request's message is not forwarded.
            mFetchUser.get().onReceiveUserError("");
        }
    }
}
