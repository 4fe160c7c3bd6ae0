/*
 * Groups several RowSimple lines that wrap together as one tab block. Wrapping is driven by the
 * longest row: each pass takes the same column range from every row, so broken pieces stay
 * aligned, and the lines of one pass come out together before the next pass starts. Margin flags
 * on the resulting lines mark the block's edges and the gaps between passes.
 */
package com.raldara.architect.view.texttab.parser;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class RowTab extends BreakableIntoRows {

    /**
     * Must hold at least one row before fit-mode wrapping, which starts from rows.get(0).
     */
    public ArrayList<RowSimple> rows = new ArrayList<>();

    boolean isChordsTab;

    public RowTab(boolean isChordsTab) {
        this.isChordsTab = isChordsTab;
    }

    @Override
    public void replaceChords(HashMap<String, String> chordsReplaceMap) {
        for (RowSimple row : rows) {
            for (Part chordPart : row.chordParts) {
                String replaceName = chordsReplaceMap.get(chordPart.originalChord);
                if (replaceName != null) {
                    chordPart.text = replaceName;
                }
            }
        }
    }

    @Override
    public ArrayList<DrawableString> breakIntoRows(boolean fitScreen, int maxAvailableWidth, int[] maxRowWidth, Paint mPaint) {
        ArrayList<DrawableString> result = new ArrayList<>();

        if (fitScreen && maxAvailableWidth > 0) {
            int offset = 0;

            // Longest row by character count; on ties the earliest row wins, because the test is
            // strict.
            RowSimple maxLengthRow = rows.get(0);
            for (RowSimple row : rows) {
                if (row.text.length() > maxLengthRow.text.length()) {
                    maxLengthRow = row;
                }
            }

            boolean willBeBroken = false;
            int maxCharsToDraw;

            while (offset < maxLengthRow.text.length()) {
                // Width is measured on the longest row only.
                maxCharsToDraw = mPaint.breakText(maxLengthRow.text, offset, maxLengthRow.text.length(), true, maxAvailableWidth, null);

                // For chord tabs, each row's word-safe count is computed and the smallest is used,
                // so all rows break at the same column; counts of 12, 9 and 10 give 9. Other tabs
                // use the breakText count as is, so a break can fall mid-word.
                if (isChordsTab) {
                    ArrayList<Integer> maxCharsToDrawWithoutSplits = new ArrayList<>();

                    for (RowSimple row : rows) {
                        int maxCharsToDrawTmp = getMaxCharsToDrawWithoutWordSplit(row.text, maxCharsToDraw, offset);
                        maxCharsToDrawWithoutSplits.add(maxCharsToDrawTmp);
                    }

                    maxCharsToDraw = Collections.min(maxCharsToDrawWithoutSplits);
                }

                // Decided on the first pass only: if the longest row does not fit in one chunk,
                // the whole block is marked broken, which sets needFitBackground and the margin
                // flags.
                if (offset == 0 && maxLengthRow.text.length() > maxCharsToDraw) {
                    willBeBroken = true;
                }

                boolean needTrimSpaces = (offset != 0);

                DrawableString stringToAdd;

                for (int i = 0; i < rows.size(); i++) {
                    RowSimple row = rows.get(i);

                    stringToAdd = null;
                    if (row == maxLengthRow) {
                        stringToAdd = new DrawableString(maxLengthRow.getPartsForSegment(offset, offset + maxCharsToDraw - 1), willBeBroken, needTrimSpaces);
                    } else {
                        // Shorter rows add a line only while they still have text at this offset;
                        // their end index is capped at their length.
                        if (row.text.length() > offset) {
                            int endIndex = Math.min(offset + maxCharsToDraw - 1, row.text.length());
                            stringToAdd = new DrawableString(row.getPartsForSegment(offset, endIndex), willBeBroken, needTrimSpaces);
                        }
                    }

                    if (stringToAdd != null) {
                        // When the block wraps, the last row of each pass gets a gap before the
                        // next pass.
                        if (i == rows.size() - 1 && willBeBroken) {
                            stringToAdd.needMarginBetweenRowInTab = true;
                        }
                        result.add(stringToAdd);
                    }
                }

                offset += maxCharsToDraw;
            }

            // The first and last lines of a wrapped block get outer margins.
            if (result.size() > 0 && willBeBroken) {
                result.get(0).needTopMargin = true;
                result.get(result.size() - 1).needBottomMargin = true;
            }
        } else if (!fitScreen) {
            // Without fitting, each row is one whole line, and maxRowWidth[0] is raised to the
            // widest measured row.
            for (RowSimple row : rows) {
                result.add(new DrawableString(row.parts, false, false));

                float rowWidth = mPaint.measureText(row.text);
                if (rowWidth > maxRowWidth[0]) {
                    maxRowWidth[0] = (int) rowWidth;
                }
            }
        }

        return result;
    }

    /**
     * Counts the leading single-space parts in each line, takes the smallest count across all
     * lines, and removes that many from the front of every line so the block shifts left evenly.
     * With no lines the starting cap of 999 stays, but nothing is removed.
     */
    private ArrayList<DrawableString> removeSpaces(ArrayList<DrawableString> data) {
        int nSpacesCanBeTrimmed = 999;

        for (DrawableString drawableString : data) {
            int nSpacesCanBeTrimmedForString = 0;

            for (Part part : drawableString.parts) {
                if (!part.text.equals(" ")) {
                    break;
                }

                nSpacesCanBeTrimmedForString++;
            }

            if (nSpacesCanBeTrimmedForString < nSpacesCanBeTrimmed) {
                nSpacesCanBeTrimmed = nSpacesCanBeTrimmedForString;
            }
        }

        if (nSpacesCanBeTrimmed > 0) {
            for (DrawableString drawableString : data) {
                for (int i = 0; i < nSpacesCanBeTrimmed; i++) {
                    drawableString.parts.remove(0);
                }
            }
        }

        return data;
    }
}
