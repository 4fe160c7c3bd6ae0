/*
 * Hosts the text view of a tab. The constructor takes the browser view from the activity's content
 * viewer and feeds it the tab HTML, chords, transpose, font, difficulty, tuning and capo. For
 * chord-type tabs it also prepares the chords line and the chord variation pager. Centred panels
 * are laid over the content with a dimming view behind them, and attachCentralPanel and
 * hideShownPanels keep shownPanelView, shownPanel and the middle-scroll flag in step. Browser
 * callbacks arrive through IBrowserClient and are passed on to the activity, most of them posted
 * with runOnUiThread. Chord changes go through updateWithNewChords, which refreshes the chords
 * line, the browser and the local sorted copy together.
 */
package com.raldara.ui.view.texttab;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsActivity;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.model.tab.text.chord.ChordConverter;
import com.raldara.model.tab.text.chord.ChordVariation;
import com.raldara.model.tab.text.content.FragmentContentViewer;
import com.raldara.model.tab.text.content.IBrowserClient;
import com.raldara.rest.api.settings.AccountSettingsHelper;
import com.raldara.tabs.R;
import com.raldara.ui.activity.texttab.TabTextActivity;

import java.util.ArrayList;
import java.util.List;

public class TabTextView extends RelativeLayout implements IBrowserClient {

    /**
     * Identifies which centred panel is open; getShownPanel returns it, and it is null whenever
     * hideShownPanels has run and nothing has been attached since.
     */
    public enum TAB_PANEL {
        TRANSPOSE,
        CHORD_VARIATIONS,
        PRINT,
        FORMATING, MUSIC }

    private ViewGroup mBottomScroll;
    private ChordVariationPagerView mMiddleScroll;
    private BrowserView mBrowserView;

    private List<Chord> mChords;
    /**
     * True while the chord variation pager is the open centred panel; openMiddleChordView sets it
     * and hideShownPanels clears it.
     */
    private boolean isMiddleScrollShown = false;
    /**
     * Stays 0 unless the tab is a chord type, and is passed to the content viewer as the transpose
     * value.
     */
    private int mTranspose;
    private String mTabContent;
    private TabTextActivity mTabActivity;
    private View mDarkView;
    private View shownPanelView;
    private String mTuning;
    private TAB_PANEL shownPanel;
    /**
     * Static, so each new instance overwrites it with the dimension read in its constructor; every
     * centred panel added by attachCentralPanel gets this width.
     */
    private static int sCentralPanelWidth;
    private ImageView mChordsLineHandleImageView;

