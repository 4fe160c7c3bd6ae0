/*
 * Shows a horizontal measures timeline: it inflates a layout holding a RecyclerView with a
 * horizontal LinearLayoutManager and exposes that list so the all-tracks panel can scroll it
 * together with the track rows. setTrackData builds one MeasureTimeLineItem per measure of the
 * given track on a background thread, then installs a new MeasuresTimelineAdapter on the UI
 * thread.
 */
package com.raldara.ui.view.tabpro.alltracks;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.raldara.tabs.R;
import com.raldara.ui.adapter.tabpro.MeasuresTimelineAdapter;

import java.util.ArrayList;

public class AllTracksTimelineMeasuresItem extends FrameLayout {

    private RecyclerView mRecyclerView;
    private AllTracksPanelView.Track mTrack;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<MeasureTimeLineItem> mItemsList;

    public AllTracksTimelineMeasuresItem(Context context) {
        this(context, null);
    }

    public AllTracksTimelineMeasuresItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        mItemsList = new ArrayList<>();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.all_tracks_measures_layout, this);

        mRecyclerView = (RecyclerView) findViewById(R.id.measures_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);                                             // set LayoutManager to RecyclerView
    }


    /**
     * Each call starts a thread that builds a new item list, which replaces mItemsList on the UI thread.
     */
    public void setTrackData(AllTracksPanelView.Track track) {
        mTrack = track;
        runTimeLineInitializationThread();
    }


    private void runTimeLineInitializationThread() {
        // The track is copied into a local, so the thread builds items for the track of this call
        // even if mTrack changes meanwhile.
        final AllTracksPanelView.Track track = mTrack;
        Thread thread = new Thread() {
            @Override
            public void run() {
                final ArrayList<MeasureTimeLineItem> items = new ArrayList<>();
                for (int i = 0; i < track.songInfo.measures.size(); i++) {
                    MeasureTimeLineItem item = new MeasureTimeLineItem();
                    // Each item gets its own index and the total count; for example, a 12-measure
                    // track yields pairs from 0, 12 up to 11, 12.
                    item.setItemData(i, track.songInfo.measures.size());
                    items.add(item);
                }
                ((Activity) (getContext())).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If setTrackData was called again before this ran, the stale list is
                        // dropped, so only the newest track's list is installed.
                        if (track != mTrack) {
                            return;
                        }
                        mItemsList = items;
                        mAdapter = new MeasuresTimelineAdapter(mItemsList);
                        mRecyclerView.setAdapter(mAdapter);
                    }
                });
            }
        };
        thread.start();
    }
}
