/*
 * Turns each tuning from the short six-string tuning table into a search option under "tuning[]"
 * that sends the tuning's localized name in lowercase.
 */
package com.raldara.model.search.advanced.params;

import android.content.Context;

import com.raldara.entity.Tuning;
import com.raldara.entity.tunings.Guitar6StringTuningShortTable;

import java.util.ArrayList;
import java.util.List;

public final class TuningParamsTable {

    private static final String QUERY_KEY = "tuning[]";

    private static List<Tuning> getTunings() {
        Guitar6StringTuningShortTable tuningTable = new Guitar6StringTuningShortTable();

        return tuningTable.getTuningTable();
    }

    public static final List<AdvancedSearchParamInfo<Tuning>> getTuningParams(Context context) {
        List<AdvancedSearchParamInfo<Tuning>> result_list = new ArrayList<>();

        List<Tuning> tuning_list = TuningParamsTable.getTunings();
        for(Tuning tuning : tuning_list) {
            // The id is the tuning's hash code widened to long, so it depends on how Tuning
            // computes its hashCode.
            long id = tuning.hashCode();

            String tuning_name = tuning.getName(context);
            // The no-argument toLowerCase uses the device's default locale, so the value sent
            // follows both the language of the name and that locale.
            tuning_name = tuning_name.toLowerCase();
            AdvancedSearchParamInfo<Tuning> param_info = new AdvancedSearchParamInfo<Tuning>(id, tuning, QUERY_KEY, tuning_name);
            result_list.add(param_info);
        }

        return result_list;
    }
}
