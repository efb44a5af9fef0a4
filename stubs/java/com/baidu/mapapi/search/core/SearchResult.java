/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search, not served by any registry): the
 * outcome shared by search results.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        NETWORK_ERROR
    }

    public ERRORNO error;

    protected SearchResult(ERRORNO error) {
        this.error = error;
    }
}
