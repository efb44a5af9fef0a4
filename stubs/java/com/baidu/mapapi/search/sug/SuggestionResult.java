/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search, not served by any registry): the
 * places suggested for a keyword; null when the request failed.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SuggestionResult {
    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    public static class SuggestionInfo {
        /** The place's name. */
        public String key;
        public String city;
        public String address;
        /** Null when the server gave no location. */
        public LatLng pt;
    }
}