    public TabTextView(final TabTextActivity tabActivity, String mTabContent,
                       final List<Chord> chords, ImageView chordsLineHandleImageView) {
        super(tabActivity);

        // Must be assigned before setChords, which sorts the chords through the activity.
        this.mTabActivity = tabActivity;
        this.setChords(chords);

        sCentralPanelWidth = getResources().getDimensionPixelSize(R.dimen.central_panel_width);
        FragmentContentViewer fc = tabActivity.getFragmentContentViewer();
        mBrowserView = fc.getBrowserView();
        mBrowserView.addManagers(tabActivity.productManager, tabActivity.collectionsManager);

        fc.setClient(this);

        // The parameter, not the field, is converted first and then stored, so the field holds the
        // HTML form that is later passed to setCData.
        mTabContent = TabDescriptor.converContentToHtmlView(mTabContent);
        this.mTabContent = mTabContent;

        //set tuning
        String rowTuning = tabActivity.getTabDescriptor().tuning;
        // A tuning from the descriptor wins; otherwise ukulele chord tabs get four names and all
        // others six. The names are space-separated so that split(" ") yields one entry per
        // string, e.g. four entries for the ukulele default.
        if (rowTuning != null) {
            mTuning = rowTuning;
        }else if (tabActivity.getTabDescriptor().type == TabDescriptor.TabType.UKULELE_CHORDS) {
            mTuning = "G C E A";
        }else {
            mTuning = "E A D G B E";
        }

        if (tabActivity.isChordType()) {
            mBottomScroll = tabActivity.getChordsLineView();
            // The chords line starts hidden and only becomes visible through openChordsLineView
            // below, when the saved panel setting is on and the account has premium.
            mBottomScroll.setVisibility(GONE);

            // Each chord is converted into a list of its variations for the line view, which also
            // receives the split tuning and the left-hand mode.
            List<List<ChordVariation>> newChords = ChordConverter.convertChords(chords);
            tabActivity.getChordsLineView().setChords(newChords, mTuning.split(" "),
                    tabActivity.isLeftHandModeOn());

            this.mMiddleScroll = tabActivity.getChordVariationPagerView();

            mTranspose = tabActivity.getTranspose();

            chordsLineHandleImageView.setVisibility(VISIBLE);
            mChordsLineHandleImageView = chordsLineHandleImageView;
            mChordsLineHandleImageView.setImageResource(R.drawable.tab_text_chords_slider_handle_up);
            mChordsLineHandleImageView.setOnClickListener(new ChordsHandleOnClickListener());
            boolean isChordsPanelOn = AccountSettingsHelper.getChordsPanelSetting() && ((AbsActivity)getContext()).productManager
                    .hasPremium();
            if (isChordsPanelOn) {
                openChordsLineView();
            }
        }else {
            chordsLineHandleImageView.setVisibility(GONE);
        }

        fc.setGetPosFromSettings(true);

        fc.setCData(mTabContent, tabActivity.isChordType(), mTranspose, tabActivity.getFontIndex(),
                chords,
                tabActivity.getDifficulty(), tabActivity.getTuning(), tabActivity.getCapo());

        tabActivity.putBrowserBelowToolbar();

        // Index 0 puts the browser content first in the child order, so the dark view and the
        // centred panels added later draw above it.
        addView(fc.getView(), 0);

        setClipChildren(true);

        if (tabActivity.isChordType()) {
            LayoutParams msLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            this.mMiddleScroll.setLayoutParams(msLP);
        }

        // The dimming view is inflated with this as parent only to get layout params, since attach
        // is false, and is then added once. It stays GONE until a panel opens, and tapping it
        // closes the shown panel.
        mDarkView = LayoutInflater.from(tabActivity).inflate(R.layout.tab_text_dark_side,
                this,
                false);
        mDarkView.setOnClickListener(new DarkViewOnClickListener());
        mDarkView.setVisibility(GONE);
        addView(mDarkView);

        tabActivity.importTabSettingsToFragments();
    }

