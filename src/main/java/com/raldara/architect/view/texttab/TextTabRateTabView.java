/*
 * Shows a rating bar for a tab. Changes made by the user go to the presenter as whole numbers.
 * setRating updates the bar without reporting to the presenter, because the listener skips changes
 * that did not come from the user.
 */
package com.raldara.architect.view.texttab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.raldara.architect.BaseWidgetView;
import com.raldara.architect.presenter.texttab.TextTabRateTabPresenter;
import com.raldara.tabs.R;

public class TextTabRateTabView extends FrameLayout implements BaseWidgetView<TextTabRateTabPresenter> {

    private View rootView;
    private TextTabRateTabPresenter presenter;
    private RatingBar ratingBar;

    public TextTabRateTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        rootView = LayoutInflater.from(context).inflate(R.layout.view_texttab_rate_tab, this, false);

        // The rating bar is looked up in rootView, which works before rootView is added to this
        // layout.
        ratingBar = (RatingBar) rootView.findViewById(R.id.rating_bar);

        addView(rootView);

        // The listener is set in the constructor but calls the presenter field, so attachPresenter
        // must run before the user can touch the bar.
        setRatingBarListener();
    }

    private void setRatingBarListener() {
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (fromUser) {
                // The float rating is truncated, so a step of 3.5 would be reported as 3; the
                // other two arguments are fixed at -1 and null.
                presenter.rateTabClicked((int) rating, -1, null);
            }
        });
    }

    public void setRating(int rating) {
        // This triggers the listener with fromUser false, so setting the rating from code never
        // calls the presenter.
        ratingBar.setRating(rating);
    }

    @Override
    public void attachPresenter(TextTabRateTabPresenter presenter) {
        this.presenter = presenter;
    }
}
