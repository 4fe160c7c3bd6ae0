/*
 * Drives the text tab toolbar. It opens the metronome, the chromatic tuner once microphone
 * permission is granted, and either printing or a marketing splash depending on whether tab tools
 * are unlocked. It also sets up the share control from the tracker state. For playlists,
 * initPlaylist turns the selected playlist's tab ids into descriptors and finds the open tab's
 * index, and the next, previous and list handlers open another tab through the feature manager.
 * initPlaylist must run before those handlers, because they read the list and position it fills.
 * Results from the metronome and the permission prompt return through onActivityResult and
 * onRequestPermissionsResult.
 */
package com.raldara.architect.presenter.texttab;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.BasePresenter;
import com.raldara.architect.model.texttab.TextTabChordsModel;
import com.raldara.architect.model.texttab.TextTabSettingsModel;
import com.raldara.architect.view.texttab.TextTabToolbarView;
import com.raldara.constants.UgConstants;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AnalyticsActivity;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.entities.Playlist;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.tabs.R;
import com.raldara.ui.activity.guitartools.ChromaticTunerActivity;
import com.raldara.ui.activity.guitartools.ChromaticTunerTabletActivity;
import com.raldara.ui.dialog.texttab.PrintDialog;
import com.raldara.utils.AppUtils;
import com.raldara.utils.PermissionsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TextTabToolbarPresenter extends BasePresenter<TextTabToolbarView> {

    /**
     * Tags the microphone permission request so that onRequestPermissionsResult can tell its
     * result apart from other requests.
     */
    private static final int TUNER_REQUEST_CODE = 0x28D;

    private Activity activity;
    private TabDescriptor tabDescriptor;
    private IFeatureManager featureManager;
    private IProductManager productManager;
    private MarketingManager marketingManager;
    private TextTabChordsModel textTabChordsModel;
    private TextTabSettingsModel textTabSettingsModel;
    private AnalyticNames analyticNames;

    /**
     * Set by initPlaylist in the playlist's own tab order, and left null when the selected
     * playlist is not found.
     */
    private List<TabDescriptor> playlistDescriptors;
    private Playlist currentPlaylist;
    /**
     * Index of the open tab within playlistDescriptors. It keeps its previous value, 0 at first,
     * when the open tab is not in the list.
     */
    private int currentPlaylistPosition;

    public TextTabToolbarPresenter(Activity activity,
                                   TabDescriptor tabDescriptor,
                                   AnalyticNames analyticNames,
                                   IFeatureManager featureManager,
                                   IProductManager productManager,
                                   MarketingManager marketingManager,
                                   TextTabChordsModel textTabChordsModel,
                                   TextTabSettingsModel textTabSettingsModel) {
        this.tabDescriptor = tabDescriptor;
        this.activity = activity;
        this.analyticNames = analyticNames;
        this.featureManager = featureManager;
        this.productManager = productManager;
        this.textTabChordsModel = textTabChordsModel;
        this.textTabSettingsModel = textTabSettingsModel;
        this.marketingManager = marketingManager;
    }

    @Override
    public void attachView(TextTabToolbarView view) {
        super.attachView(view);

        // Share is set up at attach time because setupShare does nothing while no view is
        // attached.
        setupShare();
    }

    public void openMetronome(){
        HostApplication.getInstance().analytics.logCLick(analyticNames, AnalyticNames.FEATURE_METRONOME);

        Intent intent = new Intent();
        // The metronome is opened with a request code so that its edited settings return to
        // onActivityResult, and the current tab settings are passed in.
        featureManager.onRequestOpenMetronome(activity, analyticNames, UgConstants.METRONOME_ACTIVITY_REQUEST_CODE, intent, textTabSettingsModel.getTabSettings());
    }

    public void openTuner(){
        HostApplication.getInstance().analytics.logCLick(analyticNames, AnalyticNames.FEATURE_CHROMATIC_TUNER);


        // launchTunerIntent is passed as the callback and is also called from
        // onRequestPermissionsResult when this request code comes back granted, so the tuner can
        // open by either path.
        PermissionsHelper.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                activity,
                R.string.tuner_permission_dialog,
                R.string.tuner_permission_dialog,
                TUNER_REQUEST_CODE,
                () -> launchTunerIntent());
    }

    public void openPrint(){

        boolean isOptionEnabled = productManager.isTabToolsUnlocked();

        // Check ownership
        if (isOptionEnabled) {
            // The dialog receives the tab, the chords from getOriginalChords(0) and the current
            // transpose value.
            new PrintDialog(activity,
                    tabDescriptor,
                    textTabChordsModel.getOriginalChords(0),
                    textTabSettingsModel.getTranspose()).show();
        } else {
            // Without the unlock, the user sees the special-offer splash for the printing feature.
            marketingManager.showMarketingSplash(activity, AnalyticNames.TEXT_TAB, AnalyticNames.FEATURE_PRINTING, "special_offer.html");
        }
    }

    public void setupShare() {
        if(getView() != null) {
            getView().setupShare(productManager.hasTracker());
        }
    }

    private void launchTunerIntent() {
        // Tablets get the tablet tuner activity. The extra below records which screen opened the
        // tuner, and the cast throws ClassCastException unless the activity is an
        // AnalyticsActivity.
        Class tunerActivity = AppUtils.isTablet() ? ChromaticTunerTabletActivity.class : ChromaticTunerActivity.class;
        Intent intent = new Intent(activity, tunerActivity);

        intent.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", ((AnalyticsActivity) activity).getAnalyticsScreen());
        activity.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked because one permission was requested. An empty
        // array, as from a cancelled prompt, launches nothing.
        if (requestCode == TUNER_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchTunerIntent();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The metronome opened with request code 3 returns its settings as a serialized HashMap.
        if (requestCode == UgConstants.METRONOME_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The unchecked cast assumes the extra is a HashMap. A missing extra passes null to
            // createMetronomeSettingsFromHashMap.
            textTabSettingsModel.getTabSettings().createMetronomeSettingsFromHashMap(
                    (HashMap<String, Object>) data.getSerializableExtra("com.raldara.tabs.database.model.EXTRA_KEY_SETTINGS"));
        }
    }

    public void initPlaylist(){
        // When no playlist comes back for the selected id, the else branch resets the stored
        // selection to 0.
        currentPlaylist = Playlist.getPlaylistById(HostApplication.getInstance().getSelectedPlaylist());
        if(currentPlaylist != null) {
            List<TabDescriptor> allPlaylistsDescriptors = HelperFactory.getHelper().getPlaylistTabsDAO().getAll();
            playlistDescriptors = new ArrayList<>();
            // The outer loop walks the playlist's ids so the result keeps playlist order. Ids with
            // no descriptor are skipped, and break keeps one match per id. For example, ids [5, 9,
            // 2] with descriptors for 2 and 5 give [5, 2].
            for (long tabId : currentPlaylist.getTabIds()) {
                for (TabDescriptor des : allPlaylistsDescriptors) {
                    if (des.id == tabId){
                        playlistDescriptors.add(des);
                        break;
                    }
                }
            }
            long tabId = HostApplication.getInstance().getSelectedTabDescriptor().id;
            // Stops at the first descriptor whose id matches the selected tab.
            for(int i = 0; i < playlistDescriptors.size(); i++){
                if(playlistDescriptors.get(i).id == tabId){
                    currentPlaylistPosition = i;
                    return;
                }
            }
        } else {
            HostApplication.getInstance().setSelectedPlaylist(0L);
        }
    }

    public Playlist getPlaylist(){
        return currentPlaylist;
    }

    public boolean hasPlaylistNavigation(){
        // Navigation needs at least two tabs. playlistDescriptors is non-null whenever
        // currentPlaylist is, because initPlaylist sets both together.
        return currentPlaylist != null && playlistDescriptors.size() > 1;
    }

    public void onNextSongClicked(){
        if(hasPlaylistNavigation()) {
            // if last return to first
            onSongFromListClicked(currentPlaylistPosition + 1 < playlistDescriptors.size() ? currentPlaylistPosition + 1 : 0);

        }
    }

    public void onPrevSongClicked(){
        if(hasPlaylistNavigation()) {
            // if first return to last
            onSongFromListClicked(currentPlaylistPosition - 1 >= 0 ? currentPlaylistPosition - 1 : playlistDescriptors.size() - 1);
        }
    }

    public void onShowAllSongsClicked() {
        if(getView() != null) {
            // Passes the list and current index so the view can show which tab is open.
            getView().showSongsList(playlistDescriptors, currentPlaylistPosition);
        }
    }

    public void onSongFromListClicked(int position) {
        // Choosing the tab that is already open does nothing. Otherwise the chosen descriptor
        // opens with FAVORITES as its source, and currentPlaylistPosition is not changed here.
        if(currentPlaylistPosition != position) {
            featureManager.smoothOpenNewTab(activity, playlistDescriptors.get(position), AnalyticNames.FAVORITES, new Intent());
        }
    }
}
