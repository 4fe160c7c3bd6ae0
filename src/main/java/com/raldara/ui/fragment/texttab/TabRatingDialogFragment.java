/*
 * Support fragment showing a star rating bar with a submit button and a negative button, and
 * reporting clicks to its host activity through OnRateButtonsClickListener. Submit stays disabled
 * until the rounded rating is non-zero, and getRating returns the last rounded value. The negative
 * button works in two steps: the first click reveals a description text and changes the button
 * label, and only a second click notifies the host.
 */
package com.raldara.ui.fragment.texttab;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

public class TabRatingDialogFragment extends Fragment implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
	public static final String TAG = TabRatingDialogFragment.class.getSimpleName();

    private OnRateButtonsClickListener mOnRateButtonsClickListener;

    private RatingBar mStarsRatingBar;
    private Button mSubmitButton;
    private Button mNegativeButton;
    private TextView mRatingDescriptionTextView;

    private SharedPreferences mAppPreferences;

    private int mRating = 0;

    /**
     * Starts true for each new instance and is only set false by the first negative click.
     */
    private boolean mIsFirstNegativeClick = true;

    public static TabRatingDialogFragment newInstance() {
        return new TabRatingDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity must implement OnRateButtonsClickListener, or this cast throws
        // ClassCastException when the fragment is created.
        mOnRateButtonsClickListener = (OnRateButtonsClickListener) getActivity();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.tab_rating_view, container, false);

        mStarsRatingBar = (RatingBar)root.findViewById(R.id.rating_stars_rating_bar);
        mStarsRatingBar.setOnRatingBarChangeListener(this);
        mSubmitButton = (Button)root.findViewById(R.id.submit_rating_button);
        mNegativeButton = (Button)root.findViewById(R.id.rating_negative_button);
        mRatingDescriptionTextView = (TextView)root.findViewById(R.id.tab_ratind_motivation_description_text);

        mSubmitButton.setOnClickListener(this);
        mNegativeButton.setOnClickListener(this);

        // Disabled at first because no rating has been chosen yet.
        mSubmitButton.setEnabled(false);

        mAppPreferences = AppUtils.getApplicationPreferences();

        mNegativeButton.setText(R.string.tab_rate_why_am_i_seeing_this_text);

		return root;
	}

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Math.round maps 0.4 to 0 and 2.5 to 3, so a rating below half a star still leaves submit
        // disabled.
        mRating = Math.round(rating);
        mSubmitButton.setEnabled(mRating != 0);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        // The two buttons are told apart by comparing view ids.
        if (viewId == mSubmitButton.getId()) {
            mOnRateButtonsClickListener.onSubmitRatingButtonClick();
        } else if (viewId == mNegativeButton.getId()) {
            // The first negative click only explains itself; the host hears about it only on a
            // later click.
            if (mIsFirstNegativeClick) {
                mIsFirstNegativeClick = false;
                mRatingDescriptionTextView.setVisibility(View.VISIBLE);
                mNegativeButton.setText(R.string.tab_rate_i_dont_want_support_contributors_text);
            } else {
                mOnRateButtonsClickListener.onNegativeButtonClick();
            }
        }
    }

    public int getRating() {
        return mRating;
    }

    public interface OnRateButtonsClickListener {
        void onSubmitRatingButtonClick();
        void onNegativeButtonClick();
    }
}
