/*
 * Contract for computing wrap break positions for one line or an aligned block of lines.
 */
package com.raldara.model.tab.text.content.formatting;

import java.util.List;

public interface AbsFormattingAlgorithm {
 
    int[] format(MarkerLine marker_line, int chars_count_per_line);
    int[][] format(List<MarkerLine> lines, int chars_count_per_line);
}
