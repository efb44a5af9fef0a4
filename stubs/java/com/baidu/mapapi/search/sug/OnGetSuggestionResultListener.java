/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search, not served by any registry): the
 * suggestion answer, called on the main thread.
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
