/*
 * Draws a strumming pattern as a row of equal-width columns, one per measure. The content is
 * stacked in bands from top to bottom: optional accent or mute marks, the arrow or palm-mute cross
 * for each stroke, count text, the palki lines that join columns into groups, and optional triplet
 * arcs. All sizes are multiples of the display density. The constructor computes them before it
 * builds the paints from them. onMeasure and onDraw add up the same band heights in the same
 * order, so the measured height matches the drawing. setStrummingPattern must be called before the
 * view is measured or drawn, because both of those read the pattern directly.
 */
package com.raldara.ui.view.texttab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.raldara.entity.StrummingPattern;

public class StrummingPatternView extends View {


    private Paint arrowPaint;
    private Paint textPaint;
    private Paint palkiPaint;
    private Paint tripletPaint;
    private Paint tripletTextPaint;
    private Paint muteEffectPaint;
    private Paint whiteRectPaint;
    private StrummingPattern strummingPattern;

    /**
     * The starting value 3 only feeds the field initializers below. The constructor overwrites
     * density, and initAllSizes recomputes every derived size from the new value.
     */
    float density = 3;
    float measureWidth = 15 * density;
    float arrowHeadSize = 2 * density;
    float arrowHeight = 12 * density;

    float marginBetweenMeasures = 4 * density;
    float marginBetweenArrowsAndEffects = 4 * density;
    float marginBetweenArrowsAndText = 1 * density;
    float marginBetweenTextAndEbaniePalki = 4 * density;
    float marginBetweenPalkiAndTriplets = 1 * density;
    float palkaHeight = 4 * density;
    float palkaHeightFor8n16 = 5 * density;

    float palmMuteSize = 6 * density;
    /**
     * These offsets centre the palm-mute cross in the arrow area. With density 3 they are (36 -
     * 18) / 2 = 9 vertically and (45 - 18) / 2 = 13.5 horizontally.
     */
    float additionalPalmMuteOffsetY = (arrowHeight - palmMuteSize) / 2;
    float additionalPalmMuteOffsetX = (measureWidth - palmMuteSize) / 2;

    float textSize = 10 * density;
    float textSizeTriplet = 8 * density;
    float tripletHeight = 8 * density;
    float whiteRectSize = 2 * density;
    float effectsSize = 4 * density;
    float effectsSizeHalf = effectsSize / 2;
    /**
     * Offset that centres an effect mark in its column. With density 2 it is (30 - 8) / 2 = 11.
     */
    float additionalEffectOffsetX = (measureWidth - effectsSize) / 2;

    float measureWidthHalf = measureWidth / 2;
    float linesWidth = 1 * density;
    float tripletLineWidth = 0.5f * density;
    float muteLineWidth = 0.5f * density;

    public StrummingPatternView(Context context, AttributeSet attrs){
        super(context, attrs);
        Log.d("density", "" + getResources().getDisplayMetrics().density);
        // Density must be read before initAllSizes runs. initAllSizes must run before initPaints,
        // because the paints take their stroke widths and text sizes when they are created.
        density = getResources().getDisplayMetrics().density;
        initAllSizes();
        initPaints();
    }

    /**
     * Repeats the field initializers using the real density. Each derived offset must come after
     * the sizes it uses; for example, additionalPalmMuteOffsetY comes after arrowHeight and
     * palmMuteSize.
     */
    private void initAllSizes() {
        measureWidth = 15 * density;
        arrowHeadSize = 2 * density;
        arrowHeight = 12 * density;

        marginBetweenMeasures = 4 * density;
        marginBetweenArrowsAndEffects = 4 * density;
        marginBetweenArrowsAndText = 1 * density;
        marginBetweenTextAndEbaniePalki = 4 * density;
        marginBetweenPalkiAndTriplets = 1 * density;
        palkaHeight = 4 * density;
        palkaHeightFor8n16 = 5 * density;

        palmMuteSize = 6 * density;
        additionalPalmMuteOffsetY = (arrowHeight - palmMuteSize) / 2;
        additionalPalmMuteOffsetX = (measureWidth - palmMuteSize) / 2;

        textSize = 10 * density;
        textSizeTriplet = 8 * density;
        tripletHeight = 8 * density;
        whiteRectSize = 2 * density;
        effectsSize = 4 * density;
        effectsSizeHalf = effectsSize / 2;
        additionalEffectOffsetX = (measureWidth - effectsSize) / 2;

        measureWidthHalf = measureWidth / 2;
        linesWidth = 1 * density;
        tripletLineWidth = 0.5f * density;
        muteLineWidth = 0.5f * density;
    }

