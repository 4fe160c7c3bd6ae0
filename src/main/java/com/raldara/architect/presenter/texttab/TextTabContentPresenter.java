/*
 * Presents a text tab's content view and the chord fingering popup. On attach it hands the view
 * the tab markup, the chords flag, the selected typeface, the text size and the autofit state.
 * Afterwards, the autofit and font callbacks and chord changes from the shared ChordsChanger push
 * updates into the attached view. A clicked chord name is fetched as fingerings over the network;
 * for guitar, a second request follows before a ChordsPagerDialog is shown.
 */
package com.raldara.architect.presenter.texttab;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.BasePresenter;
import com.raldara.architect.interfaces.texttab.ChordsChangeListener;
import com.raldara.architect.interfaces.texttab.ChordsChanger;
import com.raldara.architect.model.texttab.TextTabSettingsModel;
import com.raldara.architect.view.texttab.TextTabContentView;
import com.raldara.entity.entities.Chord;
import com.raldara.manager.applicature.ApplicatureManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.ui.dialog.progress.ChordsPagerDialog;
import com.raldara.utils.UgLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TextTabContentPresenter extends BasePresenter<TextTabContentView> implements TextTabAutofitFontPresenter.AutofitChangeListener, TextTabAutofitFontPresenter.FontChangeListener, ChordsChangeListener
{
	private String html;

	private TextTabSettingsModel model;

    private Activity activity;
    private IFeatureManager featureManager;
    private IMusicGlobalStateManager musicGlobalStateManager;
    /**
     * Tuning sent with the first fingering request and handed to every dialog; the nested request
     * passes its own literal tuning instead.
     */
    private String tuning;
    private ChordsChanger chordsChanger;
    private IProductManager productManager;
    private MarketingManager marketingManager;
    private TabDataNetworkClient tabDataNetworkClient;
    private boolean isChordsTab;
    /**
     * Compared to "guitar" with equals, so it must be non-null before chordClicked runs; any other
     * value, including a different case, takes the single-request path.
     */
    private String instrument;

    public TextTabContentPresenter(
            Activity activity,
            String html,
            boolean isChordsTab,
            TextTabSettingsModel model,
            ChordsChanger chordsChanger,
            String tuning,
            String instrument,
            IFeatureManager featureManager,
            IProductManager productManager,
            MarketingManager marketingManager,
            TabDataNetworkClient tabDataNetworkClient,
            IMusicGlobalStateManager musicGlobalStateManager)
	{
		this.model = model;

        this.activity = activity;
		this.html = html;
		this.chordsChanger = chordsChanger;
		this.tuning = tuning;
		this.instrument = instrument;
        this.featureManager = featureManager;
        this.productManager = productManager;
        this.tabDataNetworkClient = tabDataNetworkClient;
        this.isChordsTab = isChordsTab;
        this.musicGlobalStateManager = musicGlobalStateManager;
        this.marketingManager = marketingManager;

		// Registration happens once, here, and detachView removes it, so chord changes reach this
		// presenter only between construction and its first detach.
		this.chordsChanger.addListener( this );
	}

    /**
     * Wraps the clicked name in a one-element chord list and requests its fingerings for the
     * current tuning; the boolean argument is true only for "guitar". Guitar results start a
     * nested request whose callback builds the dialog from both result lists, while other
     * instruments show the dialog straight from the first result.
     */
    public void chordClicked(String chordNameClicked)
    {
        ArrayList<Chord> chords = new ArrayList<>();
        final Chord chordForService = new Chord(chordNameClicked);
        chords.add(chordForService);

        ApplicatureManager.getAplicatures(tabDataNetworkClient, tuning, chords,
            0, instrument.equals("guitar"), new TabDataNetworkClient.ApplicatureCallback()
            {
                @Override
                public void onResult(List<Chord> chords, String imgBase)
                {
                    if (instrument.equals("guitar"))
                    {
                        // Guitar chords also get ukulele fingerings
                        ApplicatureManager.getAplicatures(tabDataNetworkClient, "G C E A", chords,
                                0, false, new TabDataNetworkClient.ApplicatureCallback()
                                {
                                    @Override
                                    public void onResult(List<Chord> chordsUku, String imgUkuBase)
                                    {
                                        // Network callbacks can arrive after the user has left the
                                        // screen, and a dialog must not be shown over a finishing
                                        // activity, so every dialog path checks this first.
                                        if (!activity.isFinishing())
                                        {
                                            ChordsPagerDialog dialog = new ChordsPagerDialog(activity, featureManager, productManager, marketingManager, musicGlobalStateManager.isLeftHandModeOn(), AnalyticNames.TEXT_TAB);
                                            // Here chords is the outer callback's result and
                                            // chordsUku the nested one, so the pager receives both
                                            // sets of fingerings.
                                            dialog.setData(chords, chordsUku, chordNameClicked, tuning);
                                            dialog.show();
                                        }
                                    }

                                    @Override
                                    public void onError(Status status)
                                    {
                                        if (!activity.isFinishing())
                                        {
                                            ChordsPagerDialog dialog = new ChordsPagerDialog(activity, featureManager, productManager, marketingManager, musicGlobalStateManager.isLeftHandModeOn(), AnalyticNames.TEXT_TAB);
                                            // If the second request fails, the dialog is still
                                            // shown, with only the first set of fingerings.
                                            dialog.setData(true, chords, chordNameClicked, tuning);
                                            dialog.show();
                                        }
                                    }
                                }, true, true);
                    } else
                    {
                        if (!activity.isFinishing())
                        {
                            ChordsPagerDialog dialog = new ChordsPagerDialog(activity, featureManager, productManager, marketingManager, musicGlobalStateManager.isLeftHandModeOn(), AnalyticNames.TEXT_TAB);
                            dialog.setData(true, chords, chordNameClicked, tuning);
                            dialog.show();
                        }
                    }
                }

                @Override
                public void onError(Status status)
                {
                    // A failure of the first request shows the status message, and no chord dialog
                    // appears.
                    if (!activity.isFinishing()) status.showDialogMessage(activity);
                }
            }, true, true );
    }

	@Override
	public void attachView( TextTabContentView view )
	{
		super.attachView( view );
		// The last argument is an empty map of the same type that onChordsChanged later sends
		// through setChords.
		view.init(
            html,
            isChordsTab,
            model.getTypeface(model.getSelectedFontIndex(), activity.getAssets()),
            model.getTextSize(),
            model.isAutoFitEnabled(),
            new HashMap<String, String>());
	}

	@Override
	public void detachView()
	{
		super.detachView();

		chordsChanger.removeListener(this);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Sizes are not settled right after a configuration change, so the view is told at the
        // next global layout pass, once the new layout has been measured.
        ViewTreeObserver observer = getView().getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getView().screenDimensionsChanged();

                // removeOnGlobalLayoutListener exists only from API 16, so the one-shot removal is
                // guarded by the SDK level.
                if (Build.VERSION.SDK_INT >= 16)
                {
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

	// Callbacks

	@Override
	public void onAutofitChanged( boolean autofitState )
	{
		getView().setFitScreen( autofitState );
	}

	@Override
	public void onFontChanged( int fontNo )
	{
		// fontNo indexes the model's fonts; the typeface is loaded through the activity's assets
		// on every change.
		getView().setFont(model.getTypeface(fontNo, activity.getAssets()));
	}

	// Listener

	@Override
	public void onChordsChanged( List<Chord> originalChords, List<Chord> newChords )
	{
		// Names are paired by position, so lists of different lengths cannot be matched; the event
		// is only logged, and the view keeps its current chords.
		if ( originalChords.size() != newChords.size() )
		{
			UgLogger.logWarning( "onChordsChanged weird bug. Size of original chords doesn't match new chords." );
		}
		else
		{
			HashMap<String, String> replaceMap = new HashMap<>();
			// Example: original [Am, C] and new [Bm, D] give {Am→Bm, C→D}. If an original name
			// repeats, the later pair overwrites the earlier one in the map.
			for( int i = 0; i < originalChords.size(); i++ )
			{
				final String originalName = originalChords.get( i ).getName();
				final String newName = newChords.get( i ).getName();

				replaceMap.put( originalName, newName );
			}

			getView().setChords( replaceMap );
		}
	}
}
