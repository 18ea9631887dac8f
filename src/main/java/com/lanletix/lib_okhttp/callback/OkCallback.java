/*
 * Bridges OkHttp's background callbacks to the main thread. Failures and non-success status codes
 * end in onFailure(Throwable). Successful bodies are parsed by the given OkTextParser on the
 * calling thread, then passed to onSuccess together with the status code.
 */
package com.lanletix.lib_okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import com.lanletix.lib_okhttp.parser.OkTextParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback that parses the body off the main thread and reports on the main thread.
 */
public abstract class OkCallback<T> implements Callback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final OkTextParser mParser;

    public OkCallback(OkTextParser parser) {
        mParser = parser;
    }

    public abstract void onSuccess(int statusCode, T result);

    public abstract void onFailure(Throwable e);

    @Override
    public void onFailure(Call call, final IOException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // With a single argument, this call resolves to the abstract onFailure(Throwable),
                // not back to this method.
                onFailure(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Call call, Response response) {
        final int code = response.code();
        try {
            if (!response.isSuccessful()) {
                // A status outside 2xx becomes an IOException naming the code and takes the
                // failure path.
                throw new IOException("HTTP " + code);
            }
            final T result = (T) mParser.parse(response);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(code, result);
                }
            });
        } catch (final IOException e) {
            onFailure(call, e);
        } finally {
            // The response is closed on every path, after the body has been read.
            response.close();
        }
    }
}
