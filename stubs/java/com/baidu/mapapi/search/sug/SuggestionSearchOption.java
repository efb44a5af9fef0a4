/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search, not served by any registry): a
 * place-suggestion request, a keyword within a city.
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
    String city = "";
    String keyword = "";

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
