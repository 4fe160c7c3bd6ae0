/*
 * Keeps its own copy of the audio file list, which reset replaces as a whole, and draws each entry
 * as a two-line PlayerItemView.
 */
package com.raldara.ui.adapter.texttab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.raldara.model.tab.text.player.AudioFileInfo;
import com.raldara.ui.view.texttab.PlayerItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Audio files of the player list: title on the first line, artist on the second.
 */
public class PlayerAdapter extends BaseAdapter {

	/**
	 * The adapter owns this list and copies the caller's entries into it, so later changes to the
	 * caller's list do not reach the adapter.
	 */
	private final List<AudioFileInfo> mItems = new ArrayList<>();

	/**
	 * A null list clears the rows instead of failing. The change is always signalled, so the list
	 * redraws even when it ends up empty.
	 */
	public void reset(List<AudioFileInfo> items) {
		mItems.clear();
		if (items != null) {
			mItems.addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public AudioFileInfo getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they refer to different files after each reset.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlayerItemView view = convertView instanceof PlayerItemView ? (PlayerItemView) convertView
				: new PlayerItemView(parent.getContext());
		AudioFileInfo info = getItem(position);
		view.setText1(info.title);
		view.setText2(info.artist);
		return view;
	}
}
