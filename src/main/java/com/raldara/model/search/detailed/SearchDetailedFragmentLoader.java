package com.raldara.model.search.detailed;

import android.content.Context;
import android.support.v4.content.Loader;

/**
 * Loader of the song detail screen. The song's tab versions come with the search result, so there
 * is nothing more to fetch: it reports ready as soon as it is started.
 */
public class SearchDetailedFragmentLoader extends Loader<Boolean> {

    public SearchDetailedFragmentLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        deliverResult(Boolean.TRUE);
    }
}
