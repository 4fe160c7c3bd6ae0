/*
 * Shows one track's measures as a horizontal row of cells in the all-tracks panel and passes taps
 * on those cells to two listeners. setTrackData stores the track and its row position and sets the
 * background on the UI thread. Unless instrumentId is -1, it then builds one MeasureRectItem per
 * measure of the track's song info and attaches a MeasuresRectAdapter on the UI thread. The
 * adapter calls back into OnClick, which reports the row and the measure. setItemSelected records
 * whether the row is selected, and that flag decides whether the selection listener hears about
 * later clicks.
 */
package com.raldara.ui.view.tabpro.alltracks;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.raldara.model.tab.pro.interfaces.IAllTracksSelectionListener;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.tabpro.MeasuresRectAdapter;
import com.raldara.ui.view.tabpro.MeasureRectItem;
import com.raldara.ui.view.tabpro.TrackPanelView;

import java.util.ArrayList;

public class AllTracksTrackMeasuresItem extends FrameLayout implements MeasuresRectAdapter.OnItemClickCallback {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set by setTrackData. Its songInfo.measures size decides how many cells
     * runInitializationThread builds.
     */
    private AllTracksPanelView.Track mTrack;


    /**
     * Row index of this track, sent as the first argument of onAllTracksItemClick.
     */
    private int mPosition;
    /**
     * Written only by setItemSelected. While it is true, cell clicks skip the selection listener.
     */
    private boolean mIsItemSelected;
    /**
     * One entry per measure, and the list index equals the measure index. The list is handed to
     * the adapter and indexed by setItemSelected and scrollItemOnPlaying.
     */
    private ArrayList<MeasureRectItem> mItemsList;

    private IAllTracksSelectionListener mTrackSelectionChangedListener;
    TrackPanelView.ITrackPanelListener mTrackPanelListener;


    public AllTracksTrackMeasuresItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        mItemsList = new ArrayList<MeasureRectItem>();
    }

    public AllTracksTrackMeasuresItem(Context context) {
        this(context, null);
    }

    private void initView() {
        // Inflating with this as the parent attaches the layout, so the findViewById lookup below
        // can find the recycler view.
        LayoutInflater.from(getContext()).inflate(R.layout.all_tracks_measures_layout, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.measures_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // Horizontal and not reversed, so measure 0 sits at the left edge.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * The context must be an Activity because of the casts. Views are only touched through
     * runOnUiThread, so this can be called from a background thread.
     */
    public void setTrackData(AllTracksPanelView.Track track, int instrumentId, final int position) {
        mPosition = position;
        mTrack = track;
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBackgroundResource(R.drawable.alltracks_item_background_drawable);
            }
        });
        // With -1 no cells are built. The list stays empty, and the size checks in setItemSelected
        // and scrollItemOnPlaying then make those calls do nothing.
        if (instrumentId != -1){
            runInitializationThread();
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void OnClick(MeasureRectItem item) {
        if (item != null) {
            try {
                // The selection listener is told only while the row is unselected. A first tap on
                // an unselected row reports (row, measure); once setItemSelected(true) has run,
                // taps go only to the track panel listener.
                if (!mIsItemSelected && mTrackSelectionChangedListener != null) {
                    mTrackSelectionChangedListener.onAllTracksItemClick(mPosition, item.measureIndex);
                }
                mTrackPanelListener.onTrackPanelItemClicked(item.measureIndex);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Runs on the caller's thread and only builds the item list there. Creating the adapter and
     * attaching it to the RecyclerView is posted to the UI thread. Example: a track with 3
     * measures gets items 0, 1 and 2, each flagged by isMeasureNotRest and created not playing.
     */
    private void runInitializationThread() {
        for (int i = 0; i < mTrack.songInfo.measures.size(); i++) {
            MeasureRectItem rectItem = new MeasureRectItem();
            rectItem.setData(i, mTrack.songInfo.isMeasureNotRest(i), false);
            if (i == 0 && mPosition == 0) {
            }
            // On the first call i equals the current size, so each item is appended in measure
            // order.
            mItemsList.add(i, rectItem);
        }
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This view is passed as the click callback, which is how OnClick receives taps on
                // the cells.
                mAdapter = new MeasuresRectAdapter(getContext(), mItemsList, mRecyclerView, AllTracksTrackMeasuresItem.this);
                mRecyclerView.setAdapter(mAdapter);
            }
        });
    }

    /**
     * Both the selection flag and the view state change only when playingMeasure is inside the
     * list. For example, with 4 cells a playingMeasure of 4 leaves the row's selection untouched.
     */
    public void setItemSelected(boolean selected, int playingMeasure) {
        if (mItemsList.size() > playingMeasure && mItemsList.size() > 0) {
            if (!selected) {
                // The playing highlight is cleared only when the row is deselected. Selecting the
                // row does not set it.
                mItemsList.get(playingMeasure).setPlaying(false);
            }
            setSelected(selected);
            mIsItemSelected = selected;
        }
    }

    public void setTrackPanelListener(TrackPanelView.ITrackPanelListener trackPanelListener) {
        mTrackPanelListener = trackPanelListener;
    }

    public void scrollItemOnPlaying(final int plaingMeasureIndex) {
        if (mItemsList.size() > plaingMeasureIndex) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    public void setTrackListener(IAllTracksSelectionListener listener) {
        mTrackSelectionChangedListener = listener;
    }
}
