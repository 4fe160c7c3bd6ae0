/*
 * Builds the five star-rating options, each pairing a RatingStarsInfo with its three star
 * drawables and sending the rating number under "rating[]".
 */
package com.raldara.model.search.advanced.params;

import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.List;

public final class RatingParamsTable {

    private static final String QUERY_KEY = "rating[]";

    public static final List<AdvancedSearchParamInfo<RatingStarsInfo>> getRatingStarsInfoList() {

        List<AdvancedSearchParamInfo<RatingStarsInfo>> result_list = new ArrayList<>();

        // The three arrays are read in parallel, and index i belongs to rating i+1, so all of them
        // must keep the same length and order.
        int[] black_white_rating_drawables = {R.drawable.srch_star1bw, R.drawable.srch_star2bw, R.drawable.srch_star3bw, R.drawable.srch_star4bw, R.drawable.srch_star5bw};
        int[] rating_drawables = {R.drawable.srch_star1, R.drawable.srch_star2, R.drawable.srch_star3, R.drawable.srch_star4, R.drawable.srch_star5};
        int[] rating_header_drawables = {R.drawable.srch_star1h, R.drawable.srch_star2h, R.drawable.srch_star3h, R.drawable.srch_star4h, R.drawable.srch_star5h};

        // Walking from the last index down puts the list in order from 5 stars to 1 star.
        for(int star_index = black_white_rating_drawables.length - 1; star_index >= 0; star_index--) {
            int rating = star_index + 1;
            // The id equals the rating, so it is the same whatever order the list is built in.
            long id = rating;

            int bw_drawable = black_white_rating_drawables[star_index];
            int colored_drawable = rating_drawables[star_index];
            int colored_header_drawable = rating_header_drawables[star_index];

            RatingStarsInfo stars_info = new RatingStarsInfo(rating, bw_drawable, colored_drawable, colored_header_drawable);
            // For star_index 4 this gives rating 5, id 5 and query value "5".
            AdvancedSearchParamInfo<RatingStarsInfo> param_info = new AdvancedSearchParamInfo<>(id, stars_info, QUERY_KEY, String.valueOf(rating));
            result_list.add(param_info);
        }

        return result_list;
    }
}
