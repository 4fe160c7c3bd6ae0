/*
 * Track strip for a tab player: a button showing the track name and instrument icon, and a
 * horizontal RecyclerView with one rectangle per measure, one of which is marked as playing.
 * Callers set the TGSong with setTgSong before calling setSongInfo, which reads the track's
 * channel for the icon and then builds or refreshes the measure items through
 * runInitializationThread. setPlayingMeasureIndex moves the playing mark and scrolls the strip on
 * the UI thread. Taps on the track button parts and on measures are forwarded to the
 * ITrackPanelListener, which must be set before any of this runs.
 */
package com.raldara.ui.view.tabpro;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.tabpro.MeasuresRectAdapter;

import java.util.ArrayList;

import org.herac.tuxguitar.song.models.TGSong;

public class TrackPanelView extends FrameLayout implements View.OnClickListener, MeasuresRectAdapter.OnItemClickCallback
{

	private ITrackPanelListener mTrackPanelListener;
	private TextView mTrackButton;
	private SongInfo mSongInfo;
	/**
	 * -1 means no measure has been marked yet; it is set to 0 when items are first built.
	 */
	private int mPlayingMeasureIndex = -1;
	private ArrayList<MeasureRectItem> mItemsList;
	private boolean mNeedToRecalcLoopOffset = true;
	/**
	 * Created only after the first item build; until then the RecyclerView has no adapter.
	 */
	private RecyclerView.Adapter mAdapter;
	private TGSong mTgSong;
	private ImageView mTrackIcon;
	private LinearLayout mTrackButtonLayout;
	private ImageView mTriangleImage;
	private int mScrollRectOffset;

    /**
     * Width of one measure slot in pixels: the rect size plus a small margin on each side, set
     * once in initSizeOfRect.
     */
    int mSizeOfRect = 0;
    /**
     * Two slots, which is the distance the playing measure is kept from the strip's left edge when
     * scrolling.
     */
    int mDoubleSizeOfRect = 0;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;

    /**
     * Callbacks to the owner for track button taps, measure taps and the end of the first item
     * build.
     */
    public interface ITrackPanelListener
	{
		void onTrackButtonPressed(TrackPanelView v);

		void onTrackPanelItemClicked(int measureIndex);

		void onTrackPanelFinishInit();

		void onAllTracksTrackPanelFinishInit();
	}

	public TrackPanelView(Context context)
	{
		this(context, null);
	}

	public TrackPanelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(getContext()).inflate(R.layout.track_panel_layout, this);
		mTrackButton = (TextView) findViewById(R.id.track_button);
		mTrackButton.setOnClickListener(this);
		mItemsList = new ArrayList<>();

		mTrackIcon = (ImageView) findViewById(R.id.track_panel_icon);
		mTrackIcon.setOnClickListener(this);

		mTrackButtonLayout = (LinearLayout) findViewById(R.id.track_button_layout);
		mTrackButtonLayout.setOnClickListener(this);

