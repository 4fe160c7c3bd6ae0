/*
 * Renders chord-and-tab text as a custom-drawn view. It wraps the text to the parent's width,
 * paints chord tokens in their own paint and turns them into tap targets that report the chord
 * name to the attached presenter. Text from init is first rewritten through a chord replacement
 * map, then split on newlines into simple rows and tab blocks, which are cached in parsedRows and
 * broken into drawable rows during onMeasure. onMeasure also builds background rectangles and
 * works out the view size, caching the result by available width and scale so repeated layout
 * passes skip the work. onDraw walks the same rows with the same vertical margin arithmetic and
 * rebuilds the chord touch areas, while zoom callbacks change the scale and switch measuring to a
 * cheap rescale of the last height until the gesture ends.
 */
package com.raldara.architect.view.texttab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.raldara.architect.BaseWidgetView;
import com.raldara.architect.presenter.texttab.TextTabContentPresenter;
import com.raldara.architect.view.texttab.parser.BreakableIntoRows;
import com.raldara.architect.view.texttab.parser.DrawableString;
import com.raldara.architect.view.texttab.parser.Part;
import com.raldara.architect.view.texttab.parser.RowSimple;
import com.raldara.architect.view.texttab.parser.RowTab;
import com.raldara.ui.view.texttab.ZoomTrackingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * attachPresenter must run before a chord tap reaches onTouchEvent, because the presenter field is
 * used there without a null check.
 */
public class TextTabContentView extends View implements BaseWidgetView<TextTabContentPresenter>, ZoomTrackingView.ZoomListener {
    private static final String TAG = "TextTabView.TAG";
    private TextTabContentPresenter presenter;

    private Typeface currentFont;
    private float textSize;
    private Paint textPaint;
    private Paint chordsPaint;
    private Paint fitScreenBackgroundPaint;
    private boolean fitScreen = true;

    private String htmlOriginal = "";
    private String htmlProcessed = "";
    private boolean isChordsTab = false;

    /**
     * A one-element array lets breakTextIntoRows and the row objects it calls write the widest row
     * width back; onMeasure reads maxWidth[0] as the content width when fitScreen is off.
     */
    private int maxWidth[] = new int[1];

    private int rowVerticalMargin = 20;
    /**
     * Derived once at construction, so it is 10 with the default margin of 20 and does not follow
     * later changes to rowVerticalMargin.
     */
    private int rowVerticalMarginHalf = rowVerticalMargin / 2;

    /**
     * we can not just let text to go off the screen so we need to know coordinates of each chord
     * for chord click event handling
     */
    private ArrayList<ChordElementHandler> chordElements = new ArrayList();

    /**
     * based on maximum screen width and text size we need to break text into rows
     * so we hold them as we want to skip this process at onDraw method
     */
    private ArrayList<DrawableString> textRowsToDraw = new ArrayList();

    /**
     * Backdrop rectangles in unscaled coordinates, built in onMeasure only when fitScreen is on
     * and drawn first in onDraw so text paints over them.
     */
    private ArrayList<RectF> fitToScreenRectsToDraw = new ArrayList();
    private float scaleLastMeasureComplete = -1; //we use that two vars to check if final view dimension was changed so we need to measure again
    private int widthLastMeasureComplete = -1;   //in other words we can skip measurement call next time
    /**
     * Content height before zoom scaling; while zooming, onMeasure multiplies it by the live scale
     * factor instead of breaking rows again.
     */
    private int heightMeasuredWithoutScale;
    private int widthtMeasuredWithoutScale;
    /**
     * Number of row margins across textRowsToDraw; each one adds rowVerticalMargin pixels to the
     * measured height.
     */
    private int marginsNum;

    private int widthMeasured = -1;    //so we keep previously measured dimensions
    private int heightMeasured = -1;   //for using in onMeasure method

    private float scaleFactor = 1.0F;  //for calculations and additional calculations for size in case of scale factor > 1

    private boolean needSimpleLayout = false; //true while zooming, so measuring only rescales the last height

    /**
     * Width in unscaled pixels that rows are broken to; makeFitToScreenRects also reuses it to
     * size backdrops.
     */
    private int availableWidth;

    /**
     * Parsed lines and tab blocks, kept across measures so only line breaking reruns when width,
     * scale, font or size change; init empties it to force a new parse.
     */
    private ArrayList<BreakableIntoRows> parsedRows = new ArrayList();

    public TextTabContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInner();

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Drops the measurement cache on global layout, when the parent has a real width
                // to break text against.
                screenDimensionsChanged();

