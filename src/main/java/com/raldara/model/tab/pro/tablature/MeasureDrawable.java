/*
 * Renders one measure of tablature onto an Android Canvas and answers position queries about it.
 * Callers set the measure's portrait and landscape bounds, row indexes and neighbour links, may
 * call resize to stretch it, and then call draw. draw lays out strings and bar lines, repeat and
 * time signatures, beams and flags, fret numbers with their ties, hammers and slides, effect marks
 * stacked above the staff, texts, tempo, and the loop highlight. Ties, hammers and slides that
 * cross a bar line are finished by reading, and sometimes clearing, per-string state left in the
 * previous measure by its latest draw, so drawing that measure first in the same pass keeps the
 * state current. Touch, play-line and loop methods map between x coordinates and beat indexes
 * through a per-beat position list that draw or generateMeasureBeatsPositionInfoList rebuilds.
 */
package com.raldara.model.tab.pro.tablature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.raldara.model.tab.pro.entities.LoopInfo;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.model.tab.pro.entities.SongInfo.Measure;
import com.raldara.model.tab.pro.entities.SongInfo.Measure.Beat;
import com.raldara.model.tab.pro.entities.SongInfo.Measure.Beat.Note;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.herac.tuxguitar.song.models.TGMarker;

/**
 * Every geometric value is kept twice, once for portrait and once for landscape. Each public
 * method picks the pair to use from its isPortrait flag, so the two layouts never overwrite each
 * other.
 */
public class MeasureDrawable {
    /**
     * Row index of this measure in the portrait layout. Tie, hammer and slide code compares it
     * with the previous measure's value to choose between one arc or line and a version split
     * across two rows.
     */
    public int portMeasureLineInd;
    public int landMeasureLineInd;
    /**
     * Horizontal bounds in portrait. resize shifts them, drawing and hit testing read them, and
     * setPlayLineX clamps the play line to the end value.
     */
    private int endPortX, startPortX;
    /**
     * Width ratio from the latest resize for each orientation, applied to each beat's
     * deltaPixelPosition. Widening a measure from 200 to 250 pixels gives 1.25, so a beat 40
     * pixels into the measure lands 50 pixels in.
     */
    private double mPortSizeCoef = 1D, mLandSizeCoef = 1D;
    private int endLandX, startLandX;
    /**
     * Vertical bounds of the whole measure block, used for the play line, the loop rectangle and
     * the string Y origin.
     */
    private int endPortY, startPortY;
    private int endLandY, startLandY;

    /**
     * Neighbour links. The previous measure supplies pending tie, hammer and slide state. The next
     * measure is read only by setPlayLineX, to decide whether the play line may run past this
     * measure's end.
     */
    private MeasureDrawable mPreviousMeasure = null, mNextMeasure = null;

    /**
     * Last bend value drawn on each string, indexed by string number. drawBends uses it to
     * continue a bend on a tied note, and drawEffects resets it to 0 whenever a note on that
     * string has no bend.
     */
    private int mBendPrevValue[];
    // beat grouping state: 0 - not in a group, 1 - starts a group, 3 - continues a group, 2 - ends a group
    private byte[] mBeatInGroup;

    /**
     * X of a note on each string, indexed by string number, that started a hammer and is still
     * waiting for its target note. -10000 means nothing is pending.
     */
    private int[] mHammerArcPosition;
    /**
     * Set to 2 when a hammer starts and zeroed at the start of each drawBeatsAndEffects pass. A
     * pending position counts only while this is positive.
     */
    private int[] mHammerArcLife;

    /**
     * Tie state per string, handled like the hammer pair: the x where the last note on that string
     * was seen, or -10000, plus a life value that is zeroed per pass and set to 2 by drawTie.
     */
    private int[] mTieArcPosition;
    private int[] mTieArcLife;

    /**
     * X of the last note drawn on each string in this measure, indexed by string number minus one.
     * -1 means that string had no note. The next measure reads it to start cross-bar ties and
     * same-row slides.
     */
    private int[] mMeasureLastBeatXCoordinates;

    /**
     * Slide state per string: start x (or -10000), the fret the slide leaves from, and a life
     * value. Direction is chosen by comparing that fret with the target note's fret.
     */
    private int[] mSlideLinePosition;
    private int[] mSlideLineFretValue;
    private int[] mSlideLineLife;

    /**
     * Vertical centres of the two repeat-sign dots, recomputed on each draw from the effective
     * string count.
     */
    private int mRepeatCircle1Y;
    private int mRepeatCircle2Y;

    /**
     * Play line x per orientation. -1 draws nothing, 0 means draw at the first beat, and a
     * positive value is an absolute x. setPlayLineX may also store -100, which is neither, so it
     * draws nothing.
     */
    private int playLineXPort = -1;
    private int playLineXLand = -1;

    private SongInfo mSongInfo;
    private Measure mMeasure;
    private Context mContext;
    /**
     * Width ratio for the orientation currently being drawn, copied from the portrait or landscape
     * value at the start of draw.
     */
    private double mSizeCoef = 1;
    /**
     * Index of the beat whose fret numbers are painted with currentBeatPaint instead of the normal
     * text paint.
     */
    private int mStartBeatIndex;
    /**
     * Vertical scroll offset subtracted from string positions, the play line and the loop
     * rectangle, so the whole measure moves together.
     */
    private int mAnimationDeltaPixelsY;
    /**
     * Baseline just above the top string from which drawEffects starts stacking effect marks
     * upward.
     */
    private int mYPosOfText;
    private int mYPosOfTitle;
    private int mStringsFullHeight; // full height of the strings block
    /**
     * Y of the top string after scrolling, set by drawStrings. Almost every later drawing step is
     * positioned from it, so drawStrings has to run first in draw.
     */
    private int mTopStringY;
    /**
     * Vertical offset from a string's row to where tie, hammer and slide marks are placed.
     */
    private int mYDeltaOfDigits;
    /**
     * Top of the stems and beams under the staff, set by drawStrings.
     */
    private int mYDurationPosition;
    /**
     * Index into the beat position list. When it is not -1, the next drawBeatsAndEffects copies
     * that beat's x into the play line field for the current orientation.
     */
    private int playLineBeatIndex = -1;
    /**
     * First and last beat of the loop inside this measure, or -1 when the loop does not start
     * here.
     */
    private int mLoopStartBeat = -1;
    private int mLoopEndBeat = -1;
    /**
     * Shared singleton holding the paints, bitmaps, spacing values and the scale factor used by
     * every drawing call.
     */
    private TablatureParameters mTp;

    private LoopInfo mLoopInfo = null;
    /**
     * One entry per beat, in the same order as mMeasure.beats, so beat indexes address it
     * directly. Beats with a nonzero jump keep x 0.
     */
    private ArrayList<BeatPositionInfo> mMeasureBeatsPositionInfoList;

    /**
     * Stores the song, measure and context and allocates the per-string and per-beat arrays.
     */
    public MeasureDrawable(SongInfo songInfo, Measure measure, Context context) {
        mSongInfo = songInfo;
        mMeasure = measure;
        mContext = context;

        mTp = TablatureParameters.getInstance();
        initArrays();

        // Any beat whose harmonic number is beyond the harmonicText table is reported as a custom
        // analytics event with the artist, song and track names. drawEffects later skips those
        // labels through its own bounds check.
        if (mMeasure.beats != null && mTp.harmonicText != null) {
            for (Beat beat : mMeasure.beats) {
                if (beat.harmonic > 0) {
                    if (mTp.harmonicText.length <= beat.harmonic - 1) {
                        Answers.getInstance().logCustom(new CustomEvent(String.format(
                                "drawEffects: '%s' '%s' '%s'",
                                mSongInfo.artistName, mSongInfo.songName, mSongInfo.trackName))
                        );
                    }
                }
            }
        }
    }

    /**
     * Ten slots per string-effect array cover string numbers 0 to 9, and 256 grouping slots cover
     * beat indexes 0 to 255. Positions start at the -10000 sentinel that means no pending tie,
     * hammer or slide.
     */
    private void initArrays() {
        mBeatInGroup = new byte[256];
        mHammerArcPosition = new int[10];
        mHammerArcLife = new int[10];
        mTieArcPosition = new int[10];
        mTieArcLife = new int[10];

        mMeasureLastBeatXCoordinates = new int[10];

        mMeasureBeatsPositionInfoList = new ArrayList<>();

        mSlideLinePosition = new int[10];
        mSlideLineFretValue = new int[10];
        mSlideLineLife = new int[10];

        mBendPrevValue = new int[10];

        Arrays.fill(mHammerArcPosition, -10000);
        Arrays.fill(mSlideLinePosition, -10000);
        Arrays.fill(mTieArcPosition, -10000);
    }

    /**
     * Draw order matters: strings first (they set mTopStringY and the stem Y), then bar
     * decorations, then beat grouping, beats and effects, then texts stacked above the effects,
     * and the loop highlight last so it covers everything below it.
     */
    public void draw(Canvas canvas, int animationDeltaPixelsY, boolean isPortrait, int effectiveStrCount,
                     int startBeatIndex) {
        mStartBeatIndex = startBeatIndex;
        mAnimationDeltaPixelsY = animationDeltaPixelsY;
        mSizeCoef = (isPortrait ? mPortSizeCoef : mLandSizeCoef);
        // Height from the top of the first string to the bottom of the last one. For 6 strings 20
        // pixels apart and 2 pixels thick: 5 * 20 + 2 = 102.
        mStringsFullHeight = (effectiveStrCount - 1) * mTp.distanceBetweenStrings + mTp.stringWidth;
        mYDeltaOfDigits = getDimen(R.dimen.digits_delta_y_fret_off);

        mYPosOfTitle = getDimen(R.dimen.title_y_fret_off);
        // Moves the title down by half a string gap for each string short of six. With 4 strings
        // 20 pixels apart it moves down (6 - 4) * 20 / 2 = 20 pixels.
        int topOffset = (6 - effectiveStrCount) * mTp.distanceBetweenStrings / 2;
        mYPosOfTitle += topOffset;


        //  MAIN STRINGS DRAWING
        int startX = (isPortrait ? startPortX : startLandX);
        // Sets mTopStringY and mYDurationPosition, which the repeat dots, measure index and all
        // later steps rely on.
        drawStrings(canvas, effectiveStrCount, isPortrait);

        mRepeatCircle1Y = calcCyrcle1Y(effectiveStrCount);
        mRepeatCircle2Y = calcCyrcle2Y(effectiveStrCount);

        // Depends on mTopStringY, so it can only be computed after drawStrings.
        mYPosOfText = mTopStringY - getDimen(R.dimen.text_strings_y_delta);
        // measure index
        drawMeasureIndex(canvas, mMeasure.indexOfMeasure, (isPortrait ? startPortX : startLandX), mTopStringY);

        // double bold and light vertical lines
        if (mMeasure.repeatOpen) {
            drawRepeatOpen(canvas, (isPortrait ? startPortX : startLandX), mRepeatCircle1Y, mRepeatCircle2Y);
        }

        // A positive repeatCount closes a repeat on the right edge. The "xN" count is printed only
        // when the measure is not part of an alternative ending.
        if (mMeasure.repeatCount > 0) {
            int X = (isPortrait ? this.endPortX : endLandX);
            drawRepeatClose(canvas, X, mRepeatCircle1Y, mRepeatCircle2Y);
            if (mMeasure.repeatAlternative == 0) {
                drawRepeatCount(canvas, X, mMeasure.repeatCount);
            }
        }

        // The last measure of the song gets a final double bar unless it already closes a repeat.
        // In landscape the bar is pushed 2 * scale to the right of the measure end.
        if (mMeasure.indexOfMeasure == mSongInfo.measures.size() - 1 && mMeasure.repeatCount == 0) {
            float endX;
            if (isPortrait) {
                endX = endPortX;
            } else {
                endX = endLandX + 2 * mTp.scale;
            }
            drawEndDoubleLine(canvas, (int) endX);
        }

        // time signatures
        int numerator = mMeasure.numerator;
        // The time signature is drawn only when it differs from the previous measure's. The first
        // measure compares against 0/0, so any nonzero signature shows there.
        int denominator = mMeasure.denominator;
        int prevMeasureNumerator = 0, prevMeasureDenominator = 0;
        if (mMeasure.indexOfMeasure != 0) {
            final Measure prevMeasure = mSongInfo.measures.get(mMeasure.indexOfMeasure - 1);
            prevMeasureNumerator = prevMeasure.numerator;
            prevMeasureDenominator = prevMeasure.denominator;
        }
        if ((prevMeasureNumerator != numerator || prevMeasureDenominator != denominator)) {
            // Signature x is the measure start plus a fixed offset, plus room for the open-repeat
            // sign when the measure has one.
            int time_sign_x = startX + mTp.timeSignatureOffset + (mMeasure.repeatOpen ?
                    mTp.openRepeatOffset : 0);
            drawTimeSignature(canvas, effectiveStrCount, numerator, denominator, time_sign_x);
        }

        // Beam groups are limited to one beat of the denominator, except in long compound meters.
        // 12/8 gives 12 / 8 = 1.5 with denominator 8, so groups may fill a quarter (0.25). 6/8
        // gives 0.75, so groups stop at an eighth, and 4/4 gives groups of a quarter.
        final float duration = 1;
        final boolean oneBeatIsLarge = duration * numerator / denominator >= 1.5f && denominator > 4;
        // partioned lines beating
        final float maximumNoteGroupDuration = oneBeatIsLarge ? 0.25f : duration / denominator;


        // beats drawing
        calcBeatGroups(mMeasure.beats, maximumNoteGroupDuration);
        // Reads mBeatInGroup, which calcBeatGroups filled just above, so grouping has to be
        // computed before the beats are drawn.
        drawBeatsAndEffects(canvas, startX, effectiveStrCount, isPortrait);

        // EFFECTS DRAWING
        int y = drawEffects(canvas, mMeasure.indexOfMeasure, startX + mTp.measureIndentation);
        // drawEffects returns the highest Y it used. Beat texts, markers, tempo and endings are
        // stacked further up from that Y.
        drawOtherStuff(canvas, mMeasure.indexOfMeasure, startX + mTp.measureIndentation, y);

        // Uses mMeasureBeatsPositionInfoList rebuilt by drawBeatsAndEffects in this same call.
        drawLoopArea(canvas, animationDeltaPixelsY, isPortrait);
    }

