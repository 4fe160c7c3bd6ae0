/*
 * Callbacks reporting a loader command's start, its failure code, or the loaded tab.
 */
package com.raldara.model.tab;

import com.raldara.entity.entities.AbstractTab;

public interface ILoaderTabClient {

    void onLoaderTabCmdStart();
    void onLoaderTabCmdError(int code);
    void onLoaderTabCmdSuccess(AbstractTab tab);

}
