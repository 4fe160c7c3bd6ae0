/*
 * Runs a chromatic tuner screen: a dashboard view inside a drawer layout draws each pitch reported
 * through onReceiveFrequency, after ChromaticResultModifyer turns the raw frequency and rms into a
 * ChromaticResult using the selected tuning, base note and all-notes flag. Display and tuner
 * settings are read from shared preferences in onResume and written back in onPause. The tuner
 * listener is connected only while resumed and unlocked. A settings dialog stops the tuner and
 * leads to tuning and taper dialogs or two helper activities, each returning to it. Tuning and
 * base-note changes arrive from the global state manager, listened to between onCreate and
 * onDestroy.
 */
package com.raldara.ui.activity.guitartools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.Note;
import com.raldara.entity.Tuning;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.tuner.ChromaticTunerManager;
import com.raldara.model.guitartools.tunings.ToolsTuningsDialogGenerator;
import com.raldara.model.tuner.chromatic.ChromaticDialogGenerator;
import com.raldara.model.tuner.chromatic.ChromaticResult;
import com.raldara.model.tuner.chromatic.ChromaticResultModifyer;
import com.raldara.model.tuner.chromatic.IChromaticTunerController;
import com.raldara.tabs.R;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity;
import com.raldara.ui.view.home.TabProDrawerView;
import com.raldara.ui.view.tools.tuner.DashBoardView;
import com.raldara.utils.AppUtils;
import com.raldara.utils.dialog.DialogGenerator;
import com.raldara.utils.dialog.DialogInfo;

import java.util.List;

import javax.inject.Inject;

/**
 * Part of UG Guitar Tools:
 * "Chromatic Tuner" group
 */
