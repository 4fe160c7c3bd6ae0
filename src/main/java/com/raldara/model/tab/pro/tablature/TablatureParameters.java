/*
 * Holds one shared set of tablature drawing parameters: fixed constants and text tables, pixel
 * sizes read from resources, Paint objects and decoded bitmaps. getInstance creates the single
 * instance on first use and runs init. init takes the application context, then fills dimensions,
 * paints and bitmaps, each from resources. initDimensions also multiplies the base pause
 * rectangles by the display scale. The digit bitmap list is static and shared, and clearBitmaps
 * recycles the bitmaps and empties that list.
 */
package com.raldara.model.tab.pro.tablature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.raldara.core.HostApplication;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

import java.util.ArrayList;

public class TablatureParameters {

    //home made constants
    public final int maxBeatsInGroup = 256;
    
    public final int invisible = -10000;
    public final int maxDrawStrings = 10;
    /**
     * Together the two angles span from 5 to 175 degrees.
     */
    public final float arcStartAngle = 5f;
    public final float arcSweepAngle = 170f;
    
    public final int setPlayLineToMeasureStart = 0;//Start measure
    public final int setPlayLineToNone = -100;//None - i.e. draw nothing
    
    /**
     * Four distinct byte codes, 0 to 3, for a beat's grouping state. Code that compares against
     * them depends on these exact values.
     */
    public final byte groupNone = 0;
    public final byte groupOpen = 1;
    public final byte groupClose = 2;
    public final byte groupMed = 3;
    
    /**
     * These are the Unicode vulgar-fraction characters for one quarter, one half and three
     * quarters.
     */
    public final String fraction14String = "\u00BC";
    public final String fraction12String = "\u00BD";
    public final String fraction34String = "\u00BE";
    
    public final String[] harmonicText = {"N.H.", "A.H.", "T.H.", "P.H.", "S.H."};
    /**
     * Entry i stands for (i + 1) quarters written as a mixed number, with "full" in place of a
     * plain 1. For example, index 5 is six quarters, "1½", and index 15 is "4".
     */
    public final String[] bendText = {fraction14String, fraction12String, fraction34String, "full", "1"+fraction14String, "1"+fraction12String, "1"+fraction34String, "2", "2"+fraction14String, "2"+fraction12String, "2"+fraction34String, "3", "3"+fraction14String, "3"+fraction12String, "3"+fraction34String, "4"};
    
    /**
     * Sizes the three public rect arrays and matches the six entries in each base rect table.
     */
    public final int pauseTypesCount = 6;
    /**
     * Base-unit rectangles, each with top 0 and left edges growing along x, so the six lie side by
     * side without overlapping. initDimensions scales them into pauseRects.
     */
    private final Rect[] pauseRectsPx = {
            new Rect(0, 0, 11, 4), new Rect(24, 0, 36, 31), new Rect(49, 0, 62, 23),
            new Rect(73, 0, 90, 34), new Rect(98,0, 117, 45), new Rect(122, 0, 145, 56)
    };
    private final Rect[] pauseWrappedRectsPx = {
            new Rect(0, 0, 9, 3), new Rect(17, 0, 27, 24), new Rect(36, 0, 47, 18),
            new Rect(54, 0, 68, 26), new Rect(73,0, 88, 34), new Rect(91, 0, 109, 42)
    };

    /**
     * The list position equals the digit in each drawable name, so initBitmaps puts digit i's
     * image at index i of goticNumbersBMP.
     */
    private final int[] goticNumbersResources = {
    		R.drawable.tabpro_numerator_denominator_0, 
    		R.drawable.tabpro_numerator_denominator_1,
    		R.drawable.tabpro_numerator_denominator_2,
    		R.drawable.tabpro_numerator_denominator_3,
    		R.drawable.tabpro_numerator_denominator_4,
    		R.drawable.tabpro_numerator_denominator_5,
    		R.drawable.tabpro_numerator_denominator_6,
    		R.drawable.tabpro_numerator_denominator_7,
    		R.drawable.tabpro_numerator_denominator_8,
    		R.drawable.tabpro_numerator_denominator_9,
    };
    
