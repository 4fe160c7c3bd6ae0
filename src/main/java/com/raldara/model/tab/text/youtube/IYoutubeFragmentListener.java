/*
 * Callbacks that switch the video fragment between list-only, video-only and tablet layouts.
 */
package com.raldara.model.tab.text.youtube;

public interface IYoutubeFragmentListener {
	void listShowOnly();
	void videoShowOnly();
	void switchToTabletMode(boolean isFullScreenVideo);
}
