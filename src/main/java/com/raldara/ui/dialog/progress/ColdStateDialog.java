/*
 * Runs a two-step onboarding dialog that lets the user mark up to five of their most recent
 * favorite tabs as songs they can already play. Step 2 lists those tabs with checkboxes, and the
 * adapter writes checked tabs straight into the dialog's own tabsToAdd list, so the adapter and
 * dialog share one selection. The done button is enabled only while that list is non-empty. On
 * done, a worker thread asks the network client for each selected tab's techniques, then records
 * each tab, its stored techniques and, for chord or ukulele tabs, its parsed chords with the
 * progress managers. Finally it returns to the UI thread to dismiss and notify the listener.
 */
package com.raldara.ui.dialog.progress;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.core.controller.AbsActivity;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.tabs.R;
import com.raldara.utils.ImageLoaderUtils;
import com.raldara.utils.UgLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ColdStateDialog extends Dialog {

    /**
     * Upper bound on how many recent favorites are offered in step 2.
     */
    private static final int MAX_ITEMS = 5;

    private ColdStateDialogListener listener;
    private AbsActivity context;
    private IProgressTabCanPlayManager tabsCanPlayManager;
    private IProgressChordsManager progressChordsManager;
    private IProgressTechniquesManager techniquesManager;

    private Button doneBtn;

    /**
     * Tabs shown in step 2, refilled by getPossibleTabs; the adapter holds this same list object.
     */
    private ArrayList<TabDescriptor> possibleKnownTabs = new ArrayList<>();
    /**
     * Selected tabs; the adapter receives this same list and adds or removes entries as checkboxes
     * change.
     */
    private ArrayList<TabDescriptor> tabsToAdd = new ArrayList<>();
    /**
     * Techniques stored per tab by the network callbacks, read back when the selected tabs are
     * recorded.
     */
    private HashMap<TabDescriptor, List<TechniqueDbItem>> tabsTechs = new HashMap<>();

    private GuitarProgressNetworkClient guitarProgressNetworkClient;

    public ColdStateDialog(AbsActivity context, IProgressTabCanPlayManager tabsCanPlayManager, IProgressChordsManager progressChordsManager, IProgressTechniquesManager techniquesManager, GuitarProgressNetworkClient guitarProgressNetworkClient) {
        super(context, R.style.DialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.context = context;
        this.tabsCanPlayManager = tabsCanPlayManager;
        this.progressChordsManager = progressChordsManager;
        this.techniquesManager = techniquesManager;
        this.guitarProgressNetworkClient = guitarProgressNetworkClient;

        setContentView(R.layout.cold_state_dialog);
        this.doneBtn = (Button) findViewById(R.id.step_2_complete_btn);
        // tabsToAdd is still empty here, so the done button starts disabled at half opacity.
        setDoneButtonState();
        // The list must be loaded before initRecyclerView, which attaches an adapter only when the
        // list has items.
        getPossibleTabs();
        initRecyclerView();
        setClickListeners();
    }

    public void setListener(ColdStateDialogListener listener) {
        this.listener = listener;
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.songs_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no tabs, no adapter is attached; the step 1 handler calls this again after a
        // successful reload.
        if (possibleKnownTabs.size() > 0){
            recyclerView.setAdapter(new PossibleKnownAdapter(possibleKnownTabs, tabsToAdd));
        }
    }

    private void showStep2() {
        findViewById(R.id.step_1_container).setVisibility(View.GONE);
        findViewById(R.id.step_2_container).setVisibility(View.VISIBLE);

    }

    private void setClickListeners() {
        // If no favorites were found when the dialog was built, reloads them once; if the list is
        // still empty, the dialog closes instead of showing an empty step 2.
        findViewById(R.id.step_1_complete_btn).setOnClickListener(view -> {
                    if (possibleKnownTabs.size() > 0) {
                        showStep2();
                    } else {
                        getPossibleTabs();
                        if (possibleKnownTabs.size() > 0) {
                            initRecyclerView();
                            showStep2();
                        } else {
                            dismiss();
                        }
                    }
                }
        );
        doneBtn.setOnClickListener(view -> addSongsChordsTechsToCanPlay());
        findViewById(R.id.step_2_skip_btn).setOnClickListener(view -> dismiss());
    }

    /**
     * Shows the activity's progress dialog, then does the fetching and saving off the main thread.
     */
    private void addSongsChordsTechsToCanPlay() {
        context.showProgressDialog();
        new Thread(() -> {
                    for (TabDescriptor tab : tabsToAdd) {
                        // Each onReady stores that tab's techniques in tabsTechs under the tab;
                        // onError only logs, so that tab has no entry.
                        guitarProgressNetworkClient.getTabTechniques(tab.id, new GuitarProgressNetworkClient.TechniquesMethodsCallback() {
                            @Override
                            public void onReady(List<TechniqueDbItem> techniquesForTab) {
                                UgLogger.logShit("techs received "+techniquesForTab.size());
                                for (TechniqueDbItem techItem : techniquesForTab) {
                                    UgLogger.logShit("got tech "+techItem.name);
                                }
                                tabsTechs.put(tab, techniquesForTab);
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                UgLogger.logShit("techs error "+errorCode+message);
                            }
                        }, false, false);
                    }
                    // Every selected tab is added to can-play, even one whose techniques were not
                    // stored.
                    for (TabDescriptor tab : tabsToAdd) {
                        tabsCanPlayManager.addTabToCanPlay(tab);
                        List<TechniqueDbItem> techs = tabsTechs.get(tab);
                        // A null entry means no techniques are stored for this tab, so only the
                        // tab itself is recorded.
                        if (techs != null) {
                            for (TechniqueDbItem tech : techs) {
                                this.techniquesManager.addTechnique(tech);
                            }
                        }

                        if (tab.isChordOrUkuleleType()) {
                            // Chords come from the tab's applicature, parsed as a JSON array and
                            // saved with the tab's tuning and instrument; a null applicature adds
                            // no chords.
                            if (tab.applicature != null) {
                                UgLogger.logShit(tab.applicature);
                                List<Chord> chords = Chord.createFromStringJsonArray(tab.applicature);
                                this.progressChordsManager.addChords(chords, tab.tuning, tab.getInstrument());
                            }
                        }
                    }

            // Hiding the progress dialog, dismissing and calling the listener touch views, so they
            // are posted back to the UI thread.
            context.runOnUiThread(() -> {
                        context.hideProgressDialog();
                        dismiss();
                        if (listener != null) {
                            listener.onDoneBtnClick();
                        }
                    }
            );

                }
        ).start();
    }

    /**
     * Clearing first means a reload replaces the list rather than appending; up to MAX_ITEMS of
     * the latest favorites are then read from the favorites DAO.
     */
    private void getPossibleTabs() {
        possibleKnownTabs.clear();
        if (possibleKnownTabs.size() != MAX_ITEMS) {
            possibleKnownTabs.addAll(HelperFactory.getHelper().getFavoriteTabsDAO().getLastFavorites(MAX_ITEMS - possibleKnownTabs.size()));
        }
    }

    /**
     * Called from the constructor and after every checkbox change, so the button tracks the
     * current selection size.
     */
    private void setDoneButtonState() {
        doneBtn.setEnabled(tabsToAdd.size() > 0);
        doneBtn.setAlpha(tabsToAdd.size() > 0 ? 1f : 0.5f);
    }

    public interface ColdStateDialogListener {
        void onDoneBtnClick();
    }

    /**
     * Binds each offered tab to a row with name, artist, image and a checkbox that edits the
     * shared selection list.
     */
    public class PossibleKnownAdapter extends RecyclerView.Adapter<PossibleKnownAdapter.PossibleKnownHolder> {

        private List<TabDescriptor> items = new ArrayList<>();
        private ArrayList<TabDescriptor> tabsToAdd = new ArrayList<>();
        private LayoutInflater layoutInflater;

        public PossibleKnownAdapter(List<TabDescriptor> items, ArrayList<TabDescriptor> tabsToAdd) {
            this.items = items;
            this.tabsToAdd = tabsToAdd;
            layoutInflater = LayoutInflater.from(getContext());
        }

        @Override
        public PossibleKnownHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PossibleKnownHolder(layoutInflater.inflate(R.layout.recycler_view_possible_known_tab, parent, false));
        }

        @Override
        public void onBindViewHolder(PossibleKnownHolder holder, int position) {
            TabDescriptor tab = items.get(position);
            holder.songNameTv.setText(tab.name);
            holder.artistNameTv.setText(tab.artist);

            ImageLoaderUtils.loadTabImage(tab, holder.imageView);

            // Checking adds the tab and unchecking removes its first equal entry from the shared
            // list, then the done button state is recomputed.
            holder.checkBox.setOnCheckedChangeListener((compoundButton, checked) -> {
                        if (checked) {
                            tabsToAdd.add(tab);
                        } else {
                            tabsToAdd.remove(tab);
                        }
                        setDoneButtonState();
                    }
            );
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class PossibleKnownHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView songNameTv;
            public TextView artistNameTv;
            public CheckBox checkBox;

            public PossibleKnownHolder(View itemView) {
                super(itemView);
                // The image and checkbox are looked up by ids from the support design library's R
                // class, not the app's.
                imageView = (ImageView) itemView.findViewById(android.support.design.R.id.image);
                songNameTv = (TextView) itemView.findViewById(R.id.song_name);
                artistNameTv = (TextView) itemView.findViewById(R.id.artist_name);
                checkBox = (CheckBox) itemView.findViewById(android.support.design.R.id.checkbox);
            }
        }

    }
}
