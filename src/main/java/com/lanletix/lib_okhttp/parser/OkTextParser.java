package com.lanletix.lib_okhttp.parser;

import java.io.IOException;

import okhttp3.Response;

/**
 * Reads a response body as text.
 */
public class OkTextParser {

    public String parse(Response response) throws IOException {
        return response.body() == null ? "" : response.body().string();
    }
}
