/*
 * Stand-in for the Baidu search SDK (an online service, not served): answers are computed from
 * the request itself, the given point and keyword, on the main thread.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
