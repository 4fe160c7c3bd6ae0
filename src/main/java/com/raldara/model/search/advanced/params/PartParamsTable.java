/*
 * Builds the song-part options for the advanced search, each sending one value under the "part[]"
 * key with a string resource id as its label. Whole song, intro and solo are always present, while
 * album is added only when the product manager reports the text tab unlocked.
 */
package com.raldara.model.search.advanced.params;

import com.raldara.manager.product.IProductManager;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.List;

public final class PartParamsTable {

    private static final String QUERY_KEY = "part[]";

    /**
     * Choosing the whole song sends an empty value under the key.
     */
    private static final String VALUE_WHOLE_SONG = "";
    private static final String VALUE_INTRO = "intro";
    private static final String VALUE_SOLO = "solo";
    private static final String VALUE_ALBUM = "album";

    public static final List<AdvancedSearchParamInfo<Integer>> getPartParams(IProductManager product_manager) {
        List<AdvancedSearchParamInfo<Integer>> result_list = new ArrayList<>();

        // The ids are fixed at 1 to 4, so each part keeps the same id whether or not album is
        // included.
        AdvancedSearchParamInfo<Integer> param_1 = new AdvancedSearchParamInfo<>(1, R.string.whole_song, QUERY_KEY, VALUE_WHOLE_SONG);
        result_list.add(param_1);

        AdvancedSearchParamInfo<Integer> param_2 = new AdvancedSearchParamInfo<>(2, R.string.intro, QUERY_KEY, VALUE_INTRO);
        result_list.add(param_2);

        AdvancedSearchParamInfo<Integer> param_3 = new AdvancedSearchParamInfo<>(3, R.string.solo, QUERY_KEY, VALUE_SOLO);
        result_list.add(param_3);

        if(product_manager.isTextTabUnlocked()) {
            AdvancedSearchParamInfo<Integer> param_4 = new AdvancedSearchParamInfo<>(4, R.string.album, QUERY_KEY, VALUE_ALBUM);
            result_list.add(param_4);
        }

        return result_list;
    }
}
