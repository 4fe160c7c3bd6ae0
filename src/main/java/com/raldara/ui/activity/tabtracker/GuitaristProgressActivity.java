/*
 * Runs the guitarist progress dashboard, which opens only when productManager.hasTracker() is true
 * and otherwise finishes at once. A bottom bar swaps five dashboard fragments into one container
 * by tab position. Over them sits a cold state view that is visible while the can-play table holds
 * no tabs. It is rechecked on create and on each can-play update received between onResume and
 * onPause. From that view the user can add a demo tab, which a background thread fetches and
 * passes to the can-play, technique and chord managers, and a one-time dialog is offered on a
 * visit with no can-play tabs.
 */
package com.raldara.ui.activity.tabtracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.roughike.bottombar.BottomBar;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.googleform.GoogleFormsManagerProgress;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.home.TabsPageActivity;
import com.raldara.ui.activity.video.WhyVideoActivity;
import com.raldara.ui.dialog.progress.ColdStateDialog;
import com.raldara.ui.fragment.guitaristprogress.DashboardFragment;
import com.raldara.ui.fragment.guitaristprogress.MyCanPlayTabsFragment;
import com.raldara.ui.fragment.guitaristprogress.MyChordsFragment;
import com.raldara.ui.fragment.guitaristprogress.MyVideosFragment;
import com.raldara.ui.fragment.guitaristprogress.StatisticsFragment;
import com.raldara.ui.fragment.guitaristprogress.TechniquesFragment;
import com.raldara.ui.view.guitaristprogress.ColdStateView;
import com.raldara.utils.AppUtils;
import com.raldara.utils.UgLogger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GuitaristProgressActivity extends AbsActivity implements IProgressTabCanPlayManager.CanPlayTabsChangeListener {

    /**
     * Preference key that is set once the cold state dialog has been shown, so showColdStateDialog
     * opens it at most once per preferences store.
     */
    private static final String COLD_STATE_DIALOG_SHOWN_PREF = "GuitaristProgressActivity.COLD_STATE_DIALOG_SHOWN_PREF";

    /**
     * Bottom bar positions, in the same order as dashboardFragments; scrollToScreen takes one of
     * these values.
     */
    public static final int STATISTIC_FRAGMENT_INDEX = 0;
    public static final int CAN_PLAY_FRAGMENT_INDEX = 1;
    public static final int MY_VIDEOS_FRAGMENT_INDEX = 2;
    public static final int MY_CHORDS_FRAGMENT_INDEX = 3;
    public static final int TECHNIQUES_FRAGMENT_INDEX = 4;

    /**
     * Server id of the tab that addDemoTab requests as sample data.
     */
    private static final long DEMO_TAB_ID = 878203;

    @Inject IProgressTechniquesManager techniquesManager;
    @Inject GuitarProgressNetworkClient guitarProgressNetworkClient;
    @Inject IProgressTabCanPlayManager tabsCanPlayManager;
    @Inject IProgressChordsManager progressChordsManager;

    @Inject TabDataNetworkClient tabDataNetworkClient;

    private BottomBar bottomBar;

    private ColdStateView coldStateView;

    /**
     * Set by the demo tab request callback in addDemoTab and read on the same worker thread right
     * after the request returns.
     */
    private TabDescriptor demoTab;

    /**
     * Indexed by bottom bar position in initBottomBar and onBackPressed, so the
     * guitarist_progress_tabs list must keep this page order and hold no more than five entries.
     */
    private DashboardFragment[] dashboardFragments = new DashboardFragment[]{
            new StatisticsFragment(),
            new MyCanPlayTabsFragment(),
            new MyVideosFragment(),
            new MyChordsFragment(),
            new TechniquesFragment()
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the tracker feature the activity finishes before any layout is set, so none of
        // the init steps below run.
        if (productManager.hasTracker()) {
            setContentView(R.layout.activity_guitaristprogress);
            // commit() writes this flag synchronously, unlike the apply() used for the dialog
            // flag.
            AppUtils.getApplicationPreferences().edit().putBoolean("myProgressShown", true).commit();

            initToolBar();

            initBottomBar();

            initColdStateView();

            showColdStateDialog();

        } else {
            finish();
        }
    }

    private void showColdStateDialog() {
        // The flag is written only when the dialog actually shows. A first visit that already has
        // tabs leaves it false, so a later visit with zero tabs can still show the dialog.
        if (false == AppUtils.getApplicationPreferences().getBoolean(COLD_STATE_DIALOG_SHOWN_PREF, false)) {
            int numCanPlayTabs = HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay().size();
            if (numCanPlayTabs == 0) {
                //show cold state dialog
                ColdStateDialog coldStateDialog = new ColdStateDialog(this, tabsCanPlayManager, progressChordsManager, techniquesManager, guitarProgressNetworkClient);
                coldStateDialog.show();

                AppUtils.getApplicationPreferences()
                        .edit()
                        .putBoolean(COLD_STATE_DIALOG_SHOWN_PREF, true)
                        .apply();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with removeListener in onPause, so onCanPlayTabsUpdate reaches this activity only
        // while it is resumed.
        tabsCanPlayManager.addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tabsCanPlayManager.removeListener(this);
    }

    @Override
    public void onCanPlayTabsUpdate(TabDescriptor tabCanPlay) {
        // Any can-play change re-reads the table and shows or hides the cold view.
        setColdViewState();
    }

    private void initColdStateView() {
        coldStateView = findViewById(R.id.cold_state_view);
        coldStateView.addListener(new ColdStateView.ColdStateViewListener() {
            @Override
            public void onDemoAddClick() {
                // Hidden before the demo fetch starts; addDemoTab calls setColdViewState to bring
                // it back if no demo tab is found.
                coldStateView.setVisibility(View.GONE);
                addDemoTab();
            }

            @Override
            public void onIKnowFewSongsClick() {
                // When isUGTApp() is false the click does nothing; otherwise the tabs page opens
                // with the search keyboard requested.
                if (HostApplication.getInstance().isUGTApp()) {
                    Intent intent = new Intent(GuitaristProgressActivity.this, TabsPageActivity.class);
                    intent.putExtra("SHOW_SEARCH_KEYBOARD_EXTRA", true);
                    startActivity(intent);
                }
            }
        });

        // Sets the initial visibility; later changes come from onCanPlayTabsUpdate and addDemoTab.
        setColdViewState();
    }

    private void setColdViewState() {
        List<?> tabs = HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay();
        // Example: an empty can-play table gives size 0, so the view is VISIBLE; a single stored
        // tab hides it.
        if (tabs.size() > 0) {
            coldStateView.setVisibility(View.GONE);
        } else {
            coldStateView.setVisibility(View.VISIBLE);
        }
    }

    private void addDemoTab() {

        // Shown on the main thread here, and hidden on both branches of the worker through
        // runOnUiThread.
        showProgressDialog();

        Thread techsThread = new Thread(() -> {
            // One-element array holding the list that the techniques callback appends to from
            // inside the anonymous class.
            final List<TechniqueDbItem>[] techs = new List[]{new ArrayList<>()};
            // demoTab is checked right after this call returns, so the tab counts as found only if
            // onResult ran before the request returned.
            tabDataNetworkClient.requestTabDescriptor(DEMO_TAB_ID, "public", new TabDataNetworkClient.TabInfoCallback() {
                @Override
                public void onResult(TabDescriptor tabDescriptor) {
                    demoTab = tabDescriptor;
                    // Stamps the demo tab with the current time before it is stored as can-play.
                    demoTab.date = System.currentTimeMillis();
                }

                @Override
                public void onError(Status status) {

                }
            }, false, false);
            if (demoTab == null) {
                UgLogger.logApi("Demo tab not found. ID: " + DEMO_TAB_ID);
                // UI work goes back to the main thread because this code runs on techsThread.
                runOnUiThread(() -> {
                    hideProgressDialog();
                    setColdViewState();
                });
            } else {
                // Only techniques delivered before getTabTechniques returns end up in techs[0]. On
                // error the list stays empty and no technique is added.
                guitarProgressNetworkClient.getTabTechniques(demoTab.id, new GuitarProgressNetworkClient.TechniquesMethodsCallback() {
                    @Override
                    public void onReady(List<TechniqueDbItem> response) {
                        techs[0].addAll(response);
                    }

                    @Override
                    public void onError(int code, String error) {
                        UgLogger.logShit("techs error " + code + error);
                    }
                }, false, false);

                // The tab is added as can-play even when the technique request failed.
                tabsCanPlayManager.addTabToCanPlay(demoTab);
                if (techs != null) {
                    for (TechniqueDbItem tech : techs[0]) {
                        techniquesManager.addTechnique(tech);
                    }
                }

                // Only chord or ukulele tabs with an applicature string get chords, which are
                // parsed from that JSON array and stored with the tab's tuning and instrument.
                if (demoTab.isChordOrUkuleleType() && demoTab.applicature != null) {
                    UgLogger.logShit(demoTab.applicature);
                    List<Chord> chords = Chord.createFromStringJsonArray(demoTab.applicature);
                    progressChordsManager.addChords(chords, demoTab.tuning, demoTab.getInstrument());
                }

                runOnUiThread(() -> hideProgressDialog());
            }


        });

        techsThread.start();
    }

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    private void initBottomBar() {
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setItems(R.xml.guitarist_progress_tabs);
        bottomBar.setOnTabSelectListener(tabId -> {
            FragmentManager fragMan = getSupportFragmentManager();
            FragmentTransaction fragTransaction = fragMan.beginTransaction();
            // The current position picks the fragment, not tabId; replace swaps out whatever the
            // container held, with a fade out and fade in.
            Fragment frag = dashboardFragments[bottomBar.getCurrentTabPosition()];

            if (frag != null) {
                fragTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragTransaction.replace(R.id.fragment_container, frag);
                fragTransaction.commit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The current page decides. The activity handles back only when the fragment's
        // onBackPressed returns true, so a false return keeps the user on this screen.
        boolean backPressed = dashboardFragments[bottomBar.getCurrentTabPosition()].onBackPressed();
        if (backPressed) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_guitarist_progress_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean handled = true;
        // The up arrow finishes the activity instead of navigating to a parent.
        if (id == android.R.id.home) { // Press the back button in action bar
            finish();
        } else if (id == R.id.send_feedback) {
            new GoogleFormsManagerProgress(this).showForm();
        } else if (id == R.id.why_video) {
            startActivity(new Intent(this, WhyVideoActivity.class));
        } else {
            // Unknown items fall through to AbsActivity, and its result becomes the return value.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    public void scrollToScreen(int screenIndex) {
        // Pass one of the *_FRAGMENT_INDEX values, 0 to 4, because positions index
        // dashboardFragments.
        bottomBar.selectTabAtPosition(screenIndex);
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.GUITARIST_PROGRESS;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        // No purchase feature is tied to this screen.
        return null;
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.tab_tracker);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar ran just before. This
        // enables the up arrow that onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
}
