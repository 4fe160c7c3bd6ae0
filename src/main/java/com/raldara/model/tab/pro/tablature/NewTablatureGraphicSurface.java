/*
 * Paints the tablature onto a SurfaceView by walking prebuilt rows of measures for the current
 * orientation, drawing only rows that overlap the visible window at a given scroll offset. A
 * MetaView header is drawn above the first row while it is in view. A "say thanks" view is shown
 * or hidden on the UI thread near the end of the song. Loop ranges are pushed into each visible
 * row before its measures draw. Callers supply song, loop, rows and orientation through setters,
 * then setScrollPosition locks, draws and posts one frame, and getMeasureFromCoordinates maps a
 * touch back to a measure using the same rows.
 */
package com.raldara.model.tab.pro.tablature;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.raldara.model.tab.pro.entities.LoopInfo;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.model.tab.pro.midi.IMidiPlayer;
import com.raldara.tabs.R;
import com.raldara.ui.view.tabpro.MetaView;
import com.raldara.utils.AppUtils;

import java.util.ArrayList;

public class NewTablatureGraphicSurface{

    private SurfaceHolder mSurfaceHolder;
    private Context mContext;

    /**
     * Static, so all instances share it and each construction overwrites it; it is the height of
     * the window used to pick visible rows.
     */
    private static int sScreenHeight;
    private static int sStringWidth;
    /**
     * Multiplied by display density in the constructor and truncated to int, so 16 becomes 24 at
     * density 1.5. It reduces the header offset applied in draw.
     */
    private int UCALBLYAT_OTSTUP = 16;
    private int mDistanceBetweenStrings;
    private boolean mIsFretboardShown;
    private Paint mTuningTextPaint;
    private int mTunningTextSize;
    private LoopInfo mLoopInfo;
    private boolean mIsPortrait;
    private MeasureDrawable mFirstDrawnMeasure;
    private SongInfo mSongInfo;
    private ArrayList<MeasureLine> mLandMeasureStructure;
    private ArrayList<MeasureLine> mPortMeasureStructure;
    private boolean configChanged = false;
    private MetaView metaView;
    private View mSayThanksView, mFretBoardView;
    private int mSayThanksViewHeight;
    private IMidiPlayer mMidiPlayer;

    public NewTablatureGraphicSurface(Context context, SurfaceView tablatureSurfaceView) {
        mSurfaceHolder = tablatureSurfaceView.getHolder();
        mContext = context;
        // Header view drawn at the top of the tablature; draw measures and lays it out by hand.
        metaView = new MetaView(mContext, false);

        float density = mContext.getResources().getDisplayMetrics().density;
        UCALBLYAT_OTSTUP *= density;

        init();
    }

    private void init() {
        System.gc();
        // Dimensions must be set first because initPaints reads mTunningTextSize.
        initDimensions();
        initPaints();
    }

    private void initDimensions() {
        mIsPortrait = (AppUtils.getScreenOrientation(mContext.getResources()) == Configuration.ORIENTATION_PORTRAIT);
        // Portrait uses getScreenHeight and any other orientation uses getScreenWidth.
        sScreenHeight = mIsPortrait ? AppUtils.getScreenHeight(mContext.getResources()) : AppUtils.getScreenWidth(mContext.getResources());
        sStringWidth = getDimen(R.dimen.tablature_view_small_line_width);
        mTunningTextSize = getDimen(R.dimen.tuning_text_size);

    }

    private void initPaints() {
        mTuningTextPaint = createPaint(true, Color.BLACK, Paint.Align.LEFT, mTunningTextSize, null);
    }

    /**
     * Text alignment, text size and style are applied only when given; a null alignment or style,
     * or a size of 0 or less, leaves the Paint default.
     */
    private Paint createPaint(boolean isAntiAlias, int color, Paint.Align textAlign, float textSize, Paint.Style style) {
        Paint paint = new Paint();
        paint.setAntiAlias(isAntiAlias);
        paint.setColor(color);
        if (textAlign != null)
            paint.setTextAlign(textAlign);
        if (textSize > 0)
            paint.setTextSize(textSize);
        if (style != null)
            paint.setStyle(style);

        return paint;
    }

    /**
     * getDimensionPixelSize converts the dimension resource to whole pixels.
     */
    private int getDimen(int resourceId) {
        return mContext.getResources().getDimensionPixelSize(resourceId);
    }

    // ****************** SETTERS AND GETTERS ****************** //

    public void setDimentionsOfCanvas(boolean isFretBoardShown, int stringsNumber){
        // String spacing depends on whether the fretboard is shown.
        mIsFretboardShown = isFretBoardShown;
        mDistanceBetweenStrings = getDimen(isFretBoardShown ? R.dimen.strings_distance_fret_on
                : R.dimen.strings_distance_fret_off);

    }

    public void setSongInfo (SongInfo songInfo){
        mSongInfo = songInfo;
    }

    public void setLoopInfo(LoopInfo loopInfo) {
        mLoopInfo = loopInfo;
    }

