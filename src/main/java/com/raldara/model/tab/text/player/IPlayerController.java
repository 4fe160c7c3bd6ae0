/*
 * The controller contract for a player screen: starting an audio file search, its start and finish
 * callbacks, the found/not-found results, and reporting the screen's file state.
 */
package com.raldara.model.tab.text.player;

import com.raldara.ui.fragment.texttab.FragmentPlayer;

import java.util.List;

public interface IPlayerController {
	public void onPlayerSearchStart();
	public void onPlayerSearchFinish(List<AudioFileInfo> audioFiles);
	public void onNoAudioFilesFound();
	public void startAudioFilesSearch();
	public void onAudioFilesFound(List<AudioFileInfo> audioFiles);
	public FragmentPlayer.FilesState getFilesState();
}
