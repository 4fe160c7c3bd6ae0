/*
 * Drives the chord strip of a text tab. On attach it asks the chord model to prepare chords,
 * renders them with the current tuning, simplify flag, transpose and left-hand setting, and sends
 * each new chord list, together with the original list, to the registered ChordsChangeListeners.
 * Transpose, simplify and unsimplify requests go through the model and return through a
 * ChordsApplicatureReceiveListener that repeats the same render-and-notify step. Transpose,
 * simplify and stick state live in the settings model, which is read again every time chords are
 * rendered. Tapping a chord looks up its fingerings over the network and opens a pager dialog with
 * the result.
 */
package com.raldara.architect.presenter.texttab;

import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.BasePresenter;
import com.raldara.architect.interfaces.texttab.ChordsChangeListener;
import com.raldara.architect.interfaces.texttab.ChordsChanger;
import com.raldara.architect.model.texttab.TextTabChordsModel;
import com.raldara.architect.model.texttab.TextTabSettingsModel;
import com.raldara.architect.view.texttab.TextTabChordsView;
import com.raldara.core.controller.AbsActivity;
import com.raldara.entity.entities.Chord;
import com.raldara.manager.applicature.ApplicatureManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.ui.dialog.progress.ChordsPagerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextTabChordsPresenter extends BasePresenter<TextTabChordsView> implements ChordsChanger {

    /**
     * Listeners are notified in insertion order after each chord change. Because this is an
     * ArrayList, a listener added twice is called twice, and removeListener drops only one copy.
     */
    private ArrayList<ChordsChangeListener> chordsChangeListeners = new ArrayList<ChordsChangeListener>();

    private TextTabChordsModel model;
    /**
     * Stays empty until the first load in attachView finishes, so any change reported before then
     * passes an empty list to listeners as the original chords.
     */
    private List<Chord> originalChords = new ArrayList<Chord>();
    private TextTabSettingsModel tabSettingsModel;
    private IFeatureManager featureManager;
    private String instrument;
    private String tuning;
    private TabDataNetworkClient tabDataNetworkClient;
    private IMusicGlobalStateManager musicGlobalStateManager;
    private AbsActivity absActivity;
    private IProductManager productManager;
    private MarketingManager marketingManager;

    public TextTabChordsPresenter(String tuning, TextTabChordsModel model, TextTabSettingsModel tabSettingsModel,
                                  AbsActivity absActivity, String instrument, IFeatureManager featureManager,
                                  IProductManager productManager,
                                  MarketingManager marketingManager,
                                  TabDataNetworkClient tabDataNetworkClient,
                                  IMusicGlobalStateManager musicGlobalStateManager) {
        this.model = model;
        this.absActivity = absActivity;
        this.tuning = tuning;
        this.tabSettingsModel = tabSettingsModel;
        this.instrument = instrument;
        this.featureManager = featureManager;
        this.tabDataNetworkClient = tabDataNetworkClient;
        this.musicGlobalStateManager = musicGlobalStateManager;
        this.productManager = productManager;
        this.marketingManager = marketingManager;
    }

    @Override
    public void attachView(TextTabChordsView view) {
        super.attachView(view);
        // With no chords the view is hidden and no load starts, so listeners are never notified
        // and originalChords stays empty.
        if (!model.hasAnyChords()) {
            view.setVisibility(View.GONE);
        } else {
            view.setStickState(tabSettingsModel.isChordsStick());
            // The progress dialog is shown here rather than in onStartLoading, which does nothing
            // for this listener.
            absActivity.showProgressDialog();
            model.prepareChords(new TextTabChordsModel.ChordsApplicatureReceiveListener() {
                @Override
                public void onStartLoading() {
                }

                @Override
                public void onFinishLoading(List<Chord> newChords, Status status) {
                    // Chords appear with whatever simplify and transpose values the settings model
                    // already holds, not with defaults.
                    view.setChords(tuning, newChords, tabSettingsModel.isSimplified(), tabSettingsModel.getTranspose(), musicGlobalStateManager.isLeftHandModeOn());
                    // This must run before the listener loop and checkIfSimplifyEnabled, because
                    // both read originalChords.
                    originalChords = model.getOriginalChords(0);
                    for (ChordsChangeListener listener: chordsChangeListeners) {
                        listener.onChordsChanged(originalChords, newChords);
                    }
                    checkIfSimplifyEnabled();
                    absActivity.hideProgressDialog();
                }
            });
        }
    }

    /**
     * Only persists the flag and re-renders nothing; attachView reads it back through
     * isChordsStick on the next attach.
     */
    public void stickChanged(boolean sticked) {
        tabSettingsModel.saveChordsStick(sticked);
    }

    /**
     * Turns the simplify control on when at least one original chord name differs from its
     * simplified name. For example, entries X→X and Y→Z enable it because of the second entry. It
     * never disables the control, and an empty map leaves it untouched.
     */
    private void checkIfSimplifyEnabled() {
        Map<String, String> recievedChordList = model.makeChordsNamesSimplified(originalChords);
        for (Map.Entry<String, String> normalSimple : recievedChordList.entrySet()) {
            if (!normalSimple.getKey().equals(normalSimple.getValue())) {
                getView().enableSimplify();
                break;
            }
        }
    }

    public void resetTranspose() {
        // The settings model is updated first so that getTranspose returns the new value passed to
        // the model. The result comes back through the shared chordsApplicatureReceiveListener.
        tabSettingsModel.resetTranspose();
        model.transposeChords(tabSettingsModel.getTranspose(), chordsApplicatureReceiveListener);
    }

    public void doTransposePlus() {
        // Same pattern as resetTranspose; the step size is whatever increaseTranspose applies.
        tabSettingsModel.increaseTranspose();
        model.transposeChords(tabSettingsModel.getTranspose(), chordsApplicatureReceiveListener);
    }

    public void doTransposeMinus() {
        tabSettingsModel.decreaseTranspose();
        model.transposeChords(tabSettingsModel.getTranspose(), chordsApplicatureReceiveListener);
    }

    public void doSimplify() {
        // Passes the current transpose so the simplified chords keep the active transposition. The
        // simplified flag is set only on success, so a failed request leaves both settings and
        // view unchanged.
        model.simplifyChords(tabSettingsModel.getTranspose(), new TextTabChordsModel.ChordsApplicatureReceiveListener() {
            @Override
            public void onStartLoading() {
                absActivity.showProgressDialog();
            }

            @Override
            public void onFinishLoading(List<Chord> newChords, Status status) {
                if (status.success) {
                    tabSettingsModel.setSimplified(true);
                    getView().changeSimplifiedState(true);
                    getView().setChords(tuning, newChords, tabSettingsModel.isSimplified(), tabSettingsModel.getTranspose(), musicGlobalStateManager.isLeftHandModeOn());
                    for (ChordsChangeListener listener: chordsChangeListeners) {
                        listener.onChordsChanged(originalChords, newChords);
                    }
                } else {
                    // If the activity is finishing, the method returns before the error dialog and
                    // also before hideProgressDialog.
                    if (absActivity.isFinishing()) {
                        return;
                    }
                    status.showDialogMessage(absActivity);
                }
                absActivity.hideProgressDialog();
            }
        });
    }

    public void undoSimplify() {
        // Mirrors doSimplify: on success it clears the simplified flag and re-renders. No
        // transpose value is passed to unSimplifyChords.
        model.unSimplifyChords(new TextTabChordsModel.ChordsApplicatureReceiveListener() {
            @Override
            public void onStartLoading() {
                absActivity.showProgressDialog();
            }

            @Override
            public void onFinishLoading(List<Chord> newChords, Status status) {
                if (status.success) {
                    tabSettingsModel.setSimplified(false);
                    getView().changeSimplifiedState(false);
                    getView().setChords(tuning, newChords, tabSettingsModel.isSimplified(), tabSettingsModel.getTranspose(), musicGlobalStateManager.isLeftHandModeOn());
                    for (ChordsChangeListener listener: chordsChangeListeners) {
                        listener.onChordsChanged(originalChords, newChords);
                    }
                } else {
                    if (absActivity.isFinishing()) {
                        return;
                    }
                    status.showDialogMessage(absActivity);
                }
                absActivity.hideProgressDialog();
            }
        });
    }

    @Override
    public void addListener(ChordsChangeListener listener) {
        chordsChangeListeners.add(listener);
    }

    @Override
    public void removeListener(ChordsChangeListener listener) {
        chordsChangeListeners.remove(listener);
    }


    /**
     * Looks up fingerings for the single tapped chord using the current tuning. The boolean
     * argument is true only when instrument equals "guitar".
     */
    public void chordClicked(final String chordNameClicked) {
        final ArrayList<Chord> chordNameClickedArray = new ArrayList<Chord>();
        chordNameClickedArray.add(new Chord(chordNameClicked));
        ApplicatureManager.getAplicatures(tabDataNetworkClient, tuning,
                chordNameClickedArray, 0, instrument.equals("guitar"), new TabDataNetworkClient.ApplicatureCallback() {
                    @Override
                    public void onResult(List<Chord> guitarChords, String applicatureJSON) {
                        // For "guitar", the chords from the first lookup are looked up again with
                        // the fixed tuning string "G C E A", and the dialog receives both lists.
                        // For any other instrument it receives only the first list.
                        if (instrument.equals("guitar")) {
                            ApplicatureManager.getAplicatures(tabDataNetworkClient, "G C E A",
                                    guitarChords, 0, false, new TabDataNetworkClient.ApplicatureCallback() {
                                        @Override
                                        public void onResult(List<Chord> ukuleleChords, String applicatureJSON) {
                                            // Each dialog path checks isFinishing first, so no
                                            // dialog is created for an activity that is closing.
                                            if (absActivity.isFinishing()) {
                                                return;
                                            }
                                            ChordsPagerDialog chordsPagerDialog = new ChordsPagerDialog(absActivity, featureManager, productManager, marketingManager, musicGlobalStateManager.isLeftHandModeOn(), AnalyticNames.TEXT_TAB);
                                            chordsPagerDialog.setData(guitarChords, ukuleleChords, chordNameClicked, tuning);
                                            chordsPagerDialog.show();
                                        }

                                        @Override
                                        public void onError(Status status) {
                                            if (absActivity.isFinishing()) {
                                                return;
                                            }
                                            ChordsPagerDialog chordsPagerDialog = new ChordsPagerDialog(absActivity, featureManager, productManager, marketingManager, musicGlobalStateManager.isLeftHandModeOn(), AnalyticNames.TEXT_TAB);
                                            // If the second lookup fails, the dialog falls back to
                                            // the single-list form used for other instruments and
                                            // still shows the first lookup's chords.
                                            chordsPagerDialog.setData(true, guitarChords, chordNameClicked, tuning);
                                            chordsPagerDialog.show();
                                        }
                                    }, true, true);
                        } else {
                            if (absActivity.isFinishing()) {
                                return;
                            }
                            ChordsPagerDialog chordsPagerDialog = new ChordsPagerDialog(absActivity, featureManager, productManager, marketingManager, musicGlobalStateManager.isLeftHandModeOn(), AnalyticNames.TEXT_TAB);
                            chordsPagerDialog.setData(true, guitarChords, chordNameClicked, tuning);
                            chordsPagerDialog.show();
                        }
                    }

                    @Override
                    public void onError(Status status) {
                        // A failed first lookup shows the status error instead of a chord dialog.
                        if (absActivity.isFinishing()) {
                            return;
                        }
                        status.showDialogMessage(absActivity);
                    }
                }, true, true);
    }

    /**
     * Shared by the three transpose methods. Java runs field initializers before the constructor
     * body, so this field is set even though it is declared below the methods that use it. Unlike
     * doSimplify, it does not touch the simplified flag, so chords render with whatever simplify
     * state is stored.
     */
    private TextTabChordsModel.ChordsApplicatureReceiveListener chordsApplicatureReceiveListener = new TextTabChordsModel.ChordsApplicatureReceiveListener() {

        @Override
        public void onStartLoading() {
            absActivity.showProgressDialog();
        }

        @Override
        public void onFinishLoading(List<Chord> newChords, Status status) {
            if (status.success) {
                getView().setChords(tuning, newChords, tabSettingsModel.isSimplified(), tabSettingsModel.getTranspose(),
                        musicGlobalStateManager.isLeftHandModeOn());
                for (ChordsChangeListener listener: chordsChangeListeners) {
                    listener.onChordsChanged(originalChords, newChords);
                }
            } else {
                if (absActivity.isFinishing()) {
                    return;
                }
                status.showDialogMessage(absActivity);
            }
            absActivity.hideProgressDialog();
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final ViewTreeObserver observer = getView().getViewTreeObserver();
        // A one-shot layout listener lets screenDimensionsChanged run after the view has been laid
        // out for the new configuration, not before.
        observer.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getView().screenDimensionsChanged();
                        // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean). On
                        // older devices the listener stays attached and runs on every later layout
                        // pass.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });

    }
}
