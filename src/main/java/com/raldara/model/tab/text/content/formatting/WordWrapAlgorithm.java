/*
 * Word wrapping that finds break points in the visible text and maps them back to indices in each
 * line's HTML. The single-line format() breaks after the last space inside each run of charPerLine
 * characters, or mid-word when there is none. The list form applies the same rule to columns that
 * are blank in every line, so all lines of a block break at the same columns. Breaks are converted
 * with MarkerLine.getPosition(), which moves a break inside an <a> element back to where its
 * opening tag starts.
 */
package com.raldara.model.tab.text.content.formatting;

import java.util.ArrayList;
import java.util.List;

public final class WordWrapAlgorithm implements AbsFormattingAlgorithm {

    @Override
    public int[] format(MarkerLine text, int charPerLine) {
        // The copy holds only the visible text, so len and i count characters without tags.
        MarkerLine temp = new MarkerLine(text.toString());
        List<Integer> breaks = new ArrayList<Integer>();
        int len = temp.lengthHtml();
        int left = charPerLine;
        int lastSpacePos = -1;
        int i = 0;

        // Text that fits yields no breaks; a charPerLine of zero or less also yields none, since
        // left drops below zero and never equals 0.
        if (len > left) {
            for (i = 0; i < len; i++) {
                // Only a space counts as a non-letter.
                boolean isCharSpace = ((temp.isLetter(i)) ? (!true) : (true));

                if (isCharSpace) {
                    lastSpacePos = i;
                }

                left--;
                // With charPerLine 10, "hello world again" breaks at 6 and 12: at i=9 the last
                // space is 5, so the break is 6, and at i=15 the last space is 11, so the break is
                // 12.
                if (left == 0) {
                    if ((lastSpacePos != -1) && (lastSpacePos + 1 < len)) {
                        // 1. break after the last space
                        breaks.add(lastSpacePos + 1);
                    } else {
                        // 2. no space: break after the current character
                        if (i + 1 < len) {
                            breaks.add(i + 1);
                        }
                    }
                    // The characters after the space are already in the new line, so the budget
                    // shrinks by them: 10-(9-5)=6.
                    left = charPerLine - ((lastSpacePos != -1) ? (i - lastSpacePos) : (0));
                    lastSpacePos = -1;
                }
            }
        }

        int[] result = new int[breaks.size()];
        for (i = 0; i < result.length; i++) {
            // Visible index to HTML index of the original line.
            result[i] = text.getPosition(breaks.get(i));
        }
        return result;
    }

    @Override
    public int[][] format(List<MarkerLine> lines, int charPerLine) {
        int[] linesLength = new int[lines.size()];
        int linesCount = lines.size();
        List<MarkerLine> temp = new ArrayList<MarkerLine>();
        List<Integer> breaksList = new ArrayList<Integer>();
        int maxLineLen = 0;
        int i, j;
        int len;

        int left = charPerLine;
        int lastSpacePos = -1;




        for (i = 0; i < linesCount; i++) {

            MarkerLine temp_aa = new MarkerLine(lines.get(i).toString());
            temp.add(temp_aa);
            len = temp_aa.lengthHtml();
            linesLength[i] = len;
            if (maxLineLen < len) {
                maxLineLen = len;
            }
        }

        if (maxLineLen > left) {

            // A column is blank when every line long enough to reach it has a space there; shorter
            // lines do not block it.
            for(i=0;i<maxLineLen;i++)
            {
                boolean is_valid = true;

                for(j=0;j<linesCount;j++)
                {
                    if ((linesLength[j] > i)    )
                    {
                        boolean is_letter = temp.get(j).isLetter(i);

                        if (is_letter)
                        {

                            is_valid= false;
                        }

                    }
                }

                if (is_valid)
                {
                    // column is blank in every line.
                    breaksList.add(i);
                }
            }

            // find breaks for all lines!

            List<Integer> breaks_last = new ArrayList<Integer>();
            // Same budget walk as the single-line form, with blank columns in place of spaces.
            for(i=0;i<maxLineLen;i++)
            {
                // запоминаем место, где последний раз встретили пробельный столбец
                if (breaksList.contains(i))
                {
                    lastSpacePos = i;
                }

                left--;
                if (left == 0) {
                    if ((lastSpacePos != -1) && (lastSpacePos + 1 < maxLineLen)) {
                        // 1. break after the last blank column
                        breaks_last.add(lastSpacePos + 1);
                    } else {
                        // 2. no blank column: break after the current character
                        if (i + 1 < maxLineLen) {
                            breaks_last.add(i + 1);
                        }
                    }
                    left = charPerLine - ((lastSpacePos != -1) ? (i - lastSpacePos) : (0));
                    lastSpacePos = -1;
                }

            }

            // A break at or past a line's visible length becomes -1, telling FormattingMachine
            // that the line has ended before that column.
            int[][] result = new int[linesCount][breaks_last.size()];



            for(i=0;i<linesCount;i++)
            {
                for(j=0;j<breaks_last.size();j++)
                {
                    int temp_len_line = linesLength[i];

                    if ( breaks_last.get(j) < temp_len_line)
                    {
                        result[i][j] = lines.get(i).getPosition(breaks_last.get(j));
                    }
                    else
                    {
                        result[i][j] = -1;
                    }

                }
            }

            return result;
        }
        else
        {
            // No line exceeds the width, so there are no rows and no breaks.
            return new int[0][0];
        }


    }

}