    /**
     * Each string is a rectangle stringWidth tall, placed at startY + measureTopOffset + string
     * index * distanceBetweenStrings - scroll. The left bar spans from the top string to the top
     * of the bottom string, and the right bar from the bottom edge of the top string to the bottom
     * edge of the bottom string.
     */
    private void drawStrings(Canvas c, int effectiveStrCount, boolean isPortrait) {
        int botStartY = 0;
        int topEndY = 0;
        int botEndY = 0;
        int startY = isPortrait ? startPortY : startLandY;
        int endX = isPortrait ? endPortX : endLandX;
        int startX = isPortrait ? startPortX : startLandX;

        for (int strNum = 0; strNum < effectiveStrCount; strNum++) {
            int y = startY + mTp.measureTopOffset + strNum * mTp.distanceBetweenStrings - mAnimationDeltaPixelsY;
            if (strNum == 0) {
                mTopStringY = y;
                int durationOffset = (int) (-5 * mTp.scale);
                // Stems start just below the last string: with top 100, 6 strings 20 apart and
                // scale 2, that is 100 + 120 - 10 = 210.
                mYDurationPosition = mTopStringY + effectiveStrCount * mTp.distanceBetweenStrings + durationOffset;
                topEndY = y + mTp.stringWidth;
            }
            if (strNum == effectiveStrCount - 1) {
                botStartY = y;
                botEndY = y + mTp.stringWidth;
            }
            c.drawRect(new Rect(startX, y, endX, y + mTp.stringWidth), mTp.stringsLinePaint);
        }

        // left and right measure bars
        c.drawRect(new Rect(startX, mTopStringY, startX + mTp.stringWidth, botStartY), mTp.stringsLinePaint);
        c.drawRect(new Rect(endX - mTp.stringWidth, topEndY, endX, botEndY), mTp.stringsLinePaint);
    }

    /**
     * Prints the one-based measure number, so measure index 0 shows as "1".
     */
    private void drawMeasureIndex(Canvas c, int measureIndex, int x, int y) {
        c.drawText("" + (measureIndex + 1), x, y - mTp.measureIndexYOffset, mTp.measureIndexPaint);
    }

    // beats.
    private void drawBeatsAndEffects(Canvas c, int startX, int effectiveStrCount, boolean isPortrait) {
        // Each pass starts with empty per-string effect state. Ties, hammers and slides continuing
        // from the previous bar are read from the previous measure's arrays instead, and the
        // pending state left at the end of this pass is what the next measure reads.
        Arrays.fill(mHammerArcPosition, -10000);
        Arrays.fill(mSlideLinePosition, -10000);
        Arrays.fill(mTieArcPosition, -10000);
        Arrays.fill(mSlideLineFretValue, 0);
        Arrays.fill(mHammerArcLife, 0);
        Arrays.fill(mSlideLineLife, 0);
        Arrays.fill(mTieArcLife, 0);

        // -1 marks strings with no note in this measure, which getLeftTiePointXValue passes on as
        // is.
        Arrays.fill(mMeasureLastBeatXCoordinates, -1);

        Beat beat = null, prevBeat;
        int prevX, x = 0;
        final int BEATS_NUM = mMeasure.beats.size();

        // Rebuilt on every pass so its indexes always match mMeasure.beats, even after a resize
        // changed the x positions.
        mMeasureBeatsPositionInfoList = new ArrayList<>();
        for (int beatIndex = 0; beatIndex < BEATS_NUM; beatIndex++) {
            prevBeat = beat;
            beat = mMeasure.beats.get(beatIndex);

            prevX = x;
            // Beat x is the measure start plus indentation plus the scaled offset. Start 100,
            // indentation 10, ratio 1.25 and offset 40 give 100 + 10 + 50 = 160.
            x = startX + mTp.measureIndentation + (int) (mSizeCoef * beat.deltaPixelPosition);

            BeatPositionInfo info = new BeatPositionInfo();

            info.beat = beat;

            // Beats with a nonzero jump draw nothing, and their position entry keeps the default x
            // of 0.
            if (beat.jump == 0) {
                if (beat.rest) {
                    drawPause(c, effectiveStrCount, x, beat.duration, beat.dotted);
                    info.beatXPositionInMeasure = x;
                } else {
                    int notesCount = beat.notes.size();
                    for (int notesIndex = 0; notesIndex < notesCount; notesIndex++) {
                        SongInfo.Measure.Beat.Note currentNote = beat.notes.get(notesIndex);
                        int effect = currentNote.effect;
                        byte strNum = currentNote.string;
                        // note drawing (tied notes are not drawn)
                        if ((effect & 0x200) != 0x200) {
                            // Fret numbers use a one-based string number, so string 1 sits on the
                            // top line.
                            int y = mTopStringY + (currentNote.string - 1) * mTp.distanceBetweenStrings;
                            drawNote(c, currentNote, x, y, beatIndex == mStartBeatIndex);
                        }
                        // Recorded even for tied notes that are not drawn, so a tie continuing
                        // into the next measure still has a start point.
                        mMeasureLastBeatXCoordinates[currentNote.string - 1] = x;

                        // effects drawing, such as: tie, slide, hammer;
                        int effY = mTopStringY + strNum * mTp.distanceBetweenStrings + mYDeltaOfDigits;
                        // For each note, tie, hammer and slide run in this order. Each one first
                        // finishes any pending effect on the note's string and then may record
                        // this note as the start of a new one.
                        drawTie(c, strNum, effect, x, effY, isPortrait, strNum);
                        drawHammer(c, strNum, effect, x, effY, isPortrait);
                        drawSlide(c, strNum, effect, currentNote.fret, x, effY, isPortrait);
                    }
                    info.beatXPositionInMeasure = x;
                }
            }

            mMeasureBeatsPositionInfoList.add(info);

            // note duration and / or group garnish
            if (beat.jump == 0) {
                // Stems sit 3 * scale to the right of the fret numbers. The shifted x becomes
                // prevX for the next beat, so beams join stem to stem.
                x += 3 * mTp.scale;
                drawBeatsAndGroupsDuration(c, beat, prevBeat, x, prevX, beatIndex);
            }

            // Tremolo bar
            if (beat.tremoloBarYCoords != null) {
                // Receives the stem x, so the tremolo bar starts from the stem rather than from
                // the fret number.
                drawTremolobar(c, beatIndex, x);
            }

            // drum stick stroke
            drawArrow(c, x, beat.stroke);
        }

        // play line
        if (playLineBeatIndex != -1) {
            // A beat index set by setPlayLineXFromTouch or setPlayLineFromBeat takes priority and
            // is turned into an x here, using the positions just computed.
            if (isPortrait) {
                playLineXPort = mMeasureBeatsPositionInfoList.get(playLineBeatIndex).beatXPositionInMeasure;
            } else {
                playLineXLand = mMeasureBeatsPositionInfoList.get(playLineBeatIndex).beatXPositionInMeasure;
            }
        }

        final int playLineX = isPortrait ? playLineXPort : playLineXLand;
        if (playLineX > 0) {
            drawPlayLine(c, playLineX, isPortrait);
        } else if (playLineX == 0) {
            // 0 is the "start of measure" value and is drawn at the first beat's x rather than at
            // the canvas edge.
            drawPlayLine(c, mMeasureBeatsPositionInfoList.get(0).beatXPositionInMeasure, isPortrait);
        }
    }

    /**
     * Fills the beat position list without drawing, using the stored ratio for the requested
     * orientation. Touch and loop lookups therefore work before the measure has been drawn. Beats
     * with a nonzero jump keep x 0, as in drawBeatsAndEffects.
     */
    public void generateMeasureBeatsPositionInfoList(boolean isPortrait) {
        mMeasureBeatsPositionInfoList = new ArrayList<>();
        int x = isPortrait ? startPortX : startLandX;

        double coeff = isPortrait ? mPortSizeCoef : mLandSizeCoef;

        int BEATS_NUM = mMeasure.beats.size();
        for (int beatIndex = 0; beatIndex < BEATS_NUM; beatIndex++) {
            Beat beat = mMeasure.beats.get(beatIndex);
            int deltaPixelPosition = (int) (beat.deltaPixelPosition * coeff);
            int finalX = x + mTp.measureIndentation + deltaPixelPosition;

            BeatPositionInfo info = new BeatPositionInfo();

            info.beat = beat;

            if (beat.jump == 0) {
                info.beatXPositionInMeasure = finalX;
            }

            mMeasureBeatsPositionInfoList.add(info);
        }
    }

    /**
     * The rest symbol is cut from the shared rest bitmap and drawn at two thirds of its size. It
     * is anchored on the middle string: with 6 strings that is top + 3 string gaps. Dots follow to
     * its right.
     */
    private void drawPause(Canvas c, int effectiveStrCount, int x, int beatDur, byte dotted) {
        int y = mTopStringY + (effectiveStrCount / 2) * mTp.distanceBetweenStrings;
        // Sprite index is log2(duration) - 1, with whole notes forced to 0. Whole and half rests
        // both use sprite 0, a quarter uses 1, an eighth 2 and a sixteenth 3.
        int i = calcPauseIndex(beatDur);
        int deltaY = calcPauseDrawDeltaY(beatDur);
        y += deltaY;
        Rect src = mTp.pauseRects[i];
        // Rests shorter than a half are lifted by half the sprite height so they centre on the
        // anchor line.
        y -= (beatDur > 2 ? src.height() / 2 : 0);
        Bitmap mPausesBMP = mTp.pausesBMP;
        c.drawBitmap(mPausesBMP, src,
                new Rect(x, y, x + src.width() * 2 / 3, y + src.height() * 2 / 3),
                null);
        y += src.height() / 2;
        float initialDotOffsetX = x + src.width() + 3 * mTp.scale;
        drawDots(c, initialDotOffsetX, y, dotted);
    }

    /**
     * The fret number is turned into text first. Then a background-coloured strip is painted where
     * the string line crosses the text, so the digits do not sit on top of the line.
     */
    private void drawNote(Canvas c, Beat.Note note, int x, int y,
                          boolean hightlightBeat) {
        int effect = note.effect;

        String text = "" + (int) note.fret;
        // dead note
        if ((effect & 1) == 1) {
            text = "X";
        }
        // ghost note
        if ((effect & 2) == 2) {
            text = "(" + text + ")";
        }
        // Applied after the ghost parentheses, so a note with both flags on fret 5 reads "<(5)>".
        if ((effect & 0x40000) == 0x40000) {
            text = "<" + text + ">";
        }

        float garnishDY = 6 * mTp.scale;
        float garnishH = 3 * mTp.scale;
        // Strip width grows by 3 pixels per character, unscaled, plus 9 * scale. "12" spans from x
        // - 6 to x + 6 + 9 * scale.
        RectF tmpRect = new RectF(
                x - text.length() * 3,
                y + mTp.mainTextSize / 2 - garnishDY,
                x + text.length() * 3 + 9 * mTp.scale,
                y + mTp.mainTextSize / 2 - garnishDY + garnishH);
        c.drawRect(tmpRect, mTp.backgoundPaint);

        String graceString = "";
        // grace note
        if ((effect & 0x20000) == 0x20000) {
            graceString = "" + (int) note.grace;

            tmpRect = new RectF(x - graceString.length() * 3 - 12 * mTp.scale,
                    y + mTp.mainTextSize / 2 - garnishDY,
                    x - 4 * mTp.scale + graceString.length() * 3,
                    y + mTp.mainTextSize / 2 - garnishDY + garnishH);

            c.drawRect(tmpRect, mTp.backgoundPaint);
        }

        c.drawText(text, x + 4 * mTp.scale,
                y + mTp.mainTextSize / 2,
                hightlightBeat ? mTp.currentBeatPaint : mTp.mainTextPaint);
        if ((effect & 0x20000) == 0x20000) {
            c.drawText(graceString, x - 8 * mTp.scale, y - 2 * mTp.scale, mTp.graceNotePaint);
        }
    }

