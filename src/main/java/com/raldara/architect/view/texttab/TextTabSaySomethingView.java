/*
 * Builds the comment-entry panel for a text tab: an edit field plus a send button that passes the
 * typed text to the attached TextTabCommentsPresenter. setReplyingTo changes the hint to name a
 * reply target and opens the soft keyboard. When the keyboard later closes, a shared listener
 * resets the hint and tells the presenter to start a new comment. setScrollToShowAfter links the
 * panel's bottom margin to a NestedScrollView's scroll offset, and the keyboard listener it
 * registers is removed again on detach.
 */
package com.raldara.architect.view.texttab;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.raldara.architect.BaseWidgetView;
import com.raldara.architect.presenter.texttab.TextTabCommentsPresenter;
import com.raldara.entity.TabComment;
import com.raldara.tabs.R;
import com.raldara.utils.KeyboardUtils;

public class TextTabSaySomethingView extends FrameLayout implements BaseWidgetView<TextTabCommentsPresenter> {
    private TextTabCommentsPresenter presenter;
    private EditText editText;
    private View rootView;
    private View contentView;
    private View sendBtn;
    private NestedScrollView scrollView;
    /**
     * Scroll offset threshold used by setMargin; 0 means scroll tracking has not been set up yet,
     * and setScrollToShowAfter relies on that to decide whether to register listeners.
     */
    private int bottomToShowAfter;
    private boolean showKudosAfterKeyboardOpen = false;
    /**
     * Fires on both keyboard show and hide, but only a hide acts; resetting the hint also calls
     * the presenter, so this relies on attachPresenter having run first.
     */
    private KeyboardUtils.SoftKeyboardToggleListener mKeyboardToggleListener = (isVisible, heightDiff) -> {
        if (!isVisible) {
            resetEditTextHint();
        }
    };

    public TextTabSaySomethingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflated with attachToRoot false and then added explicitly, so rootView holds the
        // layout's own root rather than this FrameLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_saysmth, this, false);
        contentView = rootView.findViewById(R.id.content_view);
        sendBtn = rootView.findViewById(R.id.send_btn);
        editText = (EditText) rootView.findViewById(R.id.edit_text);

        addView(rootView);

        setClickListeners();
        setEditTextListener();
    }

    public void setReplyingTo(TabComment commentReply) {
        // The reply_to string is formatted with the replied-to comment's username, and the
        // keyboard opens so the reply can be typed at once.
        editText.setHint(getResources().getString(R.string.reply_to, commentReply.username));
        showKeyboard();
    }

    public void clearEditText() {
        // Setting empty text fires the TextWatcher, which hides the send button along with the
        // keyboard.
        editText.setText("");
        hideKeyboard();
    }

    private void setEditTextListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is shown only while the field holds at least one character;
                // deleting everything hides it with GONE.
                sendBtn.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setClickListeners() {
        // Sends the field's current text as a String; clearing the field afterwards is done
        // separately through clearEditText.
        sendBtn.setOnClickListener(v -> presenter.sendComment(editText.getText().toString()));
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    private void showKeyboard() {
        // Focus is requested first because the input method is shown for the focused edit field.
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(rootView.findViewById(R.id.edit_text), 0);
    }

    public void setScrollToShowAfter(@NonNull NestedScrollView scrollView, int bottomToShowAfter, Activity activity) {
        // Passing the same threshold again does nothing; because the field starts at 0, a first
        // call with 0 also returns here without registering anything.
        if (bottomToShowAfter == this.bottomToShowAfter) return;

        // Listeners already exist from an earlier call, so only the fields change; setMargin reads
        // these fields, so the next scroll callback uses the new values.
        if (this.bottomToShowAfter != 0) {
            this.bottomToShowAfter = bottomToShowAfter;
            this.scrollView = scrollView;
        } else {
            this.bottomToShowAfter = bottomToShowAfter;
            this.scrollView = scrollView;

            // Recomputes the margin on each scroll change of this scroll view.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
                setMargin();
            });

            // Applied once right away so the margin is correct before any scroll happens.
            setMargin();

            // Removing before adding keeps this listener registered at most once.
            KeyboardUtils.removeKeyboardToggleListener(mKeyboardToggleListener);
            KeyboardUtils.addKeyboardToggleListener(activity, mKeyboardToggleListener);
        }
    }

    private void resetEditTextHint() {
        editText.setHint(R.string.say_smth);
        presenter.newComment();
    }

    // Keeps the panel pushed below the bottom edge until the scroll passes bottomToShowAfter
    private void setMargin() {
        // Example: scrollY 100, threshold 500, content height 200 gives 100 - 500 - 200 = -600, a
        // negative bottom margin; at scrollY 700 or more the result is capped at 0.
        int margin = Math.min(0, scrollView.getScrollY() - bottomToShowAfter - contentView.getHeight());
        ((ViewGroup.MarginLayoutParams) getLayoutParams()).setMargins(0, 0, 0, margin);
        // The margin change only takes effect after a new layout pass.
        requestLayout();
    }

    @Override
    public void attachPresenter(TextTabCommentsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here stops keyboard callbacks from reaching this view once it has left the
        // window.
        KeyboardUtils.removeKeyboardToggleListener(mKeyboardToggleListener);
    }
}
