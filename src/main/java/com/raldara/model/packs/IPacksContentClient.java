/*
 * Receiver for pack content loading: start, progress, the resulting list with a cached flag, an
 * error code, plus list setting and save-directory lookup.
 */
package com.raldara.model.packs;

import com.raldara.entity.entities.TabPackList;

public interface IPacksContentClient {
	
	void setTabPackList(TabPackList toSet);
	
	String getSaveDirectory();

	void onCmdContentStart();

	void onCmdContentSuccess(TabPackList tabPackList, boolean isCached);

	void onCmdContentProgress(int progress);

	void onCmdContentError(int errorMsg);
}
