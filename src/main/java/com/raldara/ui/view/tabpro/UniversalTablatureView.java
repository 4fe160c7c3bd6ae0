/*
 * A RelativeLayout that hosts one SurfaceView and routes tablature work to one of two renderers
 * sharing that surface: NewTablatureView draws on tablets or in portrait, and OldTablatureView
 * draws only on phones in landscape. Setup calls (song info, canvas size, listener, preparation)
 * always reach the new renderer and reach the old one only off tablets, while drawing, scrolling,
 * touch and redraw go to the active renderer alone. An orientation change takes two steps:
 * setIsPortraitConfiguration stops redraws and raises a flag, and the next surfaceChanged switches
 * drawing states and rebuilds the active renderer when a pro tab is loaded.
 */
package com.raldara.ui.view.tabpro;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.raldara.model.tab.pro.entities.LoopInfo;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.model.tab.pro.midi.IMidiPlayer;
import com.raldara.model.tab.pro.tablature.ITablatureViewListener;
import com.raldara.tabs.R;
import com.raldara.ui.view.rating.SayThanksView;

public class UniversalTablatureView extends RelativeLayout implements SurfaceHolder.Callback, View.OnTouchListener{

    public NewTablatureView newTablatureView;
    public OldTablatureView oldTablatureView;

    private SurfaceView mTablatureSurfaceView;
    private SurfaceHolder mSurfaceHolder;

    public boolean isTablet;
    public boolean isPortrait;
    /**
     * Raised by setIsPortraitConfiguration and consumed by the next surfaceChanged, which decides
     * between switching renderers and a plain redraw.
     */
    private boolean mIsConfigurationChanged = false;

    /**
     * Gates rebuilds in surfaceChanged and setConfigurationChanged, so nothing is redrawn until
     * setProTabLoaded(true) has been called.
     */
    public boolean isProTabLoaded = false;