    /**
     * pauseRects and pauseWrappedRects hold null entries until initDimensions fills them with
     * scaled copies.
     */
    public Rect[] pauseRects = new Rect[pauseTypesCount];
    public Rect[] pauseWrappedRects = new Rect[pauseTypesCount];
    public Rect[] sPauseRects = new Rect[pauseTypesCount];


    /**
     * The int fields below are read with getDimensionPixelSize, so they are whole pixels. The
     * float fields are read with getDimension and keep fractions.
     */
    public int stringWidth;
    public int measureLineTopOffset;
    public int distanceBetweenStrings;
    public int halfDistanceBetweenStrings;
    public int measureTopOffset;
    public int measureIndexYOffset;
    public int dotsSize;
    public int dotsOffset;
    public float repeatCirclesOffset;
    public float repeatCirclesRadius;
    public int measureBoldLineWidth;
    public int slimLineWidth;
    public int measureLineWidth;
    public int repeatLinesOffset;
    public int measureIndentation;
    public int endLinesOffset;
    public int openRepeatOffset;
    public int timeSignatureOffset;

    public int emptyEffectLength;
    public int loopRectTopOffset;
    public int loopRectBottomOffset;
    public int loopRectRoundingRadius; //Radius for rounded start/end edges of the fill of loop rect
    public int bendStepY; //in px
    public int bendWidth; //in px
    public int leftVisibleEdge;
    public int rightVisibleEdge;
    /**
     * Multiplier from AppUtils.getDensity that turns the base values in the pause tables and
     * visible edges into pixels.
     */
    public float scale;

    // paints
    public Paint backgoundPaint;
    public Paint stringsLinePaint;
    public Paint playLinePaint;
    public Paint measureIndexPaint;
    public Paint mainTextPaint;
    public Paint chordTextPaint;
    public Paint currentBeatPaint;
    public Paint tupletTextPaint;
    public Paint graceNotePaint;
    public Paint simpleLinePaint;
    public Paint tremolobarSmallTextPaint;
    public Paint bpmTextPaint;
    public Paint beatTextPaint;
    public Paint markerMeasurePaint;
    public Paint italicTextEffectsPaint;
    public Paint tuningTextPaint;
    public Paint smoothLinePaint;
    public Paint smooth2LinePaint;
    public Paint fillBlackPaint;
    public Paint dottedLinePaint;
    public Paint loopAreaPaint;

    // Bitmaps
    public Bitmap pausesBMP;
    public Bitmap vibratoBMP;
    public Bitmap bpmBMP;
    /**
     * Static, so every reader shares this list. initBitmaps replaces it, and clearBitmaps sets it
     * to null.
     */
    public static ArrayList<Bitmap> goticNumbersBMP;
    public Bitmap loopSliderBMP;

    public int mainTextSize;

    private Context mContext;

    private static TablatureParameters mTablatureParameters;

    /**
     * The first call builds and initializes the instance, and later calls return that same object
     * without reloading resources.
     */
    public static TablatureParameters getInstance() {
        if (mTablatureParameters == null) {
            mTablatureParameters = new TablatureParameters();
            mTablatureParameters.init();
        }
        return mTablatureParameters;
    }

    private void init() {
        // The context must be set first, because getDimen, getFloatDimen and the bitmap decoding
        // all read resources through mContext.
        mContext = HostApplication.getInstance();

        initDimensions();
        initPaints();
        initBitmaps();
    }

