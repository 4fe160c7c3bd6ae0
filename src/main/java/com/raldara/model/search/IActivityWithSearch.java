/*
 * Contract for an activity that validates a search string and then starts the search.
 */
package com.raldara.model.search;

public interface IActivityWithSearch {

    public void checkSearchRequestAndStartSearch(String search_string);

}
