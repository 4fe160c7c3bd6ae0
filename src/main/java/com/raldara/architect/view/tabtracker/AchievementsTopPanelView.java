/*
 * Shows three learned counts, for songs, chords and techniques, each with a "+N" badge for the
 * recent period, and forwards taps on each section's container to an optional listener. The
 * constructor stores the views and wires the click handlers at once. setData can then be called
 * any number of times to refresh the numbers. setListener may come before or after, because each
 * handler reads the listener field only when a tap happens.
 */
package com.raldara.architect.view.tabtracker;

import android.view.View;
import android.widget.TextView;

import com.raldara.architect.BaseView;

public class AchievementsTopPanelView implements BaseView {

    private TextView songsLearnedTv;
    private TextView songsLearnedLastPeriodTv;
    private TextView chordsLearnedTv;
    private TextView chordsLearnedLastPeriodTv;
    private TextView techsLearnedTv;
    private TextView techsLearnedLastPeriodTv;
    private EventsListener listener;
    private View chordsContainer;
    private View songsContainer;
    private View techContainer;

    public AchievementsTopPanelView(TextView songsLearnedTv,
                                    TextView songsLearnedLastPeriodTv,
                                    TextView chordsLearnedTv,
                                    TextView chordsLearnedLastPeriodTv,
                                    TextView techsLearnedTv,
                                    TextView techsLearnedLastPeriodTv,
                                    View songsContainer,
                                    View chordsContainer,
                                    View techContainer) {
        this.songsLearnedLastPeriodTv = songsLearnedLastPeriodTv;
        this.songsLearnedTv = songsLearnedTv;
        this.chordsLearnedLastPeriodTv = chordsLearnedLastPeriodTv;
        this.chordsLearnedTv = chordsLearnedTv;
        this.techsLearnedLastPeriodTv = techsLearnedLastPeriodTv;
        this.techsLearnedTv = techsLearnedTv;
        this.chordsContainer = chordsContainer;
        this.songsContainer = songsContainer;
        this.techContainer = techContainer;
        setOnClickListeners();
    }

    /**
     * Called from the constructor, so all three containers must be non-null there. While no
     * listener is set, taps are silently ignored.
     */
    public void setOnClickListeners(){
        songsContainer.setOnClickListener( v -> {
            if(listener != null){
                listener.onSongsClick();
            }
        });
        chordsContainer.setOnClickListener( v -> {
            if(listener != null){
                listener.onChordsClick();
            }
        });
        techContainer.setOnClickListener( v -> {
            if(listener != null){
                listener.onTechsClick();
            }
        });
    }

    /**
     * Totals are shown as plain numbers. Each recent-period value drives both the visibility and
     * the text of its badge.
     */
    public void setData(int songsLearned,
                        int songsLearnedLastPeriod,
                        int chordsLearned,
                        int chordsLearnedLastPeriod,
                        int techsLearned,
                        int techsLearnedLastPeriod) {

        songsLearnedTv.setText(String.valueOf(songsLearned));
        chordsLearnedTv.setText(String.valueOf(chordsLearned));
        techsLearnedTv.setText(String.valueOf(techsLearned));

        // Only a positive count shows the badge; zero or a negative value hides it with GONE, so
        // the badge takes no space.
        songsLearnedLastPeriodTv.setVisibility(songsLearnedLastPeriod > 0 ? View.VISIBLE : View.GONE);
        chordsLearnedLastPeriodTv.setVisibility(chordsLearnedLastPeriod > 0 ? View.VISIBLE : View.GONE);
        techsLearnedLastPeriodTv.setVisibility(techsLearnedLastPeriod > 0 ? View.VISIBLE : View.GONE);

        // Text is set even when the badge is hidden, so 3 shows "+3" while 0 sets "+0" on a GONE
        // view.
        songsLearnedLastPeriodTv.setText("+" + songsLearnedLastPeriod);
        chordsLearnedLastPeriodTv.setText("+" + chordsLearnedLastPeriod);
        techsLearnedLastPeriodTv.setText("+" + techsLearnedLastPeriod);
    }

    public void setListener(EventsListener listener) {
        this.listener = listener;
    }

    /**
     * One callback per section, fired by taps on songsContainer, chordsContainer and
     * techContainer.
     */
    public interface EventsListener{
        void onSongsClick();
        void onChordsClick();
        void onTechsClick();
    }
}
