/*
 * Watcher for pack loading stages: index file load, pack load and update starts and finishes,
 * progress and errors.
 */
package com.raldara.model.packs;

public interface IPacksLoadWatcher {
	
	void onFinishLoadIndFile();

	void onLoadingProgress(int progress);

	void onStartLoadIndFile();

	void onFinishUpdatePacks(boolean isCalledBackFromService);

	void onFinishLoadPacks(boolean isCalledBackFromService);

	void onStartLoadPacks(int packCount);

	void onStartUpdatePacks();

	void onError(int errorMsg);

}