    /**
     * dotted is 1 for a single dot and 2 for a double dot, the second placed dotsOffset to the
     * right. Any other value draws no dot.
     */
    private void drawDots(Canvas c, float x, float y, byte dotted) {
        if (dotted >= 1) {
            drawDot(c, x, y);
        }
        if (dotted == 2) {
            drawDot(c, x + mTp.dotsOffset, y);
        }
    }

    /**
     * A dot is a small filled square dotsSize wide, drawn with the main text paint.
     */
    private void drawDot(Canvas c, float x, float y) {
        c.drawRect(x, y,
                x + mTp.dotsSize,
                y + mTp.dotsSize, mTp.mainTextPaint);
    }

    // note duration & groups of beats
    private void drawBeatsAndGroupsDuration(Canvas c, Beat beat,
                                            Beat prevBeat,
                                            int x,
                                            int prevX,
                                            int beatIndex) {
        // Ungrouped beats draw their own stem and flags. Grouped beats draw a stem and the beams
        // linking them to the previous stem at prevX, so a group's first beat gets its beams only
        // when the next beat is drawn.
        int y = mYDurationPosition;

        // beat duration
        if (beat.tuplet > 1) {
            // Tuplet counts above 1, such as 3 for a triplet, are printed under the stem.
            c.drawText("" + (int) beat.tuplet, x, y + 29 * mTp.scale, mTp.tupletTextPaint);
        }

        float simpleLineWidth = 1 * mTp.scale;
        float boldLineWidth = 2 * mTp.scale;
        float boldLineLength = 19 * mTp.scale;
        float lightLineLength = 10 * mTp.scale;

        float secondLineOffsetDelta = 18 * mTp.scale;
        float secondLineDots = 17 * mTp.scale;

        // State 0 means the beat is not in a beam group; see calcBeatGroups.
        if (mBeatInGroup[beatIndex] == 0) {

            if (!beat.rest) {
                // Whole notes have no stem and move their dots 5 * scale left. Halves get a short
                // stem, and shorter notes a full stem plus one slanted flag per getIndexOfDuration
                // step, each 3 * scale higher: two flags for a sixteenth.
                if (beat.duration > 1) {
                    if (beat.duration == 2) {
                        c.drawRect(x, y + boldLineLength - lightLineLength,
                                x + simpleLineWidth, y + boldLineLength, mTp.mainTextPaint);
                    } else {
                        c.drawRect(x, y,
                                x + simpleLineWidth, y + boldLineLength, mTp.mainTextPaint);
                    }

                    y += secondLineOffsetDelta;
                    int index = getIndexOfDuration(beat.duration);

                    for (int i = 0; i < index; i++) {
                        c.drawLine(x + simpleLineWidth,
                                y,
                                x + 8 * mTp.scale,
                                y - 2.5f * mTp.scale,
                                mTp.mainTextPaint);
                        y -= 3 * mTp.scale;
                    }

                } else {
                    x -= 5 * mTp.scale;
                }
                // For durations shorter than a quarter the dot follows the last flag's height.
                // Quarters and longer use a fixed height below the stem top.
                if (beat.duration > 4) {
                    drawDots(c, x + 4 * mTp.scale,
                            y - 4 * mTp.scale,
                            beat.dotted);
                } else {
                    drawDots(c, x + 5 * mTp.scale,
                            mYDurationPosition + 17 * mTp.scale,
                            beat.dotted);
                }
            }

        } else {
            // rhytm grouping

            c.drawRect(x, y,
                    x + simpleLineWidth, y + boldLineLength, mTp.mainTextPaint);

            // Only continuing (3) and ending (2) beats draw beams back to prevX. The shared beam
            // count comes from the longer of the two notes, so an eighth followed by a sixteenth
            // shares 1 full beam.
            if (beatIndex > 0 && (mBeatInGroup[beatIndex] == 3 ||
                    mBeatInGroup[beatIndex] == 2)) {
                int durationD;
                if (beat.duration < prevBeat.duration) {
                    durationD = getIndexOfDuration(beat.duration);
                } else {
                    durationD = getIndexOfDuration(prevBeat.duration);
                }
                // lines connecting with the previous beat
                for (int i = 0; i < durationD; i++) {
                    // Full beams run from the previous stem to this one, each 3 * scale above the
                    // last.
                    c.drawRect(prevX,
                            y + secondLineOffsetDelta,
                            x + simpleLineWidth,
                            y + secondLineOffsetDelta + boldLineWidth, mTp.mainTextPaint);
                    y -= 3 * mTp.scale;
                }

                y = mYDurationPosition;
                durationD = getIndexOfDuration(prevBeat.duration);
                // rest of lines (if have)
                for (int i = 0; i < durationD; i++) {
                    // Short stubs on the previous beat for its own beam count, which add its extra
                    // beams when it was shorter than this one.
                    c.drawRect(prevX,
                            y + secondLineOffsetDelta,
                            prevX + lightLineLength,
                            y + secondLineOffsetDelta + boldLineWidth, mTp.mainTextPaint);
                    y -= 3 * mTp.scale;
                }
                // The previous beat's dots are drawn here because a beat that starts or continues
                // a group does not draw its own. A beat that ended a group has already drawn them.
                if (mBeatInGroup[beatIndex - 1] != 2) {
                    drawDots(c,
                            prevX + 4 * mTp.scale,
                            y + secondLineDots,
                            prevBeat.dotted);
                }
                y = mYDurationPosition;

                // current beat
                durationD = getIndexOfDuration(beat.duration);
                // Stubs reaching 9 * scale left of this stem carry this beat's own beam count. A
                // sixteenth after an eighth thus shows its second beam as a half beam.
                for (int i = 0; i < durationD; i++) {
                    c.drawRect(x - 9 * mTp.scale,
                            y + secondLineOffsetDelta,
                            x + simpleLineWidth,
                            y + secondLineOffsetDelta + boldLineWidth, mTp.mainTextPaint);
                    y -= 3 * mTp.scale;
                }

                // Only the closing beat of a group draws its own dots, to the left of its stem.
                if (mBeatInGroup[beatIndex] == 2) {
                    if (beat.dotted >= 1) {
                        drawDot(c, x - 5 * mTp.scale, y + secondLineDots);
                    }
                    if (beat.dotted == 2) {
                        drawDot(c, x - 9 * mTp.scale, y + secondLineDots);
                    }
                }
            }
        }
    }

    /**
     * Bold bar at the measure start, then a slim bar, then two dots at the precomputed heights.
     * All span mStringsFullHeight, so draw must have set that value first.
     */
    private void drawRepeatOpen(Canvas c, int position, float C1Y, float C2Y) {
        int x = position;
        c.drawRect(new Rect(x, mTopStringY, x + mTp.measureBoldLineWidth,
                        mTopStringY + mStringsFullHeight),
                mTp.mainTextPaint);
        x += mTp.measureBoldLineWidth + mTp.repeatLinesOffset;
        c.drawRect(new Rect(x, mTopStringY, x + mTp.slimLineWidth,
                mTopStringY + mStringsFullHeight),
                mTp.mainTextPaint);
        c.drawCircle(x + mTp.slimLineWidth + mTp.repeatCirclesOffset, C1Y, mTp.repeatCirclesRadius,
                mTp.mainTextPaint);
        c.drawCircle(x + mTp.slimLineWidth + mTp.repeatCirclesOffset, C2Y, mTp.repeatCirclesRadius,
                mTp.mainTextPaint);
    }

    /**
     * Mirror image of the open sign, built leftward from the right edge: bold bar, slim bar, then
     * dots to the left of the slim bar.
     */
    private void drawRepeatClose(Canvas c, int position, float C1Y, float C2Y) {
        int x = position - mTp.measureBoldLineWidth;
        c.drawRect(new Rect(x, mTopStringY, x + mTp.measureBoldLineWidth,
                        mTopStringY + mStringsFullHeight),
                mTp.mainTextPaint);
        x -= mTp.repeatLinesOffset;
        c.drawRect(new Rect(x - mTp.slimLineWidth, mTopStringY, x,
                mTopStringY + mStringsFullHeight), mTp.mainTextPaint);

        c.drawCircle(x - mTp.slimLineWidth - mTp.repeatCirclesOffset, C1Y, mTp.repeatCirclesRadius,
                mTp.mainTextPaint);
        c.drawCircle(x - mTp.slimLineWidth - mTp.repeatCirclesOffset, C2Y, mTp.repeatCirclesRadius,
                mTp.mainTextPaint);
    }

    /**
     * Shows the number of plays, one more than repeatCount, so a repeatCount of 1 prints "x2".
     */
    private void drawRepeatCount(Canvas c, int x, int count) {
        float offsetX = 12 * mTp.scale;
        float offsetY = 3 * mTp.scale;
        c.drawText("x" + (count + 1), x - offsetX,
                mTopStringY - offsetY, mTp.mainTextPaint);
    }

    /**
     * Slim and bold bar pair at the right edge, built leftward like the repeat close but with
     * endLinesOffset between the bars and no dots.
     */
    private void drawEndDoubleLine(Canvas c, int position) {
        int x = position - mTp.measureBoldLineWidth;
        c.drawRect(new Rect(x, mTopStringY, x + mTp.measureBoldLineWidth,
                        mTopStringY + mStringsFullHeight),
                mTp.mainTextPaint);
        x -= mTp.endLinesOffset;
        c.drawRect(new Rect(x - mTp.slimLineWidth, mTopStringY, x,
                mTopStringY + mStringsFullHeight), mTp.mainTextPaint);
    }

    /**
     * Digits come from the goticNumbersBMP bitmaps, with the denominator on the lower row and the
     * numerator above it. With fewer than 5 strings both rows move 2 * scale toward each other. A
     * one-digit number beside a two-digit one shifts 7 * scale right to line up.
     */
    private void drawTimeSignature(Canvas c, int effectiveStrCount, int numerator, int denominator,
                                   int x) {
        float downOffsetY = 7 * mTp.scale;
        float upOffsetBigNum = 15 * mTp.scale;
        float upOffsetSmallNum = 13 * mTp.scale;
        float upOffsetY = 12 * mTp.scale;

        float verticalOffset = 2 * mTp.scale;
        verticalOffset = (effectiveStrCount < 5) ? verticalOffset : 0;
        float y = mTopStringY + mTp.distanceBetweenStrings * effectiveStrCount / 2;

        y -= 3 * mTp.scale;
        float yDowern = y - verticalOffset;
        if (denominator < 10) {
            float denX = x * 1F + (numerator < 10 ? 0 : downOffsetY);
            c.drawBitmap(TablatureParameters.goticNumbersBMP.get(denominator),
                    denX, yDowern, null);
        } else {
            // Two-digit values are split into tens and ones. The ones digit sits 13 * scale to the
            // right when the tens digit is 1 and 15 * scale otherwise, so 12/8 puts "1" at x, "2"
            // at x + 13 * scale and "8" at x + 7 * scale.
            c.drawBitmap(TablatureParameters.goticNumbersBMP.get(denominator / 10),
                    x, yDowern, null);

            float offsetX = (denominator / 10 == 1 ? upOffsetSmallNum : upOffsetBigNum);
            c.drawBitmap(TablatureParameters.goticNumbersBMP.get(denominator % 10),
                    x * 1F + offsetX, yDowern, null);
        }

        float yUpern = y - mTp.distanceBetweenStrings - upOffsetY;
        yUpern += verticalOffset;

        if (numerator < 10) {
            c.drawBitmap(TablatureParameters.goticNumbersBMP.get(numerator),
                    x * 1F + (denominator < 10 ? 0 : downOffsetY), yUpern, null);
        } else {
            c.drawBitmap(TablatureParameters.goticNumbersBMP.get(numerator / 10),
                    x, yUpern, null);

            float offsetX = (numerator / 10 == 1 ? upOffsetSmallNum : upOffsetBigNum);
            c.drawBitmap(TablatureParameters.goticNumbersBMP.get(numerator % 10),
                    x * 1F + offsetX, yUpern, null);
        }
    }

    // stroke: -1 draws the arrow head at the top, 1 at the bottom
    private void drawArrow(Canvas c, int x, int start) {
        // The arrow shaft runs 6 * scale left of the beat across all stringsCount strings, inset 2
        // * scale at each end. The two head strokes meet at the top for -1 and at the bottom for
        // 1. Other stroke values draw nothing.
        int y = mTopStringY + (int) (2 * mTp.scale);
        int height = mTopStringY + (mSongInfo.stringsCount - 1) * mTp.distanceBetweenStrings - (int) (2 * mTp.scale);

        float offsetX = 6 * mTp.scale;
        float width = 1 * mTp.scale;

        float hegstOffsetX = 3 * mTp.scale;
        float hegstOffsetY = 6 * mTp.scale;


        if (start == -1) {
            c.drawRect(x - offsetX, y, x + width - offsetX, height, mTp.mainTextPaint);

            c.drawLine(x + width / 2 - offsetX,
                    y,
                    x + width / 2 - offsetX + hegstOffsetX,
                    y + hegstOffsetY,
                    mTp.mainTextPaint);
            c.drawLine(x + width / 2 - offsetX,
                    y,
                    x + width / 2 - offsetX - hegstOffsetX,
                    y + hegstOffsetY,
                    mTp.mainTextPaint);
        } else if (start == 1) {
            c.drawRect(x - offsetX, y, x + width - offsetX, height, mTp.mainTextPaint);

            c.drawLine(x + width / 2 - offsetX,
                    height,
                    x + width / 2 - offsetX + hegstOffsetX,
                    height - hegstOffsetY,
                    mTp.simpleLinePaint);
            c.drawLine(x + width / 2 - offsetX,
                    height,
                    x + width / 2 - offsetX - hegstOffsetX,
                    height - hegstOffsetY,
                    mTp.mainTextPaint);
        }
    }

