/*
 * Mutable holder pairing a numeric code and message with a payload of type T.
 */
package com.lanletix.tinyhour.api;

public final class DataResponse<T> {

    public int code;
    public String msg;
    public T data;

}
