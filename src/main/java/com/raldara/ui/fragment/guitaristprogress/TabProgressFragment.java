/*
 * Shows one tab's progress page: the song header, how many of the tab's techniques and chords the
 * user already knows as two weighted bars, a can-play checkbox, a video placeholder and an
 * embedded progress feed filtered to this tab. setData must run first, because onCreateView reads
 * tab, the two lists, tuning and instrument while it builds the view once and caches it in
 * rootView. Each view creation registers the fragment with the chords, techniques and video
 * managers, and onDestroyView unregisters it. Their change callbacks redraw the matching bar or
 * the video placeholder from the database. Confirming the can-play dialog hands all the tab's
 * chords and techniques to those managers and then marks the tab as playable.
 */
package com.raldara.ui.fragment.guitaristprogress;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenchtose.tooltip.Tooltip;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.CanPlayChordDbItem;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.tabtracker.TabProgressActivity;
import com.raldara.ui.dialog.progress.CanPlayDialog;
import com.raldara.utils.AppUtils;
import com.raldara.utils.ImageLoaderUtils;
import com.raldara.utils.VideoHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TabProgressFragment extends DashboardFragment implements IProgressChordsManager.ChordsCanPlayChangeListener, IProgressTechniquesManager.TechniquesChangeListener, IProgressVideoManager.VideosChangeListener {

    @Inject
    IProgressChordsManager chordsManager;
    @Inject
    IProgressTechniquesManager techniquesManager;
    @Inject
    IProgressVideoManager videoManager;
    @Inject
    IProgressTabCanPlayManager canPlayTabManager;
    @Inject
    FavoriteTabNetworkClient favoriteTabNetworkClient;

    /**
     * Application preference key that records whether the can-play tooltip has been shown; once it
     * is true the tooltip is not shown again.
     */
    private final static String TOOLTIP_SHOWN_PREF = "TabProgressFragment.TOOLTIP_SHOWN_PREF";

    /**
     * Inflated once and kept across view destruction, so a re-created view reuses the same widgets
     * and the setup block in onCreateView runs only the first time.
     */
    private View rootView;
    private ProgressFeedFragment feedFragment;
    /**
     * Set only through setData; the two lists are never null after it, because null is replaced by
     * an empty list.
     */
    private TabDescriptor tab;
    private List<TechniqueDbItem> techniques;
    private List<Chord> chords;
    /**
     * A chord counts as known only when its name, this tuning and this instrument all equal the
     * fields of a stored can-play chord.
     */
    private String tuning;
    private String instrument;
    private TextView techCountTv, chordCountTv;
    private View techProgressFill, techProgressEmpty;
    private View chordProgressFill, chordProgressEmpty;
    private CheckBox canPlayCb;

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup order matters: the widget fields are found before the progress methods use them,
        // and initCanPlayCheckbox assigns canPlayCb before tryShowTooltip anchors to it just
        // below.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab_progress, null);
            techCountTv = (TextView) rootView.findViewById(R.id.tech_count);
            chordCountTv = (TextView) rootView.findViewById(R.id.chords_count);
            techProgressFill = rootView.findViewById(R.id.tech_progress_fill);
            techProgressEmpty = rootView.findViewById(R.id.tech_progress_empty);
            chordProgressFill = rootView.findViewById(R.id.chord_progress_fill);
            chordProgressEmpty = rootView.findViewById(R.id.chord_progress_empty);
            setMetaData();
            setTechProgress();
            setChordsProgress();
            addFeedFragment();
            setClickListeners();
            initCanPlayCheckbox();
            initVideoContainer();
        }
        tryShowTooltip();

        // These registrations run on every view creation, including reuse of the cached rootView,
        // and onDestroyView removes them, so listening follows each view lifetime.
        chordsManager.addListener(this);
        techniquesManager.addListener(this);
        videoManager.addVideosChangeListener(this);
        return rootView;
    }

    private void tryShowTooltip() {
        // The flag defaults to false, so a fresh install shows the tooltip once; the flag is
        // written right after show, so later views skip it.
        if (!AppUtils.getApplicationPreferences().getBoolean(TOOLTIP_SHOWN_PREF, false)) {
            View content = LayoutInflater.from(getContext()).inflate(R.layout.tooltip_text_tab_item, null, false);
            ((TextView) content.findViewById(R.id.toolTipText)).setText(R.string.mark_tooltip);

            // The tooltip is anchored to the can-play checkbox and drawn into the layout's root
            // view group, with the tip tinted in the main blue colour.
            Tooltip.Builder toolTipBuilder = new Tooltip.Builder(getContext())
                    .anchor(canPlayCb, 3)
                    .content(content)
                    .into((ViewGroup) rootView.findViewById(R.id.root))
                    .withTip(new Tooltip.Tip(50, 50, getResources().getColor(R.color.main_blue_color)));

            toolTipBuilder.show();
            AppUtils.getApplicationPreferences().edit().putBoolean(TOOLTIP_SHOWN_PREF, true).apply();
        }
    }

    private void initVideoContainer() {
        // Hides the video container when the database holds at least one video for this tab, and
        // shows it when there are none.
        rootView.findViewById(R.id.video_container).setVisibility(
                HelperFactory.getHelper().getVideoDAO().getVideosByTabId(tab.id).size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onVideosUpdate() {
        // Re-queries the video count, so the container follows videos being added or removed.
        initVideoContainer();
    }

    private void initCanPlayCheckbox() {
        canPlayCb = (CheckBox) rootView.findViewById(R.id.can_play_checkbox);
        // The box starts checked only if a stored can-play tab has the same id as this tab.
        List<TabDescriptor> canPlayTabs = HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay();
        boolean canPlay = false;
        // The loop variable shadows the tab field, which is why the comparison uses this.tab.
        for (TabDescriptor tab : canPlayTabs) {
            if (tab.id == this.tab.id) {
                canPlay = true;
                break;
            }
        }
        canPlayCb.setChecked(canPlay);
        // By the time the click listener runs, the checkbox has already toggled, so isChecked
        // gives the new state. Unchecking removes the tab at once, while checking opens a
        // confirmation dialog instead of saving.
        canPlayCb.setOnClickListener(view -> {
            if (!canPlayCb.isChecked()) {
                canPlayTabManager.removeTabFromCanPlay(this.tab);
            } else {
                CanPlayDialog dialog = new CanPlayDialog(getContext());
                dialog.setData(chords, techniques, this.tab.name, tuning, instrument);
                dialog.setListener(new CanPlayDialog.CanPlayDialogListener() {
                    @Override
                    public void onFirstStepDismiss() {
                        // Backing out of the first step or choosing not yet reverts the box, since
                        // the click already checked it without saving anything.
                        canPlayCb.setChecked(false);
                    }

                    @Override
                    public void onNotYetClick() {
                        canPlayCb.setChecked(false);
                    }

                    @Override
                    public void onConfirmClick() {
                        // On confirm, every chord of the tab goes in a new list together with this
                        // tab's tuning and instrument, and each technique is added one by one.
                        // Only then is the tab itself marked as playable.
                        if (chords.size() > 0) {
                            ArrayList<Chord> chordsToSend = new ArrayList<>();
                            for (Chord chord : chords) {
                                chordsToSend.add(chord);
                            }
                            chordsManager.addChords(chordsToSend, tuning, instrument);
                        }
                        if (techniques.size() > 0) {
                            for (int i = 0; i < techniques.size(); i++) {
                                TechniqueDbItem techToSend = techniques.get(i);
                                techniquesManager.addTechnique(techToSend);
                            }
                        }
                        canPlayTabManager.addTabToCanPlay(tab);
                    }

                    @Override
                    public void onRecordVideoClick() {
                        // Leaves the checkbox as it is and switches to the videos page to record.
                        recordVideo();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onTechniqueUpdate() {
        // Recounts known techniques against the database and redraws the techniques bar.
        setTechProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations made in onCreateView so the managers stop calling into a view
        // that is gone; rootView itself is kept for reuse.
        chordsManager.removeListener(this);
        techniquesManager.removeListener(this);
        videoManager.removeVideosChangeListener(this);
    }

    @Override
    public void onChordsUpdate() {
        // Recounts known chords against the stored can-play chords and redraws the chords bar.
        setChordsProgress();
    }

    @Override
    public int getIcon() {
        return R.drawable.tab_tabs;
    }

    private void setClickListeners() {
        // The add-video button takes the same path as recording from the can-play dialog.
        rootView.findViewById(R.id.add_video_progress_btn).setOnClickListener(v -> recordVideo());
    }

    /**
     * Only works inside TabProgressActivity; any other host throws ClassCastException. The pager
     * moves to the videos page before the picker opens against the videos fragment.
     */
    private void recordVideo() {
        ((TabProgressActivity) getActivity()).swipePagerToPosition(TabProgressActivity.VIDEO_PAGER_INDEX);
        VideoHelper.showCameraOrPickDialog(((TabProgressActivity) getActivity()).getVideosFragment());
    }

    private void addFeedFragment() {
        // The child fragment manager keeps the feed inside this fragment. replace puts it into the
        // feed container, preset to filter by this tab's techniques, chords, tuning and
        // instrument, with its own filter button hidden.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        feedFragment = new ProgressFeedFragment();
        feedFragment.setFilterData(tab, techniques, chords, tuning, instrument);
        feedFragment.hideFilterButton();
        transaction.replace(R.id.feed_fragment_container, feedFragment);
        transaction.commit();
    }

    private void setTechProgress() {
        // With no techniques the bar is hidden; the divider between the two bars is hidden only
        // when the chords are empty too.
        if (techniques == null || techniques.size() == 0) {
            rootView.findViewById(R.id.tech_progress_container).setVisibility(View.GONE);
            if (chords == null || chords.size() == 0) {
                rootView.findViewById(R.id.divider_tech_chords).setVisibility(View.GONE);
            }
        } else {
            // A tab technique counts as known when a stored technique with the same id has canPlay
            // set; the break stops at the first such match, so each tab technique counts at most
            // once.
            List<TechniqueDbItem> techniqueDbItems = HelperFactory.getHelper().getTechniquesDAO().getAllTechniquesItems();
            int countKnown = 0;
            for (TechniqueDbItem tabTech : techniques) {
                for (TechniqueDbItem dbTech : techniqueDbItems) {
                    if (dbTech.id == tabTech.id) {
                        if (dbTech.canPlay) {
                            countKnown++;
                            break;
                        }
                    }
                }
            }
            // Example: 4 techniques of which 3 are known gives the text 3/4 and weights 3 and 1,
            // so the filled part takes three quarters of the bar's width. With 0 known, the fill
            // weight is 0 and the empty part takes the whole bar.
            techCountTv.setText(countKnown + "/" + techniques.size());
            LinearLayout.LayoutParams lpFill = (LinearLayout.LayoutParams) techProgressFill.getLayoutParams();
            LinearLayout.LayoutParams lpEmpty = (LinearLayout.LayoutParams) techProgressEmpty.getLayoutParams();
            lpFill.weight = countKnown;
            lpEmpty.weight = techniques.size() - countKnown;
            // Setting the params back is what makes the layout pick up the changed weights.
            techProgressFill.setLayoutParams(lpFill);
            techProgressEmpty.setLayoutParams(lpEmpty);
        }
    }

    private void setChordsProgress() {
        // Hidden when the tab has no chords; the divider is handled only by setTechProgress.
        if (chords == null || chords.size() == 0) {
            rootView.findViewById(R.id.chords_progress_container).setVisibility(View.GONE);
        } else {
            // A tab chord counts as known when a stored can-play chord has the same name and also
            // the same tuning and instrument as this tab; the same chord name stored for another
            // tuning or instrument does not count.
            List<CanPlayChordDbItem> chordDbItems = HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems();
            int countKnown = 0;
            for (Chord chordTab : chords) {
                for (CanPlayChordDbItem chordDb : chordDbItems) {
                    if (chordTab.getName().equals(chordDb.name)) {
                        if (tuning.equals(chordDb.tuning) && instrument.equals(chordDb.instrument)) {
                            countKnown++;
                            break;
                        }
                    }
                }
                // Example: 3 chords with 2 matched shows 2/3, with fill weight 2 and empty weight
                // 1.
                chordCountTv.setText(countKnown + "/" + chords.size());
                LinearLayout.LayoutParams lpFill = (LinearLayout.LayoutParams) chordProgressFill.getLayoutParams();
                LinearLayout.LayoutParams lpEmpty = (LinearLayout.LayoutParams) chordProgressEmpty.getLayoutParams();
                lpFill.weight = countKnown;
                lpEmpty.weight = chords.size() - countKnown;
                chordProgressFill.setLayoutParams(lpFill);
                chordProgressEmpty.setLayoutParams(lpEmpty);
            }
        }
    }

    /**
     * Must be called before the view is first created, since onCreateView reads every value stored
     * here; null lists become empty lists, while tab, tuning and instrument are stored as given.
     */
    public void setData(TabDescriptor tab, List<TechniqueDbItem> techniques, List<Chord> chords, String tuning, String instrument) {
        this.tab = tab;
        this.techniques = techniques;
        this.chords = chords;
        this.tuning = tuning;
        this.instrument = instrument;
        if (techniques == null) this.techniques = new ArrayList<>();
        if (chords == null) this.chords = new ArrayList<>();
    }

    /**
     * Fills the header from the tab's name and artist and passes the cover image to
     * ImageLoaderUtils.
     */
    private void setMetaData() {
        ((TextView) rootView.findViewById(R.id.song_name)).setText(tab.name);
        ((TextView) rootView.findViewById(R.id.song_artist)).setText(tab.artist);
        ImageLoaderUtils.loadTabImage(tab, (ImageView) rootView.findViewById(R.id.song_image));
    }
}
