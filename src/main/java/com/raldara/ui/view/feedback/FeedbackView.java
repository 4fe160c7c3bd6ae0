/*
 * Collects an email, free-text feedback and a star rating, and hands them to a registered listener
 * when the send button is pressed. A text watcher keeps the send button enabled only while the
 * feedback field holds text, and the constructor applies the same rule once to the initial text.
 * Hosts supply the message and hint through setTexts, preset the rating with setRating, and reset
 * the form with clearData.
 */
package com.raldara.ui.view.feedback;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raldara.tabs.R;

public final class FeedbackView extends FrameLayout implements View.OnClickListener {

    private final TextView mMessageTextView;
    private final EditText mEmailEditText;
    private final EditText mFeedbackEditText;
    private final RatingBar mRatingBar;
    private final Button mSendButton;
    private OnSendFeedbackClickListener mOnSendFeedbackClickListener;

    public FeedbackView(Context context) {
        this(context, null);
    }

    public FeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this frame as parent makes the layout's views children of this view, so
        // the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.feedback_view_raw, this);

        mMessageTextView = (TextView) findViewById(R.id.feedback_message);
        mEmailEditText = (EditText) findViewById(R.id.email_edit_text);
        mFeedbackEditText = (EditText) findViewById(R.id.feedback_edit_text);
        mRatingBar = (RatingBar) findViewById(R.id.feedback_ratingbar);

        mSendButton = (Button) findViewById(R.id.send_feedback_button);
        mSendButton.setOnClickListener(this);
        // Any character counts here, so text made only of spaces enables sending, and the listener
        // then gets an empty trimmed string.
        mSendButton.setEnabled(mFeedbackEditText.getText().length() > 0);
        mFeedbackEditText.addTextChangedListener(new FeedbackEditTextWatcher());
    }

    public void clearData() {
        // Setting empty text fires the watcher, which disables the send button. The email field
        // keeps what was entered.
        mFeedbackEditText.setText("");
        mRatingBar.setRating(0);
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        // Only the send button is wired to this listener, so other ids fall through.
        if (viewId == mSendButton.getId()) {
            onSendFeedbackButtonClick();
        }
    }

    private void onSendFeedbackButtonClick() {
        // With no listener registered, a tap reads nothing and does nothing.
        if (mOnSendFeedbackClickListener != null) {
            final String email = mEmailEditText.getText().toString().trim();
            final String feedback = mFeedbackEditText.getText().toString().trim();
            // Math.round rounds half up, so 3.5 stars become 4 and 2.4 become 2; the rating then
            // goes out as text such as "4".
            final int intRating = Math.round(mRatingBar.getRating());
            final String rating = String.valueOf(intRating);

            mOnSendFeedbackClickListener.onSendFeedbackClick(this, email, feedback, rating);
        }
    }

    public void setOnSendFeedbackClickListener(OnSendFeedbackClickListener onSendFeedbackClickListener) {
        this.mOnSendFeedbackClickListener = onSendFeedbackClickListener;
    }

    private void onFeedbackTextChanged(boolean isEmpty) {
        mSendButton.setEnabled(isEmpty == false);
    }

    private class FeedbackEditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onFeedbackTextChanged(s.length() == 0);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    public void setRating(float rating) {
        mRatingBar.setRating(rating);
    }

    /**
     * Both arguments are string resource ids, not text.
     */
    public void setTexts(int messageTextId, int feedbackEditTextId) {
        mMessageTextView.setText(messageTextId);
        mFeedbackEditText.setHint(feedbackEditTextId);
    }

    public interface OnSendFeedbackClickListener {
        void onSendFeedbackClick(FeedbackView view, String email, String feedback, String rating);
    }

}