    /**
     * Redraws immediately with the stored song info at intPosition pixels.
     */
    public void setScrollPosition(int intPosition) {
        redrawTablature(mSongInfo,intPosition);
    }

    // ******************  ANDROID SURFACE DRAW ****************** //

    private void redrawTablature(SongInfo songInfo, final int pixelsPosition){
        // Skips the frame when the surface is not valid; lockCanvas can also return null, in which
        // case nothing is drawn.
        if (mSurfaceHolder != null && mSurfaceHolder.getSurface().isValid()) {
            Canvas c = mSurfaceHolder.lockCanvas(null);
            if (c != null){
                int readOnlyMeasureIndex = songInfo != null ? songInfo.currentMeasureIndex : -1;
                int readOnlyBeatIndex = songInfo != null ? songInfo.currentBeatIndex : -1;
                draw(c,pixelsPosition, readOnlyMeasureIndex, readOnlyBeatIndex);
                try {
                    // Failures when posting the canvas are printed and swallowed, so the caller
                    // carries on.
                    mSurfaceHolder.unlockCanvasAndPost(c);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ****************** DRAW ****************** //

    public int draw (Canvas canvas, int top_y_position, int readOnlyMeasureIndex,
                     int readOnlyBeatIndex){
        // Empties the shared chord list so it holds only entries added during this frame.
        ProChordsDataContainer.getInstance().clear();
        canvas.drawColor(mContext.getResources().getColor(R.color.tabpro_background));
        // Keeps the unshifted scroll offset for the header check and the return value.
        int drawingTop = top_y_position;

        if (mSongInfo != null){

            metaView.measure(0,0);
            int hMeasured = metaView.getMeasuredHeight();
            // Shifts the window up by the header height minus the padding so rows start below the
            // header. Example: offset 0, header 200 and padding 32 give top -168, so a row at Y 0
            // is drawn 168 px down.
            top_y_position -= (hMeasured - UCALBLYAT_OTSTUP);
            int screenBot_Y = top_y_position + sScreenHeight;

            ArrayList<MeasureLine> measureStructure;
            if(mIsPortrait){
                measureStructure = mPortMeasureStructure;
            } else {
                measureStructure = mLandMeasureStructure;
            }
            boolean first = true;
            if (measureStructure != null){
                for (int i=0; i < measureStructure.size(); i++){
                    MeasureLine measureLine = measureStructure.get(i);
                    if (measureLine != null){
                        if (measureLine.measures.size() > 0) {
                            // A row is drawn when its first measure's vertical span overlaps the
                            // window from top_y_position to screenBot_Y.
                            if (measureLine.measures.get(0).getTopY(mIsPortrait) <= screenBot_Y &&
                                    measureLine.measures.get(0).getBotY(mIsPortrait) >= top_y_position){ // we need to draw these measure lines on this screen part.
                                // loop
                                if (mLoopInfo != null){
                                    // The loop overlaps this row when it starts at or before the
                                    // row's last measure and ends at or after its first. Other
                                    // visible rows get their loop marks cleared, and rows are left
                                    // untouched while mLoopInfo is null.
                                    if (mLoopInfo.startMeasureIndex <= measureLine.lastMeasureIndex() && mLoopInfo.endMeasureIndex >= measureLine.firstMeasureIndex()){
                                        // loop is on this line.
                                        measureLine.setLoopInfo(mLoopInfo);
                                    } else {
                                        measureLine.setLoopInfo(null);
                                    }
                                }

                                for (int j =0; j < measureLine.measures.size(); j++){
                                    MeasureDrawable measure = measureLine.measures.get(j);
                                    // Records the first measure of the first visible row.
                                    if (first) {
                                        mFirstDrawnMeasure = measure;
                                        first = false;
                                    }
                                    // Only the measure at readOnlyMeasureIndex gets the current
                                    // beat; every other measure gets -1.
                                    measure.draw(canvas,top_y_position,mIsPortrait,mSongInfo.stringsCount,readOnlyMeasureIndex == measure.getMeasureIndex() ? readOnlyBeatIndex : -1);
                                }
                            }
                        }
                    }
                }
            }

            // Draw "Say thanks" view.
            if (mSayThanksView != null && measureStructure != null && mMidiPlayer != null){
                // Assumes the structure and its last row are not empty.
                final MeasureLine struct = measureStructure.get(measureStructure.size()-1);
                if (struct != null && struct.measures != null){
                    // The view is considered while playback is in the song's last measure or the
                    // player is stopped; otherwise it is hidden.
                    if (mSongInfo.currentMeasureIndex == struct.measures.get(struct.measures.size()-1).getMeasureIndex() || !mMidiPlayer.isPlaying()){
                        int topY = struct.measures.get(struct.measures.size()-1).getTopY(mIsPortrait);
                        int botY = struct.measures.get(struct.measures.size()-1).getBotY(mIsPortrait);
                        int fretBoardHeight = (mFretBoardView != null && mFretBoardView.getVisibility() == View.VISIBLE) ? mFretBoardView.getMeasuredHeight() : 0;
                        // Shows the view when the last measure starts at or below the window top
                        // and the space below it is larger than the view's height. That space is
                        // the canvas height plus any visible fretboard height, minus the distance
                        // from the window top to the measure bottom. Example: canvas 1000 with the
                        // fretboard hidden and the bottom 700 px down leaves 300, enough for a 250
                        // px view.
                        if (top_y_position <= topY && (canvas.getHeight()+fretBoardHeight) - (botY - top_y_position) > mSayThanksViewHeight)
                            ((Activity)mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Keeps the thanks view at least as tall as the fretboard.
                                    if (mSayThanksView.getHeight() < mFretBoardView.getHeight())
                                        mSayThanksView.setMinimumHeight(mFretBoardView.getHeight());
                                    mSayThanksView.setVisibility(View.VISIBLE);
                                }
                            });
                        else {
                            ((Activity)mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSayThanksView.setVisibility(View.GONE);
                                }
                            });
                        }
                    } else {
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSayThanksView.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }

            // The header is drawn only while the unshifted offset is less than its height;
            // translating by -drawingTop scrolls it off the top as the offset grows.
            if (drawingTop < hMeasured) {
                metaView.layout(0, 0, metaView.getMeasuredWidth(), hMeasured);
                canvas.translate(0, -drawingTop);
                metaView.draw(canvas);
            }

        } else {
            drawingTop = -1;
        }

        // Returns the offset passed in, or -1 when there is no song info.
        return drawingTop;
    }

    /**
     * Both views are measured with spec 0, which is MeasureSpec.UNSPECIFIED, so they report their
     * natural size. The minimum height is set before the thanks view is measured, so its cached
     * height already includes the fretboard height.
     */
    public void setSayThanksView(View sayThanksView, View fretBoardView, IMidiPlayer player){
        mSayThanksView = sayThanksView;
        mFretBoardView = fretBoardView;
        mFretBoardView.measure(0,0);
        mSayThanksView.setMinimumHeight(mFretBoardView.getMeasuredHeight());
        mSayThanksView.measure(0, 0);
        mSayThanksViewHeight = mSayThanksView.getMeasuredHeight();
        mMidiPlayer = player;
    }

    /**
     * Acts only after setConfigChanged. The flag is reset first, the views are re-measured for the
     * new configuration, and the frame is redrawn at previousPosition.
     */
    public void surfaceChanged(final int previousPosition) {
        if (configChanged) {
            configChanged = false;

            if (mSayThanksView != null){
                setSayThanksView(mSayThanksView, mFretBoardView, mMidiPlayer);
            }
            setScrollPosition(previousPosition);

        }
    }

    public void setConfigChanged() {
        configChanged = true;
    }

    public void setTabStructure(ArrayList<MeasureLine> landMeasureStructure,
                                ArrayList<MeasureLine> portMeasureStructure) {
        mLandMeasureStructure = landMeasureStructure;
        mPortMeasureStructure = portMeasureStructure;
    }

    public ArrayList<MeasureLine> getTabStructure(boolean isPortrait) {
        return isPortrait ? mPortMeasureStructure: mLandMeasureStructure;
    }

    public void setIsPortraitConfiguration(boolean isPortrait) {
        mIsPortrait = isPortrait;
    }

    /**
     * Row Y values are absolute, so absoluteScrollY is subtracted before comparing with the touch
     * Y. Only the first row containing yTouch is searched. A measure matches if its X range holds
     * x, or if it is the row's first measure and x lies left of it, or the row's last measure and
     * x lies right of it. Returns null when no row or measure matches, and the structure for the
     * current orientation must be set.
     */
    public MeasureDrawable getMeasureFromCoordinates(int x, int yTouch, int absoluteScrollY){
        MeasureDrawable measureDrawable = null;
        ArrayList<MeasureLine> measureStructure;
        if(mIsPortrait){
            measureStructure = mPortMeasureStructure;
        } else {
            measureStructure = mLandMeasureStructure;
        }
        for (int i = 0; i < measureStructure.size(); i++) {
            MeasureLine measureLine = measureStructure.get(i);
            if (measureLine.getBotY(mIsPortrait) - absoluteScrollY >= yTouch && measureLine.getTopY(mIsPortrait) - absoluteScrollY <= yTouch) {
                for (int j = 0; j < measureLine.measures.size(); j++) {
                    MeasureDrawable measure = measureLine.measures.get(j);
                    if (measure.getEndX(mIsPortrait) >= x && measure.getStartX(mIsPortrait) <= x || (measure.getMeasureIndex() == measureLine
                            .firstMeasureIndex() && measure.getStartX(mIsPortrait) > x) || (measure.getMeasureIndex() == measureLine.lastMeasureIndex()
                            && measure.getEndX(mIsPortrait) < x)) {
                        measureDrawable = measure;
                        break;
                    }
                }
                break;
            }
        }
        return measureDrawable;
    }
}
