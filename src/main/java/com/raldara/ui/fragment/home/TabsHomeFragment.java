/*
 * Hosts the home screen: it inflates a layout of home buttons and special collections, and updates
 * them from the product manager, the unread news list and the app preferences. Lifecycle callbacks
 * decide when each source is active. The product-state listener lasts from onCreate to onDestroy,
 * while the event-bus subscription and the options menu last only from onResume to onPause. Every
 * resume redraws the buttons through onResumeAndPrepared. Button and menu clicks open other
 * activities or call methods on the host activity. getVisibleOfferStatus maps unlock flags to the
 * offer banner state.
 */
package com.raldara.ui.fragment.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.squareup.otto.Subscribe;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.bus.event.BusEvent;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.NewsDbItem;
import com.raldara.manager.collections.CollectionsManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.model.home.VisibleOfferStatus;
import com.raldara.tabs.R;
import com.raldara.ui.activity.account.AccountAndSettingsActivity;
import com.raldara.ui.activity.collections.AllCollectionActivity;
import com.raldara.ui.activity.home.HomeAppIndexingActivity;
import com.raldara.ui.activity.home.TabsPageActivity;
import com.raldara.ui.activity.news.AppNewsActivity;
import com.raldara.ui.activity.pack.PacksActivity;
import com.raldara.ui.activity.rating.SmartFeedbackActivity;
import com.raldara.ui.activity.top.TopTabsActivity;
import com.raldara.ui.view.home.HomeButtonsView;
import com.raldara.ui.view.home.SpecialCollectionsView;
import com.raldara.utils.AllToolsLimitedOfferUtils;
import com.raldara.utils.AppUtils;
import com.raldara.utils.UgLogger;

import java.util.List;

import javax.inject.Inject;

/**
 * Listens for HomeButtonsView clicks and for product purchases. The collectionsManager and
 * marketingManager fields must be injected through injectFragment before onCreateView, which
 * passes collectionsManager on to the collections view.
 */
