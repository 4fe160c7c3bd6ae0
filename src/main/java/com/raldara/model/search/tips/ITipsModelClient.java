/*
 * Callback through which TipsModel hands a suggestion list to its client on the main thread.
 */
package com.raldara.model.search.tips;

import java.util.List;

public interface ITipsModelClient {

    void onResultTipsList(TipsModel sender, List<String> string_list);
}