    /**
     * For a tied note there are three cases. A live pending start earlier on the same string in
     * this measure gets a full arc. An untouched string (sentinel position and zero life) with a
     * previous measure continues the tie across the bar. Any other state draws nothing.
     */
    private void drawTie(Canvas c, byte strNum, int effect, int x,
                         int y, boolean isPortrait, int beatStrNum) {

        if ((effect & 0x200) == 0x200) {

            if (mTieArcPosition[strNum] > -10000
                    && mTieArcPosition[strNum] < x
                    && mTieArcLife[strNum] > 0) {
                // Angles 5 to 175 degrees on an Android arc sweep clockwise through 90, which is
                // the lower half of the oval, so ties curve under the fret numbers.
                RectF tmpArcRect = new RectF(mTieArcPosition[strNum] +
                        8 * mTp.scale,
                        y - 5 * mTp.scale,
                        x,
                        y + 6 * mTp.scale);
                c.drawArc(tmpArcRect, 5, 170,
                        false,
                        mTp.simpleLinePaint);
            } else if (!(mTieArcPosition[strNum] == -10000 && mTieArcLife[strNum] == 0)) {
                // ignoring others conditions

            } else if (mPreviousMeasure != null) {
                int measureStartX;
                int measureNum = getMeasureLineIndex(isPortrait);

                // On the same row the arc starts from the previous measure's last note on this
                // string.
                if (mPreviousMeasure.getMeasureLineIndex(isPortrait) == measureNum) {
                    measureStartX = mPreviousMeasure.getLeftTiePointXValue(beatStrNum);
                    RectF tmpArcRect = new RectF(measureStartX +
                            8 * mTp.scale,
                            y - 5 * mTp.scale,
                            x,
                            y + 6 * mTp.scale);
                    c.drawArc(tmpArcRect, 5, 170,
                            false,
                            mTp.simpleLinePaint);
                } else {
                    // On a different row the tie is split. The previous measure draws the part up
                    // to its end, and here an oval centred on this measure's start sweeps 5 to 90
                    // degrees. With start 300 and x 340 the oval spans 260 to 340, and the arc
                    // ends at its bottom at x 300.
                    mPreviousMeasure.drawTieBetweenMeasures(c, beatStrNum, isPortrait);
                    measureStartX = (isPortrait ? startPortX : startLandX);

                    int midWidth = x - measureStartX;

                    RectF tmpArcRect = new RectF(measureStartX - midWidth,
                            y - 5 * mTp.scale,
                            x,
                            y + 6 * mTp.scale);
                    c.drawArc(tmpArcRect, 5, 170 / 2, false, mTp.simpleLinePaint);
                }
            }
        }

        // Every note, tied or not, becomes the possible start of the next tie on its string.
        mTieArcPosition[strNum] = x;
        mTieArcLife[strNum] = 2;
    }

    /**
     * Draws the tie part from the last note on this string up to this measure's end, at this
     * measure's own top string. The oval is widened so its centre falls on the end edge. With end
     * 500, last note 460 and scale 1: h = 32, the oval spans 468 to 532, and the sweep of 90 to
     * 170 degrees stops at x 500.
     */
    public void drawTieBetweenMeasures(Canvas c, int strNum, boolean isPortrait) {
        int y = mTopStringY + strNum * mTp.distanceBetweenStrings + mYDeltaOfDigits;
        int x = (isPortrait ? endPortX : endLandX);

        float h = x - mMeasureLastBeatXCoordinates[strNum - 1] - 8 * mTp.scale;
        RectF tmpArcRect = new RectF(mMeasureLastBeatXCoordinates[strNum - 1] + mTp.scale * 8,
                y - mTp.scale * 5,
                x + h,
                y + 6 * mTp.scale);
        c.drawArc(tmpArcRect, 5 + 170 / 2,
                170 / 2 - 5,
                false, mTp.smoothLinePaint);
    }

    /**
     * Takes a one-based string number. Returns -1 when the string had no note in the latest draw.
     */
    public int getLeftTiePointXValue(int strNum) {
        return mMeasureLastBeatXCoordinates[strNum - 1];
    }

    /**
     * A hammer pending in the previous measure is finished first, as one arc on the same row or as
     * two half arcs across rows, and then cleared there so it is drawn once. Next, a live hammer
     * pending in this measure is closed at this note. Finally, bit 8 of the effect makes this note
     * a new hammer start.
     */
    private void drawHammer(Canvas c, byte strNum, int effect, int x, int y,
                            boolean isPortrait) {
        // previous measure drawing
        if (mPreviousMeasure != null && mPreviousMeasure.getHammerArcPosition(strNum) > -10000) {
            int measureStartX;
            int measureNum = getMeasureLineIndex(isPortrait);

            if (mPreviousMeasure.getMeasureLineIndex(isPortrait) == measureNum) {
                RectF tmp = new RectF(mPreviousMeasure.getHammerArcPosition(strNum) + 8 * mTp.scale,
                        y - 13 * mTp.scale,
                        x,
                        y - 2 * mTp.scale);
                // Negative angles sweep counterclockwise from -5 to -175 degrees, the upper half
                // of the oval, so hammer arcs curve above the fret numbers, unlike ties.
                c.drawArc(tmp, 5 * -1, 170 * -1, false, mTp.smoothLinePaint);
            } else {
                mPreviousMeasure.drawHammerBetweenMeasures(c, strNum, isPortrait);
                measureStartX = (isPortrait ? startPortX : startLandX);

                int r = x - measureStartX;

                RectF tmpArcRect = new RectF(measureStartX - r,
                        y - 13 * mTp.scale,
                        x,
                        y - 2 * mTp.scale);
                // The oval is centred on this measure's start and sweeps -5 to -90 degrees, the
                // upper-right quarter, meeting the previous measure's part at the bar line.
                c.drawArc(tmpArcRect, 5 * -1, 170 * -1 / 2, false, mTp.smoothLinePaint);
            }
            mPreviousMeasure.setHammerArcPosition(-10000, strNum);
        }


        // rest of the function
        if (mHammerArcPosition[strNum] > -10000 &&
                mHammerArcPosition[strNum] < x &&
                mHammerArcLife[strNum] > 0) {
            RectF tmp = new RectF(mHammerArcPosition[strNum] + 8 * mTp.scale,
                    y - 13 * mTp.scale,
                    x,
                    y - 2 * mTp.scale);
            c.drawArc(tmp, 5 * -1, 170 * -1, false, mTp.smoothLinePaint);
            mHammerArcPosition[strNum] = -10000;
        }

        if ((effect & 8) == 8) {
            mHammerArcPosition[strNum] = x;
            mHammerArcLife[strNum] = 2;
        }
    }

    /**
     * The oval is centred on this measure's end and sweeps from -90 to -170 degrees, the
     * upper-left quarter, from the pending hammer to the bar line. The pending state is not
     * cleared here; the caller does that.
     */
    public void drawHammerBetweenMeasures(Canvas c, int strNum, boolean isPortrait) {
        int y = mTopStringY + strNum * mTp.distanceBetweenStrings + mYDeltaOfDigits;
        int x = isPortrait ? endPortX : endLandX;

        float h = x - mHammerArcPosition[strNum] - 8 * mTp.scale;
        RectF tmp = new RectF(mHammerArcPosition[strNum] + 8 * mTp.scale,
                y - 13 * mTp.scale,
                x + h,
                y - 2 * mTp.scale);
        c.drawArc(tmp, 5 * -1 + 170 / 2 * -1, (170 / 2 - 5) * -1, false, mTp.smoothLinePaint);
    }

    /**
     * String-indexed access to the pending hammer start, -10000 when none. The next measure uses
     * this and setHammerArcPosition to consume it.
     */
    public int getHammerArcPosition(int strNum) {
        return mHammerArcPosition[strNum];
    }

    public void setHammerArcPosition(int value, int strNum) {
        mHammerArcPosition[strNum] = value;
    }

    private void drawSlide(Canvas c, byte strNum, int effect, int fretNum,
                           int x, int y, boolean isPortrait) {

        // previous measure drawing
        if (mPreviousMeasure != null && mPreviousMeasure.getSlideLinePosition(strNum) > -10000) {
            int measureStartX;
            int measureNum = getMeasureLineIndex(isPortrait);

            if (mPreviousMeasure.getMeasureLineIndex(isPortrait) == measureNum) {
                // same line
                measureStartX = mPreviousMeasure.getLeftTiePointXValue(strNum);

                float startX = measureStartX + 8 * mTp.scale;
                float endX = x;
                float startY = y - 1 * mTp.scale;
                float endY = y - 8 * mTp.scale;


                if (mPreviousMeasure.getSlideLineFretValue(strNum) == fretNum) {
                    c.drawLine(startX, endY, endX, endY, mTp.smoothLinePaint);
                } else if (mPreviousMeasure.getSlideLineFretValue(strNum) > fretNum) {
                    c.drawLine(startX, endY, endX, startY, mTp.smoothLinePaint);
                } else {
                    c.drawLine(startX, startY, endX, endY, mTp.smoothLinePaint);
                }
                mPreviousMeasure.setSlideLinePosition(-10000, strNum);
            } else {
                // previous measure is on another line
                float startX;
                // Across rows, startY and endY swap roles compared with the same-row case: startY
                // is the upper point.
                float endY = y - 1 * mTp.scale;
                float startY = y - 8 * mTp.scale;
                float middleY;

                float secondCoordY;
                float thirdCoordX, thirdCoordY;

                int secondPointNumStrNum;

                startX = (isPortrait ? startPortX : startLandX);
                secondPointNumStrNum = strNum + 1;
                secondCoordY = mTopStringY + secondPointNumStrNum * mTp.distanceBetweenStrings;
                thirdCoordY = secondCoordY - 2 * mTp.distanceBetweenStrings;
                // The previous measure's slide start is projected to the left of this measure's
                // start by the distance it had left to its own end. The full slope can then be
                // intersected with the vertical line at this measure's start.
                thirdCoordX = startX - mPreviousMeasure.getSlideXprojectionLength(strNum, isPortrait);

                float slideProjectionX = x;

                if (mPreviousMeasure.getSlideLineFretValue(strNum) == fretNum) {
                    c.drawLine(startX, startY, slideProjectionX, startY, mTp.smoothLinePaint);
                    mPreviousMeasure.drawSlideBeweenMeasures(c, strNum,
                            isPortrait, startY - (mTopStringY + strNum * mTp.distanceBetweenStrings), fretNum);
                } else if (mPreviousMeasure.getSlideLineFretValue(strNum) > fretNum) {
                    // middleY is where the projected slide line crosses this measure's start. The
                    // previous measure receives the same height relative to its own string row, so
                    // both halves meet at the same offset despite sitting on different rows.
                    middleY = yCrossOfSections(startX, secondCoordY, startX, thirdCoordY,
                            thirdCoordX, startY, slideProjectionX, endY);
                    c.drawLine(startX, middleY, slideProjectionX, endY, mTp.smoothLinePaint);
                    mPreviousMeasure.drawSlideBeweenMeasures(c, strNum,
                            isPortrait, middleY - (mTopStringY + strNum * mTp.distanceBetweenStrings), fretNum);
                } else {
                    middleY = yCrossOfSections(startX, secondCoordY, startX, thirdCoordY,
                            thirdCoordX, endY, slideProjectionX, startY);
                    c.drawLine(startX, middleY, slideProjectionX, startY, mTp.smoothLinePaint);
                    mPreviousMeasure.drawSlideBeweenMeasures(c, strNum,
                            isPortrait, middleY - (mTopStringY + strNum * mTp.distanceBetweenStrings), fretNum);
                }
            }
        }

        // rest of the function
        if (mSlideLinePosition[strNum] > -10000
                && mSlideLinePosition[strNum] < x
                && mSlideLineLife[strNum] > 0) {

            // Closes a slide pending earlier in this measure and clears it.
            float startX = mSlideLinePosition[strNum] + 8 * mTp.scale;
            float endX = x;
            float startY = y - 1 * mTp.scale;
            float endY = y - 8 * mTp.scale;

            if (mSlideLineFretValue[strNum] == fretNum) {
                c.drawLine(startX, endY, endX, endY, mTp.smoothLinePaint);
            } else if (mSlideLineFretValue[strNum] > fretNum) {
                c.drawLine(startX, endY, endX, startY, mTp.smoothLinePaint);
            } else {
                c.drawLine(startX, startY, endX, endY, mTp.smoothLinePaint);
            }

            mSlideLinePosition[strNum] = -10000;
        }

        // Bit 0x10 of the effect makes this note a slide start, keeping its fret so the target
        // note can pick the direction.
        if ((effect & 0x10) == 0x10) {
            mSlideLinePosition[strNum] = x;
            mSlideLineFretValue[strNum] = fretNum;
            mSlideLineLife[strNum] = 2;
        }
    }

