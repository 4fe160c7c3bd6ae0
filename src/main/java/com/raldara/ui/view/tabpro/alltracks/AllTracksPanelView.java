/*
 * Shows every track of a song as a name row plus a horizontally scrolling measures row, beside a
 * shared measures timeline and a per-track settings tab. setSongInfoData wraps each SongInfo in a
 * Track and builds the rows on a background thread, which hands each view to the UI thread. The
 * measures rows take mTrackPanelListener as it is when they are built, so setListeners belongs
 * before setSongInfoData. Selection lives in mSelectedTrackIndex and mPlayingMeasureIndex, which
 * change on row clicks, settings clicks, updateSelectedStates and setPlaingMeasureIndex. The
 * realistic-sound button's label, clickability and click action follow the SoundFontLoadState
 * given to setState.
 */
package com.raldara.ui.view.tabpro.alltracks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.model.tab.pro.interfaces.IAllTracksSelectionListener;
import com.raldara.model.tab.pro.interfaces.ITracksSettingsPanelListener;
import com.raldara.model.tab.pro.soundfont.SoundFontLoadState;
import com.raldara.tabs.R;
import com.raldara.ui.view.tabpro.SoundFontLoadView;
import com.raldara.ui.view.tabpro.TrackPanelView;

import java.util.ArrayList;
import java.util.List;

import org.herac.tuxguitar.song.models.TGSong;

/**
 * Acts as the selection listener for its own rows and for the settings panel, so every track click
 * comes back here.
 */
public class AllTracksPanelView extends FrameLayout implements View.OnClickListener, IAllTracksSelectionListener {

    /**
     * Current sound-font load state, read by onClick to choose between requesting a download and
     * toggling the font.
     */
    private SoundFontLoadState mState;

    private LinearLayout mAllTracksLayout, mAllTracksContainer;
    private LinearLayout mAllTracksMeasuresContainer;
    private ArrayList<Track> mTracks;
    private LinearLayout mTrackSettingsContainer;
    private LinearLayout mSettingsButtonLayout;
    private TrackSettingsPanel mTrackSettingsPanel;
    private Button mDoneButton, mMeasuresButton, mSettingsButton, mRealisticSoundButton, mDefaultSettingsButton;
    /**
     * Name rows and measures rows are kept index-aligned by track index, and both are filled on
     * the background thread in initTracksList.
     */
    private ArrayList<AllTracksTrackNameItem> mTrackItemList;
    private ArrayList<AllTracksTrackMeasuresItem> mTrackMeasuresItemList;
    /**
     * Each track's measures list in track order, with the timeline's list appended last; used for
     * synchronized scrolling and for playing-measure highlighting.
     */
    private ArrayList<RecyclerView> mRecyclerViews = new ArrayList<>();
    private int mSelectedTrackIndex;
    private ITracksSettingsPanelListener mTracksPanelListener;
    private TrackPanelView.ITrackPanelListener mTrackPanelListener;
    private int mScrollRectOffset;
    private AllTracksTimelineMeasuresItem mMeasuresTimelineItem;
    private SoundFontLoadView.SoundFontLoadViewListener mSoundFontLoadViewListener;
    /**
     * On/off flag for the realistic font, flipped only by the button while the font is READY or
     * SUCCESS_LOADED.
     */
    private boolean mReaslisticSoundEnabled;
    private int mPlayingMeasureIndex = 0;
    private TGSong mTgSong;
    /**
     * Starts true and is set again on every size change; setPlaingMeasureIndex clears it only once
     * measure rows exist.
     */
    private boolean mNeedToRecalcLoopOffset = true;

    public AllTracksPanelView(Context context) {
        this(context, null);
    }


