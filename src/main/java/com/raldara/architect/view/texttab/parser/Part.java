/*
 * Describes one piece of a row, such as a chord, a word, a run of spaces or a single character. It
 * keeps the piece's start in the tagged source text and its inclusive span in the tag-free text;
 * rows select and split these spans when they wrap.
 */
package com.raldara.architect.view.texttab.parser;

import java.util.ArrayList;

public class Part
{
    public String originalChord = "";
    public String text;
    boolean canBreak;
    public boolean isChord;

    /**
     * Index in the text before chord tags were removed; rows sort parts by it.
     */
    int startPositionOriginal;

    /**
     * With endPosition this forms an inclusive span, so a one-character part has equal start and
     * end.
     */
    int startPositionAfterReplace;

    int endPosition;

    public Part( int start, String text, boolean canBreak )
    {
        this.text = text;
        this.canBreak = canBreak;
        startPositionOriginal = start;
    }

    public Part( String text, boolean isChord )
    {
        this.text = text;
        this.isChord = isChord;
    }

    public boolean containsPosition( int position )
    {
        return position >= startPositionAfterReplace && position <= endPosition;
    }

    boolean canFitSegment( int start, int end )
    {
        return start <= startPositionAfterReplace && end >= endPosition;
    }

    boolean containsMoreThanWholeSegment( int start, int end )
    {
        return start == startPositionAfterReplace && end < endPosition;
    }

    /**
     * Cuts this part after index end, assuming it begins at start. For a chord "Am7" spanning
     * 10..12 with end 11, this gives "Am" at 10..11 and "7" at 12..12.
     */
    ArrayList<Part> breakIntroSmallerParts( int start, int end )
    {
        ArrayList<Part> smallerParts = new ArrayList<>();

        Part smallerPart = new Part( start, text.substring( 0, end - start + 1 ), canBreak );
        smallerPart.startPositionAfterReplace = startPositionAfterReplace;
        smallerPart.endPosition = end;

        Part smallerPart2 = new Part( end + 1, text.substring( end - start + 1 ), canBreak );
        smallerPart2.startPositionAfterReplace = smallerPart.endPosition + 1;
        smallerPart2.endPosition = endPosition;

        smallerParts.add( smallerPart );
        smallerParts.add( smallerPart2 );

        return smallerParts;
    }
}
