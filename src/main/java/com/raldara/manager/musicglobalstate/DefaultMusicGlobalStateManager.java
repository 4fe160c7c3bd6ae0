/*
 * Holds the app-wide music state: the selected guitar tuning, the base note and the left-hand mode
 * flag. The constructor reads each value from SharedPreferences, falling back to tuning 0 and a
 * base note of octave 4, index 9 and 440 Hz. Each setter acts only when the value actually
 * changes. It then writes the new value, commits it synchronously, and notifies the registered
 * listeners in the order they were added.
 */
package com.raldara.manager.musicglobalstate;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldara.entity.Note;
import com.raldara.entity.Tuning;
import com.raldara.entity.tunings.Guitar6StringTuningTable;
import com.raldara.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class DefaultMusicGlobalStateManager implements
		IMusicGlobalStateManager {
	// /////////////////////////////////////////////////
	// VARS
	private final SharedPreferences mApplicationPreferences;
	private final List<StateListener> mStateListeners;

	private final List<Tuning> mTuningsList;
	private int mSelectedTuningIndex;

	private Note mBaseNote;

	private boolean mLeftHandModeOn;

	// /////////////////////////////////////////////////
	// CODE
	public DefaultMusicGlobalStateManager(final Context dummyForItApplication) {
		// The Context argument is not used; the preferences come from AppUtils instead.
		this(AppUtils.getApplicationPreferences());
	}

	public DefaultMusicGlobalStateManager(
			final SharedPreferences applicationPreferences) {
		mApplicationPreferences = applicationPreferences;
		mStateListeners = new ArrayList<>();

		mTuningsList = new Guitar6StringTuningTable().getTuningTable();

		// The stored index is not checked against the list, so getSelectedTuning relies on it
		// being a valid position in mTuningsList.
		mSelectedTuningIndex = mApplicationPreferences.getInt(
				"toolsTuningMode", 0);

		final int baseNoteOctave = mApplicationPreferences.getInt(
				"chtBaseNoteOctave", 4);
		final int baseNoteIndex = mApplicationPreferences.getInt(
				"chtBaseNoteIndex", 9);
		final float baseNoteFrequency = mApplicationPreferences.getFloat(
				"chtBaseNoteFrequency", 440);
		mBaseNote = new Note(baseNoteOctave, baseNoteIndex, baseNoteFrequency);

		mLeftHandModeOn = mApplicationPreferences.getBoolean(
				"com.raldara.tools.preferences.LEFT_HAND_MODE", false);

	}

	@Override
	public List<Tuning> getTuningsList() {
		return mTuningsList;
	}

	@Override
	public Tuning getSelectedTuning() {
		return mTuningsList.get(mSelectedTuningIndex);
	}

	@Override
	public int getSelectedTuningIndex() {
		return mSelectedTuningIndex;
	}

	@Override
	public void setSelectedTuningIndex(final int selectedTuningIndex) {
		if (mSelectedTuningIndex != selectedTuningIndex) {
			mSelectedTuningIndex = selectedTuningIndex;

			// save to preferences
			final SharedPreferences.Editor editor = mApplicationPreferences
					.edit();
			editor.putInt("toolsTuningMode", selectedTuningIndex);
			// commit writes synchronously, so a listener that reads the preferences during the
			// callbacks below already sees the new value.
			editor.commit();

			// Listeners are called while the ArrayList is being iterated, so adding or removing
			// one from inside a callback throws ConcurrentModificationException.
			for (final StateListener listener : mStateListeners) {
				listener.onTuningChanged(this, mSelectedTuningIndex);
			}
		}
	}

	@Override
	public Note getBaseNote() {
		return mBaseNote;
	}

	@Override
	public void setBaseNote(final Note baseNote) {
		// Equality uses Note.equals, so setting an equal note neither writes to the preferences
		// nor notifies listeners.
		if (!mBaseNote.equals(baseNote)) {
			mBaseNote = baseNote;

			final SharedPreferences.Editor editor = mApplicationPreferences
					.edit();
			editor.putInt("chtBaseNoteOctave", mBaseNote.octave);
			editor.putInt("chtBaseNoteIndex", mBaseNote.index);
			editor.putFloat("chtBaseNoteFrequency",
					mBaseNote.frequency);
			editor.commit();

			for (final StateListener listener : mStateListeners) {
				listener.onBaseNoteChanged(this, mBaseNote);
			}
		}
	}

	@Override
	public boolean isLeftHandModeOn() {
		return mLeftHandModeOn;
	}

	@Override
	public void setLeftHandModeOn(final boolean leftHandModeOn) {
		if (mLeftHandModeOn != leftHandModeOn) {
			mLeftHandModeOn = leftHandModeOn;

			final SharedPreferences.Editor editor = mApplicationPreferences
					.edit();
			editor.putBoolean("com.raldara.tools.preferences.LEFT_HAND_MODE", mLeftHandModeOn);
			editor.commit();

			for (final StateListener listener : mStateListeners) {
				listener.onLeftHandModeChanged(this, mLeftHandModeOn);
			}
		}
	}

	@Override
	public void registerStateListener(final StateListener stateListener) {
		// Duplicates are not filtered, so a listener added twice is called twice; unregistering
		// removes only one occurrence.
		mStateListeners.add(stateListener);
	}

	@Override
	public void unregisterStateListener(final StateListener stateListener) {
		mStateListeners.remove(stateListener);
	}
}