    private void initPaints() {
        // Stored so that the main, chord, current-beat and bpm text paints all share one size.
        mainTextSize = getDimen(R.dimen.main_text_size);
        // A text size of 0 and null align and style make createPaint skip those setters, so line
        // paints keep Paint's defaults for them.
        stringsLinePaint = createPaint(true, Color.LTGRAY, null, 0, null);
        playLinePaint = createPaint(true, Color.RED, null, 0, null);

        measureIndexPaint = createPaint(true, Color.RED, Paint.Align.CENTER, getDimen(R.dimen.measure_index_text_size), null);
        mainTextPaint = createPaint(true, Color.BLACK, Paint.Align.CENTER, mainTextSize, null);
        chordTextPaint = createPaint(true, Color.parseColor("#1DA9DA"), Paint.Align.CENTER, mainTextSize, null);
        currentBeatPaint = createPaint(true, Color.RED, Paint.Align.CENTER, mainTextSize, null);
        graceNotePaint = createPaint(true, 0xFF333333, Paint.Align.CENTER, getDimen(R.dimen.small_text_size), null);
        tupletTextPaint = createPaint(true, Color.BLACK, Paint.Align.CENTER, getDimen(R.dimen.tuplet_text_size), null);

        backgoundPaint = createPaint(true, mContext.getResources().getColor(R.color.tabpro_background), null, 0, null);
        simpleLinePaint = createPaint(true, Color.BLACK, null, 0, Paint.Style.STROKE);
        smoothLinePaint = createPaint(true, Color.BLACK, null, 0, Paint.Style.STROKE);

        tremolobarSmallTextPaint = createPaint(true, Color.BLACK, Paint.Align.CENTER, getDimen(R.dimen.small_text_size), null);
        bpmTextPaint = createPaint(true, Color.BLACK, Paint.Align.LEFT, mainTextSize, null);
        beatTextPaint = createPaint(true, Color.BLACK, null, getDimen(R.dimen.small_text_size), null);

        // Built by hand with no color, so it stays at Paint's default black until a caller sets
        // one.
        markerMeasurePaint = new Paint();
        markerMeasurePaint.setAntiAlias(true);
        markerMeasurePaint.setTextSize(getDimen(R.dimen.marker_measure_text_size));

        italicTextEffectsPaint = createPaint(true, Color.BLACK, Paint.Align.LEFT, getDimen(R.dimen.italic_effects_text_size), null);
        // Style value 2 equals Typeface.ITALIC, giving an italic serif face.
        italicTextEffectsPaint.setTypeface(Typeface.create(Typeface.SERIF, 2));

        tuningTextPaint = createPaint(true, Color.BLACK, Paint.Align.LEFT, getDimen(R.dimen.tuning_text_size), null);

        smooth2LinePaint = createPaint(true, Color.BLACK, null, 0, Paint.Style.STROKE);
        // The other stroke paints keep the default width 0, which Android draws as a one-pixel
        // hairline. This one draws 2 pixels wide.
        smooth2LinePaint.setStrokeWidth(2.0f);

        // No anti-aliasing and the default FILL style, so shapes drawn with it are solid black
        // with hard edges.
        fillBlackPaint = new Paint();
        fillBlackPaint.setColor(Color.BLACK);

        dottedLinePaint = createPaint(true, Color.BLACK, null, 0, Paint.Style.STROKE);
        // Draws 4-pixel dashes separated by 3-pixel gaps, starting at phase 0.
        dottedLinePaint.setPathEffect(new DashPathEffect(new float[]{4, 3}, 0));
        dottedLinePaint.setStrokeWidth(1);
        
        // The alpha byte 0x4D is 77 of 255, about 30 percent, so whatever lies under the loop area
        // stays visible.
        loopAreaPaint = createPaint(true, 0x4D67B5CC, null, 0, null);
    }


