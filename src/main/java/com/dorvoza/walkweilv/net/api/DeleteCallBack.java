/*
 * Receives a delete request's response text on success, or its failure.
 */
package com.dorvoza.walkweilv.net.api;

public interface DeleteCallBack {
    void onSucceed(String resp);

    void onError(Throwable throwable);
}
