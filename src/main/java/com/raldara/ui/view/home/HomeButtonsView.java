/*
 * Builds the home screen's set of feature buttons from one inflated layout and turns taps on them
 * into calls on a single HomeButtonsListener. The outer view holds the listener and forwards each
 * public setter to an inner ButtonsPanel. The panel keeps the looked-up child views and uses
 * HostApplication's build checks to decide which buttons are shown and clickable. Badges for news,
 * giveaways and extras are driven by these setters, by a news DAO query and by an
 * OfferTimerController. Clicks read the listener at tap time, so it can be set at any point; until
 * it is set, taps do nothing.
 */
package com.raldara.ui.view.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.NewsDbItem;
import com.raldara.manager.product.IProductManager;
import com.raldara.model.home.VisibleOfferStatus;
import com.raldara.tabs.R;
import com.raldara.ui.activity.splash.GromozekaPremiumSplash;
import com.raldara.ui.view.tour.OfferTimerController;
import com.raldara.utils.AppUtils;

public class HomeButtonsView extends FrameLayout {
    /**
     * Created once in the constructor; every public setter below forwards to it.
     */
    private ButtonsPanel mPortraitButtonsPanel;
    /**
     * Read on each click, so it can be set or replaced after construction. While it is null,
     * clicks are ignored.
     */
    private HomeButtonsListener mHomeButtonsListener;

    public HomeButtonsView(final Context context) {
        this(context, null);
    }

    public HomeButtonsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot false so the returned view is the layout's own root. The
        // panel wraps that view and it is then added explicitly.
        final View portraitButtonsPanelContainer = LayoutInflater.from(context).inflate(R.layout.home_buttons_view, this, false);

        mPortraitButtonsPanel = new ButtonsPanel(portraitButtonsPanelContainer);

        addView(portraitButtonsPanelContainer);