    private void initDimensions() {        
        stringWidth = getDimen(R.dimen.tablature_view_small_line_width);
        measureLineTopOffset = getDimen(R.dimen.measure_line_top_offset);
        distanceBetweenStrings = getDimen(R.dimen.strings_distance_fret_off);
        // Integer division drops the remainder, so a distance of 25 gives 12.
        halfDistanceBetweenStrings = distanceBetweenStrings / 2;
        measureTopOffset = getDimen(R.dimen.measure_top_offset);
        measureIndexYOffset = getDimen(R.dimen.measure_index_y_offset);
        scale = AppUtils.getDensity(mContext.getResources());
        dotsSize = getDimen(R.dimen.dots_size);
        dotsOffset = getDimen(R.dimen.dots_offset);
        repeatCirclesOffset = getFloatDimen(R.dimen.repeat_circles_offset);
        repeatCirclesRadius = getFloatDimen(R.dimen.tablature_view_repeat_circles_radius);
        measureBoldLineWidth = getDimen(R.dimen.tablature_view_large_line_width);
        slimLineWidth = getDimen(R.dimen.slim_line_width);
        measureLineWidth = getDimen(R.dimen.tablature_view_medium_line_width);
        repeatLinesOffset = getDimen(R.dimen.repeat_lines_offset);
        measureIndentation = getDimen(R.dimen.measure_indentation);
        endLinesOffset = getDimen(R.dimen.end_lines_offset);
        openRepeatOffset = getDimen(R.dimen.open_repeate_offset);
        timeSignatureOffset = getDimen(R.dimen.time_signature_x_offset);
        emptyEffectLength = getDimen(R.dimen.empty_effect_length);
        loopRectTopOffset = getDimen(R.dimen.loop_rect_top_offset);
        loopRectBottomOffset = getDimen(R.dimen.loop_rect_bottom_offset);
        loopRectRoundingRadius = getDimen(R.dimen.loop_rect_rounding_radius);
        
        // With a scale of 2, leftVisibleEdge is -40 and rightVisibleEdge is 20.
        leftVisibleEdge = (int) (0 - 20 * scale);
        rightVisibleEdge = (int) (0 + 10 * scale);
        
        bendStepY = getDimen(R.dimen.bend_step_y);
        bendWidth = getDimen(R.dimen.bend_width);

        // Both base tables have the same length, so one index walks them together. Each coordinate
        // is multiplied by scale and truncated: at scale 1.5, (24, 0, 36, 31) becomes (36, 0, 54,
        // 46).
        int pausesCount = pauseRectsPx.length;
        for (int i = 0; i < pausesCount; i++) {
            Rect tmp = pauseRectsPx[i];
            pauseRects[i] = new Rect((int)(tmp.left * scale), (int)(tmp.top * scale), (int)(tmp.right * scale), (int)(tmp.bottom * scale));

            tmp = pauseWrappedRectsPx[i];
            pauseWrappedRects[i] = new Rect((int)(tmp.left * scale), (int)(tmp.top * scale), (int)(tmp.right * scale), (int)(tmp.bottom * scale));
        }
    }

    private void initBitmaps() {
        // BitmapFactory.decodeResource returns null when a resource cannot be decoded, so any of
        // these fields may be null.
        pausesBMP = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tabpro_pauses);
        vibratoBMP = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tabpro_vibrato);
        bpmBMP = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tabpro_bpm_note);
        loopSliderBMP = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tabpro_loop_slider);

        // A new list replaces whatever the static field held before. Entries are added in resource
        // order, so their indices match the digits.
        goticNumbersBMP = new ArrayList<Bitmap>();
        int count = goticNumbersResources.length;

        for (int i = 0; i < count; i++) {

            goticNumbersBMP.add(BitmapFactory.decodeResource(mContext.getResources(), goticNumbersResources[i]));
        }
    }

    /**
     * getDimensionPixelSize rounds to whole pixels and turns any nonzero size into at least 1
     * pixel.
     */
    private int getDimen(final int resourceName) {
        return mContext.getResources().getDimensionPixelSize(resourceName);
    }

    private float getFloatDimen(final int resourceName) {
        return mContext.getResources().getDimension(resourceName);
    }

    /**
     * Null align, null style or a non-positive text size leave Paint's defaults in place: LEFT
     * alignment, FILL style and the default text size.
     */
    private Paint createPaint(boolean antialias, int color, Paint.Align align, float textSize, Paint.Style style) {
        Paint res = new Paint();
        res.setAntiAlias(antialias);
        res.setColor(color);
        if (align != null) {
            res.setTextAlign(align);
        }
        if (textSize > 0) {
            res.setTextSize(textSize);
        }
        if (style != null) {
            res.setStyle(style);
        }
        return res;
    }

    /**
     * After recycling, pausesBMP, vibratoBMP and bpmBMP still reference their recycled bitmaps,
     * while the static digit list is emptied and set to null.
     */
    public void clearBitmaps() {
        if (pausesBMP != null) pausesBMP.recycle();
        if (vibratoBMP != null) vibratoBMP.recycle();
        if (bpmBMP != null) bpmBMP.recycle();
        
        if (goticNumbersBMP != null) {
        	int size = goticNumbersBMP.size();
        	for (int i=0; i<size;i++) {
        		// Entries can be null when decoding failed, so each one is checked before recycle.
        		if (goticNumbersBMP.get(i) != null) {
        			goticNumbersBMP.get(i).recycle();
        		}
        	}
        	goticNumbersBMP.clear();
        	goticNumbersBMP = null;
        }
    }
}