public final class TabsHomeFragment extends AbsFragment implements HomeButtonsView.HomeButtonsListener,
        IProductManager.ProductStateListener {
    @Inject
    CollectionsManager collectionsManager;
    @Inject
    MarketingManager marketingManager;
    /**
     * The root view returned from onCreateView. It is not cleared in onDestroyView, unlike the
     * three views below it.
     */
    private FrameLayout mLayout;
    private HomeButtonsView mHomeButtonsView;
    private ProgressBar mContentLoadingProgressBar;
    private ViewGroup mContentContainer;
    /**
     * Read again on each resume, because the limited-offer check in
     * setExtrasActiveAndSpecialOfferVisible depends on it.
     */
    private SharedPreferences preferences;
    private SpecialCollectionsView specialCollectionsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the whole fragment lifetime, not the view lifetime, so purchase callbacks
        // can arrive when no view exists; onProductPurchased guards against that.
        productManager.registerProductStateListener(this);

        preferences = AppUtils.getApplicationPreferences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mLayout = (FrameLayout) inflater.inflate(R.layout.tabs_home_view, container, false);

        mContentLoadingProgressBar = (ProgressBar) mLayout.findViewById(R.id.content_progress_bar);
        mContentContainer = (ViewGroup) mLayout.findViewById(R.id.home_content_container);
        mHomeButtonsView = (HomeButtonsView) mLayout.findViewById(R.id.home_buttons_view);
        mHomeButtonsView.setHomeButtonsListener(this);

        // Content is shown and the spinner hidden at once, so the progress bar never appears from
        // this code path.
        mContentContainer.setVisibility(View.VISIBLE);
        mContentLoadingProgressBar.setVisibility(View.GONE);

        specialCollectionsView = (SpecialCollectionsView) mLayout.findViewById(R.id.specialCollectionView);
        // Must run before onResume calls specialCollectionsView.onStart().
        specialCollectionsView.initial(getActivity(), collectionsManager, productManager);

        return mLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Unregistered in onPause, so onNewsUpdated only receives events while the fragment is
        // resumed.
        HostApplication.getInstance().busProvider.getEventBus().register(this);

        preferences = AppUtils.getApplicationPreferences();
        specialCollectionsView.onStart();
        // Turned off again in onPause, so the home menu only shows while this fragment is resumed.
        setHasOptionsMenu(true);
        onResumeAndPrepared();
    }

    /**
     * specialCollectionsView stays null until onCreateView runs, so calls made before that do
     * nothing.
     */
    public void updateCollections() {
        if (specialCollectionsView != null) {
            specialCollectionsView.onStart();
        }
    }

    /**
     * Redraws every home button from current state. It needs mHomeButtonsView and preferences to
     * be set, which onCreateView and onResume ensure.
     */
    private void onResumeAndPrepared() {
        mHomeButtonsView.showPremium(false);
        mHomeButtonsView.showTracker(productManager.hasTracker());

        setExtrasActiveAndSpecialOfferVisible();

        updateNewsBadge();

        mHomeButtonsView.setUserName(AccountUtils.getUserName());

        // Extras are shown only while at least one tool is still locked.
        mHomeButtonsView.showExtras(!productManager.areAllToolsUnlocked(), productManager);
    }

    @Subscribe
    public void onNewsUpdated(BusEvent event) {
        UgLogger.logCore("BUS :event=" + event.toString());
        // The view is null after onDestroyView, so an event that arrives then is only logged.
        if (event.id == BusEvent.EVENT_NEWS_UPDATED && mHomeButtonsView != null) {
            updateNewsBadge();
        }
    }

    private void updateNewsBadge() {
        List<NewsDbItem> news = NewsDbItem.getUnreadNewsSorted();
        // With three unread items this shows 3 and the title of the first sorted item. With none
        // it shows 0 and an empty string, so get(0) is never reached on an empty list.
        mHomeButtonsView.setNewsCount(news.size(), (news.size() > 0) ? news.get(0).title : "");
    }

    @Override
    public void onPause() {
        // The collections view is paused before the fragment's own pause handling runs.
        specialCollectionsView.onPause();
        super.onPause();

        HostApplication.getInstance().busProvider.getEventBus().unregister(this);

        setHasOptionsMenu(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the view references lets the destroyed view hierarchy be released while the
        // fragment itself may live on.
        mContentContainer = null;
        mContentLoadingProgressBar = null;
        mHomeButtonsView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        productManager.unregisterProductStateListener(this);
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_options_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids not matched here, so no other handler sees
        // those selections.
        int menuItemId = item.getItemId();
        if (menuItemId == R.id.home_menu_history) {
            AppUtils.openHistory(getActivity());
        } else if (menuItemId == R.id.home_menu_show_packs) {
            openTabPacks();
        }
        return true;
    }

    private void openTabPacks() {
        Intent intent = new Intent(getActivity(), PacksActivity.class);
        startActivity(intent);
    }

    @Override
    public void onTop100ButtonClick(HomeButtonsView sender) {
        Class<?> clazz = TopTabsActivity.class;
        Intent intent = new Intent(getActivity(), clazz);
        // CLEAR_TOP: if the target activity is already in the task, the activities above it are
        // closed and that instance is reused.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    @Override
    public void onAccountButtonClick(HomeButtonsView sender) {

        Intent intent = new Intent(getActivity(), AccountAndSettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    @Override
    public void onProgressClick(HomeButtonsView sender) {
        // Logs an Answers custom event and then casts the host activity. The host must be a
        // HomeAppIndexingActivity, or the cast throws ClassCastException.
        Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.CLICK_FROM_HOME"));
        ((HomeAppIndexingActivity) getActivity()).launchProgress();
    }

    @Override
    public void onAllCollectionsClick(HomeButtonsView sender) {
        Intent intent = new Intent(getActivity(), AllCollectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    @Override
    public void onWhatsNewButtonClick(HomeButtonsView sender) {
        Intent intent = new Intent(getActivity(), AppNewsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onExtrasButtonClick(HomeButtonsView sender) {
        // Opens the marketing splash for the special_offer.html page, tagged with the HOME
        // analytics source and a null third argument.
        marketingManager.showMarketingSplash(getActivity(), AnalyticNames.HOME, null, "special_offer.html");
    }

    @Override
    public void onPremiumClick(HomeButtonsView sender) {
    }

    /**
     * The host activity must be a TabsPageActivity, or the cast throws.
     */
    @Override
    public void onInviteClick(HomeButtonsView sender) {
        ((TabsPageActivity) getActivity()).invite();
    }

    @Override
    public void onHistoryClick(HomeButtonsView sender) {
        AppUtils.openHistory(getActivity());
    }

    /**
     * Pure mapping. It returns INVISIBLE only when all three products are unlocked. Otherwise it
     * returns LIMITED_OFFER when (allToolsLocked or oneToolsUnlocked) and limitedOffer, and
     * SPECIAL_OFFER in every other case. Examples: pro locked, other flags false, returns
     * SPECIAL_OFFER; pro locked, allToolsLocked true, limitedOffer true, returns LIMITED_OFFER;
     * all unlocked returns INVISIBLE whatever the other flags are.
     */
    public static VisibleOfferStatus getVisibleOfferStatus(boolean guitarToolsUnlocked,
                                                boolean tabtoolsUnlocked,
                                                boolean tabproUnlocked,
                                                boolean allToolsLocked,
                                                boolean oneToolsUnlocked,
                                                boolean limitedOffer) {
        VisibleOfferStatus visibleOfferStatus = VisibleOfferStatus.INVISIBLE;

        if (!tabproUnlocked || !guitarToolsUnlocked || !tabtoolsUnlocked) {
            if (!allToolsLocked && !oneToolsUnlocked) {
                // default offer
                visibleOfferStatus = VisibleOfferStatus.SPECIAL_OFFER;
            } else {
                // all tools locked or one was purchased
                if (limitedOffer) {
                    visibleOfferStatus = VisibleOfferStatus.LIMITED_OFFER;
                } else {
                    visibleOfferStatus = VisibleOfferStatus.SPECIAL_OFFER;
                }
            }
        }
        return visibleOfferStatus;
    }

    @Override
    public void onSendFeedbackClick(HomeButtonsView sender) {
        Intent intent = new Intent(getActivity(), SmartFeedbackActivity.class);
        // Marks the feedback screen as opened from home under the sup_src key.
        intent.putExtra("sup_src", "home");
        startActivity(intent);
    }

    /**
     * Reads the current unlock state and the limited-offer flag, then tells the buttons view
     * whether to show extras and which offer banner to use. It touches mHomeButtonsView, so it
     * needs a live view.
     */
    public void setExtrasActiveAndSpecialOfferVisible() {
        boolean guitarToolsUnlocked = productManager.isGuitarToolsUnlocked();
        boolean tabtoolsUnlocked = productManager.isTabToolsUnlocked();
        boolean tabproUnlocked = productManager.isProTabUnlocked();

        boolean allToolsLocked = !productManager.areAnyToolsUnlocked();
        boolean oneToolsUnlocked = productManager.isOneToolsUnlocked();
        boolean limitedOffer = AllToolsLimitedOfferUtils.isUnlockAllLimitedOfferActive(preferences);

        // This is the same condition as the outer test in getVisibleOfferStatus, so show is false
        // exactly when visibleStatus is INVISIBLE.
        boolean show = !guitarToolsUnlocked || !tabtoolsUnlocked || !tabproUnlocked;
        VisibleOfferStatus visibleStatus = getVisibleOfferStatus(guitarToolsUnlocked,
                tabtoolsUnlocked,
                tabproUnlocked,
                allToolsLocked, oneToolsUnlocked,
                limitedOffer
        );

        mHomeButtonsView.setExtrasActiveAndSpecialOfferVisible(show, visibleStatus);
    }

    @Override
    public void onProductPurchased(IProductManager sender, String productId, AnalyticNames creationCause, AnalyticNames purchaseSource) {

        // getView() is null before onCreateView and after onDestroyView. In those states
        // mHomeButtonsView may be null, so the purchase is ignored, and the next resume redraws
        // from the product state anyway.
        if (getView() != null) {
            setExtrasActiveAndSpecialOfferVisible();
        }
    }
}