    /**
     * Draws from this measure's pending slide to its end. The end height is the string row plus
     * deltaY measured by the next measure, so the two parts join, and the pending slide is then
     * cleared. For equal frets the line stays level at startY.
     */
    public void drawSlideBeweenMeasures(Canvas c, int strNum, boolean isPortrait, float deltaY,
                                        int fretNum) {
        int y = mTopStringY + strNum * mTp.distanceBetweenStrings + mYDeltaOfDigits;
        float startX = mSlideLinePosition[strNum] + 8 * mTp.scale;
        float endX = (isPortrait ? endPortX : endLandX);
        float endY = y - 1 * mTp.scale;
        float startY = y - 8 * mTp.scale;
        float projectionY = mTopStringY + strNum * mTp.distanceBetweenStrings + deltaY;

        if (mSlideLineFretValue[strNum] == fretNum) {
            c.drawLine(startX, startY, endX, startY, mTp.smoothLinePaint);
        } else if (mSlideLineFretValue[strNum] > fretNum) {
            c.drawLine(startX, startY, endX, projectionY, mTp.smoothLinePaint);
        } else {
            c.drawLine(startX, endY, endX, projectionY, mTp.smoothLinePaint);
        }

        mSlideLinePosition[strNum] = -10000;
    }

    public int getSlideLinePosition(int strNum) {
        return mSlideLinePosition[strNum];
    }

    public int getSlideLineFretValue(int strNum) {
        return mSlideLineFretValue[strNum];
    }

    public void setSlideLinePosition(int value, int strNum) {
        mSlideLinePosition[strNum] = value;
    }

    /**
     * Horizontal distance from the pending slide start to the measure end: end 500 and slide 440
     * give 60.
     */
    public int getSlideXprojectionLength(int strNum, boolean isPortrait) {
        int endX = isPortrait ? endPortX : endLandX;

        return (endX - mSlideLinePosition[strNum]);
    }

    /**
     * Y where the line through points 1 and 2 crosses the line through points 3 and 4, as a point
     * on the first line. Callers pass x1 == x2, so the result is the second line's height at that
     * x. From (startX - 40, 100) to (startX + 60, 110) the result is 104.
     */
    public float yCrossOfSections(float x1, float y1, float x2, float y2,
                                  float x3, float y3, float x4, float y4) {
        float u1;
        u1 = (x4 - x3) * (y1 - y3) - (y4 - y3) * (x1 - x3);
        u1 /= (y4 - y3) * (x2 - x1) - (x4 - x3) * (y2 - y1);

        return u1 * (y2 - y1) + y1;
    }

    /**
     * Points are spread evenly from the stem to the next beat, or to the end of the measure's
     * pixel duration less indentation and 12, using unscaled beat offsets. A value of 0 sits on
     * the begin string, positive values rise above the top string by 5 * scale per unit, and
     * negative values drop below the bottom string.
     */
    private void drawTremolobar(Canvas c, int beatIndex, int startX) {
        float stepX = 10 * mTp.scale;
        float bendYOffset = 5 * mTp.scale;
        Beat beat = mMeasure.beats.get(beatIndex);
        final int BEATS_NUM = mMeasure.beats.size();
        int x = 0;
        int y = 0;

        if (beat.tremoloBarYCoords.length > 0) {
            int triggersNum = beat.tremoloBarYCoords.length;
            for (int i = 0; i < triggersNum; i++) {
                byte value = beat.tremoloBarYCoords[i];
                int prevX = x;
                // previous point, later reused as the label position
                int labelX = x;
                // Previous point's coordinates. They are the start of the segment drawn to the
                // current point and are later reused as the label position.
                int labelY = y;
                int mDeltaX;
                if (beatIndex < BEATS_NUM - 1) {
                    mDeltaX = mMeasure.beats.get(beatIndex + 1).deltaPixelPosition - beat.deltaPixelPosition;
                } else {
                    mDeltaX = mMeasure.pixelDuration -
                            beat.deltaPixelPosition -
                            mSongInfo.indentationOfMeasure - 12;
                }

                // Point i of n lies at i / (n - 1) of the span, so the first point sits near the
                // stem and the last near the beat's end.
                x = (int) (startX + stepX + 2 * mTp.scale +
                        ((0 + mDeltaX) - 2 * stepX + 5 * mTp.scale) * i / (triggersNum - 1));

                if (value == 0) {
                    y = mTopStringY + beat.tremoloBarBeginString * mTp.distanceBetweenStrings;
                } else if (value > 0) {
                    y = (int) (mTopStringY - value * bendYOffset);
                } else {
                    y = (int) (mTopStringY +
                            (mSongInfo.stringsCount - 1) * mTp.distanceBetweenStrings -
                            value * bendYOffset);
                }

                if (i > 0) {
                    c.drawLine(labelX, labelY, x, y, mTp.smoothLinePaint);
                }

                // Labels go on nonzero points and on any interior point. The label goes below the
                // point when the value is lower than its neighbour, or equal to it and negative,
                // and above otherwise.
                if (value != 0 || (i > 0 && i < triggersNum - 1)) {
                    labelX = x;
                    boolean isUnder = true;

                    if (i == 0) {
                        if (value > beat.tremoloBarYCoords[i + 1]) {
                            isUnder = false;
                        } else if (value == beat.tremoloBarYCoords[i + 1]) {
                            isUnder = value < 0;
                        }
                    } else {
                        if (value > beat.tremoloBarYCoords[i - 1]) {
                            isUnder = false;
                        } else if (value == beat.tremoloBarYCoords[i - 1]) {
                            isUnder = value < 0;
                        }
                    }

                    labelY = (int) (y + (isUnder ? 10 : -3) * mTp.scale);
                    boolean mNeedDraw = value != 0;

                    // In a run of equal values the label is centred between the two points, and
                    // only the last point of the run is labelled.
                    if (i > 0 && value == beat.tremoloBarYCoords[i - 1]) {
                        labelX = (labelX + prevX) / 2;
                    }
                    if (i < triggersNum - 1 && value == beat.tremoloBarYCoords[i + 1]) {
                        mNeedDraw = false;
                    }

                    if (mNeedDraw) {
                        String tremoloBarText;
                        // Values count half units: 4 prints "2", 3 prints "1½", -1 prints "-½" and
                        // -3 prints "-1½".
                        if (value % 2 == 0) {
                            tremoloBarText = "" + value / 2;
                        } else {
                            if (Math.abs(value) < 2) {
                                tremoloBarText = ((value > 0) ? "" : "-") + "\u00bd";
                            } else {
                                tremoloBarText =
                                        ((value > 0) ? value / 2 : -(-value / 2)) + "" + "\u00bd" + "";
                            }
                        }
                        c.drawText(tremoloBarText,
                                labelX, labelY, mTp.tremolobarSmallTextPaint);
                    }
                }
            }
        }
    }

    /**
     * For each of the ten string slots, a hammer or slide still pending becomes a short stub of
     * emptyEffectLength past the note, and the slot is cleared.
     */
    private void drawHammerAndSlideEnds(Canvas c) {
        for (int i = 0; i < 10; i++) {
            float y = mTopStringY + i * mTp.distanceBetweenStrings + mYDeltaOfDigits;

            if (mHammerArcPosition[i] > -10000) {
                float x = mHammerArcPosition[i] + 13 * mTp.scale;

                RectF tmp = new RectF(x,
                        y - 13 * mTp.scale,
                        x + mTp.emptyEffectLength,
                        y + -2 * mTp.scale);
                c.drawArc(tmp, -1 * 5, -1 * 170, false, mTp.smoothLinePaint);
                mHammerArcPosition[i] = -10000;
            }

            if (mSlideLinePosition[i] > -10000) {
                float x = mSlideLinePosition[i] + 13 * mTp.scale;

                c.drawLine(x, y - 8 * mTp.scale,
                        x + mTp.emptyEffectLength, y - 8 * mTp.scale,
                        mTp.smoothLinePaint);

                mSlideLinePosition[i] = -10000;
            }
        }
    }

    // others
    private void drawOtherStuff(Canvas c, int measureIndex, int startX, int y) {
        // Stacks texts upward from the Y returned by drawEffects. Beat texts come first, then the
        // marker, the tempo and the alternative-ending bracket. Each step that draws something
        // moves Y up for the next.
        boolean isLineDrawed;
        Measure currentMeasure = mSongInfo.measures.get(measureIndex);

        // The first measure compares against -1, so its tempo is shown for any other bpm, and
        // later measures show it only when it changes.
        int prevMeasureBpm = (measureIndex == 0 ? -1 : mSongInfo.measures.get(measureIndex - 1).bpm);

        isLineDrawed = false;
        int BEATS_NUM = currentMeasure.beats.size();
        for (int beatIndex = 0; beatIndex < BEATS_NUM; beatIndex++) {
            Beat beat = currentMeasure.beats.get(beatIndex);

            boolean spacing = drawBeatText(c, beat, startX, y);
            if (spacing) {
                isLineDrawed = true;
            }
        }
        if (isLineDrawed) {
            y -= 14 * mTp.scale;
        }

        // marker drawing
        y = drawMeasureMarker(c, currentMeasure.marker, startX, y);

        // BPM drawing
        y = drawBPM(c, measureIndex, currentMeasure.bpm, prevMeasureBpm, startX, y);

        // repeat alternative
        if (measureIndex > 0) {
            // The ending bracket appears only on the first measure of each alternative, where the
            // previous measure's alternative value differs.
            if ((currentMeasure.repeatAlternative > 0) &&
                    (mSongInfo.measures.get(measureIndex - 1).repeatAlternative != currentMeasure
                            .repeatAlternative)) {
                drawAlternativeEnds(c, currentMeasure.repeatAlternative, currentMeasure.pixelDuration, startX, y);
            }
        }
    }

    /**
     * Draws the beat's text at the unscaled beat offset and returns true when something was drawn,
     * so the caller moves Y up once for the whole measure.
     */
    private boolean drawBeatText(Canvas c, Beat beat, int startX, int y) {
        boolean result = false;
        if ((beat.jump == 0 && beat.text != null) && (!beat.text.equals(""))) {
            c.drawText(beat.text, startX + beat.deltaPixelPosition, y, mTp.beatTextPaint);
            result = true;
        }
        return result;
    }

    /**
     * The marker colour is written into the shared marker paint before every marker is drawn, so
     * each marker gets its own colour.
     */
    private int drawMeasureMarker(Canvas c, TGMarker marker, int startX, int y) {
        if (marker != null && marker.getTitle() != null && !marker.getTitle().equals("")) {
            mTp.markerMeasurePaint.setColor(Color.rgb(marker.getColor().getR(), marker.getColor().getG(),
                    marker.getColor().getB()));
            c.drawText(marker.getTitle(), startX, y, mTp.markerMeasurePaint);
            y -= 16 * mTp.scale;
        }


        return y;
    }

    /**
     * Draws the tempo icon followed by "= bpm", only when the tempo differs from the previous
     * measure, and moves Y up 14 * scale when it does.
     */
    private int drawBPM(Canvas c, int measureIndex, int bpm, int prevMeasureBpm, int startX, int y) {
        int yBitmapBPMOffset = (int) (12 * mTp.scale);
        int xBMPBitmapTextDistance = (int) (8 * mTp.scale);

        if (bpm != prevMeasureBpm) {
            c.drawText("= " + bpm, startX + xBMPBitmapTextDistance, y, mTp.bpmTextPaint);
            c.drawBitmap(mTp.bpmBMP, startX, y - yBitmapBPMOffset, null);
            y -= 14 * mTp.scale;
        }

        return y;
    }

    /**
     * Bits 0 to 7 of repeatAlternative give the ending numbers, so 5 (binary 101) prints "1, 3".
     * The bracket is a vertical tick at the measure start and a top line to the measure end, with
     * fixed unscaled pixel offsets.
     */
    private void drawAlternativeEnds(Canvas c, int repeatAlternative, int pixelDuration, int startX,
                                     int y) {
        int offset = 8;
        String alt = "";
        for (int i = 0; i < offset; i++) {
            if ((1 << i & repeatAlternative) == (1 << i)) {
                alt += (alt.length() > 0 ? ", " : "") + (i + 1);
            }
        }
        if (!alt.equals("")) {
            c.drawText(alt, startX + 5, y + 10 - 13, mTp.beatTextPaint);
            c.drawRect(new Rect(startX, y - 5 - 13,
                            startX,
                            y + 15 - 13),
                    mTp.simpleLinePaint);

            float endX = startX + pixelDuration -
                    mSongInfo.indentationOfMeasure - 3;

            c.drawRect(new Rect(startX, y - 5 - 13,
                            (int) endX,
                            y - 5 - 13),
                    mTp.simpleLinePaint);
        }
    }

