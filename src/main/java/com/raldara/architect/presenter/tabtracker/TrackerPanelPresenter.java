/*
 * Drives the practice-tracker panel for one tab: it times a practice session, moves the tab
 * between the model's learning, play-later and can-play lists, and handles the video and
 * permission callbacks. One SessionDbItem is created on the first start click and is then paused
 * and resumed, on clicks and with the screen lifecycle, rather than replaced. While it runs,
 * onTimeChanged adds its seconds to the tab's stored total and shows the result on the view. Paid
 * actions pass a product and sign-in check first, but only when a product manager was supplied,
 * which only the second constructor does. Leaving the screen goes through finishActivity, which
 * may show a daily-results dialog before closing.
 */
package com.raldara.architect.presenter.tabtracker;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.BasePresenter;
import com.raldara.architect.model.tabtracker.TrackerPanelModel;
import com.raldara.architect.model.texttab.TextTabChordsModel;
import com.raldara.architect.presenter.texttab.AutoscrollStateChanger;
import com.raldara.architect.presenter.texttab.TextTabToolbarPresenter;
import com.raldara.architect.view.tabtracker.ITrackerPanelView;
import com.raldara.core.controller.AbsActivity;
import com.raldara.entity.SessionDbItem;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.account.SignInAccountActivity;
import com.raldara.ui.activity.tabtracker.TabTrackerProgressActivity;
import com.raldara.ui.dialog.progress.CanPlayDialog;
import com.raldara.ui.dialog.progress.PlayLaterDialog;
import com.raldara.ui.dialog.progress.SessionsResultDialog;
import com.raldara.utils.AppUtils;
import com.raldara.utils.DialogsHelper;
import com.raldara.utils.UgLogger;
import com.raldara.utils.VideoHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TrackerPanelPresenter extends BasePresenter<ITrackerPanelView>
        implements SessionDbItem.SessionTimeChangeListener {

    private TrackerPanelModel model;
    private TabDescriptor tab;
    /**
     * Seconds of earlier practice on this tab, loaded once in attachView; the live timer shows
     * this plus the current session's running duration.
     */
    private long tabSessionsTotalTime;
    private AbsActivity absActivity;
    /**
     * Null until the first start click; afterwards the same object is paused and resumed and is
     * never set back to null here, so its duration keeps growing across stops.
     */
    private SessionDbItem session;
    private String timePrefixText;
    /**
     * Set by finishActivity and read through canFinishActivity, so callers can tell whether the
     * results step has already run.
     */
    private boolean dailyResultsWasShown;
    /**
     * Filled when the technique request in canPlayClick returns (an empty list on error) and
     * handed to the model on confirm.
     */
    private List<TechniqueDbItem> techs;
    private String tuning;
    private String instrument;
    private TextTabChordsModel textTabChordsModel;
    private List<Chord> chords;
    private IProductManager productManager;
    private MarketingManager marketingManager;
    private TextTabToolbarPresenter textTabToolbarPresenter;
    private static final long DAY_GOAL = 1800; // 30 minutes

    /**
     * Constructor for callers with a fixed chord list: productManager and textTabToolbarPresenter
     * stay null, so the buy/sign-in gates are skipped, setupShare does nothing and proccessTracker
     * always returns true.
     */
    public TrackerPanelPresenter(AbsActivity absActivity,
                                 TrackerPanelModel model,
                                 TabDescriptor tab,
                                 List<Chord> chords,
                                 String tuning,
                                 String instrument,
                                 MarketingManager marketingManager){
        this.tab = tab;
        this.model = model;
        this.absActivity = absActivity;
        this.tuning = tuning;
        this.instrument = instrument;
        this.chords = chords;
        this.marketingManager = marketingManager;
    }

    /**
     * Constructor for callers with a chord model: chords are read from it lazily in canPlayClick.
     * The autoscroll listener hides the panel with INVISIBLE, which keeps its layout space, rather
     * than GONE.
     */
    public TrackerPanelPresenter(AbsActivity absActivity,
                                 TrackerPanelModel model,
                                 TabDescriptor tab,
                                 TextTabChordsModel textTabChordsModel,
                                 String tuning,
                                 String instrument,
                                 AutoscrollStateChanger autoscrollStateChanger,
                                 IProductManager productManager,
                                 MarketingManager marketingManager,
                                 TextTabToolbarPresenter textTabToolbarPresenter){
        this.tab = tab;
        this.model = model;
        this.absActivity = absActivity;
        this.tuning = tuning;
        this.instrument = instrument;
        this.textTabChordsModel = textTabChordsModel;
        this.productManager = productManager;
        this.marketingManager = marketingManager;
        this.textTabToolbarPresenter = textTabToolbarPresenter;
        autoscrollStateChanger.addListener(isVisible -> getView().setViewVisibility(isVisible ? View.VISIBLE : View.INVISIBLE) );
    }

    public boolean canFinishActivity(){
        return dailyResultsWasShown;
    }

    /**
     * The session is paused first so its duration is final before it is compared. Only sessions of
     * at least 60 seconds get the results dialog; for example, a 45-second session closes the
     * activity at once. Today's time is whatever the model reports.
     */
    public void finishActivity(){
        stopTrackingSession();
        dailyResultsWasShown = true;
        long dailyTime = model.getTodaySessionTime();
        UgLogger.logShit("Today time: " + dailyTime);

        if (session != null && session.getDuration() >= 60) {
            SessionsResultDialog SessionsResultDialog = new SessionsResultDialog(absActivity, dailyTime, DAY_GOAL, session.getDuration());
            SessionsResultDialog.setListener(new SessionsResultDialog.SessionResultDialogClickListener() {
                @Override
                public void onCloseClick() {
                    absActivity.finish();
                }

                @Override
                public void onOtherGoalsClick() {
                    Intent intent = new Intent(absActivity, TabTrackerProgressActivity.class);
                    intent.putExtra("TabTrackerProgressActivity.OPEN_GOAL_EXTRA", true);
                    // CLEAR_TOP brings an existing progress activity to the front and drops
                    // activities above it instead of stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    absActivity.startActivity(intent);
                    absActivity.finish();
                }
            });
            SessionsResultDialog.show();
        } else {
            absActivity.finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTrackingSession();
    }

    @Override
    public void onResume(){
        super.onResume();
        startTrackerSession(false);
    }

    @Override
    public void attachView(ITrackerPanelView iTrackerPanelView){
        super.attachView(iTrackerPanelView);
        // Play-later is checked first, so at most one of the two status flags is set on the view.
        if (model.isTabInPlayLater(tab)){
            iTrackerPanelView.setTabPlayLater(true);
        } else if (model.isTabInCanPlay(tab)){
            iTrackerPanelView.setTabCanPlay(true);
        }
        // The prefix must be set before the first getDurationString call, which prepends it in the
        // long format.
        timePrefixText = absActivity.getResources().getString(R.string.practice_time) + ": ";
        tabSessionsTotalTime = model.getTotalSessionTime(tab);
        iTrackerPanelView.updateTimerText(getDurationString(tabSessionsTotalTime));
        setupShare();
    }

    /**
     * The view gets true when the user lacks the tracker product; with no view or no product
     * manager nothing happens.
     */
    public void setupShare() {
        if (getView() != null && productManager!= null)
        getView().setupShare(!productManager.hasTracker());

    }
    /**
     * Returns false and opens the toolbar's print action when the tracker product is missing;
     * returns true otherwise, including when no product manager exists.
     */
    public boolean proccessTracker(){
        boolean res = true;
        if(productManager!=null){
            if(!productManager.hasTracker()){
                textTabToolbarPresenter.openPrint();
                res = false;
            }

        }
        return res;
    }
    public boolean isEverTracked(){
        return model.getTotalSessionTime(tab)>0;
    }
    /**
     * Returns true when the action must be blocked, after showing the matching UI: the marketing
     * splash if the tracker product is missing, or, failing that, an error whose button opens
     * sign-in if the user is not signed in. It needs a non-null productManager, which every caller
     * checks first.
     */
    private boolean checkIfNeedBuy(){
            boolean res = false;
            if(!productManager.hasTracker()){


                    marketingManager.showMarketingSplash(absActivity, AnalyticNames.TRACKER_TOUR_SPLASH, AnalyticNames.FEATURE_TRACKER, "guitar_progress.html");


                res = true;
            } else if (!AccountUtils.isUserSigned()) {
                DialogsHelper.showUnauthorizedProgressError(absActivity, (dialog, which) -> {
                    absActivity.startActivity(new Intent(absActivity, SignInAccountActivity.class));
                });
                res = true;
            }
            return res;
    }
    public void startTrackingClick(){
        // Because of short-circuiting, checkIfNeedBuy and its dialogs run only when the view
        // allows the functions and a product manager exists; otherwise the flow falls through to
        // the network check.
        if (getView().allowsToSeeFunctions() && productManager != null && checkIfNeedBuy()) {
            Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.START_TRACKING_CLICK_LOCKED"));
        } else
        if (!AppUtils.isInternetEnabled(absActivity)) {
            new Status(ServerResponse.createNETWORK()).showDialogMessage(absActivity);
        } else {
            Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.START_TRACKING_CLICK"));
            // startTrackerSession(true) creates the session only if none exists yet, so a second
            // start resumes it; the tab is then taken out of both other lists so it sits only in
            // learning.
            model.addTabToLearning(tab);
            startTrackerSession(true);
            model.removeTabFromPlayLater(tab);
            model.removeTabFromCanPlay(tab);
            if (getView() != null){
                getView().setTabIsTracking(true);
            }
        }
    }

    /**
     * Pauses without discarding the session, so a later start keeps adding to the same duration.
     */
    public void stopTrackingClick(){
        Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.STOP_TRACKING_CLICK"));
        stopTrackingSession();
        if (getView() != null){
            getView().setTabIsTracking(false);
        }
    }

    public void recordVideoClick(){
        if (getView().allowsToSeeFunctions() && productManager != null && checkIfNeedBuy()) {
            Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.CAN_PLAY_RECORD_CLICK_LOCKED"));
        } else {
            Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.CAN_PLAY_RECORD_CLICK"));
            VideoHelper.showCameraOrPickDialog(absActivity,
                    tab.artist + " - " + tab.name);
        }
    }

    public void canPlayClick(){
        if (getView().allowsToSeeFunctions() && productManager != null && checkIfNeedBuy()) {
            Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.CAN_PLAY_CLICK_LOCKED"));
        } else {
            Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.CAN_PLAY_CLICK"));
            // Chords are fetched from the chord model only once; after that the cached list is
            // reused.
            if (chords == null && textTabChordsModel != null){
                chords = textTabChordsModel.getActualChords();
            }
            CanPlayDialog canPlayDialog = new CanPlayDialog(absActivity);
            canPlayDialog.setListener(new CanPlayDialog.CanPlayDialogListener() {
                @Override
                public void onNotYetClick() {

                }

                @Override
                public void onFirstStepDismiss() {

                }

                @Override
                public void onConfirmClick() {
                    canPlayConfirmed();
                }

                @Override
                public void onRecordVideoClick() {
                    Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.CAN_PLAY_RECORD_CLICK"));
                    VideoHelper.showCameraOrPickDialog(absActivity,
                            tab.artist + " - " + tab.name);
                }
            });

            // The progress dialog covers the technique request. Both callbacks fill and show the
            // dialog, so a failed request still opens it, just with an empty technique list.
            absActivity.showProgressDialog();
            model.getTabTechniques(tab.id, new GuitarProgressNetworkClient.TechniquesMethodsCallback() {
                @Override
                public void onReady(List<TechniqueDbItem> techniqueDbItems) {
                    techs = techniqueDbItems;
                    canPlayDialog.setData(chords, techs, tab.name, tuning, instrument);
                    absActivity.hideProgressDialog();
                    canPlayDialog.show();
                }

                @Override
                public void onError(int errorCode, String errorDiscription) {
                    techs = new ArrayList<>();
                    canPlayDialog.setData(chords, techs, tab.name, tuning, instrument);
                    absActivity.hideProgressDialog();
                    canPlayDialog.show();
                }
            }, true, true);

        }
    }

    /**
     * Moves the tab out of learning and play-later into can-play, storing the techniques and
     * chords loaded when the dialog opened, and pauses the session.
     */
    private void canPlayConfirmed(){
        Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.CAN_PLAY_CONFIRMED"));
        model.removeTabFromLearning(tab);
        stopTrackingSession();
        model.removeTabFromPlayLater(tab);
        model.addTabToCanPlay(tab, techs, chords, tuning, instrument);
        getView().setTabCanPlay(true);
    }

    /**
     * Only clears the can-play flag; it does not put the tab back into learning.
     */
    public void canPlayCancelClick(){
        Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.CAN_PLAY_CANCEL_CLICK"));
        model.removeTabFromCanPlay(tab);
        getView().setTabCanPlay(false);
    }

    public void playLaterClick(){
        // Same gate as startTrackingClick; on success the session is paused and the tab is moved
        // from learning and can-play into play-later before the confirmation dialog appears.
        if (getView().allowsToSeeFunctions() && productManager != null && checkIfNeedBuy()) {
            Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.PLAY_LATER_CLICK_LOCKED"));
        } else {
            Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.PLAY_LATER_CLICK"));
            model.removeTabFromLearning(tab);
            stopTrackingSession();
            model.removeTabFromCanPlay(tab);
            model.addTabToPlayLater(tab);
            getView().setTabPlayLater(true);
            new PlayLaterDialog(absActivity, tab.artist + " - " + tab.name).show();
        }
    }

    public void playLaterCancelClick(){
        Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.PLAY_LATER_CANCEL_CLICK"));
        model.removeTabFromPlayLater(tab);
        getView().setTabPlayLater(false);
    }

    /**
     * isNew true (start click) creates the session if needed, with its start time in epoch
     * seconds. isNew false (onResume) only resumes an existing session, so opening the screen
     * never starts tracking by itself. The listener is attached again on every start because
     * stopTrackingSession removes it.
     */
    private void startTrackerSession(boolean isNew){
        if (session == null && isNew){
            session = new SessionDbItem(System.currentTimeMillis() / 1000);
            session.tabId = tab.id;
            UgLogger.logShit("SESSION created");
        } else if (session == null && !isNew){
            return;
        }
        UgLogger.logShit("SESSION resumed: " + session.getDuration());
        session.setTimeChangeListener(this);
        session.startSession();
    }

    /**
     * Does nothing without a session. Otherwise it clears sentToServer on every pause, then pauses
     * and detaches the listener so no timer updates arrive while stopped.
     */
    private void stopTrackingSession(){
        if (session != null){
            session.sentToServer = false;
            session.pauseSession();
            session.removeTimeChangeListener();
            UgLogger.logShit("SESSION tempDuration: " + session.getDuration());
        }
    }

    @Override
    public void onTimeChanged(long tempDurationSec) {
        if (getView() != null){
            getView().updateTimerText(getDurationString(tabSessionsTotalTime + tempDurationSec));
        }

    }

    /**
     * Splits seconds with integer arithmetic: for 3725, minutes are 62, seconds 3725 − 3720 = 5,
     * hours 1 and minutes 62 − 60 = 2. With a chord model the short form "02:05" is returned and
     * hours are not shown; otherwise it is the prefix plus "1:02:05".
     */
    private String getDurationString(long duration){
        long second = duration;
        long minute = TimeUnit.SECONDS.toMinutes(second);

        second = second - minute * 60;
        long hour = TimeUnit.MINUTES.toHours(minute);
        minute = minute - hour * 60;

        return textTabChordsModel != null ? String.format("%02d",minute) + ":" + String.format("%02d",second) : timePrefixText + hour + ":" + String.format("%02d",minute) + ":" + String.format("%02d",second);
    }

    /* video */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // Request 537 opens the camera only if exactly two results come back and both are
            // granted; 538 opens the media picker if the first result is granted. Any exception is
            // printed and swallowed.
            if (requestCode == 537) {
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    VideoHelper.launchCameraIntent(absActivity);
                }
            } else if (requestCode == 538) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    VideoHelper.launchMediaPickIntent(absActivity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Hands every result to VideoHelper along with the tab; exceptions are printed and not
            // rethrown.
            VideoHelper.processVideoChooseResult(absActivity, tab, requestCode, resultCode, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
