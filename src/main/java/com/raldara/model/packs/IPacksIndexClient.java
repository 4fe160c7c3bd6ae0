/*
 * Receiver for the index command's start, resulting pack list and error code.
 */
package com.raldara.model.packs;

import com.raldara.entity.entities.TabPackList;

public interface IPacksIndexClient {
	
	void onCmdIndStart();

	void onCmdIndSuccess(TabPackList payload);

	void onCmdIndError(int errorMsg);

}