    /**
     * For each beat, flags from all of its notes are merged, bends are drawn, and marks are
     * stacked upward in a fixed order from the effect baseline. The order is fade-in, vibrato,
     * trill, palm mute, harmonic, tapping or popping or slapping, accents, then chord name. The
     * topmost Y over all beats is returned.
     */
    private int drawEffects(Canvas c, int measureIndex, int startX) {
        boolean isPalmMuteEffect, isSlappingEffect, isTappingEffect, isPoppingEffect;
        boolean isLongVibratoEffect, isGuitarAccentuatedNoteEffect,
                isGuitarHeavyAccentuatedNoteEffect;
        boolean isTrillEffect, isTremoloPickingEffect, isFadeInEffect;

        Measure currentMeasure = mSongInfo.measures.get(measureIndex);
        int yCoordinateOfLowEffect = mYPosOfText;
        int yCoordinateOfHighEffect;


        final int BEATS_NUM = currentMeasure.beats.size();
        for (int beatIndex = 0; beatIndex < BEATS_NUM; beatIndex++) {
            isPalmMuteEffect = false;
            isTappingEffect = false;
            isPoppingEffect = false;
            isSlappingEffect = false;
            isLongVibratoEffect = false;
            isGuitarAccentuatedNoteEffect = false;
            isGuitarHeavyAccentuatedNoteEffect = false;
            isTrillEffect = false;
            isFadeInEffect = false;
            isTremoloPickingEffect = false;

            Beat beat = currentMeasure.beats.get(beatIndex);
            // Here startX already includes the measure indentation, so only the scaled beat offset
            // is added.
            int x = startX + (int) (mSizeCoef * beat.deltaPixelPosition);

            int NOTES_NUM = beat.notes.size();

            yCoordinateOfHighEffect = mYPosOfText;

            for (int notesIndex = 0; notesIndex < NOTES_NUM; notesIndex++) {
                Beat.Note currentNote = beat.notes.get(notesIndex);
                int effect = currentNote.effect;
                int strNum = currentNote.string;

                if ((effect & 0x20) == 0x20) {
                    isPalmMuteEffect = true;
                }
                // Tapping, popping and slapping are exclusive: each flag clears the other two, so
                // among the notes of a beat the last one checked wins. The two accent flags work
                // the same way.
                if ((effect & 0x40) == 0x40) {
                    isTappingEffect = true;
                    isPoppingEffect = false;
                    isSlappingEffect = false;
                }
                if ((effect & 0x80) == 0x80) {
                    isPoppingEffect = true;
                    isTappingEffect = false;
                    isSlappingEffect = false;
                }
                if ((effect & 0x100) == 0x100) {
                    isSlappingEffect = true;
                    isPoppingEffect = false;
                    isTappingEffect = false;
                }

                if ((effect & 0x400) == 0x400) {
                    isTrillEffect = true;
                }
                if ((effect & 0x800) == 0x800) {
                    isLongVibratoEffect = true;
                }
                if ((effect & 0x1000) == 0x1000) {
                    isGuitarAccentuatedNoteEffect = true;
                    isGuitarHeavyAccentuatedNoteEffect = false;
                }
                if ((effect & 0x2000) == 0x2000) {
                    isGuitarAccentuatedNoteEffect = false;
                    isGuitarHeavyAccentuatedNoteEffect = true;
                }
                if ((effect & 0x4000) == 0x4000) {
                    isFadeInEffect = true;
                }
                if ((effect & 0x8000) == 0x8000) {
                    isTremoloPickingEffect = true;
                }

                if (currentNote.bendYCoords != null) {
                    drawBends(c, measureIndex, beatIndex, notesIndex, x);

                    int val, bendsNum = currentNote.bendYCoords.length;
                    for (int i = 0; i < bendsNum; i++) {
                        // Each bend point's label Y must stay below the next mark. With top 100,
                        // value 4, bendStepY 5 and scale 1, the point is at 70 and marks start at
                        // 57 or higher.
                        val = (int) (mTopStringY - currentNote.bendYCoords[i] *
                                mTp.bendStepY - 10 * mTp.scale);
                        if (yCoordinateOfHighEffect > (val - 13 * mTp.scale)) {
                            yCoordinateOfHighEffect = (int) (val - 13 * mTp.scale);
                        }
                    }
                } else {
                    // A note without a bend resets its string, so a later tied bend on that string
                    // starts from the string row.
                    mBendPrevValue[strNum] = 0;
                }
            }

            // Fade-in is a pair of lines opening to the right over 30 * scale, like a crescendo
            // hairpin.
            if (isFadeInEffect) {
                float triangleBasement = 30 * mTp.scale;
                float triangleYShift = 5 * mTp.scale;

                c.drawLine(x, yCoordinateOfHighEffect - triangleYShift,
                        x + triangleBasement, yCoordinateOfHighEffect - 11 * mTp.scale,
                        mTp.smoothLinePaint);
                c.drawLine(x, yCoordinateOfHighEffect - triangleYShift,
                        x + triangleBasement, yCoordinateOfHighEffect + 1 * mTp.scale,
                        mTp.smoothLinePaint);

                yCoordinateOfHighEffect -= 13 * mTp.scale;
            }

            if (isLongVibratoEffect) {
                float drawingPointShift = 6 * mTp.scale;
                float initialCoord = yCoordinateOfHighEffect - drawingPointShift;
                for (int i = 0; i < 5; i++) {
                    c.drawBitmap(mTp.vibratoBMP, x +
                                    mTp.vibratoBMP.getWidth() * i,
                            initialCoord, null);
                }

                yCoordinateOfHighEffect -= 11 * mTp.scale;
            }

            if (isTrillEffect) {
                float leftPos = 1 * mTp.scale;
                c.drawText("tr", x + leftPos, yCoordinateOfHighEffect,
                        mTp.italicTextEffectsPaint);

                float drawingPointShift = 6 * mTp.scale;
                float initialCoord = yCoordinateOfHighEffect - drawingPointShift;
                for (int i = 0; i < 3; i++) {
                    c.drawBitmap(mTp.vibratoBMP, x +
                                    mTp.vibratoBMP.getWidth() * i,
                            initialCoord, null);
                }

                yCoordinateOfHighEffect -= 12 * mTp.scale;
            }

            if (isPalmMuteEffect) {
                float leftPos = 1 * mTp.scale;
                c.drawText("P.M.", x + leftPos, yCoordinateOfHighEffect,
                        mTp.italicTextEffectsPaint);

                yCoordinateOfHighEffect -= 13 * mTp.scale;
            }

            // Harmonic numbers are one-based indexes into harmonicText. Numbers outside the table
            // draw no label.
            if (beat.harmonic > 0 && beat.harmonic <= mTp.harmonicText.length) {
                float leftPos = 1 * mTp.scale;
                c.drawText(mTp.harmonicText[beat.harmonic - 1],
                        x + leftPos, yCoordinateOfHighEffect,
                        mTp.italicTextEffectsPaint);

                yCoordinateOfHighEffect -= 13 * mTp.scale;
            }

            if (isTappingEffect) {
                float leftPos = 1 * mTp.scale;
                c.drawText("T", x + leftPos, yCoordinateOfHighEffect,
                        mTp.italicTextEffectsPaint);

                yCoordinateOfHighEffect -= 13 * mTp.scale;
            }
            if (isPoppingEffect) {
                float leftPos = 1 * mTp.scale;
                c.drawText("P", x + leftPos, yCoordinateOfHighEffect,
                        mTp.italicTextEffectsPaint);

                yCoordinateOfHighEffect -= 13 * mTp.scale;
            }
            if (isSlappingEffect) {
                float leftPos = 1 * mTp.scale;
                c.drawText("S", x + leftPos, yCoordinateOfHighEffect,
                        mTp.italicTextEffectsPaint);

                yCoordinateOfHighEffect -= 13 * mTp.scale;
            }

            if (isGuitarAccentuatedNoteEffect) {
                c.drawText(">", x, yCoordinateOfHighEffect,
                        mTp.tuningTextPaint);

                yCoordinateOfHighEffect -= 13 * mTp.scale;
            }
            if (isGuitarHeavyAccentuatedNoteEffect) {
                float topPos = 2 * mTp.scale;
                c.drawText("^", x, yCoordinateOfHighEffect + topPos, mTp.tuningTextPaint);

                yCoordinateOfHighEffect -= 13 * mTp.scale;
            }

            if (beat.chord != null && (!beat.chord.getName().equals(""))) {
                float leftPos = mTp.mainTextPaint.measureText(beat.chord.getName()) / 2;
                final float xx = x + leftPos;
                final float yy = yCoordinateOfHighEffect;

                // The chord is registered with its drawing position. The returned flag picks the
                // chord paint when it is true and the main text paint otherwise.
                boolean gotApplicature = ProChordsDataContainer.getInstance().add(xx, yy, beat.chord.getName(),
                        beat, mContext);

                c.drawText(beat.chord.getName(), xx, yy, gotApplicature ?
                        mTp.chordTextPaint : mTp.mainTextPaint);

                yCoordinateOfHighEffect -= 13 * mTp.scale;
            }

            if (isTremoloPickingEffect) {

                // Tremolo picking is drawn below the bottom string and does not take space in the
                // upper stack.
                int yy = (int) (mTopStringY + (mSongInfo.stringsCount - 1) * (
                        mTp.distanceBetweenStrings) + 11 * mTp.scale);
                float xx = x - 1 * mTp.scale;
                float tremPickSize = 11 * mTp.scale;
                float tremPickHeight = 3 * mTp.scale;
                c.drawLine(xx, yy, xx + tremPickSize, yy + tremPickHeight, mTp.smooth2LinePaint);
            }


            // Keeps the smallest, meaning highest on screen, Y reached by any beat.
            yCoordinateOfLowEffect = (yCoordinateOfLowEffect > yCoordinateOfHighEffect) ?
                    yCoordinateOfHighEffect : yCoordinateOfLowEffect;
        }

        return yCoordinateOfLowEffect;
    }

