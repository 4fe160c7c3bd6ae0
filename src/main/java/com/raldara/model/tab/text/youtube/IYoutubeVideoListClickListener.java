/*
 * Receives the id of a video to show, such as the loader's first result.
 */
package com.raldara.model.tab.text.youtube;

public interface IYoutubeVideoListClickListener {
	public void setVideo(String videoId);
}
