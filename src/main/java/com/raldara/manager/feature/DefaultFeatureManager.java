/*
 * Routes user requests to open tabs, the metronome, the editor and chord playback to the matching
 * screens, and supplies product ids for purchases. Tab opening starts at onChooseTab, which picks
 * the PRO or text path by tab type. Each path shows a progress dialog, verifies content with
 * TabDescriptor.checkContentBeforeOpen, stores the tab as selected on HostApplication and then
 * starts the screen. For text tabs with no known PRO counterpart, the counterpart id is fetched
 * first and written back to stored favorites and playlist records, and in smoothOpenNewTab to
 * personal records too. The shared lastTabClickTime field drops tab requests that arrive within
 * one second of the last accepted one.
 */
package com.raldara.manager.feature;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import com.crashlytics.android.Crashlytics;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.constants.UgConstants;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsActivity;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.AbTest;
import com.raldara.entity.NewTabSettings;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.extasy.ExtasyAbsTabActivity;
import com.raldara.extasy.ExtasyTabActivity;
import com.raldara.manager.chords.ChordsLibrarySoundManager;
import com.raldara.manager.metronome.MetronomeSoundManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.guitartools.MetronomeActivity;
import com.raldara.ui.activity.guitartools.MetronomeTabletActivity;
import com.raldara.ui.activity.texttab.NewTabTextActivity;

import java.util.HashMap;

public final class DefaultFeatureManager implements IFeatureManager
{
    /**
     * Time in milliseconds of the last accepted tab-open request, shared by onChooseProTab,
     * onChooseTextTab and smoothOpenNewTab. Starting at 0 lets the first request through, because
     * the current time minus 0 exceeds 1000.
     */
    private long lastTabClickTime = 0;

    private IProductManager productManager;
    private MetronomeSoundManager metronomeSoundManager;
    private ChordsLibrarySoundManager chordsLibrarySoundManager;

    private TabDataNetworkClient tabDataNetworkClient;

    /**
     * Stores the collaborators without null checks. productManager handles purchases and unlock
     * checks, the sound managers handle stopping the metronome and playing chords, and the network
     * client handles content checks and PRO counterpart lookups.
     */
    public DefaultFeatureManager(TabDataNetworkClient tabDataNetworkClient, IProductManager productManager,
                                 MetronomeSoundManager metronomeSoundManager, ChordsLibrarySoundManager chordsLibrarySoundManager)
    {
        this.productManager = productManager;
        this.metronomeSoundManager = metronomeSoundManager;
        this.chordsLibrarySoundManager = chordsLibrarySoundManager;
        this.tabDataNetworkClient = tabDataNetworkClient;
    }

    /**
     * Returns a fixed product id whatever app variant is running; the next two getters work the
     * same way, unlike getPremiumProduct.
     */
    @Override
    public String getProPackProduct()
    {
        return "upgrade_mini";
    }

    @Override
    public String getLifetimeProduct()
    {
        return "com.raldara.tabprofree.unlimited3";
    }

    @Override
    public String getSubscriptionProduct()
    {
        return "com.raldara.tabprofree.1montharn8";
    }

    /**
     * Chooses by app variant: the UGTC app gets one id, the Tab Pro app gets another, and any
     * other variant gets null, so callers must handle a null product id.
     */
    @Override
    public String getPremiumProduct()
    {
        return HostApplication.getInstance().isUGTCApp() ? "premium_upgrade" : HostApplication.getInstance().isTabProApp() ? "com.raldara.tabprofree.1montharn2" : null;
    }

    /**
     * Every branch returns null, so the result is null for all app variants and the variant checks
     * do not change the outcome.
     */
    @Override
    public String getGuitarProgressProduct()
    {
        if (HostApplication.getInstance().isUGTApp() || HostApplication.getInstance().isTabProApp())
        {
            return null;
        }

        if (HostApplication.getInstance().isUGTCApp())
        {
            return null;
        }

        return null;
    }

    /**
     * Forwards to the product manager; the argument order changes, with purchaseFeature passed
     * before creationCause.
     */
    @Override
    public void requestUnlockFeature(String productId, AnalyticNames creationCause, AnalyticNames purchaseFeature, AbTest abTest) {
        productManager.requestPurchase(productId, purchaseFeature, creationCause, abTest);
    }

    /**
     * Has an empty body here, so the locked-click methods that call it act only through their own
     * startActivityForResult.
     */
    @Override
    public void onLockedToolsClick(Activity activity, AnalyticNames creationCause, Intent intent)
    {
    }

