/*
 * Declares the request operations that Api forwards to its delegate. Every method returns void, so
 * data methods deliver results only through their Callback argument, whose type parameter fixes
 * what DataResponse.data holds. Some methods take a full url from the caller while others take
 * only an id, uid or keyword, leaving the implementation to build the address.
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

public interface IApi {

    public void setTag(Object tag);

    public void cancel(Object tag);

    void submitLogin(Map<String, String> params, Callback<UserEntity> callback);

    void submitRegister(Map<String, String> params, Callback<UserEntity> callback);

    void fetchSearchUser(String keyword, String uid, Callback<List<UserEntity>> callback);

    void fetchSearchGroup(String keyword, String uid, Callback<List<GroupEntity>> callback);

    void submitWithRelationUser(String url, Map<String, String> params, Callback<UserEntity> callback);

    void fetchFollowList(String uid, Map<String, String> params, Callback<List<UserEntity>> callback);

    void fetchGroupList(String uid, Callback<List<GroupEntity>> callback);

    void createGroup(String url, Map<String, String> params, Callback<GroupEntity> callback);

    /**
     * The caller gives both url and params, so one method can serve many endpoints; the payload is
     * typed only as BaseEntity.
     */
    void commonSubmit(String url, Map<String, String> params, Callback<BaseEntity> callback);

    void commonFetchUser(String url, Callback<List<UserEntity>> callback);

    void fetchCategory(String uid, Callback<List<CategoryEntity>> callback);

    void fetchFeedList(String url, Callback<List<FeedEntity>> callback);

    /**
     * The only method with no input besides the callback, so any request data must come from the
     * implementation's own state.
     */
    void fetchToken(Callback<TokenEntity> callback);

    void fetchFeedDetailInfo(String url, Callback<FeedEntity> callback);

    void fetchCommentList(String url, Callback<List<CommentEntity>> callback);

    void fetchMessageList(String url, Callback<List<MessageEntity>> callback);

    /**
     * Takes only an id, so the implementation must choose the endpoint itself.
     */
    void fetchGroupDetail(String id, Callback<GroupEntity> callback);

    void fetchFeedpub(String id, Callback<OpenStateEntity> callback);

    void getFeedSet(String id, String strType, Callback<OpenStateEntity> callback);

    void joinGroup(String url, Map<String, String> params, Callback<JoinGroupEntity> callback);

    void getRequestList(String url, Map<String, String> params, Callback<List<RequestInfoEntity>> callback);
}
