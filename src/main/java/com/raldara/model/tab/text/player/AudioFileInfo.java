/*
 * Describes one audio file: its data path, artist, title and duration. The constructor makes these
 * values valid before storing them in final fields. The static key constants reuse Android
 * MediaStore audio column names.
 */
package com.raldara.model.tab.text.player;

import android.provider.MediaStore;
import android.text.TextUtils;

public class AudioFileInfo {
	public final long duration;
	public final String data, artist, title;

	/**
	 * These keys equal the MediaStore.Audio.Media column names, so they can be used directly to
	 * query the media store.
	 */
	public static final String AUDIO_FILE_DATA = MediaStore.Audio.Media.DATA;
	public static final String AUDIO_FILE_ARTIST = MediaStore.Audio.Media.ARTIST;
	public static final String AUDIO_FILE_TITLE = MediaStore.Audio.Media.TITLE;
	public static final String AUDIO_FILE_DURATION = MediaStore.Audio.Media.DURATION;

	public static final String ARTIST_DEF_VALUE = "Empty title";
	public static final String TITLE_DEF_VALUE = "Empty title";

	public AudioFileInfo(String data, String artist, String title, long duration) {
		// A null data path is rejected. Artist and title may be null or empty, and then fall back
		// to their default strings.
		if (data == null)
			throw new IllegalArgumentException();

		final String localArtist;
		if (!TextUtils.isEmpty(artist))
			localArtist = new String(artist);
		else
			localArtist = ARTIST_DEF_VALUE;

		final String localTitle;
		if (!TextUtils.isEmpty(title))
			localTitle = new String(title);
		else
			localTitle = TITLE_DEF_VALUE;

		final long localDuration;
		// The duration is clamped at zero. For example, -1 or 0 becomes 0, and 180000 is kept.
		if (duration > 0)
			localDuration = duration;
		else
			localDuration = 0;

		this.data = data;
		this.artist = localArtist;
		this.title = localTitle;
		this.duration = localDuration;
	}

	@Override
	public String toString() {
		return String.format("[%s,%s,%s,%d]", this.data, this.artist, this.title, this.duration);
	}
}