		mTriangleImage = (ImageView) findViewById(R.id.triangle_image);
		mTriangleImage.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.measures_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // Horizontal, so measures run left to right and scroll offsets are x values.
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView .setLayoutManager(mLayoutManager);
        initSizeOfRect();
	}

	/**
	 * With existing items, updates them in place and notifies the adapter on the UI thread;
	 * otherwise builds one item per measure on a worker thread, marks the first as playing and
	 * fills the list and creates the adapter on the UI thread.
	 */
	private void runInitializationThread()
	{
		if (mItemsList.size() != 0)
		{
			Thread thread = new Thread()
			{
				public void run()
				{
					((Activity) getContext()).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// Runs on the UI thread because these items back the live adapter; the
							// worker thread only posts this block.
							for (int i = 0; i < mItemsList.size(); i++)
							{
								MeasureRectItem item = mItemsList.get(i);
								item.setPlaying(i == mPlayingMeasureIndex);
								item.setData(i, mSongInfo.isMeasureNotRest(i), true);
							}
							mAdapter.notifyDataSetChanged();
						}
					});
				}
			};
			thread.start();
		}
		else
		{
			Thread thread = new Thread()
			{
				public void run()
				{
					// Items are built into a local list off the UI thread and only handed to
					// mItemsList on the UI thread, so the adapter never sees a half-built list.
					final ArrayList<MeasureRectItem> items = new ArrayList<>();
					for (int i = 0; i < mSongInfo.measures.size(); i++)
					{
						MeasureRectItem item = new MeasureRectItem();
						item.setData(i, mSongInfo.isMeasureNotRest(i), true);
						if (i == 0)
						{
							item.setPlaying(true);
							// Written from the worker thread; measure 0 starts as the playing one.
							mPlayingMeasureIndex = 0;
						}
						items.add(i, item);
					}

					((Activity) getContext()).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							mItemsList.clear();
							mItemsList.addAll(items);
							// This view is passed as the item click callback, so measure taps
							// arrive in OnClick.
							mAdapter = new MeasuresRectAdapter(getContext(), mItemsList, mRecyclerView, TrackPanelView.this);
                            mRecyclerView.setAdapter(mAdapter);
						}
					});

					// postInvalidate is the redraw request that may be made from a non-UI thread.
					postInvalidate();

					// Called on the worker thread; because runOnUiThread only posts when called
					// from a worker, this can run before the adapter is attached.
					mTrackPanelListener.onTrackPanelFinishInit();
				}
			};
			thread.start();

		}
	}

	public void setListener(ITrackPanelListener listener)
	{
		mTrackPanelListener = listener;
	}

	@Override
	public void OnClick(MeasureRectItem item)
	{
		// Forwards the tapped item's measure index to the listener.
		mTrackPanelListener.onTrackPanelItemClicked(item.measureIndex);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// The text, triangle, layout and icon all act as one track button.
		if (id == mTrackButton.getId() || id == mTriangleImage.getId() || id == mTrackButtonLayout.getId() || id == mTrackIcon.getId())
		{
			mTrackPanelListener.onTrackButtonPressed(this);
		}
	}

	public void setTgSong(TGSong tgSong) {
		mTgSong = tgSong;
	}

	public void setSongInfo(SongInfo songInfo, int postion)
	{
		mSongInfo = songInfo;

		mTrackButton.setText(mSongInfo.trackName);

		// postion picks the track in mTgSong, which setTgSong must already have set; percussion
		// channels get the fixed icon level 9, while other channels use their instrument number as
		// the level.
		boolean isPercussion = mTgSong.getTrack(postion).getChannel().isPercussionChannel();
		short iconLevel = isPercussion ? (short) 9 : mTgSong.getTrack(postion).getChannel().getInstrument();
		mTrackIcon.setImageLevel(iconLevel);

		((Activity) getContext()).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The selection and visibility changes are posted to the UI thread.
				mTrackButtonLayout.setSelected(true);
				mTrackIcon.setVisibility(View.VISIBLE);
				mTrackButton.setVisibility(View.VISIBLE);
			}
		});

		runInitializationThread();
	}

	public void setPlayingMeasureIndex(int index)
	{
		setPlayingMeasureIndex(index, false);
	}

	public void setPlayingMeasureIndex(int index, boolean forceScroll)
	{
		// Indexes outside the built items are ignored, including any call made before items exist.
		if (mItemsList.size() > index)
		{
			if (mNeedToRecalcLoopOffset || forceScroll)
			{
				mNeedToRecalcLoopOffset = false;
			}

			// The same index without forceScroll is a no-op, so repeated updates within one
			// measure do no UI work.
			if (mPlayingMeasureIndex != index || forceScroll)
			{
                final int oldIndex = mPlayingMeasureIndex;
				mPlayingMeasureIndex = index;
                int listSize = mItemsList.size();
				// Bounds are checked against the old index as well as the new one.
				if (listSize > mPlayingMeasureIndex && listSize > oldIndex)
				{
					((Activity) getContext()).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
                            // oldIndex is -1 before any measure was marked, so there is then
                            // nothing to unmark.
                            if (oldIndex >= 0) mItemsList.get(oldIndex).setPlaying(false);
							mItemsList.get(mPlayingMeasureIndex).setPlaying(true);
                            // Aims to leave two slots before the playing measure: with a 40 px
                            // slot and index 5, the target is 200 - 80 = 120, and at a current
                            // offset of 50 it scrolls by 70. For index 0 or 1 the target is
                            // negative, so the strip scrolls toward its start.
                            int scrollTargetPosition = mSizeOfRect * mPlayingMeasureIndex - mDoubleSizeOfRect;
                            int offsetToScroll = scrollTargetPosition - mRecyclerView.computeHorizontalScrollOffset();
                            mRecyclerView.smoothScrollBy(offsetToScroll, 0);

							// Only the two changed rows are rebound, and only once an adapter
							// exists.
							if (mRecyclerView.getAdapter() != null) {
                                mRecyclerView.getAdapter().notifyItemChanged(oldIndex);
                                mRecyclerView.getAdapter().notifyItemChanged(mPlayingMeasureIndex);
                            }
						}
					});

				}
			}
		}
	}

    private void initSizeOfRect() {
        mSizeOfRect = getResources().getDimensionPixelSize(R.dimen.measure_rect_size) + getResources().getDimensionPixelSize(R.dimen.margin_small) * 2;
        mDoubleSizeOfRect = mSizeOfRect * 2;
    }

	public void setPlayingMeasure(int index)
	{
		// Moves the index without redrawing or scrolling; a later setPlayingMeasureIndex with the
		// same index then does nothing unless forceScroll is true.
		mPlayingMeasureIndex = index;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		mNeedToRecalcLoopOffset = true;
	}
}