    public UniversalTablatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.universal_tablature_layout,this);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        mTablatureSurfaceView = (SurfaceView) findViewById(R.id.SurfaceView);
        mTablatureSurfaceView.setOnTouchListener(this);
        mSurfaceHolder = mTablatureSurfaceView.getHolder();
        // Registering here makes surface size changes arrive in surfaceChanged, where the pending
        // renderer switch is applied.
        mSurfaceHolder.addCallback(this);

        // Both renderers get the same surface, so exactly one must have its drawing state set to
        // true.
        newTablatureView = new NewTablatureView(context, mTablatureSurfaceView);
        oldTablatureView = new OldTablatureView(context,  mTablatureSurfaceView);

        // Same condition as the dispatch methods below, e.g. a phone in landscape (isTablet false,
        // isPortrait false) starts with the old renderer drawing.
        if(isTablet||isPortrait){
            oldTablatureView.setIsDrawingState(false);
            newTablatureView.setIsDrawingState(true);
        } else {
            newTablatureView.setIsDrawingState(false);
            oldTablatureView.setIsDrawingState(true);
        }
    }

    /**
     * The offset is relative: it is added to the active renderer's current position, so an
     * old-renderer X of 300 with offset -50 scrolls to 250.
     */
    public void scrollTab(int scrollOffsett){
        if(!isTablet &&!isPortrait)
            oldTablatureView.scrollTablature(oldTablatureView.getScrollXPosition() + scrollOffsett);
        else
            newTablatureView.scrollTablature(newTablatureView.getScrollPosition() + scrollOffsett);
    }

    /**
     * The view is passed on only if it is a SayThanksView whose canShow() is true; otherwise the
     * call does nothing.
     */
    public void setSayThanksViewNew(View sayThanksView, View fretBoardView, IMidiPlayer player){
        if(sayThanksView instanceof SayThanksView && ((SayThanksView)sayThanksView).canShow())
            newTablatureView.setSayThanksView(sayThanksView, fretBoardView, player);
    }
    public void setSayThanksViewOld(View sayThanksView){
        if(sayThanksView instanceof SayThanksView && ((SayThanksView)sayThanksView).canShow())
            oldTablatureView.setSayThanksView(sayThanksView);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        /* NOP */
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if(mIsConfigurationChanged){
             // Cleared first so a later surfaceChanged with no new orientation falls through to
             // the plain redraw branch.
             mIsConfigurationChanged = false;
            if(isTablet||isPortrait){
                oldTablatureView.setIsDrawingState(false);
                newTablatureView.setIsDrawingState(true);
                if(isProTabLoaded){
                    // The new renderer is told whether it is on a tablet so it can lay out for
                    // that case.
                    newTablatureView.surfaceChanged(isTablet);
                }
            }
            else{
                newTablatureView.setIsDrawingState(false);
                oldTablatureView.setIsDrawingState(true);
                if(isProTabLoaded)
                    oldTablatureView.surfaceChanged();
            }
        } else if(isProTabLoaded){
            // A surface change without an orientation switch only resumes redrawing on the
            // renderer already active.
            runRedrawAfterUnlock();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        /* NOP */
    }

    public void setListener(ITablatureViewListener viewListener){
        newTablatureView.setListener(viewListener);
        // On a tablet the dispatch never selects the old renderer, so setup calls skip it there.
        if(!isTablet)
        oldTablatureView.setListener(viewListener);
    }

    public void setDimentionsOfCanvas(boolean showTap, int countOfStrings){
        newTablatureView.setDimentionsOfCanvas(showTap, countOfStrings);
        if(!isTablet)
            oldTablatureView.setDimentionsOfCanvas(showTap, countOfStrings);
    }

    public void setSongInfo(SongInfo songInfo){
        newTablatureView.setSongInfo(songInfo);
        if(!isTablet)
            oldTablatureView.setSongInfo(songInfo);
    }

    public void prepareTablature(Context context, boolean needToChangeTrack){
        mTablatureSurfaceView.setVisibility(VISIBLE);
        newTablatureView.prepareTablature(context, isTablet, needToChangeTrack);
        if(!isTablet)
            oldTablatureView.prepareTablature(context);
    }

    /**
     * Stops both renderers (old only off tablets), unlike runRedrawAfterUnlock, which restarts
     * only the active one.
     */
    public void stopRedrawAfterUnlock(){
        newTablatureView.stopRedrawAfterUnlock();
        if(!isTablet)
            oldTablatureView.stopRedrawAfterUnlock();
    }

    public void runRedrawAfterUnlock(){
        if(isTablet||isPortrait){
            newTablatureView.runRedrawAfterUnlock();
        }
        else{
            oldTablatureView.runRedrawAfterUnlock();
        }
    }

    public void setPlayLineToLoopStart() {
        newTablatureView.setPlayLineToLoopStart();
    }

    public void setIsPortraitConfiguration(boolean isPortraitConfiguration){
        // Both renderers are stopped, the old one even on tablets, so neither draws on the shared
        // surface until surfaceChanged picks the new active one.
        mIsConfigurationChanged = true;
        isPortrait = isPortraitConfiguration;
        newTablatureView.stopRedrawAfterUnlock();
        oldTablatureView.stopRedrawAfterUnlock();
        newTablatureView.setIsPortraitConfiguration(isPortraitConfiguration);
        oldTablatureView.setIsPortraitConfiguration(isPortraitConfiguration);
    }

    public void setConfigurationChanged(){
        if(isProTabLoaded){
            newTablatureView.setConfigurationChanged();
            if(!isTablet)
                oldTablatureView.setConfigurationChanged();
        }
    }

    public void redrawTablatureOnPlaying(SongInfo.PixelPositionPlayingInfo pixelPosition, SongInfo songInfo, int fretBoardHeight) {
        // While the user drags the old renderer, playback updates are skipped so the play line
        // does not fight the drag; the same pixel value both redraws and sets the scroll X.
        if(!isTablet&&!isPortrait) {
            if(!oldTablatureView.isScrolling()) {
                oldTablatureView.redrawTablature(songInfo, pixelPosition.pixelPosition, true);
                oldTablatureView.setScrollXPosition(pixelPosition.pixelPosition);
            }
        }else {
            // The fretboard height is passed only to the new renderer.
            newTablatureView.redrawTablatureOnPlaying(pixelPosition, isTablet, fretBoardHeight);
        }
    }

    public boolean isTablatureScrollingNow() {
        if(!isTablet&&!isPortrait) {
            return oldTablatureView.isTablatureScrollingNow();
        } else {
            return newTablatureView.isTablatureScrollingNow();
        }
    }

    public void drawTablature(){
        if(!isTablet&&!isPortrait) {
                oldTablatureView.drawTablature();
        }else {
            newTablatureView.drawTablature();
        }
    }

    public void redrawTablature(SongInfo songInfo, int timeLineLastPosition) {
        if(!isTablet&&!isPortrait) {
            oldTablatureView.redrawTablature(songInfo, timeLineLastPosition, true);
        }else {
            newTablatureView.redrawTablature(timeLineLastPosition);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(!isTablet&&!isPortrait) {
            return oldTablatureView.onTouch(v, event);
        }else {
            return newTablatureView.onTouch(v, event);
        }
    }

    /**
     * Only the old renderer receives the track length in pixels.
     */
    public void setLengthOfTrackInPixels(int trackPixelLength) {
        oldTablatureView.setLengthOfTrackInPixels(trackPixelLength);
    }

    public void setLoopInfo(LoopInfo loopInfo) {
        newTablatureView.setLoopInfo(loopInfo);
        // The old renderer also receives isTablet along with the loop, and it is updated even on
        // tablets.
        oldTablatureView.setLoopInfo(loopInfo, isTablet);
    }

    /**
     * Only the new renderer's loop is cleared; the old renderer keeps its loop.
     */
    public void clearLoop(){
        newTablatureView.clearLoop();
    }

    public void setProTabLoaded(boolean isPro) {
        isProTabLoaded = isPro;
    }

    /**
     * The two renderers take different units: the old one scrolls to the time-based position, and
     * the new one positions its play line by measure.
     */
    public void setPlayLineToPosition(int timeMusicPosition, int measure) {
        if(!isTablet&&!isPortrait) {
            oldTablatureView.setScrollXPosition(timeMusicPosition);
        }else {
            newTablatureView.setPlaylineFromTimeLine(measure);
        }
    }

    public void stopInertion() {
        // Inertial scrolling is stopped on both renderers regardless of which is drawing.
        oldTablatureView.stopInertion();
        newTablatureView.stopInertion();
    }

    /**
     * The isInit value goes into prepareTablature's track-change argument; the old renderer only
     * gets the new song info and is not prepared again here.
     */
    public void onNewTrackSelected(SongInfo songInfo, Context context, boolean isInit) {
        newTablatureView.setSongInfo(songInfo);
        newTablatureView.prepareTablature(context, isTablet, isInit);
        if(!isTablet)
            oldTablatureView.setSongInfo(songInfo);
    }
}
