package com.raldara.extasy;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.extasy.data.ExtasyUserParameters;
import com.raldara.extasyengine.controller.ExtasyController;
import com.raldara.extasyengine.controller.Staves;
import com.raldara.tabs.R;
import com.raldara.ui.view.tabpro.TopPanelView;
import com.raldara.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Top panel for the score screen. It adds a notes toggle and a lyrics toggle wired to the
 * ExtasyController, saves both choices through ExtasyUserParameters, and shows one-time tooltips
 * for the notes, lyrics and transpose buttons.
 */
public class TopPanelViewExtasy extends TopPanelView implements View.OnClickListener {
    private ExtasyController extasyController;

    private ImageButton lyricsBtn;
    private ImageButton notesBtn;
    private ExtasyAbsTabActivity activity;
    private List<TapTarget> tapTargets;
    private Staves currentStaves = Staves.TABS;
    private boolean lyricsShowing = true;
    private boolean isLyricsAvailable = false;
    private View transposeBtn;
    private ExtasyUserParameters extasyUserParameters;

    public TopPanelViewExtasy(Context context) {
        super(context);
    }

    public TopPanelViewExtasy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before setLyricsAvailable, because the buttons are looked up here. Each call
     * reloads the saved choices and replaces both click listeners.
     */
    public void setExtasy(ExtasyController extasyController, boolean isLyricsAvailable, ExtasyAbsTabActivity activity, View transposeBtn) {
        extasyUserParameters = new ExtasyUserParameters(activity);
        this.extasyController = extasyController;
        this.activity = activity;
        this.isLyricsAvailable = isLyricsAvailable;
        this.transposeBtn = transposeBtn;
        // This overrides the field's initial true. With no saved value, lyrics start hidden,
        // because isLyricsShown defaults to false.
        this.lyricsShowing = extasyUserParameters.isLyricsShown();

        notesBtn = (ImageButton) findViewById(R.id.tab_titlebar_notes_button);
        lyricsBtn = (ImageButton) findViewById(R.id.tab_titlebar_lyrics_button);

        // The saved notes flag maps true to FULL and false to TABS. No other Staves value is
        // assigned anywhere in this class.
        currentStaves = extasyUserParameters.isNotesShown() ? Staves.FULL : Staves.TABS;

        notesBtn.setSelected(currentStaves == Staves.FULL);
        notesBtn.setVisibility(VISIBLE);
        lyricsBtn.setSelected(lyricsShowing);
        lyricsBtn.setVisibility(isLyricsAvailable ? VISIBLE : GONE);
        // Only the lyrics state is sent to the controller during setup. The stave selection is
        // sent from the notes click handler.
        extasyController.setLyricsEnabled(lyricsShowing);

        notesBtn.setOnClickListener((view) -> {
            HostApplication.getInstance().analytics.logCLick(AnalyticNames.EXTASY_TAB, AnalyticNames.EXTASY_SHOW_NOTES);
            // Any value other than TABS switches back to TABS, so the button always alternates
            // between the two.
            if (currentStaves == Staves.TABS) {
                currentStaves = Staves.FULL;
            } else {
                currentStaves = Staves.TABS;
            }
            // The choice is saved before the controller is updated, so the next setExtasy restores
            // what the user last picked.
            extasyUserParameters.setNotesShow(currentStaves == Staves.FULL);
            notesBtn.setSelected(currentStaves == Staves.FULL);
            this.extasyController.setEnabledStaves(currentStaves);
        });

        lyricsBtn.setOnClickListener((view) -> {
            HostApplication.getInstance().analytics.logCLick(AnalyticNames.EXTASY_TAB, AnalyticNames.EXTASY_SHOW_LYRICS);
            lyricsShowing = !lyricsShowing;
            lyricsBtn.setSelected(lyricsShowing);
            extasyUserParameters.setLyricsShow(lyricsShowing);
            this.extasyController.setLyricsEnabled(lyricsShowing);
        });

        showTooltips();
    }

    /**
     * Throws if setExtasy has not run yet, because lyricsBtn is still null. Re-running
     * showTooltips only queues tips whose shown flag is still unset, so usually just the lyrics
     * tip appears.
     */
    public void setLyricsAvailable(boolean lyricsAvailable) {
        isLyricsAvailable = lyricsAvailable;
        lyricsBtn.setVisibility(lyricsAvailable ? VISIBLE : GONE);
        if(lyricsAvailable) {
            showTooltips();
        }
    }

    @Override
    public void setConfigurationChanged() {

    }

