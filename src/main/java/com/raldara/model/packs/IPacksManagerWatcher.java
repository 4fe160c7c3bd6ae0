package com.raldara.model.packs;

/**
 * Implementers should reload any pack data they hold when notified.
 */
public interface IPacksManagerWatcher {
	
	/**
	 * Notify about some external events which update packs
	 */
	void onPacksManagerReloadData();

}
