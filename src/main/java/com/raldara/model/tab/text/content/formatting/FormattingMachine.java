/*
 * Wraps tab text to the view width on the calling thread and hands the joined result to a listener
 * on the view's thread. Static font densities are loaded from resources whenever an instance is
 * built; they turn a pixel width into a character count and convert between pixel offsets and
 * letter or line numbers. run() splits the text into lines. It wraps plain lines one by one, and
 * it wraps the lines from a <tab> line through its </tab> line together as one aligned block. It
 * collects the pieces in resultList and joins them with newlines. prepare() (or the four-argument
 * constructor) and setListener() must come before run().
 */
package com.raldara.model.tab.text.content.formatting;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;

import com.raldara.entity.entities.TextTabScrollPosition;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FormattingMachine implements Runnable
{

    /**
     * Padding marker: trim() recognises padding only by identity with this instance, so padding
     * entries must be this constant and not some other empty string.
     */
    private static final String sEmpty = "";
    /**
     * CRLF is the first alternative, so a Windows line end is matched as one separator and does
     * not produce an extra empty line.
     */
    private static final String sLineSeparator = "\r\n|\r|\n";
    private static final String sTagTabOpen = "<tab>";
    private static final String sTagTabClose = "</tab>";
    private static final char sNewLine = '\n';

    /**
     * Markup placed around the output of each wrapped <tab> block; getResult() adds no newline
     * after the opening tag.
     */
    private static final String sTagWrapOpen = "<span class=\"wrapped_text\">";
    private static final String sTagWrapClose = "</span>";

    private int width;
    private int fontIndex;
    private String text;

    /**
     * format() returns indices into each line's HTML, which run() uses directly as substring
     * bounds.
     */
    private AbsFormattingAlgorithm algorithm = new WordWrapAlgorithm();

    private static float sScaledDensity;
    private static final String sDebugTag = "FormattingMachine";

    /**
     * Density tables are static and shared by all instances, and each constructor call overwrites
     * them; valid font indexes are 0 to sFontsSize - 1.
     */
    private static int sFontsSize = 6;
    private static float[] sFontDensityX = new float[sFontsSize];
    private static float[] sFontDensityY = new float[sFontsSize];

    private IFormattingMachineListener mListener;

    /**
     * Set until text, width and font are known; run() throws while it is set.
     */
    private boolean isNeedToPrepare = false;
    /**
     * Output lines of the latest run(), cleared when it starts and joined by getResult().
     */
    private List<String> resultList = new ArrayList<String>();

    /**
     * Lines of the <tab> block being collected; emptied after each block is wrapped.
     */
    private List<MarkerLine> currentTabTagList = new ArrayList<MarkerLine>();

    /**
     * Handed back unchanged to onMachineFinish(); it stays null unless prepare() sets it.
     */
    private TextTabScrollPosition mScrollPosition;

    public FormattingMachine(Resources r)
    {
        super();
        this.isNeedToPrepare = true;
        initDimensions(r);
    }

    /**
     * Stores the text directly so run() can proceed without prepare(), but mScrollPosition is left
     * null.
     */
    public FormattingMachine(Resources r, String text, int width,
            int fontIndex)
    {
        this(r);
        argsOkOrThrow(text, width, fontIndex);
        this.text = text;
        this.width = width;
        this.fontIndex = fontIndex;
        this.isNeedToPrepare = false;
    }

    private static boolean isFontIndexOk(int value)
    {
        return value >= 0 && value <= (sFontsSize - 1);
    }

    private static float getFontXDensity(int fontIndex)
    {
        return sFontDensityX[fontIndex];
    }

    /**
     * Null text, a width of zero or less, or a font index outside 0..5 raises
     * IllegalArgumentException.
     */
    private static void argsOkOrThrow(String text, int width, int fontIndex)
    {
        boolean isTextOk = (text != null);
        boolean isWidthOk = (width > 0);
        boolean isFontIndexOk = isFontIndexOk(fontIndex);
        if (!isTextOk || !isWidthOk || !isFontIndexOk) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Fills both six-entry density tables from the two resource arrays, dividing each dimension by
     * its divider; sScaledDensity is kept for getLineByPos().
     */
    private static void initDimensions(Resources r)
    {
        sScaledDensity = r.getDisplayMetrics().scaledDensity;
        TypedArray fontsX = r.obtainTypedArray(R.array.fontsXDensity);
        TypedArray fontsY = r.obtainTypedArray(R.array.fontsYDensity);
        float fontXDivider = r.getDimension(R.dimen.fontXDivider);
        float fontYDivider = r.getDimension(R.dimen.fontYDivider);
        StringBuilder sbX = new StringBuilder("FONT_DENSITY_X : ");
        StringBuilder sbY = new StringBuilder("FONT_DENSITY_Y : ");
        for (int i = 0; i < sFontsSize; i++) {
            sFontDensityX[i] = fontsX.getDimension(i, 0f) / fontXDivider;
            sFontDensityY[i] = fontsY.getDimension(i, 0f) / fontYDivider;
            sbX.append("x [" + i + "] = ").append(sFontDensityX[i])
                    .append("; ");
            sbY.append("y [" + i + "] = ").append(sFontDensityY[i])
                    .append("; ");
        }
    }

    /**
     * Null or empty text gives 0; as with String.split, trailing empty lines are dropped, so a\n\n
     * counts as 1.
     */
    public static int getLinesCount(String text)
    {
        int result = 0;
        if (!TextUtils.isEmpty(text)) {
            result = text.split(sLineSeparator).length;
        }
        return result;
    }
    /**
     * Shared guard for the four converters: a bad font, a scale of zero or less, or a negative
     * position makes them return 0.
     */
    private static boolean checkFontScaleParam(int font, float scale,
            int pos)
    {
        return (font >= 0) && (font < sFontDensityY.length) && (scale > 0f)
                && (pos >= 0);
    }

    /**
     * Rounds xpos times the font's x density divided by the scale; at density 0.1 and scale 2, 200
     * px becomes letter 10.
     */
    public static int getLetterByPos(int font, float fontScale, int xpos)
    {
        int result = 0;
        if (checkFontScaleParam(font, fontScale, xpos)) {
            result = Math.round(1f * xpos * sFontDensityX[font] / fontScale);
        }
        return result;
    }

    /**
     * Inverse of getLetterByPos: letter 10 at density 0.1 and scale 2 gives 10 / 0.05 = 200 px.
     */
    public static int getPosByLetter(int font, float fontScale, int num)
    {
        int result = 0;
        if (checkFontScaleParam(font, fontScale, num)) {
            result = Math.round(1f * num
                    / (sFontDensityX[font] / fontScale));
        }
        return result;
    }

    /**
     * Like the x conversion, but it also divides by the display's scaled density.
     */
    public static int getLineByPos(int font, float fontScale, int ypos)
    {
        int result = 0;
        if (checkFontScaleParam(font, fontScale, ypos)) {
            result = Math.round(1f * ypos * sFontDensityY[font]
                    / (sScaledDensity * fontScale));
        }
        return result;
    }

    /**
     * Line divided by (y density / scale), rounded, with no scaled density factor.
     */
    public static int getPosByLine(int font, float fontScale, int line)
    {
        int result = 0;
        if (checkFontScaleParam(font, fontScale, line)) {
            result = Math.round(1f * line
                    / (sFontDensityY[font] / fontScale));
        }
        return result;
    }

    /**
     * Characters that fit in the width for the current font: a width of 720 at an x density of
     * 0.05 gives 36.
     */
    private int getCharsCount()
    {
        return Math.round(width * getFontXDensity(fontIndex));
    }
    /**
     * Validates and stores what run() needs; the position is not checked and may be null.
     */
    public void prepare(String text, int width, int fontIndex,TextTabScrollPosition position)
    {
        argsOkOrThrow(text, width, fontIndex);
        this.text = text;
        this.width = width;
        this.fontIndex = fontIndex;
        this.mScrollPosition = position;
        this.isNeedToPrepare = false;
    }

    @Override
    public void run()
    {
        if (this.isNeedToPrepare) {
            throw new IllegalStateException("call prepare() before!");
        }

        // Uses the same separator as getLinesCount, so the number of lines processed matches that
        // count.
        String[] lines = this.text.split(sLineSeparator);
        int[] breaks_temp_int  = null;

        // breaks_temp_int is reused: in a block it holds each line's start offset, and for a plain
        // line it holds that line's breaks.
        resultList.clear();
        MarkerLine temp_marker_line  = null;
        int multiline_arr_lenght = -1;
        // lines between <tab> and </tab> are collected and wrapped together
        boolean is_tab_tag = false;
        // is_tab_tag marks the current line as part of a block; is_tab_tag_open stays set from a
        // <tab> line until a </tab> line or the last line.
        boolean is_tab_tag_open = false;
        for (int k=0;k<lines.length;k++)
        {
            String line = lines[k];
            // A line holding both tags is wrapped as a plain line and does not change whether a
            // block is open.
            if (line.contains(sTagTabOpen) && line.contains(sTagTabClose))
            {
                is_tab_tag = false;
            }
            else if (line.contains(sTagTabOpen))
            {
                // The opening line is collected with its tag as the block's first line.
                is_tab_tag = true;
                is_tab_tag_open = true;
            }
            else if (line.contains(sTagTabClose))
            {
                // LOGIC WITH TAG TAB( CLOSE
                is_tab_tag = true;
                // The closing line is added as the block's last line, and the block is wrapped in
                // this same iteration.
                is_tab_tag_open = false;
            }
            else if (!is_tab_tag_open)
            {
                // Inside an open block, is_tab_tag keeps the true value set by the opening line.
                is_tab_tag = false;
            }
            // The end of the text closes a block that was left open, its last line included.
            if (is_tab_tag_open && k == lines.length - 1)
            {
                is_tab_tag = true;
                is_tab_tag_open = false;
            }

            if (is_tab_tag)
            {

                if (is_tab_tag_open)
                {
                    // add marker line to collection
                    currentTabTagList.add(new MarkerLine(line));
                }
                // закрыыли и обработали список
                if (!is_tab_tag_open)
                {
                    // обрабатываем список
                    // добавляем последний маркер line
                    currentTabTagList.add(new MarkerLine(line));
                    // apply algorithm
                    int[][] breaks_MULTILINE_temp = algorithm.format(currentTabTagList,getCharsCount());
                    // Rows are block lines and columns are breaks; format() returns int[0][0] when
                    // no line exceeds the width.
                    multiline_arr_lenght  = breaks_MULTILINE_temp.length;
                    int multiline_lenght = 0;
                    // With no rows or no break columns the block fits, so each line is output
                    // unchanged with its markup.
                    if (multiline_arr_lenght >0)
                    {
                        multiline_lenght = breaks_MULTILINE_temp[0].length;
                    }
                    else
                    {
                        multiline_lenght = 0;
                    }

                    if (multiline_lenght == 0) {
                        // single_line
                        for (MarkerLine ml:currentTabTagList)
                        {
                            resultList.add(ml.toStringHtml());
                        }
                    }
                    else
                    {
                        // Start offset into each line's HTML for its next piece; -1 once the line
                        // has been fully output.
                        breaks_temp_int = new int[multiline_arr_lenght];
                        Arrays.fill(breaks_temp_int,0);
                        // multiline
                        resultList.add(sTagWrapOpen);
                        // Each break column yields one group holding one piece per block line,
                        // followed by an empty separator line. For breaks {10, 20} and {10, -1},
                        // column 0 gives [0,10) of both lines, column 1 gives [10,20) of the first
                        // and the rest of the second, and the tail step gives the first line from
                        // 20 on.
                        for (int j=0;j<multiline_lenght;j++)
                        {
                            ArrayList<String> tempResultList = new ArrayList<String>();

                            for (int i=0;i<multiline_arr_lenght;i++)
                            {
                                int temp = breaks_MULTILINE_temp[i][j];

                               // -1 means the break lies past this line's visible end, so the line
                               // gives up its remaining text once and then only empty entries.
                               if (temp == -1)
                               {
                                   // NO NEW DATA
                                   // we check if breaks_temp_int > lineHTML
                                   if ((breaks_temp_int[i] == -1) || breaks_temp_int[i] >= currentTabTagList.get(i).lengthHtml()  )
                                   {
                                       tempResultList.add(sEmpty);
                                   }
                                   else
                                   {
                                       String temp_string = currentTabTagList.get(i).toStringHtml();
                                       tempResultList.add(temp_string.substring(breaks_temp_int[i]));
                                   }
                                   // Marked as finished so that later columns and the tail step
                                   // give this line empty entries.
                                   breaks_temp_int[i] = -1;
                               }
                               else
                               {
                                   String temp_string = currentTabTagList.get(i).toStringHtml();
                                   // NEW DATA
                                   tempResultList.add(temp_string.substring(breaks_temp_int[i],temp));
                                   // The next piece of this line starts at this break.
                                   breaks_temp_int[i] = temp;
                               }

                            }
                            // Drops empty entries at both ends of the group; empty entries between
                            // lines with text stay, which keeps the rows aligned.
                            trim(tempResultList);

                                resultList.addAll(tempResultList);

                            tempResultList.clear();
                            // результат обработки одной зависимой линии:
                            resultList.add(sEmpty);
                        }

                        // add last line after break
                        ArrayList<String> tempResultList2 = new ArrayList<String>();

                        // Tail group: whatever remains of each line after the last break column.
                        for (int i=0;i<multiline_arr_lenght;i++)
                        {

                            if ((breaks_temp_int[i] == -1) || breaks_temp_int[i] >= currentTabTagList.get(i).lengthHtml()  )
                            {
                                tempResultList2.add(sEmpty);
                                breaks_temp_int[i] = -1;
                            }
                            else
                            {
                                String temp_string = currentTabTagList.get(i).toStringHtml();
                                // NEW DATA
                                tempResultList2.add(temp_string.substring(breaks_temp_int[i]));
                            }


                        }
                        trim(tempResultList2);
                        resultList.addAll(tempResultList2);
                        tempResultList2.clear();
                        resultList.add(sTagWrapClose);
                    }

                    //очистить список
                    currentTabTagList.clear();

                }
            }

            if (!is_tab_tag)
            {
                // just apply algorithm
                temp_marker_line = new MarkerLine(line);
                // Breaks index into line, so the substrings between consecutive breaks plus the
                // tail rebuild it: a 25-character line with breaks {10, 20} gives [0,10), [10,20)
                // and [20,25).
                breaks_temp_int = algorithm.format(temp_marker_line,getCharsCount());

                int breaks_arr_size = breaks_temp_int.length;
                // No break means the line fits and is output as is.
                if (breaks_arr_size == 0)
                {
                    resultList.add(line);
                }
                else
                {
                    int breaks_temp_int2 = 0;
                    String temp_string = line;
                    for (int br = 0;br <breaks_arr_size;br++) {
                        int temp_end_index = breaks_temp_int[br];
                        String temp_cutted_line = temp_string.substring(breaks_temp_int2,temp_end_index);
                        resultList.add(temp_cutted_line);
                        breaks_temp_int2 = temp_end_index;

                    }
                    // The tail is skipped when the last break falls at the line's end.
                    if (breaks_temp_int2 <temp_string.length()) {
                        resultList.add(temp_string.substring(breaks_temp_int2));
                    }
                }
            }
        }
        // mListener is used without a check; the result is built on this thread and delivered only
        // through the view's post(), so nothing is reported when getView() returns null.
        View v = mListener.getView();
        final String result = getResult();
        if (v != null) {
            v.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onMachineFinish(result,mScrollPosition);
                }
            });
        }
    }


    /**
     * Removes entries first from the right end and then from the left end that are null or the
     * sEmpty instance itself, compared with ==; a null list throws IllegalArgumentException.
     */
    private void trim(ArrayList<String> list) {
        if (list ==null)
        {
            throw new IllegalArgumentException();
        }
        int initial_list_length = list.size();

        if (initial_list_length == 0) {return;}
        String temp_string = null;
        int trim_from_right= 0;
        int trim_from_left=0;
        for (int i=(initial_list_length-1);i>=0;i--)
        {
            temp_string = list.get(i);
            if ( (temp_string == sEmpty) || (temp_string == null) )
            {
                trim_from_right++;
            }
            else
            {
                break;
            }
        }

        // The count is taken first and the removals come after it, so the scan sees the list
        // unchanged.
        for (int i=0; i<trim_from_right;i++)
        {
            list.remove(list.size() - 1);
        }
        int tempListLen = list.size();
        if (tempListLen == 0) {return;}
        for (int i=0;i<tempListLen;i++)
        {
            temp_string = list.get(i);
            if ((temp_string == sEmpty) || (temp_string == null))
            {
                trim_from_left++;
            }
            else
            {
                break;
            }
        }

        for (int i=0;i<trim_from_left;i++)
        {
            list.remove(0);
        }
    }



    /**
     * Appends '\n' after every entry except the wrap opening tag, so that tag shares a line with
     * the block's first piece.
     */
    private String getResult()
    {
        StringBuilder sb = new StringBuilder();
        int i = -1;
        for (String s : resultList) {
            i++;
            sb.append(s);
            if (!sTagWrapOpen.equals(s))
            {
                sb.append(sNewLine);
            }

        }
        return sb.toString();
    }

    /**
     * Must be called before run(), which calls the listener unconditionally.
     */
    public void setListener(IFormattingMachineListener listener) {
        this.mListener = listener;
    }

}