    /**
     * Does nothing while the feature is locked, so no shown flags are written and the tips wait
     * for an unlocked session. Tips are queued in a fixed order: notes, lyrics, transpose.
     */
    private void showTooltips() {
        if(activity.isFeatureLocked()) {
            return;
        }
        tapTargets = new ArrayList<>();
        // The flag is written as soon as the tip is queued, not when the user dismisses it. If the
        // sequence is interrupted, that tip never shows again.
        if(AppUtils.getApplicationPreferences().getBoolean("extasy.tab.tooltip.notes.shown", false) == false) {
            tapTargets.add( TapTarget.forView(notesBtn, getContext().getString(R.string.extasy_tooltip_notes))
                    .outerCircleColor(android.R.color.black)
                    .outerCircleAlpha(0.9f)
                    .targetCircleColor(android.R.color.white)
                    .titleTextSize(22)
                    .titleTextColor(android.R.color.white)
                    .descriptionTextSize(16)
                    .descriptionTextColor(android.R.color.white)
                    .textColor(android.R.color.white)
                    .dimColor(android.R.color.black)
                    .drawShadow(true)
                    .cancelable(true)
                    .tintTarget(true)
                    .transparentTarget(false)
                    .targetRadius(60));
            AppUtils.getApplicationPreferences().edit().putBoolean("extasy.tab.tooltip.notes.shown", true).apply();
        }

        // While lyrics are unavailable, this flag stays unset. A later setLyricsAvailable(true)
        // can still show the lyrics tip once.
        if(isLyricsAvailable && AppUtils.getApplicationPreferences().getBoolean("extasy.tab.tooltip.lyrics.shown", false) == false) {
            tapTargets.add( TapTarget.forView(lyricsBtn, getContext().getString(R.string.extasy_tooltip_lyrics))
                    .outerCircleColor(android.R.color.black)      // Specify a color for the outer circle
                    .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                    .targetCircleColor(android.R.color.white)   // Specify a color for the target circle
                    .titleTextSize(22)                  // Specify the size (in sp) of the title text
                    .titleTextColor(android.R.color.white)      // Specify the color of the title text
                    .descriptionTextSize(16)            // Specify the size (in sp) of the description text
                    .descriptionTextColor(android.R.color.white)  // Specify the color of the description text
                    .textColor(android.R.color.white)            // Specify a color for both the title and description text
                    .dimColor(android.R.color.black)            // Color used to dim behind the view
                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                    .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                    .tintTarget(true)                   // Whether to tint the target view's color
                    .transparentTarget(false)           // Specify whether the target is transparent (displays the content underneath)
                    .targetRadius(60));

            AppUtils.getApplicationPreferences().edit().putBoolean("extasy.tab.tooltip.lyrics.shown", true).apply();
        }

        // With no transpose button, the tip is skipped and its flag is left unset.
        if(transposeBtn != null && AppUtils.getApplicationPreferences().getBoolean("extasy.tab.tooltip.transpose.shown", false) == false) {
            tapTargets.add( TapTarget.forView(transposeBtn, getContext().getString(R.string.extasy_tooltip_transpose))
                    .outerCircleColor(android.R.color.black)      // Specify a color for the outer circle
                    .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                    .targetCircleColor(android.R.color.white)   // Specify a color for the target circle
                    .titleTextSize(22)                  // Specify the size (in sp) of the title text
                    .titleTextColor(android.R.color.white)      // Specify the color of the title text
                    .descriptionTextSize(16)            // Specify the size (in sp) of the description text
                    .descriptionTextColor(android.R.color.white)  // Specify the color of the description text
                    .textColor(android.R.color.white)            // Specify a color for both the title and description text
                    .dimColor(android.R.color.black)            // Color used to dim behind the view
                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                    .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                    .tintTarget(true)                   // Whether to tint the target view's color
                    .transparentTarget(false)           // Specify whether the target is transparent (displays the content underneath)
                    .targetRadius(60));

            AppUtils.getApplicationPreferences().edit().putBoolean("extasy.tab.tooltip.transpose.shown", true).apply();
        }
        // The list was just created, so it is never null here. The size check avoids starting an
        // empty sequence. continueOnCancel lets the remaining tips show after one is dismissed.
        if(tapTargets !=null && tapTargets.size() !=0) {
            TapTarget[] targets = tapTargets.toArray(new TapTarget[tapTargets.size()]);
            // Create the `TapTargetSequence` to showcase the targets
            TapTargetSequence sequence = new TapTargetSequence(activity)
                    .targets(targets)
                    .continueOnCancel(true);

// You can also attach listeners if you want to be notified
            sequence.listener(new TapTargetSequence.Listener() {
                // The listener callbacks only log. Nothing depends on how the sequence ends.
                @Override
                public void onSequenceFinish() {
                    Log.i("TOOLTIP","onSequenceFinish");
                }

                @Override
                public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                    Log.i("TOOLTIP","onSequenceStep");
                }

                @Override
                public void onSequenceCanceled(TapTarget lastTarget) {
                    Log.i("TOOLTIP","onSequenceCanceled");
                }
            });
// And finally, show the sequence
            sequence.start();
        }
    }

}
