/*
 * Parses one line of song text, where chord names sit inside [ch]...[/ch] tags, into positioned
 * parts and wraps it to the screen width. The constructor strips tab tags, builds the parts from
 * the still-tagged text, then strips the chord tags so that text holds what is measured. Wrapping
 * measures text with Paint, moves each break back to a space, and asks getPartsForSegment for the
 * parts of each span. That method splits and replaces the stored parts as it goes.
 */
package com.raldara.architect.view.texttab.parser;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RowSimple extends BreakableIntoRows {

    private Pattern chordsRegexPattern = Pattern.compile("\\[ch\\]([^\\[]+)\\[/ch\\]");
    private Pattern spacesRegexPattern = Pattern.compile("\\s+");
    private Pattern wordsPattern = Pattern.compile("\\S+");

    /**
     * Chord parts as first built; parts holds the same objects until getPartsForSegment splits one
     * of them.
     */
    public ArrayList<Part> chordParts = new ArrayList<>();

    ArrayList<Part> parts = new ArrayList<>();

    String text;

    public RowSimple(String text) {
        this.text = text;

        this.text = this.text.replaceAll("\\[tab\\]", "");
        this.text = this.text.replaceAll("\\[/tab\\]", "");

        // Parts must be built before the chord tags are removed, because their original start
        // positions index the tagged text.
        breakRowIntoParts(this.text);

        this.text = this.text.replaceAll("\\[ch\\]", "");
        this.text = this.text.replaceAll("\\[/ch\\]", "");
    }

    @Override
    public void replaceChords(HashMap<String, String> chordsReplaceMap) {
        for (Part chordPart : chordParts) {
            String replaceName = chordsReplaceMap.get(chordPart.originalChord);
            if (replaceName != null) {
                chordPart.text = replaceName;
            }
        }
    }

    /**
     * Splits any part that starts at startIndex but runs past endIndex, so the segment end falls
     * on a part boundary, and keeps that split list as the new parts. It then returns the parts
     * lying wholly inside the inclusive range. A part that starts inside the range, not at
     * startIndex, and ends beyond it is not returned.
     */
    List<Part> getPartsForSegment(int startIndex, int endIndex) {
        ArrayList<Part> partsSplitForSegment = new ArrayList<>();

        for (Part part : parts) {
            if (part.containsMoreThanWholeSegment(startIndex, endIndex)) {
                partsSplitForSegment.addAll(part.breakIntroSmallerParts(startIndex, endIndex));
            } else {
                partsSplitForSegment.add(part);
            }
        }
        parts = partsSplitForSegment;

        ArrayList<Part> partsForSegment = new ArrayList<>();
        for (Part part : parts) {
            if (part.canFitSegment(startIndex, endIndex)) {
                partsForSegment.add(part);
            }
        }
        return partsForSegment;
    }

    private void breakRowIntoParts(String str) {
        Matcher m = chordsRegexPattern.matcher(str);

        while (m.find()) {
            int startPos = m.start(0);
            String partText = m.group(0).replaceAll("\\[ch\\]", "").replaceAll("\\[/ch\\]", "");

            Part part = new Part(startPos, partText, false);
            part.isChord = true;
            part.originalChord = partText;

            parts.add(part);
            chordParts.add(part);
        }

        m = wordsPattern.matcher(str);

        // Non-space runs become word parts with any chord markup cut out; a word that was only a
        // chord is skipped, since the chord part already covers it.
        while (m.find()) {
            String partText = m.group(0);
            int startPos = m.start(0);
            if (partText.contains("[ch]")) {
                partText = partText.replaceAll("\\[ch\\]([^\\[]+)\\[/ch\\]", "");
                if (partText.equals("")) continue;
            }
            parts.add(new Part(startPos, partText, true));
        }

        m = spacesRegexPattern.matcher(str);

        while (m.find()) {
            int startPos = m.start(0);
            parts.add(new Part(startPos, m.group(0), true));
        }

        // Sorting by original position restores reading order. Collections.sort is stable, so a
        // chord sharing a start with its word stays before it.
        Collections.sort(parts, PART_COMPARATOR);

        // Spans are reassigned so the parts lie end to end in the tag-free text: parts "Am" and
        // "hello" get 0..1 and 2..6.
        setPartsPositionsAfterReplace();
        breakBreakableParts();
    }

    /**
     * Splits every word and space part into one-character parts so that any wrap point lands on a
     * part boundary; chord parts stay whole.
     */
    private void breakBreakableParts() {
        ArrayList<Part> newParts = new ArrayList<>();

        for (Part part : parts) {
            if (!part.canBreak) {
                newParts.add(part);
            } else {
                char[] chars = part.text.toCharArray();

                for (int i = 0; i < chars.length; i++) {
                    Part newPart = new Part(part.startPositionOriginal + i, String.valueOf(chars[i]), false);
                    newPart.startPositionAfterReplace = part.startPositionAfterReplace + i;
                    newPart.endPosition = newPart.startPositionAfterReplace;
                    newParts.add(newPart);
                }
            }
        }

        parts = newParts;
    }

    private void setPartsPositionsAfterReplace() {
        int startPos = 0;

        for (Part part : parts) {
            part.startPositionAfterReplace = startPos;
            part.endPosition = part.startPositionAfterReplace + part.text.length() - 1;

            startPos += part.text.length();
        }
    }

    private static final Comparator<Part> PART_COMPARATOR = (o1, o2) -> Integer.valueOf(o1.startPositionOriginal).compareTo(Integer.valueOf(o2.startPositionOriginal));

    public boolean isChords() {
        return false;
    }

    @Override
    public ArrayList<DrawableString> breakIntoRows(boolean fitScreen, int maxAvailableWidth, int[] maxRowWidth, Paint mPaint) {
        ArrayList<DrawableString> result = new ArrayList<>();

        if (text.length() == 0) {
            result.add(new DrawableString(parts, false, false));
        } else {
            if (fitScreen && maxAvailableWidth > 0) {
                int offset = 0;

                while (offset < text.length()) {
                    int maxCharsToDraw = mPaint.breakText(text, offset, text.length(), true, maxAvailableWidth, null);

                    maxCharsToDraw = getMaxCharsToDrawWithoutWordSplit(text, maxCharsToDraw, offset);

                    boolean needTrimSpaces = (offset != 0);

                    result.add(new DrawableString(getPartsForSegment(offset, offset + maxCharsToDraw - 1), false, needTrimSpaces));

                    offset += maxCharsToDraw;
                }
            } else if (!fitScreen) {
                result.add(new DrawableString(parts, false, false));

                float rowWidth = mPaint.measureText(text);
                if (rowWidth > maxRowWidth[0]) {
                    maxRowWidth[0] = (int) rowWidth;
                }
            }
        }

        return result;
    }
}
