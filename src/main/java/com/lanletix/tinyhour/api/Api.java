/*
 * A single shared Api implements IApi by passing the arguments of each data method (all but setTag
 * and cancel) unchanged to an OkHttpApi created once in the private constructor. Callers reach it
 * only through getInstance and never see the delegate, so replacing the delegate means changing
 * only the constructor's assignment. Results come back only through the Callback each call
 * supplies; this class neither waits for nor inspects them.
 */
package com.lanletix.tinyhour.api;

import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.CategoryEntity;
import com.lanletix.tinyhour.model.entity.CommentEntity;
import com.lanletix.tinyhour.model.entity.FeedEntity;
import com.lanletix.tinyhour.model.entity.GroupEntity;
import com.lanletix.tinyhour.model.entity.JoinGroupEntity;
import com.lanletix.tinyhour.model.entity.MessageEntity;
import com.lanletix.tinyhour.model.entity.OpenStateEntity;
import com.lanletix.tinyhour.model.entity.RequestInfoEntity;
import com.lanletix.tinyhour.model.entity.TokenEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;

import java.util.List;
import java.util.Map;

public class Api implements IApi {
    /**
     * Volatile so that a thread reading a non-null reference outside the lock also sees a fully
     * constructed Api, not a partly initialized one.
     */
    private static volatile Api sInstance;

    public static Api getInstance() {
        // The first check skips the lock on every call after creation; the second check inside the
        // lock stops two threads that both saw null from each creating an instance. Example:
        // threads A and B both pass this test, A enters the block and creates the Api, then B
        // enters, finds sInstance already set and returns A's object.
        if (sInstance == null) {
            synchronized (Api.class) {
                if (sInstance == null) {
                    sInstance = new Api();
                }
            }
        }
        return sInstance;
    }

    /**
     * The delegate that every forwarding method below calls; assigned only in the constructor and
     * never reassigned, so it is non-null for any instance obtained through getInstance.
     */
    private IApi mProxyApi;

    /**
     * Private so instances come only from getInstance; the delegate is therefore built on the
     * first getInstance call, not when the class loads.
     */
    private Api() {
        mProxyApi = new OkHttpApi();
    }

    @Override
    public void setTag(Object tag) {

    }

    @Override
    public void cancel(Object tag) {

    }

    /**
     * Like the methods after it, forwards the caller's map and callback as they are; a null
     * argument is passed on, not checked here.
     */
    @Override
    public void submitLogin(Map<String, String> params, Callback<UserEntity> callback) {
        mProxyApi.submitLogin(params, callback);
    }

    @Override
    public void submitRegister(Map<String, String> params, Callback<UserEntity> callback) {
        mProxyApi.submitRegister(params, callback);
    }

    @Override
    public void fetchSearchUser(String keyword, String uid, Callback<List<UserEntity>> callback) {
        mProxyApi.fetchSearchUser(keyword, uid, callback);
    }

    @Override
    public void fetchSearchGroup(String keyword, String uid, Callback<List<GroupEntity>> callback) {
        mProxyApi.fetchSearchGroup(keyword, uid, callback);
    }

    /**
     * The caller supplies the endpoint url; this class adds nothing to it before forwarding.
     */
    @Override
    public void submitWithRelationUser(String url, Map<String, String> params, Callback<UserEntity> callback) {
        mProxyApi.submitWithRelationUser(url, params, callback);
    }

    @Override
    public void fetchFollowList(String uid, Map<String, String> params, Callback<List<UserEntity>> callback) {
        mProxyApi.fetchFollowList(uid, params, callback);
    }

    @Override
    public void fetchGroupList(String uid, Callback<List<GroupEntity>> callback) {
        mProxyApi.fetchGroupList(uid, callback);
    }

    @Override
    public void createGroup(String url, Map<String, String> params, Callback<GroupEntity> callback) {
        mProxyApi.createGroup(url, params, callback);
    }

    @Override
    public void commonSubmit(String url, Map<String, String> params, Callback<BaseEntity> callback) {
        mProxyApi.commonSubmit(url, params, callback);
    }

    @Override
    public void commonFetchUser(String url, Callback<List<UserEntity>> callback) {
        mProxyApi.commonFetchUser(url, callback);
    }

    @Override
    public void fetchCategory(String uid, Callback<List<CategoryEntity>> callback) {
        mProxyApi.fetchCategory(uid, callback);
    }

    @Override
    public void fetchFeedList(String url, Callback<List<FeedEntity>> callback) {
        mProxyApi.fetchFeedList(url, callback);
    }

    @Override
    public void fetchToken(Callback<TokenEntity> callback) {
        mProxyApi.fetchToken(callback);
    }

    @Override
    public void fetchFeedDetailInfo(String url, Callback<FeedEntity> callback) {
        mProxyApi.fetchFeedDetailInfo(url, callback);
    }

    @Override
    public void fetchCommentList(String url, Callback<List<CommentEntity>> callback) {
        mProxyApi.fetchCommentList(url, callback);
    }

    @Override
    public void fetchMessageList(String url, Callback<List<MessageEntity>> callback) {
        mProxyApi.fetchMessageList(url, callback);
    }

    @Override
    public void fetchGroupDetail(String id, Callback<GroupEntity> callback) {
        mProxyApi.fetchGroupDetail(id, callback);
    }

    @Override
    public void fetchFeedpub(String id, Callback<OpenStateEntity> callback) {
        mProxyApi.fetchFeedpub(id, callback);
    }

    @Override
    public void getFeedSet(String id, String strType, Callback<OpenStateEntity> callback) {
        mProxyApi.getFeedSet(id, strType, callback);
    }

    @Override
    public void joinGroup(String url, Map<String, String> params, Callback<JoinGroupEntity> callback) {
        mProxyApi.joinGroup(url, params, callback);
    }

    @Override
    public void getRequestList(String url, Map<String, String> params, Callback<List<RequestInfoEntity>> callback) {
        mProxyApi.getRequestList(url, params, callback);
    }
}
