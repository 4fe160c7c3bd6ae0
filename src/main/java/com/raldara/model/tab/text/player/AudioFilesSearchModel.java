package com.raldara.model.tab.text.player;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

import com.raldara.entity.entities.TabDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the music files on the device. Files whose title or artist matches the tab's song or
 * artist come first.
 */
public final class AudioFilesSearchModel {

	private static final AudioFilesSearchModel sInstance = new AudioFilesSearchModel();

	public interface AudioFilesSearchCallback {
		void onPlayerSearchStart();

		void onPlayerSearchFinish(List<AudioFileInfo> list);
	}

	private AudioFilesSearchModel() {
	}

	public static AudioFilesSearchModel getInstance() {
		return sInstance;
	}

	/**
	 * Searches on a worker thread; both callbacks run through the given handler.
	 */
	public void getAudioFilesModern(final Activity activity, final AudioFilesSearchCallback callback,
	                                final Handler handler, final TabDescriptor tabDescriptor) {
		final ContentResolver resolver = activity.getContentResolver();
		handler.post(callback::onPlayerSearchStart);
		new Thread(() -> {
			final List<AudioFileInfo> result = findAudioFiles(resolver, tabDescriptor);
			handler.post(() -> callback.onPlayerSearchFinish(result));
		}).start();
	}

	static List<AudioFileInfo> findAudioFiles(ContentResolver resolver, TabDescriptor tabDescriptor) {
		List<AudioFileInfo> matching = new ArrayList<>();
		List<AudioFileInfo> others = new ArrayList<>();
		String[] projection = {AudioFileInfo.AUDIO_FILE_DATA, AudioFileInfo.AUDIO_FILE_ARTIST,
				AudioFileInfo.AUDIO_FILE_TITLE, AudioFileInfo.AUDIO_FILE_DURATION};
		String song = lower(tabDescriptor == null ? null : tabDescriptor.name);
		String artist = lower(tabDescriptor == null ? null : tabDescriptor.artist);
		try (Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"}, MediaStore.Audio.Media.TITLE)) {
			while (cursor != null && cursor.moveToNext()) {
				String data = cursor.getString(0);
				if (data == null) {
					continue;
				}
				AudioFileInfo info = new AudioFileInfo(data, cursor.getString(1), cursor.getString(2), cursor.getLong(3));
				String title = lower(info.title);
				boolean matches = (!song.isEmpty() && title.contains(song))
						|| (!artist.isEmpty() && lower(info.artist).contains(artist));
				(matches ? matching : others).add(info);
			}
		} catch (SecurityException e) {
			// Without the storage permission the list stays empty.
			e.printStackTrace();
		}
		matching.addAll(others);
		return matching;
	}

	private static String lower(String s) {
		return s == null ? "" : s.trim().toLowerCase(Locale.getDefault());
	}
}
