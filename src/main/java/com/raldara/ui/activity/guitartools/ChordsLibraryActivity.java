/*
 * Shows a chord library fretboard and plays chord sounds, holding the screen behind a progress bar
 * until sounds are ready and the loader finishes. onCreate posts initRunnable, which re-checks the
 * sound manager once a second until its state is 1. Once ready, it starts the loader, registers
 * for global music-state changes and restores the saved note, type and variation indices into the
 * fretboard. The readyForUse flag gates saving on pause, unregistering on destroy, the options
 * menu and most key handling. An options dialog and a tunings dialog open each other, and the
 * fretboard calls back through IChordsLibraryController for chords and sounds.
 */
package com.raldara.ui.activity.guitartools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.Chord;
import com.raldara.entity.ChordType;
import com.raldara.entity.ChordVariation;
import com.raldara.entity.Note;
import com.raldara.entity.Tuning;
import com.raldara.manager.chords.ChordsLibrarySoundManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.model.chords.ChordsDialogGenerator;
import com.raldara.model.chords.ChordsLibraryLoader;
import com.raldara.model.chords.fretboard.IChordsLibraryController;
import com.raldara.model.guitartools.tunings.ToolsTuningsDialogGenerator;
import com.raldara.tabs.R;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity;
import com.raldara.ui.view.home.TabProDrawerView;
import com.raldara.ui.view.tools.chords.GuitarScaleViewOld;
import com.raldara.utils.AppUtils;
import com.raldara.utils.dialog.DialogInfo;

import java.util.List;

import javax.inject.Inject;

public class ChordsLibraryActivity extends BaseAbstractPinterestActivity implements IChordsLibraryController, IMusicGlobalStateManager.StateListener
{
	@Inject ChordsLibrarySoundManager mChordsLibrarySoundManager;
	@Inject IMusicGlobalStateManager mMusicGlobalStateManager;
	
	private View mProgressBar;
	private GuitarScaleViewOld mGuitarScaleView;
	
	/**
	 * Set true only inside initRunnable once the sound manager reports state 1, and cleared again
	 * on each failed poll; until then the fretboard has no values and dialog generators and chord
	 * types are still null.
	 */
	private boolean readyForUse = false;
	/**
	 * Records that left-hand mode and model settings were already applied, so initRunnable applies
	 * them itself only if onResume ran while readyForUse was still false.
	 */
	private boolean resumed = false;
	