    /**
     * Each paint copies its size values at this point. A size field changed later has no effect on
     * drawing unless the paints are rebuilt.
     */
    private void initPaints() {
        arrowPaint = new Paint();
        arrowPaint.setColor(Color.BLACK);
        arrowPaint.setStrokeWidth(linesWidth);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setAntiAlias(true);

        muteEffectPaint = new Paint();
        muteEffectPaint.setColor(Color.BLACK);
        muteEffectPaint.setStrokeWidth(muteLineWidth);

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        palkiPaint = new Paint();
        palkiPaint.setColor(Color.BLACK);
        palkiPaint.setStyle(Paint.Style.STROKE);
        palkiPaint.setStrokeWidth(linesWidth);

        tripletPaint = new Paint();
        // Triplet arcs and their digits share one grey colour. whiteRectPaint fills a mask behind
        // each digit so the arc does not show through it.
        tripletPaint.setColor(Color.parseColor("#777777"));
        tripletPaint.setStrokeWidth(tripletLineWidth);
        tripletPaint.setStyle(Paint.Style.STROKE);
        tripletPaint.setAntiAlias(true);

        tripletTextPaint = new Paint();
        tripletTextPaint.setColor(Color.parseColor("#777777"));
        tripletTextPaint.setTextSize(textSizeTriplet);
        tripletTextPaint.setAntiAlias(true);

        whiteRectPaint = new Paint();
        whiteRectPaint.setColor(Color.WHITE);

    }

