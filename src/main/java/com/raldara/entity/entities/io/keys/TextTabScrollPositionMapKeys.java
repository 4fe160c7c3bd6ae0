/*
 * Stores a TextTabScrollPosition's letter, line and line count in a three-entry map and reads them
 * back, with both directions using the same keys.
 */
package com.raldara.entity.entities.io.keys;

import com.raldara.entity.entities.TextTabScrollPosition;

import java.util.HashMap;

public final class TextTabScrollPositionMapKeys {

    private static final String KEY_LETTER = "letter";
    private static final String KEY_LINE = "line";
    private static final String KEY_LINES_COUNT = "linesCount";


    /**
     * Each entry must be absent or an Integer, since it is cast to Integer; a Long or other number
     * type throws ClassCastException.
     */
    public static TextTabScrollPosition createScrollPositionFromHashMap(HashMap<String, Object> contentMap) {
        final TextTabScrollPosition tabPosition = new TextTabScrollPosition();

        tabPosition.letter = (Integer) contentMap.get(KEY_LETTER);
        tabPosition.line = (Integer) contentMap.get(KEY_LINE);
        tabPosition.linesCount = (Integer) contentMap.get(KEY_LINES_COUNT);

        return tabPosition;
    }


    public static HashMap<String, Object> createHashMapFromScrollPosition(TextTabScrollPosition tabPosition) {
        HashMap<String, Object> positionMap = new HashMap<String, Object>();

        positionMap.put(KEY_LETTER, tabPosition.letter);
        positionMap.put(KEY_LINE, tabPosition.line);
        positionMap.put(KEY_LINES_COUNT, tabPosition.linesCount);

        return positionMap;
    }

}
