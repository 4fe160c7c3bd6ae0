/*
 * Builds the tab-type filter options under "type[]", each mapping a TabType to one or more codes
 * sent as query values. Two permission flags from the product manager decide the contents:
 * text-tab permission adds chords, tab, bass, drum and ukulele chords, and pro-tab permission adds
 * pro tab. With neither flag set, the list is empty.
 */
package com.raldara.model.search.advanced.params;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.product.IProductManager;

import java.util.ArrayList;
import java.util.List;

public final class TypeParamsTable {

    private static final String QUERY_KEY = "type[]";

    public static final List<AdvancedSearchParamInfo<TabDescriptor.TabType>> getTabTypeParams(IProductManager product_manager) {

        List<AdvancedSearchParamInfo<TabDescriptor.TabType>> result_list = new ArrayList<>();

        // The flags are read once, so both text-tab checks below use the same answer.
        boolean text_tab_permitted = product_manager.isTextTabPermitted();
        boolean pro_tab_permitted = product_manager.isProTabPermitted();

        // The text-tab options are split around the pro option so the list reads chords, tab, pro,
        // bass, drum, ukulele, with fixed ids 1 to 6.
        if(text_tab_permitted) {
            AdvancedSearchParamInfo<TabDescriptor.TabType> param_1 = new AdvancedSearchParamInfo<>(1, TabDescriptor.TabType.CHORDS, QUERY_KEY, "300");
            result_list.add(param_1);

            AdvancedSearchParamInfo<TabDescriptor.TabType> param_2 = new AdvancedSearchParamInfo<>(2, TabDescriptor.TabType.TAB, QUERY_KEY, "200");
            result_list.add(param_2);
        }

        if(pro_tab_permitted) {
            // This option carries two values, so selecting it sends both "500" and "600" under the
            // same key.
            AdvancedSearchParamInfo<TabDescriptor.TabType> param_3 = new AdvancedSearchParamInfo<>(3, TabDescriptor.TabType.TAB_PRO, QUERY_KEY, "500", "600");
            result_list.add(param_3);
        }

        if(text_tab_permitted) {
            AdvancedSearchParamInfo<TabDescriptor.TabType> param_4 = new AdvancedSearchParamInfo<>(4, TabDescriptor.TabType.BASS_TAB, QUERY_KEY, "400");
            result_list.add(param_4);

            AdvancedSearchParamInfo<TabDescriptor.TabType> param_5 = new AdvancedSearchParamInfo<>(5, TabDescriptor.TabType.DRUM_TAB, QUERY_KEY, "700");
            result_list.add(param_5);

            AdvancedSearchParamInfo<TabDescriptor.TabType> param_6 = new AdvancedSearchParamInfo<>(6, TabDescriptor.TabType.UKULELE_CHORDS, QUERY_KEY, "800");
            result_list.add(param_6);
        }

        return result_list;
    }
}