        // Runs after addView so that findViewById on this view can reach the progress button. A
        // later showTracker call can still change that button's visibility.
        setTrackerVisibility();
    }

    /**
     * In the TabPro build the progress button starts hidden. Other builds keep the layout's own
     * visibility until showTracker is called.
     */
    private void setTrackerVisibility() {
        if(HostApplication.getInstance().isTabProApp()){
            findViewById(R.id.home_progress_button).setVisibility(View.GONE);
        }
    }

    public void setHomeButtonsListener(final HomeButtonsListener homeButtonsListener) {
        mHomeButtonsListener = homeButtonsListener;
    }

    /**
     * The title is shown only when newsCount is positive and there is no unviewed giveaway; see
     * ButtonsPanel.setNewsCount.
     */
    public void setNewsCount(final int newsCount, final String title) {
        mPortraitButtonsPanel.setNewsCount(newsCount, title);
    }

    public void setUserName(final String userName) {
        mPortraitButtonsPanel.setUserName(userName);
    }

    public void showPremium(final boolean show) {
        mPortraitButtonsPanel.showPremium(show);
    }

    /**
     * When billingSupported is false the extras button is hidden and no timer starts. When it is
     * true the button is shown and the offer timer starts.
     */
    public void showExtras(final boolean billingSupported, final IProductManager productManager) {
        mPortraitButtonsPanel.showExtras(billingSupported, productManager);
    }

    /**
     * Each call starts a new OfferTimerController on the extras badge.
     */
    public void updateTimer() {
        mPortraitButtonsPanel.updateTimer();
    }

    /**
     * Progress and all-collections are alternatives: after this call exactly one of the two
     * buttons is visible.
     */
    public void showTracker(final boolean show) {
        mPortraitButtonsPanel.showTracker(show);
    }

    public void setExtrasActiveAndSpecialOfferVisible(final boolean selected, final VisibleOfferStatus statusBadge) {
        mPortraitButtonsPanel.setExtrasActiveAndSpecialOfferVisible(selected, statusBadge);
    }

    /**
     * The visibility is a View constant such as VISIBLE or GONE and is applied directly to the
     * extras badge.
     */
    public void setTextExtrasVisibility(final int visibility) {
        mPortraitButtonsPanel.setTextExtrasVisibility(visibility);
    }

    /**
     * Hides only the extras badge. A later setExtrasActiveAndSpecialOfferVisible call, including
     * the one the offer timer's callback makes, can show it again.
     */
    public void setExpiresGone() {
        mPortraitButtonsPanel.setExpiresGone();
    }


    /**
     * Interface to listen events.
     */
    public interface HomeButtonsListener {
        void onAccountButtonClick(HomeButtonsView homeButtonsView);

        void onPremiumClick(HomeButtonsView homeButtonsView);

        void onTop100ButtonClick(HomeButtonsView homeButtonsView);

        void onWhatsNewButtonClick(HomeButtonsView homeButtonsView);

        void onSendFeedbackClick(HomeButtonsView homeButtonsView);

        void onExtrasButtonClick(HomeButtonsView homeButtonsView);

        void onInviteClick(HomeButtonsView homeButtonsView);

        void onHistoryClick(HomeButtonsView homeButtonsView);

        void onProgressClick(HomeButtonsView homeButtonsView);

        void onAllCollectionsClick(HomeButtonsView homeButtonsView);
    }

    /**
     * Looks up each child view by id once, in the constructor, so the setters never search the
     * tree again. Apart from mExtrasEnabled, none of these fields is reassigned after
     * construction.
     */
    private class ButtonsPanel {
        public final View container;
        private final View premiumBtn;
        private final View aboutPremiumBtn;
        private final View top100Button;
        private final View accountButton;
        private final TextView accountText;
        private final View historyButton;
        private final View newsButton;
        private final View progressButton;
        private final View collectionsButton;
        private final TextView newsTitle;
        private final TextView newsBage;
        private final TextView giveawayBadge;
        private final View extrasButton;
        private final TextView extrasBage;
        private final View sendFeedbackButton;
        private final View inviteButton;
        /**
         * Holds the last billingSupported value passed to showExtras; it starts as true.
         */
        private boolean mExtrasEnabled;

        public ButtonsPanel(final View viewContainer) {
            this.container = viewContainer;
            mExtrasEnabled = true;

            premiumBtn = this.container.findViewById(R.id.home_premium_btn);
            aboutPremiumBtn = this.container.findViewById(R.id.home_about_premium_btn);
            top100Button = this.container.findViewById(R.id.home_top100_button);
            accountButton = this.container.findViewById(R.id.home_account_button);
            accountText = (TextView) this.container.findViewById(R.id.home_account_text);
            historyButton = this.container.findViewById(R.id.home_history_button);
            newsButton = this.container.findViewById(R.id.home_news_button);
            progressButton = this.container.findViewById(R.id.home_progress_button);
            collectionsButton = this.container.findViewById(R.id.home_all_collections_button);
            Log.d("pref PROGRESS1", "" + AppUtils.getApplicationPreferences().getBoolean("HAVE_PROGRESS_ACCESS", false));
            // The news label is cast to Button but stored as a TextView, since only its text and
            // selected state are changed.
            newsTitle = (Button) this.container.findViewById(R.id.home_news_text);
            newsBage = (TextView) this.container.findViewById(R.id.home_news_badge);
            giveawayBadge = (TextView) this.container.findViewById(R.id.home_giveaway_badge);
            // The giveaway badge starts hidden. Only setNewsCount shows it, and only when an
            // unviewed giveaway exists.
            giveawayBadge.setVisibility(GONE);
            extrasButton = this.container.findViewById(R.id.home_extras_button);
            extrasBage = (TextView) this.container.findViewById(R.id.home_extras_badge);
            sendFeedbackButton = this.container.findViewById(R.id.home_send_feedback_button);
            inviteButton = this.container.findViewById(R.id.home_share_button);
            // The feedback button is hidden, yet it still gets the shared listener below, so
            // making it visible is enough to make it respond to taps.
            sendFeedbackButton.setVisibility(GONE);

            // One listener instance serves every button and dispatches on the id of the clicked
            // view.
            final FeatureButtonOnClickListener listener = new FeatureButtonOnClickListener();

            top100Button.setOnClickListener(listener);
            accountButton.setOnClickListener(listener);
            newsButton.setOnClickListener(listener);
            progressButton.setOnClickListener(listener);
            collectionsButton.setOnClickListener(listener);
            extrasButton.setOnClickListener(listener);
            sendFeedbackButton.setOnClickListener(listener);
            inviteButton.setOnClickListener(listener);
            // The trial area starts hidden; showPremium is the only method here that shows it.
            container.findViewById(R.id.trial_container).setVisibility(GONE);

            // The premium buttons get a click listener only in the UGTC build. showPremium later
            // changes only their visibility and never attaches listeners.
            if (HostApplication.getInstance().isUGTCApp()) {
                premiumBtn.setOnClickListener(listener);
                premiumBtn.setVisibility(VISIBLE);
                aboutPremiumBtn.setOnClickListener(listener);
                aboutPremiumBtn.setVisibility(VISIBLE);
            } else {
                premiumBtn.setVisibility(GONE);
                aboutPremiumBtn.setVisibility(GONE);
            }

            // The history button is wired and shown only in the TabPro build.
            if (HostApplication.getInstance().isTabProApp()) {
                historyButton.setOnClickListener(listener);
                historyButton.setVisibility(VISIBLE);
            } else {
                historyButton.setVisibility(GONE);
            }
        }

        public void setExpiresGone() {
            extrasBage.setVisibility(GONE);
        }

        /**
         * An unviewed latest giveaway takes priority over the plain news count. In that case the
         * badge shows the first 15 characters of the giveaway title (a 20-character title shows
         * 15, an 8-character one shows all 8) and the label shows the default news string.
         * newsCount and title are then ignored, and the count badge keeps whatever state it had
         * before.
         */
        public void setNewsCount(final int newsCount, final String title) {
            // This queries the database on the calling thread each time the count is set.
            final NewsDbItem newsDbItem = HelperFactory.getHelper().getNewsDAO().getLastGiveaway();
            if (newsDbItem != null && newsDbItem.viewed == 0) {
                giveawayBadge.setVisibility(VISIBLE);
                giveawayBadge.setText(newsDbItem.title.substring(0, Math.min(15, newsDbItem.title.length())));
                giveawayBadge.setSelected(true);
                newsTitle.setText(getResources().getString(R.string.app_news));
                newsTitle.setSelected(true);
            } else {
                giveawayBadge.setVisibility(GONE);
                // Without a giveaway, the count drives everything. With newsCount 3 the badge
                // reads "3" and is visible and selected, and the label shows title. With 0 the
                // badge is hidden and the label falls back to the default news string.
                newsBage.setSelected(newsCount > 0);
                newsBage.setVisibility(newsCount > 0 ? VISIBLE : GONE);
                newsBage.setText("" + newsCount);
                String res = newsCount > 0 ? title : getResources().getString(R.string.app_news);
                newsTitle.setText(res);
                newsTitle.setSelected(newsCount > 0);
            }
        }

        public void setUserName(final String userName) {
            // A null or empty name falls back to the generic account settings label.
            if (TextUtils.isEmpty(userName)) {
                accountText.setText(R.string.account_settings);
            } else {
                accountText.setText(userName);
            }
        }

        public void showExtras(final boolean billingSupported, final IProductManager productManager) {
            // The flag decides the button's visibility and whether the timer starts.
            this.mExtrasEnabled = billingSupported;
            extrasButton.setVisibility(mExtrasEnabled ? View.VISIBLE : View.GONE);
            if (mExtrasEnabled) {
                updateTimer();
            }
        }

        /**
         * The lambda passed to the controller marks the extras button selected and shows the
         * special-offer badge whenever the controller runs it.
         */
        public void updateTimer() {
            new OfferTimerController(extrasBage,
                    () -> setExtrasActiveAndSpecialOfferVisible(true, VisibleOfferStatus.SPECIAL_OFFER),
                    "", false, null).startTimer();
        }

        public void showTracker(final boolean show) {
            progressButton.setVisibility(show ? View.VISIBLE : View.GONE);
            collectionsButton.setVisibility(!show ? View.VISIBLE : View.GONE);
        }

        public void showPremium(final boolean show) {
            // The premium button, the about-premium button and the trial container share one
            // visibility flag.
            premiumBtn.setVisibility(show ? View.VISIBLE : View.GONE);
            aboutPremiumBtn.setVisibility(show ? View.VISIBLE : View.GONE);
            container.findViewById(R.id.trial_container).setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public void setTextExtrasVisibility(final int visibility) {
            extrasBage.setVisibility(visibility);
        }


        /**
         * selected is always applied to the extras button. LIMITED_OFFER and SPECIAL_OFFER both
         * show the badge with the same spec_offer text, and INVISIBLE hides it. Any other status
         * leaves the badge's visibility and text unchanged.
         */
        public void setExtrasActiveAndSpecialOfferVisible(final boolean selected, final VisibleOfferStatus statusBadge) {
            extrasButton.setSelected(selected);
            if (statusBadge == VisibleOfferStatus.INVISIBLE) {
                extrasBage.setVisibility(View.GONE);
            } else if (statusBadge == VisibleOfferStatus.LIMITED_OFFER) {
                extrasBage.setVisibility(View.VISIBLE);
                extrasBage.setText(R.string.spec_offer);
            } else if (statusBadge == VisibleOfferStatus.SPECIAL_OFFER) {
                extrasBage.setVisibility(View.VISIBLE);
                extrasBage.setText(R.string.spec_offer);
            }
        }


    }

    /**
     * Maps each button id to one listener callback. The about-premium button is the exception: it
     * opens the premium splash activity directly.
     */
    private class FeatureButtonOnClickListener implements OnClickListener {

        @Override
        public void onClick(final View view) {
            // With no listener set, every tap is dropped. This includes about-premium, even though
            // that branch does not use the listener.
            if (mHomeButtonsListener != null) {
                final int viewId = view.getId();

                if (viewId == R.id.home_top100_button) {
                    mHomeButtonsListener.onTop100ButtonClick(HomeButtonsView.this);
                } else if (viewId == R.id.home_account_button) {
                    mHomeButtonsListener.onAccountButtonClick(HomeButtonsView.this);
                } else if (viewId == R.id.home_news_button) {
                    mHomeButtonsListener.onWhatsNewButtonClick(HomeButtonsView.this);
                } else if (viewId == R.id.home_send_feedback_button) {
                    mHomeButtonsListener.onSendFeedbackClick(HomeButtonsView.this);
                } else if (viewId == R.id.home_extras_button) {
                    mHomeButtonsListener.onExtrasButtonClick(HomeButtonsView.this);
                } else if (viewId == R.id.home_share_button) {
                    mHomeButtonsListener.onInviteClick(HomeButtonsView.this);
                } else if (viewId == R.id.home_history_button) {
                    mHomeButtonsListener.onHistoryClick(HomeButtonsView.this);
                } else if (view.getId() == R.id.home_progress_button) {
                    mHomeButtonsListener.onProgressClick(HomeButtonsView.this);
                } else if (view.getId() == R.id.home_all_collections_button) {
                    mHomeButtonsListener.onAllCollectionsClick(HomeButtonsView.this);
                } else if (viewId == R.id.home_premium_btn) {
                    mHomeButtonsListener.onPremiumClick(HomeButtonsView.this);
                } else if (viewId == R.id.home_about_premium_btn) {
                    getContext().startActivity(new Intent(getContext(), GromozekaPremiumSplash.class));
                }
            }
        }
    }
}
