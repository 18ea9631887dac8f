/*
 * Reports an IApi call's outcome: success flag, message and typed DataResponse.
 */
package com.lanletix.tinyhour.api;

public interface Callback<T> {

    void onComplete(boolean success, String msg, DataResponse<T> model);

}
