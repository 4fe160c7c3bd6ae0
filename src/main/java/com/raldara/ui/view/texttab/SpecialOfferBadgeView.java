/*
 * A special-offer badge with a countdown; tapping the badge or its upgrade button opens the
 * marketing splash page for the text tab. An OfferTimerController drives the countdown text and
 * hides the badge through the callback passed to it. onResume supplies the marketing manager and
 * hides the badge once all tools are unlocked.
 */
package com.raldara.ui.view.texttab;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.tabs.R;
import com.raldara.ui.view.tour.OfferTimerController;

public class SpecialOfferBadgeView extends FrameLayout {

    private MarketingManager marketingManager;

    public SpecialOfferBadgeView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without attaching and then added, so that the click listener goes on the
        // badge's root view.
        final View view = layoutInflater.inflate(R.layout.view_special_offer_badge, this, false);
        addView(view);

        view.setOnClickListener(v -> onBtnClick());
        view.findViewById(R.id.btnUpgrade).setOnClickListener(v -> onBtnClick());

        // The countdown starts as soon as the view is constructed.
        new OfferTimerController((TextView) findViewById(R.id.offer_tv),
                () -> setVisibility(GONE),
                context.getResources().getString(R.string.offer_expires_in)).startTimer();
    }

    private void onBtnClick(){
        // Does nothing until onResume has supplied a marketing manager.
        if(marketingManager != null){
            final Intent marketingSplashIntent = marketingManager.getMarketingSplashIntent(getContext(), AnalyticNames.TEXT_TAB, null, "special_offer.html");
            getContext().startActivity(marketingSplashIntent);
        }
    }

    public void onResume(final IProductManager productManager, final MarketingManager marketingManager) {
        this.marketingManager = marketingManager;
        // This only hides the badge; nothing in this class shows it again.
        if (productManager.areAllToolsUnlocked()) {
            setVisibility(GONE);
        }
    }
}