    public AllTracksPanelView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(this.getContext()).inflate(R.layout.all_tracks_panel_layout, this);
        mAllTracksLayout = (LinearLayout) findViewById(R.id.all_tracks_layout);
        mAllTracksContainer = (LinearLayout) findViewById(R.id.all_tracks_container);
        mAllTracksMeasuresContainer = (LinearLayout) findViewById(R.id.alltracks_item_measures_container);
        mTrackSettingsContainer = (LinearLayout) findViewById(R.id.tracks_settings_container);
        mSettingsButtonLayout = (LinearLayout) findViewById(R.id.settings_button_layout);
        mTrackSettingsPanel = (TrackSettingsPanel) findViewById(R.id.track_settings_panel);
        mTrackSettingsPanel.setTrackSelectionListener(this);
        mDoneButton = (Button) findViewById(R.id.done_button);
        mDoneButton.setOnClickListener(this);
        mMeasuresButton = (Button) findViewById(R.id.measures_button);
        mMeasuresButton.setOnClickListener(this);
        // The measures tab is the initial one, matching the layout shown before any tab click.
        mMeasuresButton.setSelected(true);

        mSettingsButton = (Button) findViewById(R.id.settings_button);
        mSettingsButton.setOnClickListener(this);

        mRealisticSoundButton = (Button) findViewById(R.id.realistic_sounds_button);
        mRealisticSoundButton.setOnClickListener(this);

        mDefaultSettingsButton = (Button) findViewById(R.id.default_settings_button);
        mDefaultSettingsButton.setOnClickListener(this);

        mMeasuresTimelineItem = (AllTracksTimelineMeasuresItem) findViewById(R.id.timeline_item);

        // Must follow the button lookup because setState writes to mRealisticSoundButton;
        // NOT_LOADED gives the default label and makes the button clickable.
        setState(SoundFontLoadState.NOT_LOADED);

