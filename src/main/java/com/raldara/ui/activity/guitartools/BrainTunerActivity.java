/*
 * Shows a guitar head stock whose notes are played through a sound manager that becomes usable
 * only after some delay. onCreate hides the head stock behind a progress bar and posts
 * initRunnable. That runnable polls the sound manager once a second until its state is 1, then
 * starts a loader whose completion reveals the head stock, and applies the selected tuning,
 * loop-sound and left-hand settings. The readyForUse and resumed flags are shared between the
 * runnable and the lifecycle callbacks so that each setting is applied once the manager is usable.
 * Global-state listener callbacks keep tuning and left-hand mode in step, and a settings dialog
 * and a tunings dialog hand control to each other through onDialogCallback.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.Note;
import com.raldara.entity.Tuning;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.tuner.BrainTunerSoundManager;
import com.raldara.model.guitartools.tunings.ToolsTuningsDialogGenerator;
import com.raldara.model.tuner.brain.BrainTunerDialogGenerator;
import com.raldara.model.tuner.brain.BrainTunerLoader;
import com.raldara.model.tuner.brain.IBrainTunerController;
import com.raldara.tabs.R;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity;
import com.raldara.ui.view.home.TabProDrawerView;
import com.raldara.ui.view.tools.tuner.HeadStockView;
import com.raldara.utils.AppUtils;
import com.raldara.utils.dialog.DialogInfo;

import java.util.List;

import javax.inject.Inject;

public final class BrainTunerActivity extends BaseAbstractPinterestActivity implements IBrainTunerController, IMusicGlobalStateManager.StateListener
{
    /**
     * The loader callbacks build a loader only for this id and return null for any other.
     */
    private static final int BRAIN_TUNER_LOADER_ID = 1;

    @Inject BrainTunerSoundManager mBrainTunerManager;
    @Inject IMusicGlobalStateManager mMusicGlobalStateManager;

    private HeadStockView mHeadStockView;
    private View mProgressBar;
    /**
     * Cached copy of the global left-hand flag that playSound reads to mirror string indexes; it
     * is refreshed in onCreate, in onResume and by the listener callback.
     */
    private boolean mIsLeftHandModeOn;
    private BrainTunerDialogGenerator mBrainDialogGenerator;
    private ToolsTuningsDialogGenerator mToolsTuningsDialogGenerator;

    /**
     * Created in onCreate on the main thread, so initRunnable and its retries run on the UI thread
     * and may touch views directly.
     */
    private Handler handler;
    /**
     * Stays false until the sound manager reports state 1. onResume, onPause and the settings
     * menu check it so they never touch an uninitialised head stock.
     */
    private boolean readyForUse = false;
    /**
     * Records that the resume-time settings have been applied, so initRunnable knows whether
     * onResume already did this or whether it must do it itself.
     */
    private boolean resumed = false;
    private Runnable initRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // state 1: the sound manager is ready for use
            if(mBrainTunerManager.getState() == 1)
            {
                readyForUse = true;
                LoaderManager loaderManager = getSupportLoaderManager();
                BrainTunerLoaderCallbacks callbacks = new BrainTunerLoaderCallbacks();
                // When this loader finishes, onLoadFinished swaps the progress bar for the head
                // stock, so the content stays hidden until this call has been made.
                loaderManager.initLoader(BRAIN_TUNER_LOADER_ID, null, callbacks);

                Tuning tuning = mMusicGlobalStateManager.getSelectedTuning();
                mBrainTunerManager.setTuning(tuning);
                mHeadStockView.setTuning(tuning);

                // onResume skips its settings block while readyForUse is false, so an onResume
                // that ran during polling is completed here instead.
                if(!resumed)
                {
                    resumed = true;

                    mHeadStockView.setLoopSound(AppUtils.getApplicationPreferences().getBoolean("brtLoopSound", false));
                    mIsLeftHandModeOn = mMusicGlobalStateManager.isLeftHandModeOn();
                    mHeadStockView.setLeftHandMode(mIsLeftHandModeOn);
                    mHeadStockView.refreshView();
                }
            }
            else
            {
                readyForUse = false;
                // Retries after 1000 ms and keeps doing so until state 1 is seen or onDestroy
                // removes the pending post.
                handler.postDelayed(initRunnable, 1000);
            }
        }
    };

    @Override
    public void injectActivity(ActivityComponent activityComponent)
    {
        activityComponent.inject(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Makes the hardware volume keys adjust the music stream that the tuner sounds play on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Paired with unregisterStateListener in onDestroy, so the manager does not keep calling a
        // destroyed activity.
        mMusicGlobalStateManager.registerStateListener(this);
        mIsLeftHandModeOn = mMusicGlobalStateManager.isLeftHandModeOn();

        mBrainDialogGenerator = new BrainTunerDialogGenerator(this, this);
        mToolsTuningsDialogGenerator = new ToolsTuningsDialogGenerator(this, this);

        setContentView(R.layout.brt_smartphone_view);

        mHeadStockView = (HeadStockView) findViewById(R.id.brt_smartphone_head_stock_view_container);
        mProgressBar = findViewById(R.id.brt_smartphone_progress_bar);
        // Starts with the progress bar showing; only onLoadFinished reveals the head stock.
        setContentVisivility(false);
        handler = new Handler();
        // post rather than a direct call, so the first check runs after onCreate returns and the
        // drawer below is already set up.
        handler.post(initRunnable);

        initDrawer((DrawerLayout) findViewById(R.id.drawer_layout), (TabProDrawerView) findViewById(R.id.left_drawer), 
                (Toolbar) findViewById(R.id.toolbar_actionbar), 5);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState)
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
        // The drawer helper gets the permission result first, and super handles it only when the
        // helper reports it did not.
        if(!onRequestPermissionsResultDrawer(requestCode, permissions, grantResults))
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed, which may finish the activity, runs only if the drawer helper did
        // not consume the press.
        if(!onBackButtonHandledDrawer())
        {
            super.onBackPressed();
        }
    }

    @Override
    public AnalyticNames getPurchaseFeature()
    {
        return AnalyticNames.FEATURE_BRAIN_TUNER;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        onResumeDrawer();
        // Before the manager is ready this block is skipped, and initRunnable applies the same
        // settings once state 1 is reached.
        if(readyForUse)
        {
            resumed = true;
            mHeadStockView.setLoopSound(AppUtils.getApplicationPreferences().getBoolean("brtLoopSound", false));
            mIsLeftHandModeOn = mMusicGlobalStateManager.isLeftHandModeOn();
            mHeadStockView.setLeftHandMode(mIsLeftHandModeOn);
            mHeadStockView.refreshView();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Persists the loop-sound toggle under the same key that onResume and initRunnable read;
        // commit writes synchronously before pause completes.
        if(readyForUse)
        {
            mHeadStockView.setLeftHandMode(mIsLeftHandModeOn);
            mHeadStockView.refreshView();
            SharedPreferences.Editor editor = AppUtils.getApplicationPreferences().edit();
            editor.putBoolean("brtLoopSound", mHeadStockView.isLoopSound()).commit();
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // Drops any pending poll so initRunnable cannot run against a destroyed activity.
        handler.removeCallbacks(initRunnable);
        mMusicGlobalStateManager.unregisterStateListener(this);
    }

    @Override
    public ViewGroup getPinterestViewGroup()
    {
        return (ViewGroup) findViewById(R.id.splashContainer);
    }

    /**
     * Exactly one of the two views is visible at a time; INVISIBLE keeps the hidden view's layout
     * space, so the screen does not jump when they swap.
     */
    private void setContentVisivility(boolean isContentPrepared)
    {
        mHeadStockView.setVisibility(isContentPrepared ? View.VISIBLE : View.INVISIBLE);
        mProgressBar.setVisibility(isContentPrepared ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public boolean isFeatureLocked()
    {
        // Locked whenever guitar tools are not unlocked; productManager is filled in by the
        // members injector.
        return !productManager.isGuitarToolsUnlocked();
    }

    @Override
    public boolean needForcedInit()
    {
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        // Managed-dialog API: this runs once per id to build the dialog, and onPrepareDialog then
        // refreshes it on every showDialog.
        if (id == R.id.brt_dialog_settings)
        {
            dialog = mBrainDialogGenerator.createSettingsDialog(mHeadStockView.isLoopSound());
        } else if (id == R.id.tools_dialog_tunings)
        {
            List<Tuning> tunings = mMusicGlobalStateManager.getTuningsList();
            int tuningMode = mMusicGlobalStateManager.getSelectedTuningIndex();
            dialog = mToolsTuningsDialogGenerator.createTuningsDialog(tunings, tuningMode);
        } else
        {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        // Because the built dialog is reused, the current loop flag and tuning name are pushed
        // into it each time it is shown.
        if (id == R.id.brt_dialog_settings)
        {
            boolean loopSound = mHeadStockView.isLoopSound();
            Tuning tuning = mMusicGlobalStateManager.getSelectedTuning();
            String tuningName = tuning.getName(this);
            mBrainDialogGenerator.prepareSettingsDialog((AlertDialog) dialog, loopSound, tuningName);
        } else if (id == R.id.tools_dialog_tunings)
        {
            int tuningMode = mMusicGlobalStateManager.getSelectedTuningIndex();
            mToolsTuningsDialogGenerator.prepareTuningsDialog((AlertDialog) dialog, tuningMode);
        }
    }

    @Override
    public void onDialogCallback(DialogInfo dialogCallbackInfo)
    {
        int dialogId = dialogCallbackInfo.dialogId;
        if (dialogId == R.id.brt_dialog_settings)
        {
            onBrainTunerSettingsClick(dialogCallbackInfo);
        } else if (dialogId == R.id.tools_dialog_tunings)
        {
            onTuningSettingClick(dialogCallbackInfo.whichButton);
        }
    }

    /**
     * Negative values, such as the DialogInterface button constants, leave the selection
     * unchanged; in every case the settings dialog is reopened, so picking a tuning returns to
     * settings.
     */
    private void onTuningSettingClick(int whichItem)
    {
        dismissDialog(R.id.tools_dialog_tunings);

        if (whichItem >= 0)
        {
            mMusicGlobalStateManager.setSelectedTuningIndex(whichItem);
        }

        showDialog(R.id.brt_dialog_settings);
    }

    private void onBrainTunerSettingsClick(DialogInfo dialogCallbackInfo)
    {
        // whichButton holds either a button constant or a list position: the negative button only
        // redraws the head stock, item 0 toggles loop sound, and item 1 swaps to the tunings
        // dialog.
        int setting = dialogCallbackInfo.whichButton;
        if (setting == DialogInterface.BUTTON_NEGATIVE)
        {
            mHeadStockView.refreshView();
        } else
        {
            SparseBooleanArray checkedItems = dialogCallbackInfo.checkedListItems;
            if (setting == 0)
            {
                // Reads the checked state of item 0, defaulting to false when that item has no
                // entry.
                mHeadStockView.setLoopSound(checkedItems.get(0, false));
            } else if (setting == 1)
            {
                dismissDialog(R.id.brt_dialog_settings);
                showDialog(R.id.tools_dialog_tunings);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.simple_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (onOptionsItemSelectedDrawer(item))
            return true;
        int id = item.getItemId();
        if (id == R.id.menu_item_option)
        {
            // Ignored until the manager is ready, because the settings dialog reads state from the
            // head stock.
            if (readyForUse)
                showDialog(R.id.brt_dialog_settings);
        }
        // Returns true even for items it did not handle, so those are consumed here.
        return true;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu)
    {
    }

    @Override
    public void playSound(int i)
    {
        // In left-hand mode the index is mirrored: with 6 notes, i=0 plays sound 5 and i=5 plays
        // sound 0.
        int sound = mIsLeftHandModeOn ? (mHeadStockView.getTuning().getNotesCount() - 1 - i) : i;
        mBrainTunerManager.playSound(sound);
    }

    @Override
    public void onTuningChanged(IMusicGlobalStateManager sender, int selectedTuningIndex)
    {
        // The same tuning goes to the sound manager and to the view, so the buttons shown and the
        // sounds played stay in step.
        Tuning tuning = mMusicGlobalStateManager.getSelectedTuning();
        mBrainTunerManager.setTuning(tuning);
        mHeadStockView.setTuning(tuning);
    }

    @Override
    public void onBaseNoteChanged(IMusicGlobalStateManager sender, Note baseNote)
    {
        // do nothing
    }

    @Override
    public void onLeftHandModeChanged(IMusicGlobalStateManager sender, boolean leftHandModeOn)
    {
        // View and cached flag change together, so playSound mirrors indexes in the same order the
        // view displays.
        mHeadStockView.setLeftHandMode(leftHandModeOn);
        mIsLeftHandModeOn = leftHandModeOn;
    }

    /**
     * Runs the loader that prepares the sound manager; the Boolean result is not inspected.
     */
    private class BrainTunerLoaderCallbacks implements LoaderManager.LoaderCallbacks<Boolean>
    {
        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args)
        {
            Loader<Boolean> loader = null;
            if (id == BRAIN_TUNER_LOADER_ID) loader = new BrainTunerLoader(BrainTunerActivity.this, mBrainTunerManager);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean data)
        {
            // Any finish reveals the content, whatever the value of data.
            setContentVisivility(true);
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader)
        {
        }
    }
}
