/*
 * Callback through which TipsThread reports suggestions; TipsModel implements it and reposts the
 * results to the main thread.
 */
package com.raldara.model.search.tips;

import java.util.List;

public interface ITipsThreadClient {
    void onResultTipsList(TipsThread sender, List<String> string_list);
}
