/*
 * A search box that wraps an autocomplete field from its inflated layout and reports to a
 * BoxListener. It sends typing events as the text changes, search requests from the IME search
 * action or the Enter key, and a hide event when the box is reset. Two flags keep programmatic
 * text changes quiet: mTextLocked, set by setText, and mFromHideCursor, set by hideCursor.
 * onSearchTextChanged, which the text watcher calls on every change, checks both flags and then
 * resets them. A tap on the field calls showCursor; hideCursor reverses it, empties the text and
 * restores the default hint.
 */
package com.raldara.ui.view.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.tabs.R;
import com.raldara.ui.adapter.search.TipListAdapter;

public class UGTSearchView extends FrameLayout {
    private View spaceView;
    private View drawerSpaceView;

    public interface BoxListener {
        void onHideCursor();

        void onSearchClick(UGTSearchView sender, String text);

        void onSearchTyping(UGTSearchView sender, String text);
    }

    private AutoCompleteTextView mSongEditText;
    private ImageView mClearButton;
    private InputMethodManager mInputManager;

    // set while text is changed programmatically, so no typing event goes to the listener
    private volatile boolean mTextLocked = false;
    private BoxListener mBoxListener;
    /**
     * Records only whether showCursor or hideCursor ran last.
     */
    private boolean cursorVisible = false;
    /**
     * Set by hideCursor just before it empties the text, so that change sends no typing event.
     * Cleared on the next change that is not a completion.
     */
    private boolean mFromHideCursor;

    public UGTSearchView(Context context) {
        this(context, null);
    }

    public UGTSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater
                .from(getContext())
                .inflate(R.layout.tpu_search_box, this);
        mSongEditText = findViewById(R.id.srch_box_edit_text);
        mClearButton = findViewById(R.id.clear_button);
        spaceView = findViewById(R.id.space_view);
        drawerSpaceView = findViewById(R.id.space_drawer_view);
        // Both spacer views start hidden until the owner enables them.
        setSpaceVisible(false);
        setDrawerEnabled(false);
        mSongEditText.setCursorVisible(false);

        // Uses the system display density. For example, at density 3.0 the offset is -(int) 3.0 =
        // -3 pixels, so the dropdown moves up one dp's worth.
        DisplayMetrics metrics = getResources().getSystem().getDisplayMetrics();
        mSongEditText.setDropDownVerticalOffset(-(int) (1.0f * metrics.density));

        SongEditTextListener songEditTextListener = new SongEditTextListener();
        mSongEditText.addTextChangedListener(songEditTextListener);
        mSongEditText.setDropDownAnchor(R.id.srch_box_edit_layout);
        ((InstantAutoCompleteView) mSongEditText).setViewToDisappear(findViewById(R.id.dropdownDivider));

        mSongEditText.setOnKeyListener(songEditTextListener);

        mSongEditText.setOnClickListener(new SongEditTextClickListener());

        mSongEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The search action sends the trimmed text and hides the keyboard. Any other
                // action resets the box through hideCursor, which also empties the text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mBoxListener != null) {
                        mBoxListener.onSearchClick(UGTSearchView.this, getTrimmedText());
                    }
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSongEditText.getWindowToken(), 0);
                    handled = true;
                } else {
                    hideCursor();
                }
                return handled;
            }
        });
        mClearButton.setOnClickListener(new ClearButtonOnClickListener());

        mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        setHintDefault();

        // Runs before any listener can be set, so the onHideCursor call is skipped. The field is
        // still emptied, the cursor hidden and the default hint applied.
        hideCursor();
    }

    public void setSpaceVisible(boolean visible) {
        spaceView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDrawerEnabled(boolean enabled) {
        drawerSpaceView.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * Changes the anchor layout's id so the dropdown anchors to the home-specific id. A repeated
     * call then finds no view with the old id and does nothing.
     */
    public void initHomeSearchBox() {
        ViewGroup anchorLayout = findViewById(R.id.srch_box_edit_layout);
        if (anchorLayout != null) {
            anchorLayout.setId(R.id.srch_tips_list_home_anchor);
            mSongEditText.setDropDownAnchor(R.id.srch_tips_list_home_anchor);
        }
    }


    public void setMultipleCompleteAdapter(TipListAdapter adapter) {
        mSongEditText.setAdapter(adapter);
    }

    public void setMultipleCompleteOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mSongEditText.setOnItemClickListener(listener);
    }

    public void setBoxListener(BoxListener boxListener) {
        this.mBoxListener = boxListener;
    }

    /**
     * Unlike the other callers, this uses mBoxListener without a null check, so a listener must be
     * set first. It reports the current trimmed text as a typing event even if the text has not
     * changed.
     */
    public void setFocusToEditText() {
        mSongEditText.setFocusable(true);
        mSongEditText.setFocusableInTouchMode(true);
        mSongEditText.requestFocus();
        mInputManager.showSoftInput(mSongEditText, 0);
        mSongEditText.setSelection(mSongEditText.getText().length());
        mBoxListener.onSearchTyping(this, getTrimmedText());
    }

    public void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mSongEditText.getWindowToken(), 0);
    }

    /**
     * The flag makes the resulting text change skip the typing event and empty the adapter's
     * suggestions. The selection then moves the caret to the end.
     */
    public void setText(String newText) {
        mTextLocked = true; // additional guard
        mSongEditText.setText(newText);
        mSongEditText.setSelection(mSongEditText.getText().length());
    }

    public String getTrimmedText() {
        return mSongEditText.getText().toString().trim();
    }

    /**
     * Empties the hint so it does not show while the user types.
     */
    public void showCursor() {
        mSongEditText.setCursorVisible(true);
        mSongEditText.requestFocus();
        cursorVisible = true;
        mSongEditText.setHint("");
    }

    public void hideCursor() {
        // Set before the text is emptied, so the change this causes is not reported as typing.
        mFromHideCursor = true;
        mSongEditText.setText("");
        setHintDefault();
        mSongEditText.setCursorVisible(false);
        mSongEditText.clearFocus();
        cursorVisible = false;
        if (mBoxListener != null) {
            mBoxListener.onHideCursor();
        }
    }

    private void setHintDefault() {
        // The hint resource is a format string; its placeholder receives the full app name.
        mSongEditText.setHint(
                String.format(
                        getContext().getString(R.string.ugt_search_hint),
                        getContext().getString(R.string.full_app_name)
                )
        );
    }

    public boolean isCursorVisible() {
        return cursorVisible;
    }

    private class SongEditTextClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            showCursor();
            setFocusToEditText();
        }
    }

    private class ClearButtonOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Calls the field directly, not this class's setText, so no flag is set. The emptied
            // text is therefore reported to the listener as typing (an empty string), and the
            // clear button hides.
            mSongEditText.setText("");
        }
    }


    private class SongEditTextListener implements TextWatcher, OnKeyListener {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every change goes through onSearchTextChanged, including those made by setText and
            // hideCursor, and that method decides whether to report it.
            UGTSearchView.this.onSearchTextChanged(s.toString());
        }


        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;
            // Only the key-down half of Enter counts, so one press sends one search request. The
            // key is consumed even when no listener is set.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mBoxListener != null) {
                    mBoxListener.onSearchClick(UGTSearchView.this, getTrimmedText());
                }
                handled = true;
            }
            return handled;
        }
    }


    private void onSearchTextChanged(String newText) {
        // Changes made by choosing a dropdown suggestion are ignored entirely, flags included, so
        // a flag that is already set stays set until the next non-completion change.
        if (!mSongEditText.isPerformingCompletion()) {
            if (!mTextLocked && mBoxListener != null && !mFromHideCursor) {
                mBoxListener.onSearchTyping(this, getTrimmedText());
            }

            // After setText the suggestion list is emptied. The cast needs an adapter to have been
            // set, and it must be a TipListAdapter.
            if (mTextLocked) {
                TipListAdapter adapter = (TipListAdapter) mSongEditText.getAdapter();
                adapter.clear();
            }

            // The clear button shows while the raw, untrimmed text is non-empty, so a single space
            // keeps it visible.
            int newVisibility = (newText.length() > 0) ? VISIBLE : GONE;
            mClearButton.setVisibility(newVisibility);

            // Each flag covers only one text change, so both are reset here.
            mTextLocked = false;
            mFromHideCursor = false;
        }
    }

}
