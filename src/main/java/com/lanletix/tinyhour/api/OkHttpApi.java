/*
 * Wraps each remote API call of the app as an asynchronous request through OkHttpEx and reports
 * the outcome through an IApi Callback. Every call follows the same route. It builds a GET or POST
 * for a fixed or caller-given URL, and an OkTextParser hands the body to onSuccess as a String.
 * JsonParse then reads the body into a BaseEntity envelope, and buildResponseWithData copies the
 * envelope's code and msg into a DataResponse. Gson turns the envelope's JSON data into the typed
 * entity, and callback.onComplete receives the envelope's success flag and message. On transport
 * failure the callback gets false, NETWORK_ERROR and a response built from an empty BaseEntity. No
 * mutable state is shared between calls, so they may run in any order.
 */
package com.lanletix.tinyhour.api;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.lanletix.lib_okhttp.callback.OkCallback;
import com.lanletix.lib_okhttp.parser.OkTextParser;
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
import com.lanletix.tinyhour.net.OkHttpEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OkHttpApi implements IApi {
    /**
     * Message handed to onComplete by every onFailure branch. The DataResponse passed alongside
     * takes its msg from a freshly built BaseEntity, not from this constant, so the two can
     * differ.
     */
    public static final String NETWORK_ERROR = "网络请求异常";

    @Override
    public void setTag(final Object tag) {

    }

    @Override
    public void cancel(Object tag) {

    }

    @Override
    public void submitLogin(final Map<String, String> params, final Callback<UserEntity> callback) {
        // The params map goes with the POST to the sign endpoint. The reply arrives in onSuccess
        // as plain text, because OkTextParser is the parser given to OkCallback.
        OkHttpEx.post().url("https://api.sample.example/index.php?m=api&c=user&a=sign").setParams(params).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                // The object variant of JsonParse is used because the payload is read as a single
                // UserEntity below. List endpoints use getBaseEntityForJsonArray instead.
                BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(result);
                // At this point the response holds only the envelope's code and msg; data stays
                // unset until the next line.
                DataResponse<UserEntity> response = buildResponseWithData(baseEntity);
                // Gson maps the envelope's JSON data onto UserEntity fields. How a missing or null
                // payload turns out depends on getJsonData and Gson, not on this code.
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), UserEntity.class);
                // Success is decided by the envelope's own flag, not by the HTTP statusCode, which
                // this method never reads.
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                // The empty BaseEntity supplies code and msg so callers still get a non-null
                // DataResponse whose data is unset.
                DataResponse<UserEntity> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }

    @Override
    public void submitRegister(final Map<String, String> params, final Callback<UserEntity> callback) {
        // Same parse-and-callback route as submitLogin, aimed at the auth endpoint and likewise
        // producing a UserEntity.
        OkHttpEx.post().url("https://api.sample.example/index.php?m=api&c=user&a=auth").setParams(params).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(result);
                DataResponse<UserEntity> response = buildResponseWithData(baseEntity);
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), UserEntity.class);
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<UserEntity> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }

    @Override
    public void fetchSearchUser(String keyword, String uid, final Callback<List<UserEntity>> callback) {
        // The keyword goes through Uri.encode so reserved characters cannot split the query. For
        // example, "a b&c" becomes "a%20b%26c". The uid is inserted exactly as given.
        OkHttpEx.get().url(String.format("https://api.sample.example/index.php?m=api&c=user&a=search&keyword=%s&uid=%s", Uri.encode(keyword), uid)).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                // The array variant of JsonParse is used here because the payload is decoded as a
                // list.
                BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(result);
                DataResponse<List<UserEntity>> response = buildResponseWithData(baseEntity);
                // An anonymous TypeToken subclass keeps the element type ArrayList<UserEntity> at
                // runtime, which a plain class literal cannot express because of erasure.
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<UserEntity>>() {
                }.getType());
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<List<UserEntity>> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }

    @Override
    public void fetchSearchGroup(String keyword, String uid, final Callback<List<GroupEntity>> callback) {
        // The keyword is encoded and the uid is inserted as given, in the same way as
        // fetchSearchUser.
        OkHttpEx.get().url(String.format("https://api.sample.example/index.php?m=api&c=user&a=search&keyword=%s&uid=%s", Uri.encode(keyword), uid)).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(result);
                DataResponse<List<GroupEntity>> response = buildResponseWithData(baseEntity);
                // Same array decoding as fetchSearchUser, but the elements are bound to
                // GroupEntity.
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<GroupEntity>>() {
                }.getType());
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<List<GroupEntity>> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }


    @Override
    public void submitWithRelationUser(String url, Map<String, String> params, final Callback<UserEntity> callback) {
        // The caller supplies the complete endpoint URL. Only the envelope handling and the
        // UserEntity decoding are fixed here.
        OkHttpEx.post().url(url).setParams(params).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(result);
                DataResponse<UserEntity> response = buildResponseWithData(baseEntity);
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), UserEntity.class);
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<UserEntity> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }

    @Override
    public void fetchFollowList(String uid, Map<String, String> params, final Callback<List<UserEntity>> callback) {
        // The uid is placed in the base query first, so any extra params are appended after it.
        String url = String.format("https://api.sample.example/index.php?m=api&c=relation&a=followlist&uid=%s", uid);
        // A null map leaves the URL untouched; otherwise buildRequestURL joins each entry with
        // "&". For example, params {page=2} turn "...followlist&uid=7" into
        // "...followlist&uid=7&page=2".
        OkHttpEx.get().url(params == null ? url : buildRequestURL(url, params)).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(result);
                DataResponse<List<UserEntity>> response = buildResponseWithData(baseEntity);
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<UserEntity>>() {
                }.getType());
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<List<UserEntity>> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }

    @Override
    public void fetchGroupList(String uid, final Callback<List<GroupEntity>> callback) {
        // Fetches the group list for the given uid, which is inserted as given.
        OkHttpEx.get().url(String.format("https://api.sample.example/index.php?m=api&c=user&a=listgroup&uid=%s", uid)).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(result);
                DataResponse<List<GroupEntity>> response = buildResponseWithData(baseEntity);
                // Group lists are decoded like the user lists, through an ArrayList<GroupEntity>
                // TypeToken.
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<GroupEntity>>() {
                }.getType());
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<List<GroupEntity>> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }

    @Override
    public void createGroup(String url, Map<String, String> params, final Callback<GroupEntity> callback) {
        // A POST to a caller-given URL whose reply payload is decoded as one GroupEntity.
        OkHttpEx.post().url(url).setParams(params).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(result);
                DataResponse<GroupEntity> response = buildResponseWithData(baseEntity);
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), GroupEntity.class);
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<GroupEntity> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }

    @Override
    public void commonSubmit(String url, Map<String, String> params, final Callback<BaseEntity> callback) {
        // A POST for endpoints where only the status envelope matters.
        OkHttpEx.post().url(url).setParams(params).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(result);
                DataResponse<BaseEntity> response = buildResponseWithData(baseEntity);
                // No Gson step: data is the envelope itself, so callers read code, msg and success
                // straight from response.data.
                response.data = baseEntity;
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<BaseEntity> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }

    @Override
    public void commonFetchUser(String url, final Callback<List<UserEntity>> callback) {
        // The URL is used exactly as passed, so any query string must already be encoded by the
        // caller.
        OkHttpEx.get().url(url).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(result);
                DataResponse<List<UserEntity>> response = buildResponseWithData(baseEntity);
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<UserEntity>>() {
                }.getType());
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<List<UserEntity>> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }

    @Override
    public void fetchCategory(String uid, final Callback<List<CategoryEntity>> callback) {
        // Lists categories for a uid on the feed endpoint.
        OkHttpEx.get().url(String.format("https://api.sample.example/index.php?m=api&c=feed&a=listcategory&uid=%s", uid)).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(result);
                DataResponse<List<CategoryEntity>> response = buildResponseWithData(baseEntity);
                // Category payload decoded as ArrayList<CategoryEntity>.
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<CategoryEntity>>() {
                }.getType());
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<List<CategoryEntity>> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }

    @Override
    public void fetchFeedList(String url, final Callback<List<FeedEntity>> callback) {
        // The caller-built URL allows paging or filters without changing this method.
        OkHttpEx.get().url(url).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(result);
                DataResponse<List<FeedEntity>> response = buildResponseWithData(baseEntity);
                // Feed items decoded with an ArrayList<FeedEntity> TypeToken.
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<FeedEntity>>() {
                }.getType());
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<List<FeedEntity>> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }

    @Override
    public void fetchToken(final Callback<TokenEntity> callback) {
        // The token endpoint takes no query arguments beyond the module and controller.
        OkHttpEx.get().url("https://api.sample.example/index.php?m=api&c=token").enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                // Unlike the other calls, the whole body is parsed straight into TokenEntity
                // without a JsonParse envelope. TokenEntity must be a BaseEntity subtype, since it
                // is passed to buildResponseWithData on the next line.
                TokenEntity tokenEntity = JsonParse.gson.fromJson(result, TokenEntity.class);
                DataResponse<TokenEntity> response = buildResponseWithData(tokenEntity);
                response.data = tokenEntity;
                // Success and message come from the TokenEntity itself, and the same object also
                // serves as response.data.
                callback.onComplete(tokenEntity.isSuccess(), tokenEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                // The failure path builds from a plain BaseEntity, so response.data stays unset
                // here.
                DataResponse<TokenEntity> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }

    @Override
    public void fetchCommentList(String url, final Callback<List<CommentEntity>> callback) {
        // Comment lists use the same list route, with a caller-built URL.
        OkHttpEx.get().url(url).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(result);
                DataResponse<List<CommentEntity>> response = buildResponseWithData(baseEntity);
                // Decoded as ArrayList<CommentEntity>.
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<CommentEntity>>() {
                }.getType());
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<List<CommentEntity>> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }

        });
    }

    @Override
    public void fetchFeedDetailInfo(String url, final Callback<FeedEntity> callback) {
        // A detail request returns one object, so the object variant of JsonParse is used.
        OkHttpEx.get().url(url).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(result);
                DataResponse<FeedEntity> response = buildResponseWithData(baseEntity);
                // The payload becomes a single FeedEntity.
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), FeedEntity.class);
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<FeedEntity> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }

    @Override
    public void fetchMessageList(String url, final Callback<List<MessageEntity>> callback) {
        // Message lists use the same list route.
        OkHttpEx.get().url(url).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(result);
                DataResponse<List<MessageEntity>> response = buildResponseWithData(baseEntity);
                // Decoded as ArrayList<MessageEntity>.
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<MessageEntity>>() {
                }.getType());
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<List<MessageEntity>> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }

    @Override
    public void fetchGroupDetail(String id, final Callback<GroupEntity> callback) {
        // The id is sent as the gid query parameter, unencoded.
        OkHttpEx.get().url(String.format("https://api.sample.example/index.php?m=api&c=user&a=detailgroup&gid=%s", id)).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(result);
                DataResponse<GroupEntity> response = buildResponseWithData(baseEntity);
                // The detail payload becomes a single GroupEntity.
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), GroupEntity.class);
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<GroupEntity> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }

    @Override
    public void fetchFeedpub(String id, final Callback<OpenStateEntity> callback) {
        // The id is sent as the id query parameter of feedpub.
        OkHttpEx.get().url(String.format("https://api.sample.example/index.php?m=api&c=feed&a=feedpub&id=%s", id)).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(result);
                DataResponse<OpenStateEntity> response = buildResponseWithData(baseEntity);
                // The reply payload is read as an OpenStateEntity.
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), OpenStateEntity.class);
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<OpenStateEntity> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }

    @Override
    public void getFeedSet(String id, String strType, final Callback<OpenStateEntity> callback) {
        // Both id and strType are inserted verbatim, so they must already be safe inside a query
        // string.
        OkHttpEx.get().url(String.format("https://api.sample.example/index.php?m=api&c=feed&a=feedset&id=%s&type=%s", id, strType)).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(result);
                DataResponse<OpenStateEntity> response = buildResponseWithData(baseEntity);
                // Decoded into the same OpenStateEntity type as fetchFeedpub.
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), OpenStateEntity.class);
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<OpenStateEntity> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }

        });
    }

    @Override
    public void joinGroup(String url, Map<String, String> params, final Callback<JoinGroupEntity> callback) {
        // A POST with the caller's params, whose reply payload is decoded as a JoinGroupEntity.
        OkHttpEx.post().url(url).setParams(params).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(result);
                DataResponse<JoinGroupEntity> response = buildResponseWithData(baseEntity);
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), JoinGroupEntity.class);
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<JoinGroupEntity> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }

    @Override
    public void getRequestList(String url, Map<String, String> params, final Callback<List<RequestInfoEntity>> callback) {
        // A null params map keeps the URL as given. Otherwise entries are appended with "&", so
        // the url must already contain a "?" query.
        OkHttpEx.get().url(params == null ? url : buildRequestURL(url, params)).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(result);
                DataResponse<List<RequestInfoEntity>> response = buildResponseWithData(baseEntity);
                // Decoded as ArrayList<RequestInfoEntity>.
                response.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<RequestInfoEntity>>() {
                }.getType());
                callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), response);
            }

            @Override
            public void onFailure(Throwable e) {
                DataResponse<List<RequestInfoEntity>> response = buildResponseWithData(new BaseEntity());
                callback.onComplete(false, NETWORK_ERROR, response);
            }
        });
    }

    /**
     * Returns a raw DataResponse so that every caller can assign it to its own DataResponse<T>
     * with only an unchecked conversion. It copies just code and msg, and leaves data for the
     * caller to fill.
     */
    private static DataResponse buildResponseWithData(BaseEntity data) {
        DataResponse response = new DataResponse();
        response.code = data.getCode();
        response.msg = data.getMsg();
        return response;
    }

    /**
     * Appends each map entry as "&key=value" in the iteration order of the map's keySet. Keys and
     * values are not encoded, and an empty map returns the url unchanged.
     */
    private static String buildRequestURL(String url, Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder(url);
        Iterator<String> iterator = params.keySet().iterator();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            // A null value is appended by StringBuilder as the text "null".
            String value = params.get(key);
            stringBuilder.append("&").append(key).append("=").append(value);
        }
        return stringBuilder.toString();
    }
}
