/*
 * Defines the shared music state that other code reads and changes: the list of tunings and the
 * selected one, the base note, and left-hand mode. Registered StateListener callbacks receive the
 * manager as sender along with the new value after each change.
 */
package com.raldara.manager.musicglobalstate;

import com.raldara.entity.Note;
import com.raldara.entity.Tuning;

import java.util.List;

public interface IMusicGlobalStateManager {
	// /////////////////////////////////////////////////
	// INTERFACES
	public interface StateListener {
		/**
		 * Receives the new index; the tuning itself can be fetched from the sender with
		 * getSelectedTuning.
		 */
		void onTuningChanged(IMusicGlobalStateManager sender,
							 int selectTuningIndex);

		void onBaseNoteChanged(IMusicGlobalStateManager sender,
							   Note _baseNote);

		void onLeftHandModeChanged(IMusicGlobalStateManager sender,
								   boolean leftHandModeOn);
	}

	// /////////////////////////////////////////////////
	// CODE
	List<Tuning> getTuningsList();

	Tuning getSelectedTuning();

	int getSelectedTuningIndex();

	void setSelectedTuningIndex(int selectedTuningIndex);

	Note getBaseNote();

	void setBaseNote(Note _baseNote);

	boolean isLeftHandModeOn();

	void setLeftHandModeOn(boolean leftHandModeOn);

	void registerStateListener(StateListener stateListener);

	void unregisterStateListener(StateListener stateListener);
}