    public void setStrummingPattern(StrummingPattern strummingPattern) {
        this.strummingPattern = strummingPattern;
        // The measured size depends on the measure count, the denominator and the triplet flag, so
        // a new pattern needs a new layout; a pattern of the same size still needs a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * The incoming measure specs are not used. The view reports exactly the size of its bands.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
 
        if (strummingPattern.measures.size() > 0) {
            // Width is the left padding, plus one column width and one margin per measure, minus
            // one pixel. With density 1 and 4 measures this is 60 + 16 - 1 = 75.
            int width = (int) (getPaddingLeft() + measureWidth * strummingPattern.measures.size() + marginBetweenMeasures * strummingPattern.measures.size() - 1);
            int height = 0;
            // Room for the effects band is added only if at least one measure has an effect other
            // than None.
            boolean hasAtLeastOnAccentOrMute = false;
            for (StrummingPattern.StrummingMeasure measure : strummingPattern.measures) {
                if (measure.effect != StrummingPattern.StrummingEffect.None) {
                    hasAtLeastOnAccentOrMute = true;
                }
            }
            height += (hasAtLeastOnAccentOrMute ? effectsSize + marginBetweenArrowsAndEffects : 0);
            height += arrowHeight + marginBetweenArrowsAndText;
            height += textSize + marginBetweenTextAndEbaniePalki;
            
            // Denominator 4 adds only the short palki. Any other value adds the taller palki plus
            // the gap above the triplet band. With density 1, no effects and denominator 8, the
            // height is 12 + 1 + 10 + 4 + 5 + 1 = 33.
            height += strummingPattern.denuminator == 4 ? palkaHeight : palkaHeightFor8n16 + marginBetweenPalkiAndTriplets;
            // The triplet band is the arc height plus half the digit size, which leaves room for
            // the digit drawn over the arc.
            height += strummingPattern.isTriplet ? (tripletHeight + textSizeTriplet / 2) : 0;
            Log.d("measured", "width: " + width + " height: " + height);
            setMeasuredDimension(width, height);
        } else {
            // A pattern with no measures takes up no space.
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Only the left padding is applied. Each band is drawn at yTransfromAdditional, which
        // grows by the same amounts that onMeasure adds up, so the bands must stay in this order.
        canvas.translate(getPaddingLeft(), 0);

        int yTransfromAdditional = 0;
        int xOffset = 0;

        boolean hasAtLeastOnAccentOrMute = false;

        //рисование эффектов
        for (StrummingPattern.StrummingMeasure measure : strummingPattern.measures) {
            // xOffset moves on for every measure, including those with no effect, so each mark
            // stays above its own arrow.
            switch (measure.effect) {
                case None:
                    //nothing
                    break;
                case Accent:
                    drawAccentEffect(canvas, xOffset, yTransfromAdditional);
                    hasAtLeastOnAccentOrMute = true;
                    break;
                case Mute:
                    drawMuteEffect(canvas, xOffset, yTransfromAdditional);
                    hasAtLeastOnAccentOrMute = true;
                    break;
            }
            xOffset += measureWidth + marginBetweenMeasures;
        }

        // The band height is added only if a mark was drawn, which matches the check in onMeasure.
        yTransfromAdditional += hasAtLeastOnAccentOrMute ? effectsSize + marginBetweenArrowsAndEffects : 0;
        xOffset = 0;

        //рисование стрелочек
        for (StrummingPattern.StrummingMeasure measure : strummingPattern.measures) {
            // Any other stroke type leaves its column empty, but the column still takes its place
            // in the row.
            switch (measure.type) {
                case Up:
                    drawUpArrow(canvas, xOffset, yTransfromAdditional);
                    break;
                case Down:
                    drawDownArrow(canvas, xOffset, yTransfromAdditional);
                    break;
                case PalmMute:
                    drawPalmMute(canvas, xOffset, yTransfromAdditional);
            }
            xOffset += measureWidth + marginBetweenMeasures;
        }
        yTransfromAdditional += arrowHeight + marginBetweenArrowsAndText;
        xOffset = 0;

        //рисование текста
        switch (strummingPattern.denuminator) {
            case 4:
                drawTextFor4Denominator(canvas, xOffset, yTransfromAdditional);
                break;
            case 8:
                drawTextFor8Denominator(canvas, xOffset, yTransfromAdditional);
                break;
            case 16:
                drawTextFor16Denominator(canvas, xOffset, yTransfromAdditional);
                break;
            default:
                drawTextFor4Denominator(canvas, xOffset, yTransfromAdditional);
                break;
        }
        yTransfromAdditional += textSize + marginBetweenTextAndEbaniePalki;

        //рисование палок
        switch (strummingPattern.denuminator) {
            case 4:
                drawPalkiFor4Denominator(canvas, yTransfromAdditional);
                break;
            case 8:
                if (strummingPattern.isTriplet) {
                    drawPalkiFor8DenominatorTriplet(canvas, yTransfromAdditional);
                } else {
                    drawPalkiFor8DenominatorNoTriplet(canvas, yTransfromAdditional);
                }
                break;
            case 16:
                if (strummingPattern.isTriplet) {
                    drawPalkiFor16DenominatorTriplet(canvas, yTransfromAdditional);
                } else {
                    drawPalkiFor16DenominatorNoTriplet(canvas, yTransfromAdditional);
                }
                break;
            default:
                drawPalkiFor4Denominator(canvas, yTransfromAdditional);
                break;
        }
        // Must match the palki height that onMeasure adds, because the triplet band starts below
        // it.
        yTransfromAdditional += strummingPattern.denuminator == 4 ? palkaHeight : palkaHeightFor8n16 + marginBetweenPalkiAndTriplets;

        //рисование триолей
        if (strummingPattern.isTriplet) {
            drawTriplets(canvas, yTransfromAdditional);
        }
    }

    /**
     * Moves down by yOffset and back again at the end, so later drawing uses the original canvas
     * position. Each full group of three columns gets an arc with a masked '3'. Each column left
     * after the last full group gets a bare '3'. For example, 7 measures give 2 arcs and 1 bare
     * digit.
     */
    private void drawTriplets(Canvas canvas, int yOffset) {
        canvas.translate(0, yOffset);

        int xOffset = 0;

        Rect bounds = new Rect();
        // The '3' is measured once. Its width centres the digit, and its height sets the size of
        // the mask and the baseline.
        tripletTextPaint.getTextBounds("3", 0, 1, bounds);

        float tripletTextSizeHalfHorizontal = bounds.width() / 2.0f;

        // Baseline of the digit. With density 1 and a digit 6 px tall, it is 8 * 0.9 + 3 = 10.2.
        float textYPos = textSizeTriplet * 0.9f + bounds.height() / 2.0f;

        int fulltriplets = strummingPattern.measures.size() / 3;
        int notfulltriplets = strummingPattern.measures.size() % 3;

        for (int i = 0; i < fulltriplets; i++) {
            float widthOfArc = measureWidth * 3;
            // Canvas angles run clockwise from the right end, so a sweep from 0 to 180 strokes
            // only the lower half of the oval. The result is a curve hanging from y 0 down to
            // tripletHeight.
            canvas.drawArc(new RectF(
                    xOffset + measureWidthHalf,
                    0,
                    xOffset + widthOfArc,
                    tripletHeight)
                    , 0, 180, false, tripletPaint);

            float textXPos = xOffset + measureWidth * 1.5f + tripletTextSizeHalfHorizontal;

            // The mask reaches whiteRectSize past the digit on each side and covers the digit's
            // full height above the baseline. This hides the part of the arc behind the digit.
            float whiteRectStartX = textXPos - whiteRectSize;
            float whiteRectEndX = bounds.width() + whiteRectStartX + whiteRectSize * 2;

            canvas.drawRect(new RectF(whiteRectStartX, textYPos - bounds.height(), whiteRectEndX, textYPos), whiteRectPaint);

            canvas.drawText("3", textXPos, textYPos, tripletTextPaint);
            // This step is the same as three column steps, 3 * (measureWidth +
            // marginBetweenMeasures), so the next group starts at the fourth column.
            xOffset += marginBetweenMeasures + widthOfArc + marginBetweenMeasures * 2;
        }
        for (int i = 0; i < notfulltriplets; i++) {
            canvas.drawText("3", xOffset + measureWidthHalf - tripletTextSizeHalfHorizontal, textYPos, tripletTextPaint);
            xOffset += measureWidth + marginBetweenMeasures;
        }

        canvas.translate(0, -yOffset);
    }

    /**
     * Draws one vertical tick of height palkaHeight at the centre of each column. Moving by
     * yOffset and back leaves the canvas unchanged for the next band.
     */
    private void drawPalkiFor4Denominator(Canvas canvas, int yOffset) {
        canvas.translate(0, yOffset);
        int xOffset = 0;
        for (int i = 0; i < strummingPattern.measures.size(); i++) {
            canvas.drawLine(measureWidthHalf + xOffset,
                    0,
                    measureWidthHalf + xOffset,
                    palkaHeight,
                    palkiPaint);
            xOffset += measureWidth + marginBetweenMeasures;
        }

        canvas.translate(0, -yOffset);
    }

    /**
     * For each full group of three columns, a bracket joins the centres of the three columns along
     * y = palkaHeightFor8n16, with a leg rising to 0 at each centre. Columns left after the last
     * full group get no palki.
     */
    private void drawPalkiFor8DenominatorTriplet(Canvas canvas, int yOffset) {
        canvas.translate(0, yOffset);
        int xOffset = 0;
        int numberToDraw = strummingPattern.measures.size() / 3;
        for (int i = 0; i < numberToDraw; i++) {
            float startX = xOffset + measureWidthHalf;
            // midX and endX each step one column to the right of the previous centre. With density
            // 1 the three centres are 7.5, 26.5 and 45.5.
            float midX = measureWidth + startX + marginBetweenMeasures;
            float endX = measureWidth + midX + marginBetweenMeasures;
            Path path = new Path();
            path.moveTo(startX, 0);
            path.lineTo(startX, palkaHeightFor8n16);
            path.lineTo(midX, palkaHeightFor8n16);
            path.lineTo(midX, 0);
            path.moveTo(midX, palkaHeightFor8n16);
            path.lineTo(endX, palkaHeightFor8n16);
            path.lineTo(endX, 0);
            canvas.drawPath(path, palkiPaint);
            // Moves to the first column of the next group of three.
            xOffset += measureWidth * 3 + marginBetweenMeasures * 3;
        }
        canvas.translate(0, -yOffset);
    }

    /**
     * Each pair of columns gets one bracket. An odd last column gets none; for example, 5 measures
     * give 2 brackets.
     */
    private void drawPalkiFor8DenominatorNoTriplet(Canvas canvas, int yOffset) {
        canvas.translate(0, yOffset);
        int xOffset = 0;
        int numberToDraw = strummingPattern.measures.size() / 2;
        for (int i = 0; i < numberToDraw; i++) {
            float startX = xOffset + measureWidthHalf;
            float endX = measureWidth + startX + marginBetweenMeasures;
            Path path = new Path();
            path.moveTo(startX, 0);
            path.lineTo(startX, palkaHeightFor8n16);
            path.lineTo(endX, palkaHeightFor8n16);
            path.lineTo(endX, 0);
            canvas.drawPath(path, palkiPaint);
            xOffset += measureWidth * 2 + marginBetweenMeasures * 2;
        }
        canvas.translate(0, -yOffset);
    }

    /**
     * Draws the same pair brackets as denominator 8, plus a line at half height across each pair.
     */
    private void drawPalkiFor16DenominatorNoTriplet(Canvas canvas, int yOffset) {
        canvas.translate(0, yOffset);
        int xOffset = 0;
        int numberToDraw = strummingPattern.measures.size() / 2;
        for (int i = 0; i < numberToDraw; i++) {
            float startX = xOffset + measureWidthHalf;
            float endX = measureWidth + startX + marginBetweenMeasures;
            float midY = palkaHeightFor8n16 / 2;
            Path path = new Path();
            path.moveTo(startX, 0);
            path.lineTo(startX, palkaHeightFor8n16);
            path.lineTo(endX, palkaHeightFor8n16);
            path.lineTo(endX, 0);
            path.moveTo(startX, midY);
            path.lineTo(endX, midY);
            canvas.drawPath(path, palkiPaint);
            xOffset += measureWidth * 2 + marginBetweenMeasures * 2;
        }
        canvas.translate(0, -yOffset);
    }

    /**
     * Draws the same three-column brackets as denominator 8, plus a line at half height across the
     * whole group.
     */
    private void drawPalkiFor16DenominatorTriplet(Canvas canvas, int yOffset) {
        canvas.translate(0, yOffset);
        int xOffset = 0;
        int numberToDraw = strummingPattern.measures.size() / 3;
        for (int i = 0; i < numberToDraw; i++) {
            float startX = xOffset + measureWidthHalf;
            float midX = measureWidth + startX + marginBetweenMeasures;
            float endX = measureWidth + midX + marginBetweenMeasures;
            float midY = palkaHeightFor8n16 / 2;
            Path path = new Path();
            path.moveTo(startX, 0);
            path.lineTo(startX, palkaHeightFor8n16);
            path.lineTo(midX, palkaHeightFor8n16);
            path.lineTo(midX, 0);
            path.moveTo(midX, palkaHeightFor8n16);
            path.lineTo(endX, palkaHeightFor8n16);
            path.lineTo(endX, 0);

            path.moveTo(startX, midY);
            path.lineTo(endX, midY);

            canvas.drawPath(path, palkiPaint);
            xOffset += measureWidth * 3 + marginBetweenMeasures * 3;
        }
        canvas.translate(0, -yOffset);
    }

    /**
     * Labels the columns 1, 2, 3 and so on. Each label is centred by shifting it half of the width
     * left over in its column.
     */
    private void drawTextFor4Denominator(Canvas canvas, int xOffset, int yOffset) {
        int index = 1;
        for (int i = 0; i < strummingPattern.measures.size(); i++) {
            float additionalOffset = (measureWidth - textPaint.measureText(String.valueOf(index))) / 2;
            canvas.drawText(String.valueOf(index), xOffset + additionalOffset, yOffset + textSize, textPaint);
            xOffset += measureWidth + marginBetweenMeasures;
            index++;
        }
    }

    /**
     * Odd positions show the beat number and even positions show '&', giving 1 & 2 & and so on.
     * index goes up after each '&'.
     */
    private void drawTextFor8Denominator(Canvas canvas, int xOffset, int yOffset) {
        int index = 1;
        for (int i = 1; i <= strummingPattern.measures.size(); i++) {
            float additionalOffset = (measureWidth - textPaint.measureText(String.valueOf(index))) / 2;
            canvas.drawText(i % 2 == 0 ? "&" : String.valueOf(index), xOffset + additionalOffset, yOffset + textSize, textPaint);
            xOffset += measureWidth + marginBetweenMeasures;
            if (i % 2 == 0) index++;
        }
    }

    /**
     * Labels repeat every four columns as number, blank, '&', blank. The four loops fill the
     * positions that are 0, 1, 2 and 3 modulo 4, so every entry gets a label whatever the size.
     * For example, 8 measures give 1, blank, &, blank, 2, blank, &, blank.
     */
    private void drawTextFor16Denominator(Canvas canvas, int xOffset, int yOffset) {
        int index = 1;

        String[] strings = new String[strummingPattern.measures.size()];

        for (int i = 0; i < strummingPattern.measures.size(); i += 4) {
            strings[i] = "" + index;
            index++;
        }
        for (int i = 1; i < strummingPattern.measures.size(); i += 4) {
            strings[i] = " ";
        }
        for (int i = 2; i < strummingPattern.measures.size(); i += 4) {
            strings[i] = "&";
        }
        for (int i = 3; i < strummingPattern.measures.size(); i += 4) {
            strings[i] = " ";
        }

        for (int i = 0; i < strummingPattern.measures.size(); i++) {

            float additionalOffset = (measureWidth - textPaint.measureText(strings[i])) / 2;
            canvas.drawText(strings[i], xOffset + additionalOffset, yOffset + textSize, textPaint);
            xOffset += measureWidth + marginBetweenMeasures;
            if (i % 2 == 0) index++;
        }
    }

    /**
     * Draws an X of size effectsSize at the top of the column, centred by additionalEffectOffsetX,
     * and undoes the move afterwards.
     */
    private void drawMuteEffect(Canvas canvas, int xOffset, int yOffset) {
        canvas.translate(xOffset + additionalEffectOffsetX, yOffset);
        canvas.drawLine(0, 0, effectsSize, effectsSize, muteEffectPaint);
        canvas.drawLine(0, effectsSize, effectsSize, 0, muteEffectPaint);
        canvas.translate(-(xOffset + additionalEffectOffsetX), -yOffset);
    }

    /**
     * Draws an accent as a '>' shape, moved right by a further quarter of effectsSize. One line
     * comes down from the top and the other comes up from the bottom. Each ends one pixel past the
     * middle, so the two strokes cross at the tip.
     */
    private void drawAccentEffect(Canvas canvas, int xOffset, int yOffset) {
        float translateX = xOffset + additionalEffectOffsetX + effectsSizeHalf / 2;
        canvas.translate(translateX, yOffset);
        canvas.drawLine(0, 0, effectsSizeHalf, effectsSizeHalf + 1, arrowPaint);
        canvas.drawLine(0, effectsSize, effectsSizeHalf, effectsSizeHalf - 1, arrowPaint);
        canvas.translate(-translateX, -yOffset);
    }

    /**
     * Draws an X of size palmMuteSize, centred both ways in the area an arrow would take up.
     */
    private void drawPalmMute(Canvas canvas, int xOffset, int yOffset) {
        float translateX = xOffset + additionalPalmMuteOffsetX;
        float translateY = yOffset + additionalPalmMuteOffsetY;
        canvas.translate(translateX, translateY);
        canvas.drawLine(0, 0, palmMuteSize, palmMuteSize, arrowPaint);
        canvas.drawLine(0, palmMuteSize, palmMuteSize, 0, arrowPaint);
        canvas.translate(-translateX, -translateY);
    }

    /**
     * Draws a shaft through the column centre with the head at the bottom. Each head line ends one
     * pixel past the centre on the far side, so the two lines cross at the tip.
     */
    private void drawDownArrow(Canvas canvas, int xOffset, int yOffset) {
        canvas.translate(xOffset, yOffset);
        canvas.drawLine(measureWidthHalf,
                0,
                measureWidthHalf,
                arrowHeight,
                arrowPaint);
        canvas.drawLine(measureWidthHalf - arrowHeadSize,
                arrowHeight - arrowHeadSize,
                measureWidthHalf + 1,
                arrowHeight,
                arrowPaint);
        canvas.drawLine(measureWidthHalf + arrowHeadSize,
                arrowHeight - arrowHeadSize,
                measureWidthHalf - 1,
                arrowHeight,
                arrowPaint);
        canvas.translate(-xOffset, -yOffset);
    }

    /**
     * Draws the same shaft as drawDownArrow with the head at the top, where the head lines cross
     * at y 0.
     */
    private void drawUpArrow(Canvas canvas, int xOffset, int yOffset) {
        canvas.translate(xOffset, yOffset);
        canvas.drawLine(measureWidthHalf,
                0,
                measureWidthHalf,
                arrowHeight,
                arrowPaint);

        canvas.drawLine(measureWidthHalf - arrowHeadSize,
                arrowHeadSize,
                measureWidthHalf + 1,
                0,
                arrowPaint);

        canvas.drawLine(measureWidthHalf + arrowHeadSize,
                arrowHeadSize,
                measureWidthHalf - 1,
                0,
                arrowPaint);
        canvas.translate(-xOffset, -yOffset);
    }
}