    @Override
    public void onRequestOpenMetronome(Activity activity, AnalyticNames creationCause, int requestCode, Intent intent, NewTabSettings tabSettings) {
        // The tablet or phone metronome screen is chosen from the R.bool.isTablet resource, so the
        // target follows the device configuration and not the caller.
        intent.setClass(activity, activity.getResources().getBoolean(R.bool.isTablet) ? MetronomeTabletActivity.class : MetronomeActivity.class);

        // Only launches from a text tab get the do-not-stop flag and the tab's metronome settings;
        // other causes open the metronome with just the creation source.
        if (creationCause == AnalyticNames.TEXT_TAB)
        {
            intent.putExtra("com.raldara.intent.extra.METRONOME_DO_NOT_STOP", true);

            // A null tabSettings skips the settings extra but still leaves the do-not-stop flag
            // set.
            if (tabSettings != null)
            {
                HashMap<String, Object> rawMetronomeSettings = NewTabSettings.createHashMapFromMetronomeSettings(tabSettings);
                intent.putExtra("com.raldara.intent.extra.METRONOME_SETTINGS", rawMetronomeSettings);
            }
        }

        intent.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", creationCause);

        // The caller's requestCode is passed through so the calling activity can match the result.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRequestOpenEdit(Activity activity, Intent intent)
    {
        // Uses the shared EDIT_TAB_REQUEST_CODE, so the caller must look for that code in its
        // result handler.
        activity.startActivityForResult(intent, UgConstants.EDIT_TAB_REQUEST_CODE);
    }

    @Override
    public void onLockedChordVariationPlayClick(Activity activity, AnalyticNames creationCause, int requestCode, Intent intent)
    {
        // Runs the locked-tools hook, then tags the intent with the chord-listen purchase feature.
        // The target class is not set here, so it must come from the caller.
        onLockedToolsClick(activity, creationCause, intent);

        intent.putExtra("com.raldara.constants.PURCHASE_FEATURE_KEY", AnalyticNames.FEATURE_CHORD_LISTEN);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onChordVariationPlayClick(Activity activity, int[] noteFullIndexes)
    {
        // Plays at once with no lock check; locked chords go through
        // onLockedChordVariationPlayClick instead.
        chordsLibrarySoundManager.playChord(noteFullIndexes);
    }

    @Override
    public void onLockedTabToolClick(Activity activity, AnalyticNames creationCause, int requestCode, Intent intent)
    {
        // When tab tools are already unlocked nothing happens, so the intent starts only for users
        // without the unlock.
        if (!productManager.isTabToolsUnlocked())
        {
            onLockedToolsClick(activity, creationCause, intent);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void stopMetronomeFromTextTab(Activity activity)
    {
        // Calls stopMetronome only while the metronome is running; the activity argument is not
        // used.
        if (metronomeSoundManager.isRunning())
        {
            metronomeSoundManager.stopMetronome();
        }
    }

    @Override
    public void onChooseProTab(final Activity activity,
                               final TabDescriptor tabDescriptor,
                               final AnalyticNames creationCause,
                               final int requestCode,
                               final Intent intent)
    {
        // One-second debounce: after an accepted click at 5000 ms, a call at 5600 ms gives 600 and
        // is ignored, while a call at 6000 ms gives 1000 and passes.
        if (System.currentTimeMillis() - lastTabClickTime >= 1000)
        {
            // Set before the asynchronous content check, so a second tap while loading is also
            // dropped within the window.
            lastTabClickTime = System.currentTimeMillis();

            // Recording the tab id for crash reports is best effort; any exception is printed and
            // opening goes on.
            try
            {
                Crashlytics.setLong("last_tab", tabDescriptor.id);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Any source other than favorites resets the selected playlist to 0; opening from
            // favorites leaves it unchanged.
            if (creationCause != AnalyticNames.FAVORITES)
            {
                HostApplication.getInstance().setSelectedPlaylist(0);
            }

            // The target class and creation source are set before the async check, so the callback
            // only has to start the intent.
            intent.setClass(activity, ExtasyTabActivity.class);
            intent.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", creationCause);

            ((AbsActivity) activity).showProgressDialog();
            // activity must be an AbsActivity, because it is cast to show and hide the progress
            // dialog. The descriptor handed to onReady is the one logged and stored as selected,
            // and it may not be the same object that was passed in.
            TabDescriptor.checkContentBeforeOpen(tabDataNetworkClient, tabDescriptor, new TabDescriptor.CheckCallback()
            {
                @Override
                public void onReady(final TabDescriptor tabDescriptor)
                {
                    HostApplication.getInstance().analytics.logTabOpen(creationCause, tabDescriptor);
                    ((AbsActivity) activity).hideProgressDialog();
                    // Stored before startActivityForResult, so the selection is already set when
                    // the new screen starts.
                    HostApplication.getInstance().setSelectedTabDescriptor(tabDescriptor);
                    activity.startActivityForResult(intent, requestCode);
                }

                @Override
                public void onError(com.raldara.rest.api.Status status)
                {
                    ((AbsActivity) activity).hideProgressDialog();
                    // On failure no screen starts and the status shows its own message dialog.
                    status.showDialogMessage(activity);
                }
            });
        }
    }

    /**
     * Shared final step for onChooseTextTab: targets the text tab screen, logs the open, hides the
     * progress dialog the caller showed, stores the tab as selected, then starts for result.
     */
    private void launchTextTabActivity(Activity activity, TabDescriptor tabDescriptor, AnalyticNames creationCause, int requestCode, Intent intent)
    {
        intent.setClass(activity, NewTabTextActivity.class);
        intent.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", creationCause);

        HostApplication.getInstance().analytics.logTabOpen(creationCause, tabDescriptor);
        ((AbsActivity) activity).hideProgressDialog();
        HostApplication.getInstance().setSelectedTabDescriptor(tabDescriptor);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onChooseTextTab(final Activity activity, final TabDescriptor tabDescriptor, final AnalyticNames creationCause, final int requestCode, final Intent intent)
    {
        // Uses the same one-second window and shared timestamp as onChooseProTab, so a PRO open
        // followed by a text open within a second is dropped.
        if (System.currentTimeMillis() - lastTabClickTime >= 1000)
        {
            lastTabClickTime = System.currentTimeMillis();

            // In the Tab Pro app, text tabs are not opened. A market: view intent is started
            // instead, with no progress dialog, content check or playlist reset.
            if (HostApplication.getInstance().isTabProApp())
            {
                Intent intentUGT = new Intent(Intent.ACTION_VIEW);
                intentUGT.setData(Uri.parse("market://details?id=com.raldara.tabs"));
                activity.startActivity(intentUGT);
            }
            else
            {
                if (creationCause != AnalyticNames.FAVORITES)
                {
                    HostApplication.getInstance().setSelectedPlaylist(0);
                }

                try
                {
                    Crashlytics.setLong("last_tab", tabDescriptor.id);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                ((AbsActivity) activity).showProgressDialog();
                TabDescriptor.checkContentBeforeOpen(tabDataNetworkClient, tabDescriptor, new TabDescriptor.CheckCallback()
                {
                    @Override
                    public void onReady(final TabDescriptor tabDescriptor)
                    {
                        // brotherId 0 means no PRO counterpart is known yet, so a network lookup
                        // runs before the screen opens; any other value opens the tab at once.
                        if (tabDescriptor.brotherId == 0)
                        {
                            // Look up the PRO counterpart and store its id on the tab before opening it
                            tabDataNetworkClient.requestTabProBrother(tabDescriptor.id, new TabDataNetworkClient.TabInfoCallback()
                            {
                                @Override
                                public void onResult(TabDescriptor proBrotherTab)
                                {
                                    // The counterpart id is written onto the descriptor. addItem
                                    // is then called only for the favorites and playlist tables
                                    // that already hold the tab, so those stored records carry the
                                    // new id.
                                    tabDescriptor.brotherId = proBrotherTab.id;

                                    if (isTabFromFavorites(tabDescriptor))
                                    {
                                        HelperFactory.getHelper().getFavoriteTabsDAO().addItem(tabDescriptor);
                                    }
                                    if (isTabFromPlaylist(tabDescriptor))
                                    {
                                        HelperFactory.getHelper().getPlaylistTabsDAO().addItem(tabDescriptor);
                                    }
                                    launchTextTabActivity(activity, tabDescriptor, creationCause, requestCode, intent);
                                }

                                @Override
                                public void onError(com.raldara.rest.api.Status status)
                                {
                                    // A failed lookup still opens the tab, just without a
                                    // counterpart id.
                                    launchTextTabActivity(activity, tabDescriptor, creationCause, requestCode, intent);
                                }
                            }, true, true);
                        }
                        else
                        {
                            launchTextTabActivity(activity, tabDescriptor, creationCause, requestCode, intent);
                        }
                    }


                    @Override
                    public void onError(com.raldara.rest.api.Status status)
                    {
                        ((AbsActivity) activity).hideProgressDialog();
                        // The content check failed, so the dialog is hidden and no screen starts.
                        status.showDialogMessage(activity);
                    }
                });
            }
        }
    }

    @Override
    public void onChooseTab(Activity activity, TabDescriptor tabDescriptor, AnalyticNames creationCause, int requestCode, Intent intent)
    {
        // The click time is updated by onChooseProTab / onChooseTextTab
        if (System.currentTimeMillis() - lastTabClickTime >= 1000)
        {
            // A null descriptor is ignored. TAB_PRO tabs go to onChooseProTab and every other type
            // goes to onChooseTextTab, each of which repeats the one-second check.
            if (tabDescriptor != null)
            {
                // Reset here before delegating, so it also applies when onChooseTextTab in the Tab
                // Pro app only opens the store page.
                if (creationCause != AnalyticNames.FAVORITES)
                {
                    HostApplication.getInstance().setSelectedPlaylist(0);
                }

                if (tabDescriptor.type == TabDescriptor.TabType.TAB_PRO)
                {
                    onChooseProTab(activity, tabDescriptor, creationCause, requestCode, intent);
                }
                else
                {
                    onChooseTextTab(activity, tabDescriptor, creationCause, requestCode, intent);
                }
            }
        }
    }

    /**
     * Opens a tab in place of the current screen. It uses startActivity with finishAfterTransition
     * instead of a request code, and for a PRO tab shown from an ExtasyAbsTabActivity it
     * reinitializes that activity instead of starting a new one.
     */
    @Override
    public void smoothOpenNewTab(final Activity activity, final TabDescriptor tabDescriptor, final AnalyticNames creationCause, final Intent intent)
    {
        if (System.currentTimeMillis() - lastTabClickTime >= 1000)
        {
            lastTabClickTime = System.currentTimeMillis();

            if (tabDescriptor != null)
            {
                //For open Text tab from Tab Pro App
                if (HostApplication.getInstance().isTabProApp() && !(tabDescriptor.type == TabDescriptor.TabType.TAB_PRO))
                {
                    // Reached only for non-PRO tabs in the Tab Pro app. PRO tabs in that app, and
                    // every tab in other variants, take the branch below.
                    Intent intentUGT = new Intent(Intent.ACTION_VIEW);
                    intentUGT.setData(Uri.parse("market://details?id=com.raldara.tabs"));
                    activity.startActivity(intentUGT);
                }
                else
                {
                    try
                    {
                        Crashlytics.setLong("last_tab", tabDescriptor.id);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    ((AbsActivity) activity).showProgressDialog();

                    // Unlike onChooseProTab, the target class is not set yet; it is set only when
                    // a new activity is needed.
                    if (tabDescriptor.type == TabDescriptor.TabType.TAB_PRO)
                    {
                        intent.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", creationCause);

                        TabDescriptor.checkContentBeforeOpen(tabDataNetworkClient, tabDescriptor, new TabDescriptor.CheckCallback()
                        {
                            @Override
                            public void onReady(TabDescriptor tabDescriptor)
                            {
                                HostApplication.getInstance().analytics.logTabOpen(creationCause, tabDescriptor);
                                HostApplication.getInstance().setSelectedTabDescriptor(tabDescriptor);
                                ((AbsActivity) activity).hideProgressDialog();
                                // When already on an ExtasyAbsTabActivity, initExtasy and then
                                // checkBilling are called on it after the selected tab is stored,
                                // and the intent is left unused.
                                if( activity instanceof ExtasyAbsTabActivity ){
                                    ((ExtasyAbsTabActivity)activity).initExtasy();
                                    ((ExtasyAbsTabActivity)activity).checkBilling();
                                }else {
                                    intent.setClass(activity, ExtasyTabActivity.class);
                                    activity.startActivity(intent);
                                    // Finishes the current screen so the newly started one
                                    // replaces it.
                                    ActivityCompat.finishAfterTransition(activity);
                                }
                            }

                            @Override
                            public void onError(com.raldara.rest.api.Status status)
                            {
                                ((AbsActivity) activity).hideProgressDialog();
                                status.showDialogMessage(activity);
                            }
                        });
                    }
                    else
                    {
                        TabDescriptor.checkContentBeforeOpen(tabDataNetworkClient, tabDescriptor, new TabDescriptor.CheckCallback()
                        {
                            @Override
                            public void onReady(final TabDescriptor readyTabDescriptor)
                            {
                                // Same counterpart rule as onChooseTextTab: brotherId 0 triggers a
                                // lookup before opening.
                                if (readyTabDescriptor.brotherId == 0)
                                {
                                    // Look up the PRO counterpart and store its id on the tab before opening it
                                    tabDataNetworkClient.requestTabProBrother(readyTabDescriptor.id, new TabDataNetworkClient.TabInfoCallback()
                                    {
                                        @Override
                                        public void onResult(TabDescriptor proBrotherTab)
                                        {
                                            readyTabDescriptor.brotherId = proBrotherTab.id;

                                            if (isTabFromFavorites(readyTabDescriptor))
                                            {
                                                HelperFactory.getHelper().getFavoriteTabsDAO().addItem(readyTabDescriptor);
                                            }
                                            if (isTabFromPlaylist(readyTabDescriptor))
                                            {
                                                HelperFactory.getHelper().getPlaylistTabsDAO().addItem(readyTabDescriptor);
                                            }
                                            // Unlike onChooseTextTab, this path also updates the
                                            // personal tabs table when it holds the tab.
                                            if (isTabFromPersonal(readyTabDescriptor))
                                            {
                                                HelperFactory.getHelper().getPersonalTabsDAO().addItem(readyTabDescriptor);
                                            }
                                            intent.setClass(activity, NewTabTextActivity.class);
                                            intent.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", creationCause);
                                            HostApplication.getInstance().analytics.logTabOpen(creationCause, readyTabDescriptor);
                                            HostApplication.getInstance().setSelectedTabDescriptor(readyTabDescriptor);
                                            activity.startActivity(intent);
                                            ActivityCompat.finishAfterTransition(activity);
                                        }

                                        @Override
                                        public void onError(com.raldara.rest.api.Status status)
                                        {
                                            // A failed lookup still opens the text tab, without a
                                            // counterpart id.
                                            intent.setClass(activity, NewTabTextActivity.class);
                                            intent.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", creationCause);
                                            HostApplication.getInstance().analytics.logTabOpen(creationCause, readyTabDescriptor);
                                            HostApplication.getInstance().setSelectedTabDescriptor(readyTabDescriptor);
                                            ((AbsActivity) activity).hideProgressDialog();
                                            activity.startActivity(intent);
                                            ActivityCompat.finishAfterTransition(activity);
                                        }
                                    }, true, true);
                                }
                                else
                                {
                                    intent.setClass(activity, NewTabTextActivity.class);
                                    intent.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", creationCause);
                                    HostApplication.getInstance().analytics.logTabOpen(creationCause, readyTabDescriptor);
                                    HostApplication.getInstance().setSelectedTabDescriptor(readyTabDescriptor);
                                    ((AbsActivity) activity).hideProgressDialog();
                                    activity.startActivity(intent);
                                    ActivityCompat.finishAfterTransition(activity);
                                }
                            }


                            @Override
                            public void onError(com.raldara.rest.api.Status status)
                            {
                                ((AbsActivity) activity).hideProgressDialog();
                                // The content check failed, so the current screen stays open and
                                // the status shows its message.
                                status.showDialogMessage(activity);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Returns the product manager passed to the constructor.
     */
    @Override
    public IProductManager getProductManager()
    {
        return productManager;
    }

    /**
     * A tab counts as stored in a table when the DAO lookup by its id returns non-null; the two
     * helpers below work the same way for playlists and personal tabs.
     */
    private boolean isTabFromFavorites(TabDescriptor tabDescriptor)
    {
        return HelperFactory.getHelper().getFavoriteTabsDAO().getFavoriteById(tabDescriptor.id) != null;
    }

    private boolean isTabFromPlaylist(TabDescriptor tabDescriptor)
    {
        return HelperFactory.getHelper().getPlaylistTabsDAO().getByTabId(tabDescriptor.id) != null;
    }

    private boolean isTabFromPersonal(TabDescriptor tabDescriptor)
    {
        return HelperFactory.getHelper().getPersonalTabsDAO().getPersonalById(tabDescriptor.id) != null;
    }

}
