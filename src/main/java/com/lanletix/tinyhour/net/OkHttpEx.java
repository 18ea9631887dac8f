/*
 * Builds and sends HTTP requests through one static OkHttpClient. get() or post() creates a
 * RequestBuilder, url and setParams fill it, and enqueue sends it asynchronously to the given
 * OkCallback. Sharing one client lets every call reuse its connection pool and threads.
 */
package com.lanletix.tinyhour.net;

import com.lanletix.lib_okhttp.callback.OkCallback;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * One shared OkHttp client and a small builder for GET and form POST requests.
 */
public class OkHttpEx {
    /**
     * Allows 15 seconds to connect and 30 seconds to read; every request from this class uses
     * these limits.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean mPost;
        private String mUrl;
        private Map<String, String> mParams;

        RequestBuilder(boolean post) {
            mPost = post;
        }

        public RequestBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public RequestBuilder setParams(Map<String, String> params) {
            mParams = params;
            return this;
        }

        public void enqueue(OkCallback<String> callback) {
            // url must have been called first, because OkHttp's Request.Builder rejects a null
            // URL.
            Request.Builder builder = new Request.Builder().url(mUrl);
            if (mPost) {
                FormBody.Builder form = new FormBody.Builder();
                if (mParams != null) {
                    for (Map.Entry<String, String> e : mParams.entrySet()) {
                        // Null values are sent as empty strings, so a key with a null value still
                        // appears in the form as "key=".
                        form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                    }
                }
                // Only a POST gets a body; for a GET, the builder stays a plain GET of mUrl and
                // any params set on it are not sent.
                builder.post(form.build());
            }
            // Returns at once. OkHttp runs the call on its dispatcher and invokes the callback
            // from its own worker thread, not the main thread.
            CLIENT.newCall(builder.build()).enqueue(callback);
        }
    }
}
