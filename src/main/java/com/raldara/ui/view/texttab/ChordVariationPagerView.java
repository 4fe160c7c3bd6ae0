/*
 * Shows the fingering variations of one chord in a ViewPager, with arrow buttons, an "n of m"
 * counter, a listen button and a guitar/ukulele radio switch. setChord picks guitar or ukulele
 * chords and a tuning, finds the named chord, converts it to variations and installs a fresh
 * adapter at page 0. Page changes then update the arrows and the counter. The radio listener and
 * setChord share the fromUser and forced flags so that a programmatic radio check is not taken for
 * a user choice, and the last user choice is kept in application preferences. Arrow and listen
 * clicks are reported to an optional EventListener.
 */
package com.raldara.ui.view.texttab;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldara.entity.entities.Chord;
import com.raldara.model.tab.text.chord.ChordConverter;
import com.raldara.model.tab.text.chord.ChordVariation;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.texttab.ChordVariationPagerAdapter;
import com.raldara.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class ChordVariationPagerView extends FrameLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private final ViewPager mViewPager;
    private final ImageView mBackImageView;
    private final ImageView mNextImageView;
    private final TextView mChordNameTextView;
    private final Button mListenButton;
    private TextView mCountTv;
    private EventListener mEventListener;
    private int mVariationsNumber;
    private RadioGroup chordTypeGroup;
    /**
     * Set once the user switches the chord type; while true, setChord no longer checks a radio
     * button itself.
     */
    private boolean forced = false;
    /**
     * Cleared by setChord just before a programmatic check that will fire the change listener, so
     * that the listener can swallow that one callback.
     */
    private boolean fromUser = true;
    private int cInd = -1;
    private String chName = "";
    private boolean isLeftHandModeOn;
    private boolean isUkulele;
    private boolean isUkuTab;
    /**
     * Copies of the lists last passed to setChord, kept so that a radio switch can rebuild the
     * pager with the same chord name and settings.
     */
    private List<Chord> originalChords;
    private List<Chord> ukuleleChords;
    private RadioGroup.OnCheckedChangeListener onChordTypeSwitchListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // A programmatic check only resets the flag
            if (!fromUser) {
                fromUser = true;
                return;
            } else {

                forced = true;

                if (checkedId == R.id.radio_guitar) {
                    // The choice is saved to preferences, so later setChord calls prefer ukulele
                    // chords when some exist.
                    setLastTypeCheckedUkulele(false);

                    setChordTypeGuitar();

                    setChord(originalChords, ukuleleChords, chName, isLeftHandModeOn, isUkuTab);
                } else if (checkedId == R.id.radio_ukulele) {

                    setLastTypeCheckedUkulele(true);

                    setChordTypeUkulele();

                    setChord(originalChords, ukuleleChords, chName, isLeftHandModeOn, isUkuTab);
                }
            }
        }
    };
    private static final String IS_LAST_TYPE_CHECKED_UKULELE = "ChordVariationPagerView.IS_LAST_TYPE_CHECKED_UKULELE";
    private boolean override = false;

    private SharedPreferences prefs = AppUtils.getApplicationPreferences();
    /**
     * Reads the saved choice on each call and defaults to guitar (false) when none was ever saved.
     */
    private boolean isLastTypeCheckedUkulele(){
        return AppUtils.getApplicationPreferences().getBoolean(IS_LAST_TYPE_CHECKED_UKULELE, false);
    }

    private void setLastTypeCheckedUkulele(boolean b){
        AppUtils.getApplicationPreferences().edit().putBoolean(IS_LAST_TYPE_CHECKED_UKULELE, b).apply();
    }

    public ChordVariationPagerView(Context context) {
        this(context, null);
    }

    public ChordVariationPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.tab_text_chord_central_panel_raw, this);

        chordTypeGroup = (RadioGroup) findViewById(R.id.chord_type_radio_group);
        chordTypeGroup.setOnCheckedChangeListener(onChordTypeSwitchListener);

        mBackImageView = (ImageView) findViewById(R.id.tab_text_chord_left_arrow);
        mBackImageView.setOnClickListener(this);

        mNextImageView = (ImageView) findViewById(R.id.tab_text_chord_right_arrow);
        mNextImageView.setOnClickListener(this);

        mChordNameTextView = (TextView) findViewById(R.id.tab_text_chord_name_textview);

        mCountTv = (TextView) findViewById(R.id.count_text);

        mViewPager = (ViewPager) findViewById(R.id.tab_text_chord_view_pager);
        mViewPager.setOnPageChangeListener(this);
        // Starts with an empty adapter, so the listen button does nothing until a setChord call
        // installs variations.
        ChordVariationPagerAdapter chordVariationPagerAdapter = new ChordVariationPagerAdapter();
        mViewPager.setAdapter(chordVariationPagerAdapter);

        mListenButton = (Button) findViewById(R.id.tab_text_listen_button);
        mListenButton.setOnClickListener(this);
    }

    /**
     * Only sets the flag; the pager is not rebuilt until setChord runs again.
     */
    public void setChordTypeGuitar() {
        override = true;
        isUkulele = false;
    }

    public void setChordTypeUkulele() {
        override = true;
        isUkulele = true;
    }

    public boolean isUkulele() {
        return isUkulele;
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        // The listener hears the direction (-1 for back, 1 for next) before the pager moves.
        if (id == mBackImageView.getId()) {
            notifyEventListenerAboutNavigationIfPossible(-1);
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else if (id == mNextImageView.getId()) {
            notifyEventListenerAboutNavigationIfPossible(1);
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        } else if (id == mListenButton.getId()) {
            notifyEventListenerAboutListenButtonClick();
        }
    }

    /**
     * Copies the given list; a later setChord call replaces it with a copy of its own ukuChords
     * argument.
     */
    public void addUkuleleChords(List<Chord> chords) {
        ukuleleChords = new ArrayList<>();
        ukuleleChords.addAll(chords);
    }

    private void notifyEventListenerAboutNavigationIfPossible(final int direction) {
        if (mEventListener != null) {
            mEventListener.onArrowClick(this, direction);
        }
    }

    private void notifyEventListenerAboutListenButtonClick() {
        if (mEventListener != null) {
            final ChordVariationPagerAdapter chordVariationPagerAdapter = (ChordVariationPagerAdapter) mViewPager
                    .getAdapter();
            // With no variations there is nothing to play, so no callback is made.
            if (chordVariationPagerAdapter.getCount() > 0) {
                final ChordVariation chordVariation = chordVariationPagerAdapter.getItem(mViewPager
                        .getCurrentItem());
                // Sends the note indexes of the variation on the current page.
                final int[] noteFullIndexes = chordVariation.getNoteFullIndexes();
                mEventListener.onListenButtonClick(this, noteFullIndexes);
            }
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset,
                               final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        // Runs for both swipes and arrow clicks, keeping the arrows and the counter in step with
        // the page.
        resetArrowsVisibility(position);
        setCountText(position);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    /**
     * Same as the longer overload with an empty custom tuning, so the default tuning for the
     * chosen instrument applies.
     */
    public void setChord(List<Chord> origChords, List<Chord> ukuChords, String name, boolean isLeftHandModeOn, boolean isUku) {
        setChord(origChords, ukuChords, name, isLeftHandModeOn, isUku, "");
    }

    public void setChord(List<Chord> origChords, List<Chord> ukuChords, String name, boolean isLeftHandModeOn, boolean isUku, String customTuning) {
        // Null lists are treated as empty.
        if (ukuChords == null) {
            ukuChords = new ArrayList<>();
        }

        if (origChords == null) {
            origChords = new ArrayList<>();
        }


        // The type switch is offered only for a guitar tab that has both guitar and ukulele
        // chords. A ukulele tab, or a tab without ukulele chords, also forces the guitar type. For
        // example, with isUku false, 3 guitar chords and 2 ukulele chords the group is visible;
        // with isUku true it is hidden whatever the lists hold.
        if (isUku || ukuChords.isEmpty()) {
            isUkulele = false;
            chordTypeGroup.setVisibility(View.INVISIBLE);
            findViewById(R.id.radio_guitar).setVisibility(View.GONE);
            findViewById(R.id.radio_ukulele).setVisibility(View.GONE);
        } else {
            if (origChords.isEmpty()) {
                chordTypeGroup.setVisibility(View.INVISIBLE);
                findViewById(R.id.radio_guitar).setVisibility(View.GONE);
                findViewById(R.id.radio_ukulele).setVisibility(View.GONE);
            } else {
                chordTypeGroup.setVisibility(View.VISIBLE);
                findViewById(R.id.radio_guitar).setVisibility(View.VISIBLE);
                findViewById(R.id.radio_ukulele).setVisibility(View.VISIBLE);
            }
        }

        this.isLeftHandModeOn = isLeftHandModeOn;
        // Copies are kept so that a later radio switch can redisplay the chord without the
        // caller's lists.
        originalChords = new ArrayList<>(origChords);
        ukuleleChords = new ArrayList<>(ukuChords);
        chName = name;

        String tun;
        List<Chord> chords = new ArrayList<>();
        List<ChordVariation> vars = new ArrayList<>();
        isUkuTab = isUku;

        // Ukulele tuning applies to a ukulele tab, to an explicit ukulele type, or to a saved
        // ukulele choice when ukulele chords exist. On a ukulele tab, origChords already hold
        // ukulele shapes, so they are used instead of ukuChords.
        if (isUku || isUkulele || (isLastTypeCheckedUkulele() && ukuleleChords.size() > 0)) {
            tun = "G C E A";
            if (isUku) {
                chords.addAll(origChords);
            } else {
                chords.addAll(ukuChords);
            }
        } else {
            tun = "E A D G B E";
            chords.addAll(origChords);
        }

        // A non-empty custom tuning replaces the default. It must be space-separated, because the
        // split below yields one entry per string: "E A D G B E" gives six.
        if (!TextUtils.isEmpty(customTuning)) {
            tun = customTuning;
        }

        String[] tuning = tun.split(" ");

        // Finds the first non-null chord whose name matches, ignoring case. With chords [null, Am,
        // C] and the name "c", index ends at 2. With no match, index equals the list size and no
        // variations are added, which leaves an empty pager.
        int index = 0;
        for (Chord ch : chords) {
            if (ch == null) {
                index++;
                continue;
            }
            if (ch.getName().equalsIgnoreCase(name)) {
                break;
            }
            index++;
        }
        if (index < chords.size()) {
            vars.addAll(ChordConverter.convertChord(chords.get(index)));
        }

        // Brings the radio group in line with the current type unless the user has already chosen
        // one. fromUser becomes false only when the target button is not yet checked. RadioGroup
        // fires no change callback when the id is already checked, so in that case the flag stays
        // true.
        if (!forced && chordTypeGroup.getVisibility() == View.VISIBLE) {
            if (!isUkulele && !isLastTypeCheckedUkulele()) {
                fromUser = chordTypeGroup.getCheckedRadioButtonId() == R.id.radio_guitar;
                chordTypeGroup.check(R.id.radio_guitar);
            } else {
                fromUser = chordTypeGroup.getCheckedRadioButtonId() == R.id.radio_ukulele;
                chordTypeGroup.check(R.id.radio_ukulele);
            }
        }

        // A new adapter replaces the old one, so the pager rebuilds all of its pages.
        final ChordVariationPagerAdapter chordVariationPagerAdapter = new ChordVariationPagerAdapter(vars, tuning, isLeftHandModeOn);
        mViewPager.setAdapter(chordVariationPagerAdapter);
        mChordNameTextView.setText(name);
        // Kept as the counter's total, which setCountText reads.
        mVariationsNumber = vars.size();
        // Does not rely on onPageSelected for the first page; the arrows and the counter are set
        // up directly for page 0.
        if (mViewPager.getAdapter().getCount() > 0) {
            int variationNumber = 0;
            mViewPager.setCurrentItem(variationNumber);
            resetArrowsVisibility(variationNumber);
            setCountText(variationNumber);
        }
    }

    /**
     * Shows ready-made variations without the type switch. Expects a non-empty list, because the
     * title is taken from the first entry's name.
     */
    public void setChord(List<ChordVariation> chordVariations, boolean isLeftHandModeOn, boolean isUku) {
        chordTypeGroup.setVisibility(View.INVISIBLE);
        findViewById(R.id.radio_guitar).setVisibility(View.GONE);
        findViewById(R.id.radio_ukulele).setVisibility(View.GONE);
        // The counter is shown only when there are two or more variations.
        mCountTv.setVisibility(chordVariations.size() >= 2 ? View.VISIBLE : View.GONE);
        // The listen button is hidden when the first variation comes from a pro tab; INVISIBLE
        // keeps its space in the layout.
        mListenButton.setVisibility(chordVariations.size() > 0 && chordVariations.get(0).fromProTab ? View.INVISIBLE : View.VISIBLE);
        String tun;
        if (isUku) {
            tun = "G C E A";
        } else {
            tun = "E A D G B E";
        }
        String[] tuning = tun.split(" ");
        final ChordVariationPagerAdapter chordVariationPagerAdapter = new ChordVariationPagerAdapter(chordVariations, tuning, isLeftHandModeOn);
        mViewPager.setAdapter(chordVariationPagerAdapter);
        mChordNameTextView.setText(chordVariations.get(0).name);
        mVariationsNumber = chordVariations.size();
        if (mViewPager.getAdapter().getCount() > 0) {
            int variationNumber = 0;
            mViewPager.setCurrentItem(variationNumber);
            resetArrowsVisibility(variationNumber);
            setCountText(variationNumber);
        }
    }

    public void setListenButtonVisible(final boolean visible) {
        mListenButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setEventListener(final EventListener navigationListener) {
        mEventListener = navigationListener;
    }

    /**
     * Back shows after the first page and next shows before the last. With 3 pages, page 0 shows
     * only next, page 1 shows both and page 2 shows only back.
     */
    private void resetArrowsVisibility(final int variationNumber) {
        mBackImageView.setVisibility(variationNumber > 0 ? View.VISIBLE : View.INVISIBLE);
        mNextImageView.setVisibility(variationNumber < mViewPager.getAdapter().getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private void setCountText(int position) {
        // Shows the 1-based position against the total: position 0 of 3 variations formats with 1
        // and 3.
        mCountTv.setText(getResources().getString(R.string.n_of_m, (position + 1), mVariationsNumber));
    }

    public interface EventListener {

        /**
         * direction is -1 for the back arrow and 1 for the next arrow.
         */
        void onArrowClick(ChordVariationPagerView chordVariationPagerView, int direction);

        void onListenButtonClick(ChordVariationPagerView chordVariationPagerView,
                                 int[] noteFullIndexes);
    }
}