    private class ChordsHandleOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            onChordLineIconClick();
        }
    }

    /** Click on chords line handle */
    public void onChordLineIconClick() {
        // Toggles the line and stores the new state as the chords panel setting. Opening also logs
        // the feature click; without premium it shows the premium screen, and the line is opened
        // in both cases.
        if (isChordsLineViewShown()) {
            closeChordsLineView();
            AccountSettingsHelper.saveChordsPanelSetting(false);
        }else {
            HostApplication.getInstance().analytics.logCLick(mTabActivity
                    .getAnalyticsScreen(), AnalyticNames.FEATURE_CHORDS_PANEL);

            if (!((AbsActivity) getContext()).productManager.hasPremium())
                mTabActivity.showPremiumActivity(
                        AnalyticNames.FEATURE_CHORDS_PANEL);

            openChordsLineView();
            AccountSettingsHelper.saveChordsPanelSetting(true);
        }
    }

    //region Central panel part

    private class DarkViewOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            hideShownPanels();
        }
    }

    /**
     * Closes any open panel first, so only one is shown at a time. A view that already has a
     * parent is reused as it is. A new one is added centred at the shared panel width and gets
     * elevation on Lollipop and later.
     */
    public void attachCentralPanel(View view, TAB_PANEL panel) {
        hideShownPanels();

        if (view.getParent() == null) {
            LayoutParams rlparams = new LayoutParams(sCentralPanelWidth,
                    LayoutParams.WRAP_CONTENT);
            rlparams.addRule(RelativeLayout.CENTER_IN_PARENT);

            view.setLayoutParams(rlparams);
            addView(view);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                view.setElevation(4f);
        }

        mDarkView.setVisibility(VISIBLE);
        view.setVisibility(VISIBLE);
        shownPanelView = view;
        shownPanel = panel;
    }

    public boolean isAnyPanelIsShowing() {
        return shownPanelView != null;
    }

    public TAB_PANEL getShownPanel() {
        return shownPanel;
    }

    /**
     * The middle-scroll flag is reset only when a panel was actually shown. Both fields are
     * cleared in every case, so isAnyPanelIsShowing returns false afterwards.
     */
    public void hideShownPanels() {
        if (shownPanelView != null) {
            if (isMiddleScrollShown)
                setMiddleScrollShown(false);

            detachCentralPanel(shownPanelView);
        }
        shownPanelView = null;
        shownPanel = null;
    }

    /**
     * Only hides the view and the dimming layer. The view stays a child, which lets
     * attachCentralPanel reuse it without adding it again.
     */
    public void detachCentralPanel(View v) {
        mDarkView.setVisibility(GONE);
        v.setVisibility(GONE);
    }
    //endregion

    public void openMiddleChordView(final String name, boolean openedFromBrowser) {

        // Without premium the premium screen is shown, but the click is still logged and the pager
        // still opens. The pager is fetched from the activity and attached only when it is not
        // already open, so repeated chord clicks just pass new data to the activity.
        if (!((AbsActivity)(getContext())).productManager
                .hasPremium()) mTabActivity.showPremiumActivity(AnalyticNames.FEATURE_VIEW_CHORD);

        HostApplication.getInstance().analytics.logCLick(mTabActivity
                .getAnalyticsScreen(), AnalyticNames.FEATURE_VIEW_CHORD);

        if (!isMiddleScrollShown) {
            mMiddleScroll = mTabActivity.getChordVariationPagerView();

            attachCentralPanel(mMiddleScroll, TAB_PANEL.CHORD_VARIATIONS);
            setMiddleScrollShown(true);
        }

        // The activity receives the current sorted chord list together with the clicked chord's
        // name.
        mTabActivity.onChordMiddleScreenOpen(getChords(), name, openedFromBrowser);
    }

    /**
     * Same flow as the name-based overload, except that the activity is given the variation list
     * directly.
     */
    public void openMiddleChordView(List<ChordVariation> variations, boolean openedFromBrowser) {

        if (!((AbsActivity) (getContext())).productManager
                .hasPremium()) mTabActivity.showPremiumActivity(AnalyticNames.FEATURE_VIEW_CHORD);

        HostApplication.getInstance().analytics.logCLick(mTabActivity
                .getAnalyticsScreen(), AnalyticNames.FEATURE_VIEW_CHORD);

        if (!isMiddleScrollShown) {
            mMiddleScroll = mTabActivity.getChordVariationPagerView();

            attachCentralPanel(mMiddleScroll, TAB_PANEL.CHORD_VARIATIONS);
            setMiddleScrollShown(true);
        }

        mTabActivity.onChordMiddleScreenOpen(variations, openedFromBrowser);
    }

    @Override
    public void onChordClick(final String name) {
        // Posted with runOnUiThread so the view work runs on the UI thread, whatever thread calls
        // this callback; the name is captured as a final local.
        class OpenMiddleChordViewRunnable implements Runnable {

            @Override
            public void run() {
                openMiddleChordView(name, true);
            }
        }

        mTabActivity.runOnUiThread(new OpenMiddleChordViewRunnable());
    }

    @Override
    public void onRateButtonClick(int rating) {

        class RateButtonClick implements Runnable {
            final int rating;

            RateButtonClick (int nr) {
                rating = nr;
            }

            @Override
            public void run() {
                mTabActivity.onRateButtonClick(rating, -1, null);
            }
        }
        // The rating is copied into the runnable's own final field before it is posted.
        mTabActivity.runOnUiThread(new RateButtonClick(rating));
    }

    @Override
    public void onRateDisabledClick() {
        class RateDisableClick implements Runnable {
            @Override
            public void run() {
                mTabActivity.onRateDisabledClick();
            }
        }

        mTabActivity.runOnUiThread(new RateDisableClick());
    }

    @Override
    public void onRateStarClick(int rating, boolean fromClick) {

        class RateStarClick implements Runnable {
            final int rating;
            final boolean fromClick;

            RateStarClick(int rating, boolean fromClick) {
                this.rating = rating;
                this.fromClick = fromClick;
            }

            @Override
            public void run() {
                mTabActivity.onRateStarClick(rating, fromClick);
            }
        }

        mTabActivity.runOnUiThread(new RateStarClick(rating, fromClick));
    }

    @Override
    public void onAutoscrollStop() {
        // Unlike the other callbacks, this one calls the activity directly on the calling thread.
        mTabActivity.onAutoscrollStop(this);
    }

    public List<Chord> getChords() {
        return mChords;
    }

    public void setChords(List<Chord> chords) {
        // A fresh list is built on each call, and null input leaves it empty rather than null, so
        // getChords does not return null after construction.
        mChords = new ArrayList<>();
        if (chords != null)
            mChords.addAll(mTabActivity.getChordsSortedByVariation(chords));
    }

    public void setOriginalcData() {
        mBrowserView.loadOriginalChordContent();
    }

    /**
     * The input is sorted by variation once. That same sorted list then drives the chords line,
     * the browser and finally the stored copy, so all three see the same order.
     */
    public void updateWithNewChords(List<Chord> newChords) {
        List<Chord> newSortedChords = new ArrayList<>();
        newSortedChords.addAll(mTabActivity.getChordsSortedByVariation(newChords));

        //Update chords line view
        List<List<ChordVariation>> newChordsPanel = ChordConverter.convertChords(newSortedChords);
        mTabActivity.getChordsLineView().setChords(newChordsPanel, mTuning.split(" "),
                mTabActivity.isLeftHandModeOn());

        //Update chords in browser
        mBrowserView.setNewChords(newSortedChords);

        mChords = new ArrayList<>();
        mChords.addAll(newSortedChords);
    }

    public String getCurrentContent() {
        return mBrowserView.getCurrentContent();
    }

    /**
     * Alias for updateWithNewChords.
     */
    public void setNewChords(List<Chord> newSortedChords) {
        updateWithNewChords(newSortedChords);
    }

    public void updateToOriginalCData() {
        mBrowserView.setSimple(false);
    }

    public void updateToSimpleCData() {
        mBrowserView.setSimple(true);
    }

    public boolean isMiddleScrollShown() {
        return isMiddleScrollShown;
    }

    public void setMiddleScrollShown(boolean isMiddleScrollShown) {
        this.isMiddleScrollShown = isMiddleScrollShown;
    }

    /**
     * Reads the visibility of the activity's chords line, so it also reflects changes made outside
     * this class.
     */
    public boolean isChordsLineViewShown() {
        return mTabActivity.getChordsLineView().getVisibility() == VISIBLE;
    }

    /**
     * The handle shows the down drawable while the line is open and the up drawable while it is
     * closed.
     */
    public void openChordsLineView() {
        mTabActivity.getChordsLineView().setVisibility(VISIBLE);
        mChordsLineHandleImageView.setImageResource(R.drawable.tab_text_chords_slider_handle_down);
    }

    public void closeChordsLineView() {
        mTabActivity.getChordsLineView().setVisibility(GONE);
        mChordsLineHandleImageView.setImageResource(R.drawable.tab_text_chords_slider_handle_up);
    }
}