	private Handler handler;
	/**
	 * Runs on the main thread through handler; each failed check reposts itself with a 1000 ms
	 * delay, so it keeps polling until the sounds are ready or onDestroy removes it.
	 */
	private Runnable initRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// sound manager state 1: sounds are ready
			if (mChordsLibrarySoundManager.getState() == 1)
			{
				readyForUse = true;
				
				// init loader
			    LoaderManager loaderManager = getSupportLoaderManager();
			    ChordsLibraryLoaderCallbacks callbacks = new ChordsLibraryLoaderCallbacks();
			    // The loader is built in ChordsLibraryLoaderCallbacks.onCreateLoader, and its
			    // onLoadFinished is what finally swaps the progress bar for the fretboard.
			    loaderManager.initLoader(CHORDS_LIBRARY_LOADER_ID, null, callbacks);
				
				// Matched by the unregister in onDestroy, which is guarded by readyForUse so it
				// only runs after this registration.
				mMusicGlobalStateManager.registerStateListener(ChordsLibraryActivity.this);
				mAvailableChordTypes = ChordType.getAvailableChordTypes();
				
				// These preference keys must match the ones written in onPause; each index falls
				// back to 0 on first launch.
				final int selectedNoteIndex = AppUtils.getApplicationPreferences().getInt("chlibChordIndex", 0);
				final int selectedTypeIndex = AppUtils.getApplicationPreferences().getInt("chlibTypeIndex1", 0);
				final int selectedVariationIndex = AppUtils.getApplicationPreferences().getInt("chlibVariationIndex2", 0);
				
				mChordsDialogGenerator = new ChordsDialogGenerator(ChordsLibraryActivity.this, ChordsLibraryActivity.this);
				mToolsDialogGenerator = new ToolsTuningsDialogGenerator(ChordsLibraryActivity.this, ChordsLibraryActivity.this);
				
				// The listener is set before initValues so the view already has its controller
				// when it receives its starting values.
				mGuitarScaleView.setListener(ChordsLibraryActivity.this);
				mGuitarScaleView.initValues(selectedNoteIndex, selectedTypeIndex, selectedVariationIndex, mMusicGlobalStateManager.isLeftHandModeOn());
				
				if (!resumed)
				{
					resumed = true;
					
					mGuitarScaleView.setLeftHandModeOn(mMusicGlobalStateManager.isLeftHandModeOn());
					mGuitarScaleView.onModelSettingsChanged();
				}
			}
			else
			{
				// sounds are not ready yet, retry later
				readyForUse = false;
				handler.postDelayed(initRunnable, 1000); 
			}
		}
	};
	
	private ChordsDialogGenerator mChordsDialogGenerator;
	private ToolsTuningsDialogGenerator mToolsDialogGenerator;
	private List<ChordType> mAvailableChordTypes;
	
	/**
	 * Checked in onCreateLoader; any other id gets no loader.
	 */
	private static final int CHORDS_LIBRARY_LOADER_ID = 1;
	
	@Override
	public void injectActivity(ActivityComponent component)
	{
		component.inject(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Hardware volume keys adjust the music stream that the chord sounds play on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.chlib_smartphone_view);

		mProgressBar = findViewById(R.id.chlib_smartphone_progress_bar);
		mGuitarScaleView = (GuitarScaleViewOld) findViewById(R.id.chlib_smartphone_fretboard_view);
		// Starts with the fretboard invisible and the progress bar shown until the loader
		// finishes.
		setContentVisibility(false);

		handler = new Handler();
		// Posted instead of run directly, so the first readiness check happens after onCreate
		// returns.
		handler.post(initRunnable);
		
		initDrawer((DrawerLayout) findViewById(R.id.drawer_layout), (TabProDrawerView) findViewById(R.id.left_drawer),
				(Toolbar) findViewById(R.id.toolbar_actionbar),
				6);
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		onPostCreateDrawer();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		onConfigurationChangedDrawer(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// The drawer gets the permission result first; the superclass handles it only if the
		// drawer does not.
		if (!onRequestPermissionsResultDrawer(requestCode, permissions, grantResults))
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onBackPressed()
	{
		if (!onBackButtonHandledDrawer())
		{
			super.onBackPressed();
		}
	}
	
	@Override
	public AnalyticNames getPurchaseFeature() {
		return AnalyticNames.FEATURE_CHORD_LIBRARY;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		onResumeDrawer();
		
		// Re-reads left-hand mode from the global state on each resume, but only once the
		// fretboard has been initialized.
		if (readyForUse)
		{
			resumed = true;
			mGuitarScaleView.setLeftHandModeOn(mMusicGlobalStateManager.isLeftHandModeOn());
			mGuitarScaleView.onModelSettingsChanged();
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Saves the current selection only after initialization, so the defaults restored in
		// initRunnable are never overwritten by an uninitialized view; commit writes
		// synchronously.
		if (readyForUse)
		{
			SharedPreferences.Editor editor = AppUtils.getApplicationPreferences().edit();
			editor.putInt("chlibChordIndex", mGuitarScaleView.getNoteIndex())
				  .putInt("chlibTypeIndex1", mGuitarScaleView.getTypeIndex())
				  .putInt("chlibVariationIndex2", mGuitarScaleView.getVariationIndex())
				  .commit();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Removes any pending retry so initRunnable cannot run against a destroyed activity.
		handler.removeCallbacks(initRunnable);
		if (readyForUse)
		{
			mMusicGlobalStateManager.unregisterStateListener(this);
		}
	}
	
	@Override
	public ViewGroup getPinterestViewGroup() {
		return (ViewGroup)findViewById(R.id.splashContainer);
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the fretboard's layout space while the progress bar shows.
	 */
	private void setContentVisibility(boolean isContentPrepared)
	{
		mGuitarScaleView.setVisibility(isContentPrepared ? View.VISIBLE : View.INVISIBLE);
		mProgressBar.setVisibility(!isContentPrepared ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean isFeatureLocked() {
		return !productManager.isGuitarToolsUnlocked();
	}

	@Override
	public boolean needForcedInit() {
		return false;
	}
	
	// DIALOGS
	
	@Override
	protected Dialog onCreateDialog(int dialogId)
	{
		Dialog dialog = null;
		switch (dialogId)
		{
			case R.id.chlib_dialog_library_options:
				// The settings generator exists only after initRunnable, so before that this case
				// returns a null dialog.
				if (mChordsDialogGenerator != null)
				{
					dialog = mChordsDialogGenerator.createSettingsDialog();
				}
				break;
			case R.id.tools_dialog_tunings:
				
				// The tunings dialog is built from the global tuning list with the current
				// selection marked.
				List<Tuning> tunings = mMusicGlobalStateManager.getTuningsList();
				int tuningMode = mMusicGlobalStateManager.getSelectedTuningIndex();
				dialog = mToolsDialogGenerator.createTuningsDialog(tunings, tuningMode);
				break;
			default:
				dialog = super.onCreateDialog(dialogId);
		}

		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int dialogId, Dialog dialog) 
	{
		super.onPrepareDialog(dialogId, dialog);
		switch (dialogId)
		{
			case R.id.chlib_dialog_library_options:
				// Chips mode 1 means notes are shown, the same mapping onSettingsDialogCallback
				// writes.
				boolean chipsEnabled = mGuitarScaleView.getChipsMode() == 1;
				Tuning tuning = mMusicGlobalStateManager.getSelectedTuning();
				String tuningName = tuning.getName(this);
				mChordsDialogGenerator.prepareSettingsDialog((AlertDialog) dialog, chipsEnabled, tuningName);
				break;
			case R.id.tools_dialog_tunings:
				int tuningMode = mMusicGlobalStateManager.getSelectedTuningIndex();
				mToolsDialogGenerator.prepareTuningsDialog((AlertDialog) dialog, tuningMode);
				break;
		}
	}

	@Override
	public void onDialogCallback(DialogInfo dialogCallbackInfo) 
	{
		// Routes by dialog id; callbacks from any other dialog are ignored.
		if (dialogCallbackInfo.dialogId == R.id.chlib_dialog_library_options)
		{
			onSettingsDialogCallback(dialogCallbackInfo);
		}
		else if (dialogCallbackInfo.dialogId == R.id.tools_dialog_tunings)
		{
			onTuningsDialogCallback(dialogCallbackInfo);
		}
	}
	
	private void onSettingsDialogCallback(DialogInfo dialogCallbackInfo) 
	{
		// whichButton carries either a button constant or a list position: the negative button
		// does nothing, position 0 sets chips mode from the first checked item, position 1
		// switches to the tunings dialog. Example: position 0 with item 0 checked gives chipsMode
		// 1.
		int setting = dialogCallbackInfo.whichButton;
		
		if (setting == DialogInterface.BUTTON_NEGATIVE)
		{
			return;
		}
		
		SparseBooleanArray checkedItems = dialogCallbackInfo.checkedListItems;
		
		switch (setting)
		{
			case 0:
				boolean isNotes = checkedItems.get(0, false);
				int chipsMode = isNotes ? 1 : 0;
				mGuitarScaleView.setShowChipsMode(chipsMode);
				break;
			case 1:
				// The options dialog is dismissed before the tunings dialog opens, so only one is
				// on screen.
				dismissDialog(R.id.chlib_dialog_library_options);
				showDialog(R.id.tools_dialog_tunings);
				break;
		}
	}
	
	private void onTuningsDialogCallback(DialogInfo dialogCallbackInfo) 
	{
		dismissDialog(R.id.tools_dialog_tunings);
		// A non-negative value is the picked tuning's position; the negative DialogInterface
		// button constants leave the tuning unchanged. Either way the options dialog reopens
		// afterwards.
		int tuningMode = dialogCallbackInfo.whichButton;
		if (tuningMode >= 0)
		{
			mMusicGlobalStateManager.setSelectedTuningIndex(tuningMode);
		}
		showDialog(R.id.chlib_dialog_library_options);
	}
	
    // MENU
    
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu)
    {
        getMenuInflater().inflate(R.menu.simple_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item)
    {
		// The drawer gets the item first; the method reports every item as handled.
		if (!onOptionsItemSelectedDrawer(item)) {
			switch (item.getItemId()) {
				case R.id.menu_item_option :
					// The options dialog cannot open before initialization, because its generator
					// does not exist yet.
					if (readyForUse)
						showDialog(R.id.chlib_dialog_library_options);
					break;
			}
		}
    	return true;
    }
    
	@Override
	public boolean onTrackballEvent(MotionEvent event) 
	{
		// Trackball events are consumed and never reach the fretboard.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) 
	{
		// Back finishes at once before initialization; afterwards it first closes an open wheel
		// box and finishes only when no wheel is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (!readyForUse)
			{
				finish();
			} 
			else
			{
				if (mGuitarScaleView.isWheelShown())
				{
					mGuitarScaleView.hideWheelBox();
				}
				else finish();
			}
			return true;
		}
		else if (readyForUse)
		{
			if (keyCode == KeyEvent.KEYCODE_MENU)
			{
				if (mGuitarScaleView.isWheelShown())
					mGuitarScaleView.hideWheelBox();
				// Returning false leaves the menu key unhandled here, after any open wheel is
				// closed.
				return false;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
			{
				// D-pad keys are consumed so they do nothing on this screen.
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
			{
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
			{
				return true;
			}
			else
				return super.onKeyDown(keyCode, keyEvent);
		}
		// Every non-back key pressed before initialization is consumed.
		return true;
	}
	
	// IChordsLibraryController
	
	@Override
	public Chord getChord(int noteIndex, int typeIndex) 
	{
		// Builds the chord from the currently selected tuning; typeIndex must be a valid position
		// in mAvailableChordTypes, which is filled in initRunnable.
		Tuning tuning = mMusicGlobalStateManager.getSelectedTuning();
		ChordType type = mAvailableChordTypes.get(typeIndex);
		return Chord.createChord(type, noteIndex, tuning);
	}
	
	public GuitarScaleViewOld getGuitarScaleView()
	{
		return mGuitarScaleView;
	}

	@Override
	public void playSound(int stringNum, ChordVariation chord) {
		mChordsLibrarySoundManager.playSound(stringNum, chord);
	}

	@Override
	public void playChord(ChordVariation chord) {
		mChordsLibrarySoundManager.playChord(chord);
	}

	@Override
	public void onTuningChanged(IMusicGlobalStateManager sender, int selectedTuningIndex) {
		// Resets the variation to the first one because each chord is rebuilt against the new
		// tuning, then asks the view to refresh.
		mGuitarScaleView.setVariationIndex(0);
		mGuitarScaleView.onModelSettingsChanged();
	}

	@Override
	public void onBaseNoteChanged(IMusicGlobalStateManager sender, Note baseNote) {
	}

	@Override
	public void onLeftHandModeChanged(IMusicGlobalStateManager sender, boolean leftHandModeOn) {
		mGuitarScaleView.setLeftHandModeOn(leftHandModeOn);
	}
	
	/**
	 * Loader callbacks for the chord library; the loader is given the sound manager and reports a
	 * Boolean result.
	 */
	private class ChordsLibraryLoaderCallbacks implements LoaderManager.LoaderCallbacks<Boolean> 
	{
		@Override
		public Loader<Boolean> onCreateLoader(int id, Bundle args) 
		{
			Loader<Boolean> loader = null;
		    if (id == CHORDS_LIBRARY_LOADER_ID) 
		    {
		      loader = new ChordsLibraryLoader(ChordsLibraryActivity.this, mChordsLibrarySoundManager);
		    }
		    return loader;
		}

		@Override
		public void onLoadFinished(Loader<Boolean> loader, Boolean success) 
		{
			// The Boolean result is not checked, so the fretboard is revealed whether or not
			// loading succeeded.
			setContentVisibility(true);
		}

		@Override
		public void onLoaderReset(Loader<Boolean> loader) 
		{
		}
	}
}