public final class ChromaticTunerActivity extends BaseAbstractPinterestActivity
        implements IChromaticTunerController, IMusicGlobalStateManager.StateListener {
    /**
     * Request code shared by the microphone and orchestra activities; onActivityResult reopens the
     * settings dialog after either one, whatever the result code.
     */
    private static final int sRequestCodeSettings = 1;

    @Inject
    ChromaticTunerManager mChromaticTunerManager;
    @Inject
    IMusicGlobalStateManager mMusicGlobalStateManager;

    private DashBoardView mDashBoardView;

    /**
     * Turns each raw frequency and rms into the result the dashboard draws; it must receive the
     * same tuning and all-notes flag as the dashboard so computed and drawn values agree.
     */
    private ChromaticResultModifyer mChromaticResultModifyer;
    private ToolsTuningsDialogGenerator mToolsTuningsDialogGenerator;
    private ChromaticDialogGenerator mChromaticDialogGenerator;

    /**
     * Display names of taper modes, indexed by taper mode number, so every taper mode stored or
     * set must be a valid index into this array.
     */
    private String[] mTapers;

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display from sleeping while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registered here and removed only in onDestroy, so tuning and base-note callbacks also
        // arrive while the activity is paused.
        mMusicGlobalStateManager.registerStateListener(this);

        mTapers = getResources().getStringArray(R.array.chtTapersArray);

        mChromaticDialogGenerator = new ChromaticDialogGenerator(this, this);
        mToolsTuningsDialogGenerator = new ToolsTuningsDialogGenerator(this, this);
        mDashBoardView = new DashBoardView(this);

        // The dashboard is built before the layout is set and then added into the drawer's main
        // container.
        setContentView(R.layout.empty_drawer_screen_layout);
        ((FrameLayout) findViewById(R.id.drawerMainContainer)).addView(mDashBoardView);

        mChromaticResultModifyer = new ChromaticResultModifyer();

        // The tuning goes to both modifier and dashboard; onTuningChanged repeats the same pairing
        // whenever the global tuning changes.
        Tuning selectedTuning = mMusicGlobalStateManager.getSelectedTuning();
        mChromaticResultModifyer.setTuning(selectedTuning);
        mDashBoardView.setTuning(selectedTuning);

        mChromaticResultModifyer.setBaseNote(mMusicGlobalStateManager.getBaseNote());

        // Must follow setContentView, because the drawer, drawer view and toolbar are looked up by
        // id in the inflated layout.
        initDrawer((DrawerLayout) findViewById(R.id.drawer_layout), (TabProDrawerView) findViewById(R.id.left_drawer), (Toolbar) findViewById(R.id.toolbar_actionbar), 4);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPostCreateDrawer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationChangedDrawer(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The drawer handler gets the event first; the default handling runs only when it reports
        // the event was not consumed.
        if (!onRequestPermissionsResultDrawer(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        if (!onBackButtonHandledDrawer()) {
            super.onBackPressed();
        }
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return AnalyticNames.CHROMATIC_TUNER;
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeDrawer();

        final SharedPreferences mApplicationPreferences = AppUtils.getApplicationPreferences();

        // These reads mirror the writes in onPause; on first run the defaults apply: all-notes
        // off, linear scale off, threshold 50 and taper mode 0.
        boolean allNotes = AppUtils.getApplicationPreferences().getBoolean("chtAllNotes", false);
        mChromaticResultModifyer.setAllNotes(allNotes);
        mDashBoardView.setAllNotes(allNotes);
        mDashBoardView.setLinearScale(mApplicationPreferences.getBoolean("chtLinearScale", false));

        // The threshold is applied to the tuner manager on every resume.
        int threshold = mApplicationPreferences.getInt("chtTresholdPercent", 50);
        mChromaticTunerManager.setThreshold(threshold);

        int taperMode = mApplicationPreferences.getInt("chtTaperMode", 0);
        mChromaticTunerManager.setTaperMode(taperMode);

        // While locked the listener is not connected and no frequencies arrive;
        // logProductPurchased connects it after a purchase.
        if (!isFeatureLocked()) {
            runTuner();
        }

        mDashBoardView.redrawDisplay();

        // Feeds the base note's own frequency with rms 0 through the normal result path, so the
        // dashboard shows a drawn result before any microphone data arrives.
        Note baseNote = mMusicGlobalStateManager.getBaseNote();
        onReceiveFrequency(baseNote.frequency, 0);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Disconnecting first means no frequency callbacks reach the view while paused.
        stopTuner();

        mDashBoardView.stopDisplayAnimation();

        // commit writes synchronously, so the values are stored before onPause returns.
        SharedPreferences.Editor editor = AppUtils.getApplicationPreferences().edit();
        editor.putBoolean("chtAllNotes", mDashBoardView.isAllNotes())
                .putInt("chtTaperMode", mChromaticTunerManager.getTaperMode())
                .putBoolean("chtLinearScale", mDashBoardView.isLinearScale())
                .commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mMusicGlobalStateManager.unregisterStateListener(this);
    }

    @Override
    public void logProductPurchased(String productId, AnalyticNames creationCause, AnalyticNames purchaseSource) {
        super.logProductPurchased(productId, creationCause, purchaseSource);

        // Connects the tuner right after a purchase instead of waiting for the next onResume.
        runTuner(); // re-run tuner if ChromaticTuner has been purchased
    }

    @Override
    public ViewGroup getPinterestViewGroup() {
        return (ViewGroup) findViewById(R.id.splashContainer);
    }

    @Override
    public boolean isFeatureLocked() {
        return !productManager.isGuitarToolsUnlocked();
    }

    @Override
    public boolean needForcedInit() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.simple_menu, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Drawer items are handled first; only the options item opens the settings dialog, and
        // true is returned in every case.
        if (!onOptionsItemSelectedDrawer(item)) {
            switch (item.getItemId()) {
                case R.id.menu_item_option:
                    showDialog(R.id.cht_dialog_chromatic_settings);
                    break;
                default:
                    break;
            }
        }

        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == sRequestCodeSettings) {
            showDialog(R.id.cht_dialog_chromatic_settings);
        }
    }

    /**
     * With Android's managed dialogs this runs once per id, building each dialog from current
     * values; onPrepareDialog refreshes it on each later show.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        final Dialog dialog;

        // id 2 is the quick message dialog
        if (id == DialogGenerator.QUICK_MESSAGE_DIALOG_ID) {
            dialog = mChromaticDialogGenerator.createQuickMessageDialog(null, null);
        } else if (id == R.id.cht_dialog_chromatic_settings) {
            boolean allNotes = mDashBoardView.isAllNotes();
            boolean linearScale = mDashBoardView.isLinearScale();

            dialog = mChromaticDialogGenerator.createSettingsDialog(allNotes, linearScale);
        } else if (id == R.id.tools_dialog_tunings) {
            // The tunings list dialog is built from the global tuning list with the currently
            // selected index checked.
            List<Tuning> tuningList = mMusicGlobalStateManager.getTuningsList();
            int selectedIndex = mMusicGlobalStateManager.getSelectedTuningIndex();

            dialog = mToolsTuningsDialogGenerator.createTuningsDialog(tuningList, selectedIndex);
        } else if (id == R.id.cht_dialog_chromatic_tapers) {
            int taperMode = mChromaticTunerManager.getTaperMode();

            dialog = mChromaticDialogGenerator.createTapersDialog(taperMode);
        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        if (id == DialogGenerator.QUICK_MESSAGE_DIALOG_ID) {
            mChromaticDialogGenerator.prepareQuickMessageDialog((AlertDialog) dialog);
        } else if (id == R.id.cht_dialog_chromatic_settings) {
            // Opening settings stops the tuner; only the cancel button handled in
            // onChromaticSettingsClick reconnects it.
            stopTuner();

            boolean allNotes = mDashBoardView.isAllNotes();
            boolean linearScale = mDashBoardView.isLinearScale();

            Tuning selectedTuning = mMusicGlobalStateManager.getSelectedTuning();
            String tuningName = selectedTuning.getName(this);

            // The taper mode indexes mTapers directly, so mode 0 shows the first name in the
            // array.
            String taperName = mTapers[mChromaticTunerManager.getTaperMode()];

            mChromaticDialogGenerator.prepareSettingsDialog((AlertDialog) dialog, allNotes, linearScale, tuningName, taperName);
        } else if (id == R.id.tools_dialog_tunings) {
            int selectedIndex = mMusicGlobalStateManager.getSelectedTuningIndex();

            mToolsTuningsDialogGenerator.prepareTuningsDialog((AlertDialog) dialog, selectedIndex);
        }
    }

    @Override
    public void onDialogCallback(DialogInfo dialogCallbackInfo) {
        // Routes dialog callbacks by dialog id; ids without a branch here are ignored.
        int dialogId = dialogCallbackInfo.dialogId;

        if (dialogId == R.id.cht_dialog_chromatic_settings) {
            onChromaticSettingsClick(dialogCallbackInfo);
        } else if (dialogId == R.id.tools_dialog_tunings) {
            onTuningSettingClick(dialogCallbackInfo.whichButton);
        } else if (dialogId == R.id.cht_dialog_chromatic_tapers) {
            onTaperSettingClick(dialogCallbackInfo.whichButton);
        }
    }

    @Override
    public void onReceiveFrequency(float frequency, int rms) {
        // Skips results until onCreate has built both the modifier and the dashboard.
        if (mChromaticResultModifyer != null && mDashBoardView != null) {
            ChromaticResult result = mChromaticResultModifyer.modify(frequency, rms);

            mDashBoardView.redrawScreen(result);
        }
    }

    @Override
    public void onMicrophoneError() {
        // Stops listening, then sets the quick message dialog's title and text before showing it
        // so they are in place when it appears.
        stopTuner();

        String title = getString(R.string.chromatic_tuner);

        mChromaticDialogGenerator.setDialogTitle(DialogGenerator.QUICK_MESSAGE_DIALOG_ID, title);

        String message = getString(R.string.chtMicrophoneErrorDialogText);

        mChromaticDialogGenerator.setDialogText(DialogGenerator.QUICK_MESSAGE_DIALOG_ID, message);

        showDialog(DialogGenerator.QUICK_MESSAGE_DIALOG_ID);
    }

    @Override
    public void onChromaticSettingsClick(DialogInfo dialogCallbackInfo) {
        int whichButton = dialogCallbackInfo.whichButton;

        // BUTTON_NEGATIVE is a negative constant, so it cannot clash with the list positions 0 to
        // 5 handled below.
        if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
            //cancel button
            runTuner();
        } else {
            SparseBooleanArray checkedListItems = dialogCallbackInfo.checkedListItems;

            // whichButton is the tapped row; rows 0 and 1 are checkboxes read from
            // checkedListItems and leave the dialog open, while rows 2 to 5 dismiss it before
            // moving on, so ticking row 1 only sets linear scale on the dashboard.
            if (whichButton == 0) {
                // Show all notes
                boolean allNotes = checkedListItems.get(0, false);

                // All-notes goes to both modifier and dashboard, whereas linear scale below goes
                // to the dashboard only.
                mChromaticResultModifyer.setAllNotes(allNotes);
                mDashBoardView.setAllNotes(allNotes);
            } else if (whichButton == 1) {
                // Linear scale
                boolean linearScale = checkedListItems.get(1, false);

                mDashBoardView.setLinearScale(linearScale);
            } else if (whichButton == 2) {
                // Tuning
                dismissDialog(R.id.cht_dialog_chromatic_settings);
                showDialog(R.id.tools_dialog_tunings);
            } else if (whichButton == 3) {
                // Tapers
                dismissDialog(R.id.cht_dialog_chromatic_settings);
                showDialog(R.id.cht_dialog_chromatic_tapers);
            } else if (whichButton == 4) {
                // Microphone
                dismissDialog(R.id.cht_dialog_chromatic_settings);
                onMicrophoneSettingClick();
            } else if (whichButton == 5) {
                // Orchestra tuning
                dismissDialog(R.id.cht_dialog_chromatic_settings);
                onOrchestraTuningClick();

            }
        }
    }

    @Override
    public void onTuningSettingClick(int whichButton) {
        dismissDialog(R.id.tools_dialog_tunings);

        // Non-negative values are list positions; negative dialog button constants leave the
        // tuning unchanged, and the settings dialog is shown again in both cases.
        if (whichButton >= 0) {
            mMusicGlobalStateManager.setSelectedTuningIndex(whichButton);

            mDashBoardView.redrawDisplay();
        }

        showDialog(R.id.cht_dialog_chromatic_settings);
    }

    @Override
    public void onTaperSettingClick(int whichButton) {
        dismissDialog(R.id.cht_dialog_chromatic_tapers);

        // Only a list position changes the taper mode, which onPrepareDialog later turns into a
        // name through mTapers.
        if (whichButton >= 0) {
            mChromaticTunerManager.setTaperMode(whichButton);
        }

        showDialog(R.id.cht_dialog_chromatic_settings);
    }

    @Override
    public void onMicrophoneSettingClick() {
        Intent intent = new Intent(this, MicrophoneCalibratingActivity.class);

        startActivityForResult(intent, sRequestCodeSettings);
    }

    @Override
    public void onOrchestraTuningClick() {
        Intent intent = new Intent(this, OrchestraTuningActivity.class);

        startActivityForResult(intent, sRequestCodeSettings);
    }

    /**
     * Connecting this activity as listener starts the frequency callbacks; stopTuner disconnects
     * it again.
     */
    private void runTuner() {
        mChromaticTunerManager.connectListener(this);
    }

    protected void stopTuner() {
        mChromaticTunerManager.disconnectListener(this);
    }

    @Override
    public void onTuningChanged(IMusicGlobalStateManager sender, int tuningNumber) {
        // Reads the current tuning from the manager rather than using tuningNumber, then updates
        // modifier and dashboard together.
        Tuning tuning = mMusicGlobalStateManager.getSelectedTuning();

        mChromaticResultModifyer.setTuning(tuning);
        mDashBoardView.setTuning(tuning);
    }

    @Override
    public void onLeftHandModeChanged(IMusicGlobalStateManager sender, boolean isLeftHanded) {

    }

    @Override
    public void onBaseNoteChanged(IMusicGlobalStateManager sender, Note baseNote) {
        // Reads the base note from the manager; the baseNote argument is not used, and the
        // dashboard is not updated here.
        mChromaticResultModifyer.setBaseNote(mMusicGlobalStateManager.getBaseNote());
    }
}
