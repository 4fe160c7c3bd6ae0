package com.raldara.model.tab.text.content.formatting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Useful class, that contains a string and a brief analysis of this.
Used in rendering to understand which piece of the string is invisible (for example the tag markup).
 */
public class MarkerLine {

    /**
     * Only the space character counts as a non-letter; tabs and other characters count as letters.
     */
    private static final String NON_LETTERS = " ";

    /* Source line, including tags.*/
    StringBuilder mLine;

    /* Visibility of each character; false for tag characters.*/
    boolean[] mVisMap;

    /* True for each character that is not a space. */
    boolean[] mLetterMap;

    /* Visible index of each character, -1 for invisible characters.
     */
    List<Integer> mNumberMap;

    /* Visibility while parsing; off between '<' and '>'.*/
    boolean mCurrentVisibility = true;
    private static final int undef = -1;
    private final char LT = '<';
    private final char GT = '>';

    /**
     * All maps are built once here and are not rebuilt if the builder is changed later.
     */
    public MarkerLine(String in) {
        super();
        this.mLine = new StringBuilder(in);
        mVisMap = new boolean[mLine.length()];
        mLetterMap = new boolean[mLine.length()];
        mNumberMap = new ArrayList<Integer>();
        parseMarks();
        mTagAMap = parseTagA(in);

    }
    static private final int I_OTHERS = 0;
    static private final int I_TAG_A_OPEN = 1;
    static private final int I_TAG_A_CONTENT = 2;
    static private final int I_TAG_A_CLOSED = 3;
    private static final String TAG_OPEN_A = "a";
    private static final String TAG_CLOSE_A = "/a";
    int[] mTagAMap;

    // marks each character as outside, inside or part of an <a> tag
    private static int[] parseTagA(String input) {
        int[] colors = new int[input.length()];
        Arrays.fill(colors, I_OTHERS);
        char ch;
        int i = 0;
        int start = -1;
        int end = -1;
        boolean inTagAContent = false;
        // Characters after an opening link tag are marked as link content until the next '<'.
        for (i = 0; i < colors.length; i++) {
            ch = input.charAt(i);
            if (ch == '<') {
                start = i;
                inTagAContent = false;
            } else if (ch == '>') {
                end = i;
                if (start != -1) {
                    String tmpString = input.substring(start, end+1);
                    if (tmpString.indexOf(TAG_OPEN_A) == 1) {
                        inTagAContent = true;
                        Arrays.fill(colors, start, end+1, I_TAG_A_OPEN);
                    } else if (tmpString.indexOf(TAG_CLOSE_A) == 1) {
                        inTagAContent = false;
                        Arrays.fill(colors, start, end+1, I_TAG_A_CLOSED);
                    } else {
                        inTagAContent = false;
                    }
                } else {
                    inTagAContent = false;
                }
            } else {
                if (inTagAContent) {
                    colors[i] = I_TAG_A_CONTENT;
                }
            }
        }

        return colors;
    }

    public static boolean isLetter(char ch) {
        int indexOf = NON_LETTERS.indexOf(Character.toString(ch));
        return indexOf == -1;
    }

    /**
     * Characters from '<' to '>' are invisible; visible ones are numbered 0, 1, 2..., e.g. "a<b>c"
     * gives 0, -1, -1, -1, 1.
     */
    private void parseMarks() {
        int len = mLine.length();
        int varOnMap = 0;
        for (int i = 0; i < len; i++) {
            // fill letter map
            mLetterMap[i] = isLetter(mLine.charAt(i));
            switch (mLine.charAt(i)) {
                case '<':
                    mVisMap[i] = false;
                    mCurrentVisibility = false;
                    break;
                case '>':
                    mVisMap[i] = false;
                    mCurrentVisibility = true;
                    break;
                default:
                    mVisMap[i] = mCurrentVisibility;
                    break;
            }
            mNumberMap.add((mVisMap[i]) ? (varOnMap) : (-1));
            if (mVisMap[i])
                varOnMap++;
        }
    }

    /**
     * Returns one of the I_ codes for that html index.
     */
    public int isTagA(int index) {
        return mTagAMap[index];
    }

    public boolean isLetter(int pos) {

        return mLetterMap[pos];
    }

    /**
     * Returns string exactly as got in constructor
     */
    public String toStringHtml() {
        return mLine.toString();
    }
    
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        int len = mLine.length();
        for (int i = 0; i < len; i++) {
            if (mVisMap[i])
                sb.append(mLine.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Returns the internal builder itself, not a copy.
     */
    public StringBuilder toStringBuilder() {
        return mLine;
    }

    /**
     * Including tags
     */
    public int lengthHtml() {
        return mLine.length();
    }

    /**
     * Excluding tags
     */
    public int length() {
        int result = 0;
        int len = mLine.length();
        for (int i = 0; i < len; i++) {
            if (mVisMap[i])
                result++;
        }
        return result;
    }

    /**
     * Return the position including fake elements.
     *
     * @param visiblePos pos in true text
     *
     * @return pos in html line,(i.e. into the String returned toStringHtml()).
     */
    public int getPosition(int visiblePos) {
        int result = 0;
        // if we have pos by visible point -> find it's index
        if (mNumberMap.indexOf(visiblePos) != -1) {

            int visPosIndex = mNumberMap.indexOf(visiblePos);
            // IF NEXT POS is TAG_CONTENT or OPEN TAG A.
            // in this case we need to return the position where the <a> tag starts
            if ((mTagAMap[visPosIndex] == I_TAG_A_CONTENT) || (mTagAMap[visPosIndex] == I_TAG_A_OPEN) ||
                    (mTagAMap[visPosIndex] == I_TAG_A_CLOSED))
            {
                for(int i=visPosIndex;i>=0;i--)
                {
                    if ((mTagAMap[i] != I_TAG_A_CONTENT) && (mTagAMap[i] != I_TAG_A_OPEN))
                    {
                        // First index of the link's opening tag.
                        return i+1;
                    }
                }
                // The link starts the line, so no earlier break point exists and the character's
                // own index is used.
                result = visPosIndex;
            }
            else
            {
                result = visPosIndex;
            }
        } else {
            // Thrown when no visible character has this index, e.g. one past the visible length.
            throw new IllegalArgumentException(visiblePos + " from: " + mNumberMap.toString());
        }
        return result;
    }

}