                // The removal call exists only from API 16, so on older devices the listener stays
                // registered and clears the measures after each global layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }

        });
    }

    @Override
    public void attachPresenter(TextTabContentPresenter presenter) {
        this.presenter = presenter;
    }

    public void setZoomTrackingView(ZoomTrackingView ztv){
        ztv.addListener(this);
    }

    private void initInner(){
        initOtherPaints();
    }

    /**
     * parsedRows and saved measures are cleared here, so rows are parsed again from the new text.
     */
    public void init(String htmlOriginal, boolean isChordsTab, Typeface font, float textSize, boolean fitScreen, HashMap<String, String> chordsReplaceMap){
        currentFont = font;
        this.fitScreen = fitScreen;
        this.textSize = textSize;
        this.htmlOriginal = htmlOriginal;
        this.isChordsTab = isChordsTab;
        // The processed text has to exist before the next measure parses it; chordsReplaceMap is
        // iterated, so it must not be null, and an empty map leaves the text unchanged.
        makeProcessedHtmlFromMap(chordsReplaceMap);
        resetParsedRows();
        clearSavedMeasures();

        // Paints are rebuilt before requestLayout because onMeasure reads textPaint's size for row
        // heights.
        initTextPaints(font, textSize);
        requestLayout();
    }

    private void initOtherPaints(){
        fitScreenBackgroundPaint = new Paint();
        fitScreenBackgroundPaint.setColor(Color.parseColor("#efefef"));
    }


    /**
     * Pairs a scaled touch rectangle with the chord text drawn there; onDraw recreates these on
     * every pass.
     */
    private static class ChordElementHandler {
        Rect rect; //touch area of the chord text
        String name; //chord name passed to the presenter on click
        ChordElementHandler(Rect rect, String name){
            this.rect = rect;
            this.name = name;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        // Only the finger lift is checked, and true is returned for other actions so the view
        // keeps receiving the gesture until ACTION_UP arrives. The first rectangle containing the
        // point wins, and false is returned for that tap.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            for (ChordElementHandler chordElement : chordElements) {
                if (chordElement.rect.contains((int) event.getX(), (int) event.getY())) {
                    presenter.chordClicked(chordElement.name);
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Updates both the processed text and the already parsed rows in place, so nothing is parsed
     * again; the cache is cleared because replaced names can change text length and so the line
     * breaks.
     */
    public void setChords(HashMap<String, String> chordsReplaceMap){
        makeProcessedHtmlFromMap(chordsReplaceMap);
        for (BreakableIntoRows row : parsedRows) {
            row.replaceChords(chordsReplaceMap);
        }
        clearSavedMeasures();
        requestLayout();
    }

    /**
     * Rewrites each [ch]key[/ch] to the mapped name in two passes. Replacements are tagged [chr]
     * first, so a later map entry cannot match a chord that was already replaced; only afterwards
     * is [chr] turned back into [ch]. With the map {A=B, B=C}, "[ch]A[/ch][ch]B[/ch]" becomes
     * "[ch]B[/ch][ch]C[/ch]" instead of letting A chain on into C. Entries that map a chord to
     * itself are skipped.
     */
    private void makeProcessedHtmlFromMap(HashMap<String, String> chordsReplaceMap) {
        htmlProcessed = "" + htmlOriginal; //prevent changing original
        for(Map.Entry<String, String> replaceEntry : chordsReplaceMap.entrySet()){
            if(!replaceEntry.getKey().equals(replaceEntry.getValue()))                                 //[ch] starts start tag of chord
                htmlProcessed = htmlProcessed.replaceAll("\\" + "[ch]" + Pattern.quote(replaceEntry.getKey()) + "\\[/ch\\]", "[chr]" + replaceEntry.getValue() + "[/chr]");
        }
        htmlProcessed = htmlProcessed.replaceAll("\\[chr\\]", "[ch]");
        htmlProcessed = htmlProcessed.replaceAll("\\[/chr\\]", "[/ch]");
    }

    /**
     * The font is compared by reference, so an equal but distinct Typeface object still triggers a
     * full re-measure.
     */
    public void setFont(Typeface font){
        if(currentFont != font) {
            clearSavedMeasures();
            currentFont = font;
            initTextPaints(font, textSize);
            requestLayout();
        }
    }

    /**
     * Like the other setters, it clears the measure cache only when the value actually changes, so
     * no-op calls cost no line-break pass.
     */
    public void setTextSize(float textSize){
        if(this.textSize != textSize) {
            clearSavedMeasures();
            this.textSize = textSize;
            initTextPaints(currentFont, textSize);
            requestLayout();
        }
    }

    /**
     * fitScreen changes both the breaking mode passed to the rows and whether the view width
     * follows the parent or the content.
     */
    public void setFitScreen(boolean fitScreen){
        if(this.fitScreen != fitScreen) {
            clearSavedMeasures();
            this.fitScreen = fitScreen;
            requestLayout();
        }
    }

    /**
     * Also run by the global layout listener registered in the constructor.
     */
    public void screenDimensionsChanged(){
        clearSavedMeasures();
        requestLayout();
    }

    /**
     * Resetting the cache keys forces the next non-zoom onMeasure to break rows again instead of
     * reusing widthMeasured and heightMeasured.
     */
    private void clearSavedMeasures(){
        widthLastMeasureComplete = -1;
        scaleLastMeasureComplete = -1;
        widthMeasured = -1;
        heightMeasured = -1;
    }

    /**
     * onDraw measures one character width with chordsPaint and uses it to advance every part,
     * lyrics included, so both paints must keep the same font and size.
     */
    private void initTextPaints(Typeface currentFont, float textSize){
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //antialias means smooth text edges
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(currentFont);

        this.chordsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.chordsPaint.setColor(Color.parseColor("#007EEC"));
        this.chordsPaint.setTypeface(currentFont);
        this.chordsPaint.setTextSize(textSize);
    }

    private void resetParsedRows(){
        parsedRows.clear();
    }
    /**
     * we need to customize break algorithm by breaking simple row and padding lines for tabs
     * we do this with own parsing method and own models
     */
    private ArrayList<DrawableString> breakTextIntoRows(String targetText, final int availableWidth, int maxWidth[]) {
        // Empty or null text yields no rows and leaves maxWidth untouched.
        if (TextUtils.isEmpty(targetText)){
            return new ArrayList();
        } else {
            maxWidth[0] = 0;
            RowTab parsedTab = null;
            ArrayList<DrawableString> rowMetadataList = new ArrayList(); //list which will be returned as result of this method

            // Parsing happens only while the cache is empty; later calls reuse parsedRows and
            // ignore targetText.
            if(parsedRows.size() == 0) {
                String[] parsedStrings = targetText.split("\n"); //get all string
                //  that means we get all rows
                for (String row : parsedStrings) {
                    // A tab block opens at the first line containing [tab] and closes at the line
                    // containing [/tab], and both marker lines belong to the block. A line holding
                    // both tags opens and closes the block at once, and a [/tab] with no open
                    // block leaves that line as a simple row.
                    if (row.contains("[tab]")) { //if we have opening tab. tag
                        if (parsedTab == null) {  //and it was not open before
                            parsedTab = new RowTab(isChordsTab);  // we create object which will contain things between
                        } //[tab] and [/tab] including chords of course
                    }

                    RowSimple parsedRow = new RowSimple(row);
                    if (parsedTab == null) {
                        parsedRows.add(parsedRow);
                    } else {
                        parsedTab.rows.add(parsedRow);
                    }

                    if (row.contains("[/tab]") && (parsedTab != null)) {
                        parsedRows.add(parsedTab);
                        parsedTab = null;
                    }
                }
            }

            // Each row object breaks itself against the unscaled width with the same paint used
            // for drawing, so measured rows match drawn rows.
            for (BreakableIntoRows rowObject : parsedRows) {
                rowMetadataList.addAll(rowObject.breakIntoRows(fitScreen, availableWidth, maxWidth, textPaint));
            }
            return  rowMetadataList;
        }
    }

    /**
     * Repeats onDraw's vertical walk so each backdrop sits on its row; changing the margin logic
     * in one method without the other misaligns them. Trace with paddingTop 0, text size 40 and a
     * first row needing a top margin: additionalY becomes 20, the baseline is 60 and the rect
     * spans 10 to 60, or to 70 if the row also needs a bottom margin.
     */
    private ArrayList<RectF> makeFitToScreenRects(){
        ArrayList<RectF> rects = new ArrayList();
        if(!isInEditMode() && currentFont != null) {
            float textHeight = textPaint.getTextSize();
            int index = 0;
            float startY, bottom, top;
            float additionalY = 0;
            // Adds the padding back onto the breaking width so the rectangle also covers the
            // padded edges.
            int availableWidth = this.availableWidth + getPaddingLeft() + getPaddingRight();

            float yStartValue = getPaddingTop() + textHeight;
            for (DrawableString drawableString : textRowsToDraw) {
                if(drawableString.needTopMargin)
                    additionalY += rowVerticalMargin;
                // The baseline of row n is paddingTop plus n+1 text heights plus all margins so
                // far; a top margin counts before this row, while bottom and in-tab margins only
                // push later rows down.
                startY = yStartValue + index * textHeight + additionalY;
                if(drawableString.needBottomMargin)
                    additionalY += rowVerticalMargin;
                if(drawableString.needMarginBetweenRowInTab)
                    additionalY += rowVerticalMargin;

                if (drawableString.needFitBackground) {
                    // Despite its name, bottom holds the smaller y, which is the row's upper edge
                    // on screen.
                    bottom = startY - textHeight;  //y coordinate when we start
                    top = startY;                          //y coordinate when we end - to have some margin in the end we add small amount
                    if(drawableString.needTopMargin)
                        bottom -= rowVerticalMarginHalf;
                    if(drawableString.needBottomMargin)
                        top += rowVerticalMarginHalf;
                    if(drawableString.needMarginBetweenRowInTab)
                        top += rowVerticalMargin;

                    rects.add(new RectF(0, bottom, availableWidth, top));
                }
                index++;
            }
        }

        return rects;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In the layout preview, or before init supplies a font, default View sizing is used.
        if(isInEditMode() || currentFont == null)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else {

            if(needSimpleLayout){
                // During a zoom gesture rows are not broken again; the width stays as last
                // measured and only the height follows the scale.
                setMeasuredDimension(widthMeasured, (int) (heightMeasuredWithoutScale * scaleFactor));
            }
            else {
                // Padding is scaled because onDraw scales the whole canvas. For example, a parent
                // 1080 wide with 20 padding on each side at scale 2 gives 1000 here, and 500
                // unscaled after the division below.
                availableWidth = (int) (((View) getParent()).getWidth() - (getPaddingLeft() * scaleFactor)
                        - (getPaddingRight() * scaleFactor));

                // The cache keys are the scaled width and the scale; a match reuses the last
                // dimensions.
                if(availableWidth == widthLastMeasureComplete && scaleFactor == scaleLastMeasureComplete)
                    setMeasuredDimension(widthMeasured, heightMeasured);
                else {
                    widthLastMeasureComplete = availableWidth;
                    scaleLastMeasureComplete = scaleFactor;
                    // Converts to unscaled pixels, the space that rows are broken into.
                    availableWidth = (int)(availableWidth / scaleFactor);

                    //here we try to implement getting all the rows we want to draw
                    textRowsToDraw.clear();
                    textRowsToDraw.addAll(breakTextIntoRows(htmlProcessed, availableWidth, maxWidth));
                    concatenatePartsOfSameType();

                    fitToScreenRectsToDraw.clear();
                    if (fitScreen) {
                        fitToScreenRectsToDraw.addAll(makeFitToScreenRects());
                    }

                    marginsNum = 0;
                    for(DrawableString drawableString : textRowsToDraw){
                        if(drawableString.needTopMargin)
                            marginsNum++;
                        if(drawableString.needBottomMargin)
                            marginsNum++;
                        if(drawableString.needMarginBetweenRowInTab)
                            marginsNum++;
                    }

                    // With fitScreen the view is exactly the parent's width; otherwise it is the
                    // widest row plus padding, scaled, but never narrower than the parent.
                    widthtMeasuredWithoutScale = fitScreen ? ((View) getParent()).getWidth() : maxWidth[0] + getPaddingLeft() + getPaddingRight();
                    // Mirrors onDraw's layout: one text height per row, plus padding, plus one
                    // rowVerticalMargin per counted margin. For example, 10 rows at 40 with 3
                    // margins and no padding give 460, or 920 at scale 2.
                    heightMeasuredWithoutScale = (int) (textRowsToDraw.size() * textPaint.getTextSize() + getPaddingTop() + getPaddingBottom() + (marginsNum * rowVerticalMargin));
                    int finalWidth = fitScreen ? widthtMeasuredWithoutScale
                            : Math.max((int)(widthtMeasuredWithoutScale * scaleFactor), ((View) getParent()).getWidth());
                    int finalHeight = (int) (heightMeasuredWithoutScale * scaleFactor);
                    setMeasuredDimension(finalWidth, finalHeight);

                // Stored for zoom-time measures and cache hits.
                widthMeasured = finalWidth;
                heightMeasured = finalHeight;
                }
            }
        }
    }

    /**
     * Merges consecutive parts that share the isChord flag so each run is drawn with one drawText
     * call. Trace: chord "A", chord "m", text " la", text "la" becomes chord "Am" followed by text
     * " lala". A row with no parts ends with no parts.
     */
    private void concatenatePartsOfSameType(){
        for(DrawableString drawableString : textRowsToDraw){
            ArrayList<Part> newParts = new ArrayList();
            Part part;
            boolean lastChord = false;
            String mergingText = "";
            for(int i = 0; i < drawableString.parts.size(); i++){
                part = drawableString.parts.get(i);
                if(part.isChord == lastChord){
                    mergingText += part.text;
                    if(i == drawableString.parts.size() - 1)
                        newParts.add(new Part(mergingText, lastChord));
                } else {
                    // The initial empty run is not emitted, since lastChord starts false before
                    // any text is seen.
                    if(!mergingText.equals(""))
                        newParts.add(new Part(mergingText, lastChord));
                    lastChord = part.isChord;
                    mergingText = part.text;
                    if(i == drawableString.parts.size() - 1)
                        newParts.add(new Part(mergingText, lastChord));
                }
            }
            drawableString.parts = newParts;
        }
    }



    @Override
    protected void onDraw(Canvas canvas) {
        if(!isInEditMode() && currentFont != null) {
            Log.d(TAG, "onDraw");

            // After scaling, all drawing uses the unscaled coordinates that onMeasure laid out.
            canvas.scale(scaleFactor, scaleFactor);

            float textHeight = textPaint.getTextSize();
            // Every part advances x by its character count times the width of "a" in chordsPaint,
            // so columns line up only when all characters share that width.
            int charSize = (int)chordsPaint.measureText("a");
            int halfCharSize = charSize / 2;
            int halfCharSizeVertical = (int)textHeight / 2;

            for (RectF rect : fitToScreenRectsToDraw) {
                canvas.drawRect(rect, fitScreenBackgroundPaint);
            }


            // Touch areas are rebuilt on each draw; while zooming none are added, so chord taps
            // find no target until a draw after onZoomEnd.
            chordElements.clear(); //before filling it we need to clear
            int index = 0;
            float startX, startY;            //variables to hold px position
            float xOffset;
            float additionalY = 0; //extra vertical space added by row margins so far
            float yStartValue = getPaddingTop() + textHeight;

            for (DrawableString drawableString : textRowsToDraw) {

                if(drawableString.needTopMargin)
                    additionalY += rowVerticalMargin;
                startY = yStartValue + index * textHeight + additionalY;
                if(drawableString.needBottomMargin)
                    additionalY += rowVerticalMargin;
                if(drawableString.needMarginBetweenRowInTab)
                    additionalY += rowVerticalMargin;

                xOffset = 0;
                for (Part part : drawableString.parts){
                    startX = getPaddingLeft() + xOffset;
                    // Rectangles are kept in scaled screen coordinates because touch events are
                    // not scaled by the canvas; they reach half a character left of the chord and
                    // half a text height above and below its line.
                    if(part.isChord && !needSimpleLayout) {
                        //chord handler holds the scaled touch area used for chord click handling
                        Rect rectForChordHandling = new Rect((int)((startX - halfCharSize) * scaleFactor), (int)((startY - textHeight - halfCharSizeVertical) * scaleFactor)
                                , (int)((startX + part.text.length() * textHeight) * scaleFactor), (int)((startY + halfCharSizeVertical) * scaleFactor));
                        chordElements.add(new ChordElementHandler(rectForChordHandling, part.text));
                    }
                    canvas.drawText(part.text, startX, startY, part.isChord ? chordsPaint : textPaint);
                    xOffset += part.text.length() * charSize;
                }
                index++;
            }
        }
    }

    @Override
    public void onZoomBegin() {
        // Set before scale changes arrive, so each measure triggered by onZoom is only a rescale.
        needSimpleLayout = true;
    }

    @Override
    public void onZoom(float curScaleFactor, float focusX, float focusY) {
        // Both onMeasure and onDraw read scaleFactor; requestLayout resizes the view for the new
        // scale.
        this.scaleFactor = curScaleFactor;
        requestLayout();
    }

    @Override
    public void onZoomEnd() {
        // Requesting layout with simple layout off runs a full measure, since the new scale
        // differs from the cached one unless it returned to the same value.
        needSimpleLayout = false;
        requestLayout();
    }
}