    /**
     * Draws one note's bend curve 12 * scale right of the beat, with arrow heads and labels from
     * bendText, and then stores the last value for the string. For points {0, 4, 0} the first
     * point adds no rise, one curve climbs to value 4 with an up arrow labelled bendText[3], and
     * another returns toward the row with a down arrow and no label.
     */
    private void drawBends(Canvas c, int measureIndex, int beatIndex, int noteIndex, int x) {
        int y, bendValue = 0;
        Path bendLine = new Path();

        float bendLineW = 3 * mTp.scale;
        float tmpYOffset;
        float bendY;
        float ax, ay;

        Measure currentMeasure = mSongInfo.measures.get(measureIndex);
        Beat currentBeat = currentMeasure.beats.get(beatIndex);
        Note currentNote = currentBeat.notes.get(noteIndex);

        final int BEATS_NUM = currentMeasure.beats.size();
        int effect = currentNote.effect;
        byte strNum = currentNote.string;
        boolean mNeedDraw;
        int mDeltaX;
        // Available width is the gap to the next beat, or for the last beat the measure's pixel
        // duration minus indentation and 12, using unscaled offsets.
        if (beatIndex < BEATS_NUM - 1) {
            mDeltaX = currentMeasure.beats.get(beatIndex + 1).deltaPixelPosition - currentBeat.deltaPixelPosition;
        } else {
            mDeltaX = currentMeasure.pixelDuration - currentBeat.deltaPixelPosition -
                    mSongInfo.indentationOfMeasure - 12;
        }

        float lineX = x + 12 * mTp.scale;

        // start of the line
        y = mTopStringY + currentNote.string * mTp.distanceBetweenStrings +
                mYDeltaOfDigits;
        // On a tied note the bend continues from the string's previous value, and the opening rise
        // is drawn only when the first point differs from it. Otherwise it starts just above the
        // fret number and rises only for a nonzero first point.
        if ((effect & 0x200) == 0x200) {
            mNeedDraw = currentNote.bendYCoords[0] != mBendPrevValue[strNum];
            bendValue = currentNote.bendYCoords[0];
            tmpYOffset = mBendPrevValue[strNum] != 0 ? (mTopStringY -
                    mBendPrevValue[strNum] * mTp.bendStepY - 10 * mTp.scale) :
                    y - 8 * mTp.scale;
            mNeedDraw &= bendValue != mBendPrevValue[strNum];
        } else {
            tmpYOffset = y - 8 * mTp.scale;
            mNeedDraw = currentNote.bendYCoords[0] != 0;
        }
        bendValue = currentNote.bendYCoords[0];

        bendY = mTopStringY - bendValue * mTp.bendStepY - 10 * mTp.scale;

        // connect lines between bends
        if (bendY != tmpYOffset && mNeedDraw) {
            // The opening vertical line gets a filled triangular head pointing toward the new
            // height, plus the label for nonzero values.
            if (bendY < tmpYOffset) {
                c.drawLine(lineX, tmpYOffset, lineX, bendY, mTp.smoothLinePaint);

                Path tmpPath = new Path();
                ax = lineX;
                ay = bendY - bendLineW;

                tmpPath.moveTo(ax, ay);

                ax += bendLineW;
                ay += 2 * bendLineW;

                tmpPath.lineTo(ax, ay);

                ax -= 2 * bendLineW;
                tmpPath.lineTo(ax, ay);
                tmpPath.close();

                c.drawPath(tmpPath, mTp.fillBlackPaint);
                if (bendValue > 0) {
                    c.drawText(mTp.bendText[bendValue - 1], lineX, bendY - bendLineW, mTp.tremolobarSmallTextPaint);
                }
            } else if (bendY > tmpYOffset) {
                c.drawLine(lineX, tmpYOffset, lineX, bendY, mTp.smoothLinePaint);

                Path tmpPath = new Path();
                ax = lineX;
                ay = bendY + bendLineW;

                tmpPath.moveTo(ax, ay);

                ax += bendLineW;
                ay -= 2 * bendLineW;

                tmpPath.lineTo(ax, ay);

                ax -= 2 * bendLineW;
                tmpPath.lineTo(ax, ay);
                tmpPath.close();

                c.drawPath(tmpPath, mTp.fillBlackPaint);
                if (bendValue > 0) {
                    c.drawText(mTp.bendText[bendValue - 1], lineX, bendY + 10 * mTp.scale,
                            mTp.tremolobarSmallTextPaint);
                }
            }
            tmpYOffset = bendY;
        }

        // A single point on a tied note equal to the previous value is a held bend. It gets a
        // dotted level line ending 24 * scale before the next beat and a right-pointing triangle.
        if (currentNote.bendYCoords.length == 1 &&
                (effect & 0x200) == 0x200 &&
                bendValue == mBendPrevValue[strNum]) {
            // held bend: dotted line to the end of the beat
            Path tmpPath = new Path();
            bendY = tmpYOffset;
            float xx = lineX + mDeltaX - 24 * mTp.scale;

            // line
            c.drawLine(lineX, tmpYOffset, xx, bendY, mTp.dottedLinePaint);

            // arrow
            ax = xx - bendLineW;
            ay = bendY - bendLineW;

            tmpPath.moveTo(ax, ay);

            ay += 2 * bendLineW;
            tmpPath.lineTo(ax, ay);

            ax += 2 * bendLineW;
            ay -= bendLineW;
            tmpPath.lineTo(ax, ay);
            tmpPath.close();

            c.drawPath(tmpPath, mTp.fillBlackPaint);
        } else {
            // Each further point adds one quadratic curve bendWidth to the right. The control
            // point bulges opposite to the direction of travel, and each curve ends with an arrow
            // that points up when the value rises and down otherwise.
            for (int i = 1; i < currentNote.bendYCoords.length; i++) {
                float nextX = lineX + mTp.bendWidth;
                bendValue = currentNote.bendYCoords[i];
                bendY = bendValue == 0 ? y - 9 * mTp.scale :
                        (mTopStringY - bendValue * mTp.bendStepY - 10);
                // Moves the path's current point to the end of the previous segment, so the curves
                // form one continuous line that is drawn once after the loop.
                bendLine.setLastPoint(lineX, tmpYOffset);

                if (bendY > tmpYOffset) {
                    bendLine.quadTo(nextX + bendLineW, tmpYOffset - bendLineW, nextX, bendY);
                } else {
                    bendLine.quadTo(nextX + bendLineW, tmpYOffset + bendLineW, nextX, bendY);
                }

                // arrow drawing
                Path tmpPath = new Path();
                if (bendValue > currentNote.bendYCoords[i - 1]) {
                    ax = nextX;
                    ay = bendY - bendLineW;

                    tmpPath.moveTo(ax, ay);

                    ax += bendLineW;
                    ay += 2 * bendLineW;

                    tmpPath.lineTo(ax, ay);

                    ax -= 2 * bendLineW;
                    tmpPath.lineTo(ax, ay);

                    if (bendValue > 0) {
                        c.drawText(mTp.bendText[bendValue - 1], nextX, bendY - bendLineW,
                                mTp.tremolobarSmallTextPaint);
                    }
                } else {
                    ax = nextX;
                    ay = bendY + bendLineW;

                    tmpPath.moveTo(ax, ay);

                    ax += bendLineW;
                    ay -= 2 * bendLineW;

                    tmpPath.lineTo(ax, ay);

                    ax -= 2 * bendLineW;
                    tmpPath.lineTo(ax, ay);
                    if (bendValue > 0) {
                        c.drawText(mTp.bendText[bendValue - 1], nextX, bendY + 10 * mTp.scale,
                                mTp.tremolobarSmallTextPaint);
                    }
                }

                tmpPath.close();
                c.drawPath(tmpPath, mTp.fillBlackPaint);

                lineX = nextX;
                tmpYOffset = bendY;
            }
        }

        c.drawPath(bendLine, mTp.smoothLinePaint);
        mBendPrevValue[strNum] = bendValue;
    }


    /**
     * Only a measure inside the loop's measure range and with a loop start beat set gets a
     * highlight. The left edge is the measure start for beat 0 and otherwise that beat's x. The
     * right edge is the measure end for the last beat and otherwise the next beat's x.
     */
    private void drawLoopArea(Canvas c, int animationDeltaPixelsY, boolean isPortrait) {
        if (mLoopInfo == null) {
            return;
        }

        if (mLoopInfo.endMeasureIndex < getMeasureIndex() || mLoopInfo.startMeasureIndex > getMeasureIndex()) {
            return;
        }
        if (mLoopStartBeat == -1) {
            return;
        }

        float left, right;


        if (mLoopStartBeat == 0) {
            left = isPortrait ? startPortX : startLandX;
        } else {
            left = mMeasureBeatsPositionInfoList.get(mLoopStartBeat).beatXPositionInMeasure;
        }
        if (mLoopEndBeat == mMeasureBeatsPositionInfoList.size() - 1) {
            right = isPortrait ? endPortX : endLandX;
        } else {
            right = mMeasureBeatsPositionInfoList.get(mLoopEndBeat + 1).beatXPositionInMeasure;
        }


        // The rectangle spans the full measure block and moves with the scroll offset.
        float top = (isPortrait ? startPortY : startLandY) - animationDeltaPixelsY;
        float bottom = (isPortrait ? endPortY : endLandY) - animationDeltaPixelsY;

        RectF loopRect = new RectF(left, top, right, bottom);
        Paint p = TablatureParameters.getInstance().loopAreaPaint;

        c.drawRect(loopRect, p);

        //draw sliders
        float xOffset = TablatureParameters.getInstance().loopSliderBMP.getWidth() / 2;
        // Slider handles are centred on the loop edge and on calcLoopCenterY. The start handle
        // appears only in the loop's first measure and the end handle only in its last.
        float yOffset = TablatureParameters.getInstance().loopSliderBMP.getHeight() / 2;

        float height = calcLoopCenterY() - yOffset;

        if (mLoopInfo != null && mLoopInfo.startMeasureIndex == getMeasureIndex()) {
            c.drawBitmap(TablatureParameters.getInstance().loopSliderBMP, loopRect.left - xOffset, height, null);
        }

        if (mLoopInfo != null && mLoopInfo.endMeasureIndex == getMeasureIndex()) {
            c.drawBitmap(TablatureParameters.getInstance().loopSliderBMP, loopRect.right - xOffset, height, null);
        }

    }

    private int calcPauseIndex(int dur) {
        // The logarithm is truncated, so 4 gives 1, 8 gives 2 and 16 gives 3. Duration 2 also
        // gives 0, the same sprite as a whole rest.
        int s = (int) (Math.log(dur) / Math.log(2)) - 1;
        s = (dur == 1 ? 0 : s);
        return s;
    }

    /**
     * Returns a fixed vertical tweak per rest duration, in unscaled units multiplied by scale. The
     * compound assignment truncates toward zero, so a quarter at scale 1.5 gives -13. Durations
     * not listed get 0.
     */
    private int calcPauseDrawDeltaY(int dur) {
        int deltaY = 0;

        switch (dur) {
            case 1:
                deltaY = 2;
                break;
            case 2:
                deltaY = mTp.distanceBetweenStrings - 3;
                break;
            case 4:
                deltaY = -9;
                break;
            case 8:
                deltaY = -6;
                break;
            case 16:
                deltaY = -8;
                break;
            case 32:
                deltaY = -11;
                break;
            case 64:
                deltaY = -14;
                break;
        }

        deltaY *= mTp.scale;

        return deltaY;
    }

    /**
     * Number of flags or beams for a duration: 1 for an eighth up to 6 for a 256th, and 0 for
     * quarters, halves, wholes and any other value.
     */
    public int getIndexOfDuration(int beatDuration) {
        int index;
        switch (beatDuration) {
            case 8:
                index = 1;
                break;
            case 16:
                index = 2;
                break;
            case 32:
                index = 3;
                break;
            case 64:
                index = 4;
                break;
            case 128:
                index = 5;
                break;
            case 256:
                index = 6;
                break;
            default:
                index = 0;
        }
        return index;
    }


    /**
     * The four setters store layout bounds per orientation. Drawing, hit testing and the loop
     * methods read them, and resize changes the X values afterwards.
     */
    public void setMeasurePortXCoordinates(int start, int end) {
        startPortX = start;
        endPortX = end;
    }

    public void setMeasureLandXCoordinates(int start, int end) {
        startLandX = start;
        endLandX = end;
    }

    public void setMeasurePortYCoordinates(int start, int end) {
        startPortY = start;
        endPortY = end;
    }

    public void setMeasureLandYCoordinates(int start, int end) {
        startLandY = start;
        endLandY = end;
    }

    /**
     * First repeat dot. For 4 to 7 strings it is centred in a fixed gap between strings: for 6
     * strings one halfDistanceBetweenStrings plus one string distance below the top. Other counts
     * use a third of count * distance, so 8 strings 20 apart give 160 / 3 = 53.
     */
    private int calcCyrcle1Y(int effectiveStrCount) {
        double result = mTopStringY;
        switch (effectiveStrCount) {
            case 4:
                result += mTp.halfDistanceBetweenStrings;
                break;
            case 5:
                result += mTp.halfDistanceBetweenStrings + mTp.distanceBetweenStrings;
                break;
            case 6:
                result += mTp.halfDistanceBetweenStrings + mTp.distanceBetweenStrings;
                break;
            case 7:
                result += mTp.halfDistanceBetweenStrings + mTp.distanceBetweenStrings * 2;
                break;
            default:
                result += (mTp.distanceBetweenStrings * effectiveStrCount / 3);
        }
        return (int) result;
    }

    /**
     * Second repeat dot, placed as in calcCyrcle1Y but lower: for 6 strings
     * halfDistanceBetweenStrings plus three string distances, and otherwise two thirds of count *
     * distance.
     */
    private int calcCyrcle2Y(int effectiveStrCount) {
        double result = mTopStringY;
        switch (effectiveStrCount) {
            case 4:
                result += (mTp.halfDistanceBetweenStrings + (mTp.distanceBetweenStrings * 2));
                break;
            case 5:
                result += (mTp.halfDistanceBetweenStrings + (mTp.distanceBetweenStrings * 2));
                break;
            case 6:
                result += (mTp.halfDistanceBetweenStrings + (mTp.distanceBetweenStrings * 3));
                break;
            case 7:
                result += (mTp.halfDistanceBetweenStrings + (mTp.distanceBetweenStrings * 3));
                break;
            default:
                result += ((mTp.distanceBetweenStrings * 2 * effectiveStrCount / 3));
        }
        return (int) result;
    }

    /**
     * Sums beat durations and keeps a beat in the current group while the total stays within the
     * limit; the 0.0001 absorbs float error. Four eighths with a 0.25 limit give states 1, 2, 1,
     * 2. The third beat overflows, so it starts a new group and closes the second.
     */
    private void calcBeatGroups(ArrayList<Beat> measureBeats,
                                float maximumNoteGroupDuration) {

        float summDuration = 0;
        int lastBeatInGroup = -1;
        Beat beat;
        final int BEATS_NUM = measureBeats.size();

        int beatIndex = 0;
        for (; beatIndex < BEATS_NUM; beatIndex++) {
            beat = measureBeats.get(beatIndex);
            if (beat.jump != 0) {
                continue;
            }

            // Beats with a nonzero jump are skipped above. This holds the latest beat that was
            // examined.
            lastBeatInGroup = beatIndex;// last beat
            // rests outside tuplets and whole / half notes are not grouped
            if ((beat.rest && beat.tuplet <= 1) || beat.duration < 4) {
                // A breaking beat clears the running sum and closes the beat before it. A
                // continuation (3) or end (2) becomes an end, and a lone start (1) falls back to
                // 0, since a group of one has no beam.
                summDuration = 0;
                mBeatInGroup[beatIndex] = 0;
                if (beatIndex > 0) {
                    boolean rightNeighbour =
                            (mBeatInGroup[beatIndex - 1] == 3)
                                    || (mBeatInGroup[beatIndex - 1] == 2);
                    mBeatInGroup[beatIndex - 1] = (byte) (rightNeighbour ? 2 : 0);
                }
                continue;
            }
            // Fractional length from getTrueBeatDuration, so a dotted eighth adds 0.1875.
            summDuration +=
                    getTrueBeatDuration(beat);
            if (summDuration <= maximumNoteGroupDuration + 0.0001) {
                if (beatIndex > 0) {
                    boolean leftNeighbour =
                            (mBeatInGroup[beatIndex - 1] == 1)
                                    || (mBeatInGroup[beatIndex - 1] == 3);
                    mBeatInGroup[beatIndex] = (byte) (leftNeighbour ? 3 : 1);
                } else {
                    mBeatInGroup[beatIndex] = 1;
                }
            } else { // new group
                // The overflowing beat starts the new group with its own length as the running
                // sum.
                summDuration = (float) getTrueBeatDuration(beat);
                mBeatInGroup[beatIndex] = 1;
                if (beatIndex > 0) {
                    boolean leftNeighbour =
                            (mBeatInGroup[beatIndex - 1] == 3)
                                    || (mBeatInGroup[beatIndex - 1] == 2);
                    mBeatInGroup[beatIndex - 1] = (byte) (leftNeighbour ? 2 : 0);
                }
            }
        }

        // When the measure ends on a grouped beat, a trailing continuation becomes an end and a
        // lone start becomes 0.
        if (lastBeatInGroup >= 0) {
            boolean rightNeighbour =
                    (mBeatInGroup[lastBeatInGroup] == 3)
                            || (mBeatInGroup[beatIndex - 1] == 2);
            mBeatInGroup[lastBeatInGroup] = (byte) (rightNeighbour ? 2 : 0);
        }
    }