        // consume all touches so they don't reach views below the panel
        this.setOnTouchListener((v, event) -> true);
    }

    public TrackSettingsPanel getTrackSettingsPanel() {
        return mTrackSettingsPanel;
    }

    @Override
    public void onClick(View v) {
        // Branches on view id; Done hides the whole panel with GONE rather than removing it.
        int id = v.getId();
        if (id == mDoneButton.getId()) {
            setVisibility(View.GONE);
        } else if (id == mSettingsButton.getId()) {
            mSettingsButton.setSelected(true);
            mMeasuresButton.setSelected(false);
            mAllTracksLayout.setVisibility(View.GONE);
            mTrackSettingsContainer.setVisibility(View.VISIBLE);
            mSettingsButtonLayout.setVisibility(View.VISIBLE);
        } else if (id == mMeasuresButton.getId()) {
            mSettingsButton.setSelected(false);
            mMeasuresButton.setSelected(true);
            mTrackSettingsContainer.setVisibility(View.GONE);
            mSettingsButtonLayout.setVisibility(View.GONE);
            mAllTracksLayout.setVisibility(View.VISIBLE);
        } else if (id == mRealisticSoundButton.getId()) {
            // NOT_LOADED and ERROR_LOADED request a download. LOADING falls through with no
            // action, and the button is also non-clickable in that state.
            if (mState == SoundFontLoadState.NOT_LOADED || mState == SoundFontLoadState.ERROR_LOADED) {
                onDownloadButtonClick();
            } else if (mState == SoundFontLoadState.READY || mState == SoundFontLoadState.SUCCESS_LOADED) {
                // The flag is flipped first, so the listener receives the new value; this expects
                // setSoundFontLoadViewListener to have been called.
                setRealisticFontOn(mReaslisticSoundEnabled ? false : true);
                mSoundFontLoadViewListener.onSoundFontSwitchClick(mReaslisticSoundEnabled);
            }
        } else if (id == mDefaultSettingsButton.getId()) {
            mTrackSettingsPanel.setSettingsToDefault();
        }
    }

    public void setSongInfoData(final ArrayList<SongInfo> songInfoList, TGSong tgSong) {
        mTgSong = tgSong;
        // mTracks is replaced synchronously, but the row views appear only after the background
        // thread and its UI-thread posts finish.
        mTracks = new ArrayList<>();

        for (int i = 0; i < songInfoList.size(); i++) {
            mTracks.add(new Track(songInfoList.get(i)));
        }

        new Thread() {
            @Override
            public void run() {
                initTracksList();
            }
        }.start();
    }

    public void setListeners(ITracksSettingsPanelListener tracksPanelListener, TrackPanelView.ITrackPanelListener trackPanelListener) {
        mTracksPanelListener = tracksPanelListener;
        mTrackPanelListener = trackPanelListener;
        mTrackSettingsPanel.setTrackPanelListener(mTracksPanelListener);
    }

    @Override
    public void onSettingsTracksItemClick(int newTrackIndex) {
        // A click on the already selected track is ignored, and the measure stays at the playing
        // one.
        if (newTrackIndex != mSelectedTrackIndex) {
            setTrackAndMeasureIndexes(newTrackIndex, mPlayingMeasureIndex);
        }
    }

    @Override
    public void onAllTracksItemClick(int newTrackIndex, int measureIndex) {
        if (newTrackIndex != mSelectedTrackIndex) {
            // A negative measureIndex means no specific measure was clicked, so the current
            // playing measure is passed on instead.
            setTrackAndMeasureIndexes(newTrackIndex, measureIndex >= 0 ? measureIndex : mPlayingMeasureIndex);
        }
    }

    public void setTrackAndMeasureIndexes(int newTrackIndex, int measureIndex) {
        // The old row becomes clickable again and the new one stops taking clicks, so the selected
        // track cannot be clicked a second time.
        mTrackItemList.get(mSelectedTrackIndex).setClickable(true);
        mTrackItemList.get(newTrackIndex).setClickable(false);

        mTrackItemList.get(mSelectedTrackIndex).setSelected(false);
        mTrackMeasuresItemList.get(mSelectedTrackIndex).setItemSelected(false, mPlayingMeasureIndex);

        mSelectedTrackIndex = newTrackIndex;

        mTrackItemList.get(mSelectedTrackIndex).setSelected(true);
        mTrackMeasuresItemList.get(mSelectedTrackIndex).setItemSelected(true, mPlayingMeasureIndex);

        mTrackSettingsPanel.setSelectedTrack(mSelectedTrackIndex);
        // Both listeners must be set. For example, with track 0 selected, measure 3 playing and a
        // click on track 2 at measure 5, the old and new rows are updated first, then
        // onTrackSelected gets track 2, index 2 and measure 5, and onTrackPanelItemClicked gets 3.
        mTracksPanelListener.onTrackSelected(mTracks.get(newTrackIndex), newTrackIndex, measureIndex);
        mTrackPanelListener.onTrackPanelItemClicked(mPlayingMeasureIndex);
    }

    /**
     * Moves only the highlight and the settings selection, without touching clickability or
     * notifying listeners, and does nothing when either index is at or past the end of the name
     * list.
     */
    public void updateSelectedStates(int newTrackIndex) {
        if (mTrackItemList.size() > mSelectedTrackIndex && mTrackItemList.size() > newTrackIndex) {

            mTrackItemList.get(mSelectedTrackIndex).setSelected(false);
            mTrackMeasuresItemList.get(mSelectedTrackIndex).setItemSelected(false, mPlayingMeasureIndex);

            mSelectedTrackIndex = newTrackIndex;

            mTrackItemList.get(mSelectedTrackIndex).setSelected(true);
            mTrackMeasuresItemList.get(mSelectedTrackIndex).setItemSelected(true, mPlayingMeasureIndex);

            mTrackSettingsPanel.setSelectedTrack(mSelectedTrackIndex);
        }
    }

    public void addSimultaneousScrollListeners() {
        // Each list gets its own listener with its own fromSwipe flag, so only a scroll that began
        // with a user drag is propagated. The programmatic scrolls it starts on the other lists
        // never enter DRAGGING and do not echo back.
        for (final RecyclerView recyclerView : mRecyclerViews) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                boolean fromSwipe = false;

                @Override
                public void onScrollStateChanged(RecyclerView recView, int newState) {
                    super.onScrollStateChanged(recView, newState);

                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        fromSwipe = true;
                    }

                    // after a user swipe settles, align all other lists to this one
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (fromSwipe) {
                            fromSwipe = false;
                            for (RecyclerView recyclerViewBro : mRecyclerViews) {
                                if (recyclerViewBro != recView) {
                                    // The distance is the source offset minus the sibling's
                                    // offset; for example, 480 and 300 scroll the sibling 180 px
                                    // to the right.
                                    scrollContainer(recyclerViewBro, recyclerView.computeHorizontalScrollOffset() - recyclerViewBro.computeHorizontalScrollOffset());
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void scrollContainer(RecyclerView recyclerView, int scrollX) {
        Rect mRect = new Rect();
        mAllTracksMeasuresContainer.getHitRect(mRect);
        // A list that is at least partly visible on screen animates to the new position, and one
        // that is fully off screen jumps there at once.
        if (recyclerView.getLocalVisibleRect(mRect)) {
            recyclerView.smoothScrollBy(scrollX, 0);
        } else {
            recyclerView.scrollBy(scrollX, 0);
        }
    }

    /**
     * Runs on the thread started by setSongInfoData. Views are created here but attached only
     * through runOnUiThread, so the context must be an Activity. The final step reads track 0, so
     * it is skipped when there are no tracks.
     */
    public void initTracksList() {
        mTrackItemList = new ArrayList<>();
        mTrackMeasuresItemList = new ArrayList<>();
        mSelectedTrackIndex = 0;
        System.currentTimeMillis();

        for (int i = 0; i < mTracks.size(); i++) {

            final AllTracksTrackNameItem item = new AllTracksTrackNameItem(getContext());

            // Index i must be valid in both the SongInfo list and the TGSong, since the two are
            // read in parallel.
            boolean isTrackPercussion = mTgSong.getTrack(i).getChannel().isPercussionChannel();
            // Percussion tracks get the value 9 instead of the channel's instrument, and the same
            // value goes to both rows of the track.
            short instrument = isTrackPercussion ? 9 : mTgSong.getTrack(i).getChannel().getInstrument();
            item.setTrackData(mTracks.get(i), instrument, i);
            item.setTrackListener(this);
            mTrackItemList.add(item);

            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAllTracksContainer.addView(item);
                }
            });

            final AllTracksTrackMeasuresItem itemMeasures = new AllTracksTrackMeasuresItem(getContext());
            itemMeasures.setTrackData(mTracks.get(i), instrument, i);
            itemMeasures.setTrackPanelListener(mTrackPanelListener);
            itemMeasures.setTrackListener(this);
            mTrackMeasuresItemList.add(itemMeasures);

            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every track's list is collected on the UI thread, which iterates the lists,
                    // before the scroll listeners are attached in the final UI step.
                    mRecyclerViews.add(itemMeasures.getRecyclerView());
                    mAllTracksMeasuresContainer.addView(itemMeasures);
                }
            });
        }

        if (mTracks.isEmpty()) {
            return;
        }

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Track 0 starts selected, so its name row stops taking clicks, in the same way
                // setTrackAndMeasureIndexes handles a selected row.
                mTrackItemList.get(0).setClickable(false);
                mRecyclerViews.add(mMeasuresTimelineItem.getRecyclerView());
                addSimultaneousScrollListeners();
                postInvalidate();
                mMeasuresTimelineItem.setTrackData(mTracks.get(0));
                mTrackSettingsPanel.setSongInfoData(mTracks, mTgSong);
                mTrackItemList.get(mSelectedTrackIndex).setSelected(true);
                mTrackMeasuresItemList.get(mSelectedTrackIndex).setSelected(true);
                mTrackSettingsPanel.setSelectedTrack(mSelectedTrackIndex);
                mPlayingMeasureIndex = 0;
            }
        });
    }

    public void setSoundFontLoadViewListener(SoundFontLoadView.SoundFontLoadViewListener listener) {
        mSoundFontLoadViewListener = listener;
    }

    private void onDownloadButtonClick() {
        if (mSoundFontLoadViewListener != null && mState != SoundFontLoadState.LOADING) {
            mSoundFontLoadViewListener.onDownloadButtonClick(this);
        }
    }

    public SoundFontLoadState getState() {
        return mState;
    }

    public void setState(SoundFontLoadState newState) {
        mState = newState;

        // LOADING and READY leave resourceId at 0, and the check after the switch keeps that 0
        // from being used as text.
        int resourceId = 0;

        switch (newState) {
            case NOT_LOADED:
                resourceId = R.string.realistic_sounds;
                mRealisticSoundButton.setClickable(true);
                break;
            case LOADING:
                mRealisticSoundButton.setClickable(false);
                break;
            case SUCCESS_LOADED:
                resourceId = R.string.realistic_sounds;
                mRealisticSoundButton.setClickable(true);
                break;
            case ERROR_LOADED:
                resourceId = R.string.sound_font_error_button;
                mRealisticSoundButton.setClickable(true);
                break;
            case READY:
                mRealisticSoundButton.setClickable(true);
                break;
        }

        // In LOADING the label is written by setProgressRelation, and READY keeps whatever label
        // is already shown.
        if (newState != SoundFontLoadState.READY && newState != SoundFontLoadState.LOADING) {
            mRealisticSoundButton.setText(resourceId);
        }
    }

    public void setPlaingMeasureIndex(int playingMeasureIndex) {
        // Until measure rows exist the call returns early with the flag still set, so early
        // playing indexes are dropped and mPlayingMeasureIndex is left unchanged.
        if (mNeedToRecalcLoopOffset) {
            if (mTrackMeasuresItemList == null || mTrackMeasuresItemList.size() == 0) {
                return;
            }
            mNeedToRecalcLoopOffset = false;
        }
        // Work happens only when the index changes. The selected row scrolls itself, then every
        // list redraws the old and new measure cells and jumps to the new one.
        if (mPlayingMeasureIndex != playingMeasureIndex) {
            final int oldPlayingMeasureIndex = mPlayingMeasureIndex;
            mPlayingMeasureIndex = playingMeasureIndex;

            AllTracksTrackMeasuresItem currentTrackItem = mTrackMeasuresItemList.get(mSelectedTrackIndex);
            currentTrackItem.scrollItemOnPlaying(mPlayingMeasureIndex);

            ((Activity) getContext()).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    for (RecyclerView recyclerView : mRecyclerViews) {
                        // Both the old and new index must fit the adapter. The loop stops at the
                        // first list without an adapter or with too few items, so the lists after
                        // it, including the timeline, are not updated.
                        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > oldPlayingMeasureIndex && recyclerView.getAdapter().getItemCount() > mPlayingMeasureIndex) {
                            recyclerView.getAdapter().notifyItemChanged(oldPlayingMeasureIndex);
                            recyclerView.getAdapter().notifyItemChanged(mPlayingMeasureIndex);
                            recyclerView.scrollToPosition(mPlayingMeasureIndex);
                        } else {
                            break;
                        }
                    }
                }
            });
        }
    }

    public void setProgressRelation(float progress) {
        // progress is a fraction where 1 or more means done; for example, 0.456 rounds to 46 and
        // shows the loading label followed by ": 46%".
        if (progress >= 1) {
            mRealisticSoundButton.setText(getContext().getString(R.string.realistic_sounds));
        } else {
            int value = Math.round(progress * 100);
            mRealisticSoundButton.setText(getContext().getString(R.string.sound_font_loading_button) + ": " + value + "%");
        }
    }

    public void setRealisticFontOn(boolean isOn) {
        mReaslisticSoundEnabled = isOn;
        mRealisticSoundButton.setSelected(mReaslisticSoundEnabled);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change marks the playing-measure state for a recheck on the next
        // setPlaingMeasureIndex call.
        mNeedToRecalcLoopOffset = true;
    }

    /**
     * Pairs a SongInfo with one flag per measure, where entry i is the result of
     * isMeasureNotRest(i).
     */
    public class Track {
        public SongInfo songInfo;
        public List<Boolean> measureActivityList = new ArrayList<>();

        public Track(SongInfo songInfo) {
            this.songInfo = songInfo;

            for (int i = 0; i < songInfo.measures.size(); i++) {
                measureActivityList.add(songInfo.isMeasureNotRest(i));
            }
        }
    }

    public TGSong getTgSong() {
        return mTgSong;
    }
}
