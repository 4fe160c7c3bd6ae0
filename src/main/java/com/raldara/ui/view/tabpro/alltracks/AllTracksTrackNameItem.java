/*
 * Shows one track's instrument icon and name as a row in the all-tracks panel and reports taps on
 * the whole row to the selection listener.
 */
package com.raldara.ui.view.tabpro.alltracks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.model.tab.pro.interfaces.IAllTracksSelectionListener;
import com.raldara.tabs.R;

public class AllTracksTrackNameItem extends FrameLayout implements View.OnClickListener {
    /**
     * Stays -1 until setTrackData runs, so a tap before that reports row -1.
     */
    private int mPosition = -1;
    private IAllTracksSelectionListener mTrackSelectionChangedListener;
    private ImageView mTrackIcon;
    private TextView mTrackTextView;
    private AllTracksPanelView.Track mTrack;

    public AllTracksTrackNameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AllTracksTrackNameItem(Context context) {
        this(context, null);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.track_measures_item, this);
        // The whole frame is the tap target, not only the icon or the text.
        setOnClickListener(this);
        mTrackIcon = (ImageView) findViewById(R.id.track_icon);
        mTrackTextView = (TextView) findViewById(R.id.track_text);
    }

    /**
     * Touches views directly, so unlike the measures row it must be called on the UI thread.
     */
    public void setTrackData(AllTracksPanelView.Track track, int instrumentId, int position) {
        mPosition = position;
        mTrack = track;
        setBackgroundResource(R.drawable.alltracks_item_background_drawable);
        // The instrument id is used as the drawable level, which picks the icon for that
        // instrument.
        mTrackIcon.setImageLevel(instrumentId);
        mTrackTextView.setText(mTrack.songInfo.trackName);
    }

    @Override
    public void onClick(View v) {
        if (mTrackSelectionChangedListener != null) {
            // A measure of -1 marks a tap on the track name, as opposed to a tap on a measure
            // cell, which passes a real measure index.
            mTrackSelectionChangedListener.onAllTracksItemClick(mPosition, -1);
        }
    }

    public void setTrackListener(IAllTracksSelectionListener listener) {
        mTrackSelectionChangedListener = listener;
    }
}