    /**
     * Integer midpoint of the string block. With top 100, 6 strings, distance 20 and width 2 it is
     * 100 + 5 * 22 / 2 = 155.
     */
    public int calcLoopCenterY() {
        int height = mTopStringY + (mSongInfo.stringsCount - 1) *
                (TablatureParameters.getInstance().distanceBetweenStrings + TablatureParameters.getInstance().stringWidth) / 2;

        return height;
    }

    // beat duration as a fraction of a whole note, with dots and tuplets applied
    public double getTrueBeatDuration(Beat beat) {
        // A single dot multiplies the length by 1.5 and a double dot by 1.75.
        double d;
        if (beat.dotted == 0) {
            d = 1;
        } else if (beat.dotted == 1) {
            d = 1.5;
        } else {
            d = 1.75;
        }

        // Tuplets above 2 scale the length: 4 by 3/2, 6 by 2/3, 7 by 4/7, 10 by 4/5, and others by
        // (n - 1) / n, so a triplet takes 2/3. The result is then divided by the duration value,
        // making a triplet eighth (2/3) / 8 ≈ 0.083.
        if (beat.tuplet > 2) {
            switch (beat.tuplet) {
                case 2:
                    d = 3D * d / 2;
                    break;
                case 4:
                    d = 3D * d / 2;
                    break;
                case 6:
                    d = 2D * d / 3;
                    break;
                case 7:
                    d = 4D * d / 7;
                    break;
                case 10:
                    d = 4D * d / 5;
                    break;
                default :
                    d = (beat.tuplet - 1) * d / beat.tuplet;
                    break;
            }
        }
        return d / beat.duration;
    }


    /**
     * The four getters return the stored bounds for the requested orientation.
     */
    public int getTopY(boolean isPortrait) {
        return isPortrait ? startPortY : startLandY;
    }

    public int getBotY(boolean isPortrait) {
        return isPortrait ? endPortY : endLandY;
    }

    public int getStartX(boolean isPortrait) {
        return isPortrait ? startPortX : startLandX;
    }

    public int getEndX(boolean isPortrait) {
        return isPortrait ? endPortX : endLandX;
    }

    public int getMeasureLineIndex(boolean isPortrait) {
        return isPortrait ? portMeasureLineInd : landMeasureLineInd;
    }

    /**
     * Dimension resources are converted to whole pixels for the current display.
     */
    private int getDimen(int resourceName) {
        return mContext.getResources().getDimensionPixelSize(resourceName);
    }

    /**
     * Shifts the measure right by the total growth of the measures before it and widens it by its
     * own growth, then stores the ratio of the widths after and before this call. Start 100 and
     * end 300 with prevMeasuresIncs 20 and inc 50 give 120 and 370 and a ratio of 250 / 200 =
     * 1.25.
     */
    public void resize(int inc, int prevMeasuresIncs, boolean isPortrait) {
        if (isPortrait) {
            int oldWidth = endPortX - startPortX;
            startPortX += (prevMeasuresIncs);
            endPortX += (prevMeasuresIncs + inc);
            mPortSizeCoef = ((endPortX * 1D - startPortX) / oldWidth);
        } else {
            int oldWidth = endLandX - startLandX;
            startLandX += (prevMeasuresIncs);
            endLandX += (prevMeasuresIncs + inc);
            mLandSizeCoef = ((endLandX * 1D - startLandX) / oldWidth);
        }
    }

    public void setPreviousMeasure(MeasureDrawable previousMeasure) {
        mPreviousMeasure = previousMeasure;
    }

    /**
     * Scans from the last beat down to the second one for the first beat whose x is left of the
     * touch. If none is found, or the match has x 0, beat 0 is used. Only the orientation being
     * touched keeps a play line; the other is set to -1. With an empty list a blank info is
     * returned and the play line is unchanged.
     */
    public BeatPositionInfo setPlayLineXFromTouch(int touchX, boolean isPortrait) {
        int result = 0;

        BeatPositionInfo info = null;

        if (mMeasureBeatsPositionInfoList.size() != 0) {
            // The stored beat index is turned back into an x by the next drawBeatsAndEffects.
            for (int beatDrawIndex = mMeasureBeatsPositionInfoList.size() - 1; beatDrawIndex > 0; beatDrawIndex--) {
                if (mMeasureBeatsPositionInfoList.get(beatDrawIndex).beatXPositionInMeasure < touchX) {
                    playLineBeatIndex = beatDrawIndex;
                    result = mMeasureBeatsPositionInfoList.get(beatDrawIndex).beatXPositionInMeasure;
                    info = mMeasureBeatsPositionInfoList.get(beatDrawIndex);
                    break;
                }
            }

            if (result == 0) {
                playLineBeatIndex = 0;
                result = mMeasureBeatsPositionInfoList.get(0).beatXPositionInMeasure;
                info = mMeasureBeatsPositionInfoList.get(0);
            }

            if (isPortrait) {
                playLineXPort = result;
                playLineXLand = -1;
            } else {
                playLineXLand = result;
                playLineXPort = -1;
            }
        } else {
            info = new BeatPositionInfo();
        }

        return info;
    }

    /**
     * Same lookup as setPlayLineXFromTouch, but it also matches a beat exactly at the touch x and
     * changes no play line state.
     */
    public BeatPositionInfo getBeatXFromTouch(int touchX) {
        int result = 0;

        BeatPositionInfo info = null;

        for (int beatDrawIndex = mMeasureBeatsPositionInfoList.size() - 1; beatDrawIndex > 0; beatDrawIndex--) {
            if (mMeasureBeatsPositionInfoList.get(beatDrawIndex).beatXPositionInMeasure <= touchX) {
                result = mMeasureBeatsPositionInfoList.get(beatDrawIndex).beatXPositionInMeasure;
                info = mMeasureBeatsPositionInfoList.get(beatDrawIndex);
                break;
            }
        }

        // An empty list is reported to Crashlytics with the artist and song names when both are
        // present, and a blank info with x 0 is returned.
        if (result == 0) {
            if ((mMeasureBeatsPositionInfoList == null) || (mMeasureBeatsPositionInfoList.size() == 0)) {
                String songName = "empty";
                if (mSongInfo != null && !TextUtils.isEmpty(mSongInfo.artistName) && !TextUtils.isEmpty(mSongInfo.songName)) {
                    songName = mSongInfo.artistName + mSongInfo.songName;
                }
                Crashlytics.logException(new Throwable("mMeasureBeatsPositionInfoList.size == 0 for song: " + songName));
                return new BeatPositionInfo();
            }

            info = mMeasureBeatsPositionInfoList.get(0);
        }

        return info;
    }


    /**
     * Converts an offset inside the measure, in unscaled pixels, into x for both orientations. It
     * also clears any stored beat index so draw does not override the result.
     */
    public void setPlayLineX(int playLineX) {
        playLineBeatIndex = -1;

        // special values are stored as is
        if (playLineX == -100 || playLineX == 0) {
            // 0 (first beat) and -100 (no line drawn) are kept as they are instead of being
            // converted to coordinates.
            playLineXPort = playLineX;
            playLineXLand = playLineX;
            return;
        }

        // Start 100, indentation 10, offset 400 and ratio 1 give 510.
        playLineXPort = startPortX + mTp.measureIndentation +
                (int) (playLineX * mPortSizeCoef);
        playLineXLand = startLandX + mTp.measureIndentation +
                (int) (playLineX * mLandSizeCoef);

        // When the next measure is on another row, the line stops at this measure's end instead of
        // running past the row edge, so 510 becomes 480 for an end at 480.
        if (playLineXPort > endPortX && mNextMeasure != null &&
                (getMeasureLineIndex(true) != mNextMeasure.getMeasureLineIndex(true))) {
            playLineXPort = endPortX;
        }

        if (playLineXLand > endLandX && mNextMeasure != null &&
                (getMeasureLineIndex(false) != mNextMeasure.getMeasureLineIndex(false))) {
            playLineXLand = endLandX;
        }
    }

    /**
     * The index is resolved to an x on the next draw and has to be a valid index into the beat
     * position list at that point.
     */
    public void setPlayLineFromBeat(int beatIndex) {
        playLineBeatIndex = beatIndex;
    }

    /**
     * The play line is a rectangle of the medium line width ending at x, covering the full measure
     * height and moving with the scroll offset.
     */
    private void drawPlayLine(Canvas canvas, int x, boolean isPortrait) {
        int startY = isPortrait ? startPortY : startLandY;
        int endY = isPortrait ? endPortY : endLandY;

        canvas.drawRect(new Rect(x - getDimen(R.dimen.tablature_view_medium_line_width), startY -
                        mAnimationDeltaPixelsY,
                x, endY - mAnimationDeltaPixelsY),
                mTp.playLinePaint);
    }

    /**
     * The next three getters expose the wrapped measure and its time position and index, which
     * drawLoopArea compares against the loop's measure range.
     */
    public double getMeasureTimePosition() {
        return mMeasure.timePosition;
    }

    public int getMeasureIndex() {
        return mMeasure.indexOfMeasure;
    }

    public Measure getMeasure() {
        return mMeasure;
    }

    /**
     * Beat indexes here address the beat position list, and -1 means the loop does not start or
     * end in this measure.
     */
    public void setLoopStartBeat(int beatIndex) {
        mLoopStartBeat = beatIndex;
    }

    public void setLoopEndBeat(int beatIndex) {
        mLoopEndBeat = beatIndex;
    }

    /**
     * Gives the same left edge that drawLoopArea uses, -1 when no loop start is set, or 0 when the
     * position list is still empty.
     */
    public int getLoopStartX(boolean isPortrait) {
        if (mLoopStartBeat < 0) {
            return -1;
        } else if (mLoopStartBeat == 0) {
            return isPortrait ? startPortX : startLandX;
        } else {
            return mMeasureBeatsPositionInfoList.size() == 0 ? 0 : mMeasureBeatsPositionInfoList.get(mLoopStartBeat).beatXPositionInMeasure;
        }
    }

    /**
     * Gives the same right edge that drawLoopArea uses, and 0 when the following beat is not in
     * the list.
     */
    public int getLoopEndX(boolean isPortrait) {
        if (mLoopEndBeat < 0) {
            return -1;
        }

        if (mLoopEndBeat == mMeasureBeatsPositionInfoList.size() - 1) {
            return isPortrait ? endPortX : endLandX;
        } else {
            if (!mMeasureBeatsPositionInfoList.isEmpty()) {
                if (mMeasureBeatsPositionInfoList.size() > mLoopEndBeat + 1) {
                    return mMeasureBeatsPositionInfoList.get(mLoopEndBeat + 1).beatXPositionInMeasure;
                }
            }

            return 0;
        }
    }

    /**
     * The loop's measure range decides whether drawLoopArea draws anything in this measure.
     */
    public void setLoopInfo(LoopInfo info) {
        mLoopInfo = info;
    }


    /**
     * The following measure is used only by setPlayLineX to check whether it sits on another row.
     */
    public MeasureDrawable getNextMeasure() {
        return mNextMeasure;
    }

    /**
     * Stores the following measure; the parameter name is kept as declared.
     */
    public void setNextMeasure(MeasureDrawable previousMeasure) {
        mNextMeasure = previousMeasure;
    }

    public MeasureDrawable getPrevMeasure() {
        return mPreviousMeasure;
    }

    /**
     * One beat and its x in the measure. x stays 0 for beats with a nonzero jump and for the blank
     * instances returned when the position list is empty.
     */
    public class BeatPositionInfo {
        public Beat beat = null;
        public int beatXPositionInMeasure = 0;
    }
}
