/*
 * Holds the display flags for one cell of a measure timeline, filled in by setItemData from the
 * measure's index and the total measure count.
 */
package com.raldara.ui.view.tabpro.alltracks;

public class MeasureTimeLineItem {
    public int measureIndex = -1;
    public boolean isFirstDividerVisible = true;
    public boolean isSecondDividerVisible = true;
    public boolean isTextVisible = false;
    public String text = "";

    public void setItemData(int measureIndex, int measuresCount) {
        this.measureIndex = measureIndex;
        if (measureIndex == 0) {
            isFirstDividerVisible = false;
        }
        if (measureIndex == measuresCount - 1) {
            isSecondDividerVisible = false;
        }
        // Every fourth measure gets its 1-based number as a label. With 8 measures, index 3 shows
        // "4" and index 7 shows "8".
        if (measureIndex != 0 && (measureIndex + 1) % 4 == 0) {
            text = String.valueOf(measureIndex + 1);
            isTextVisible = true;
        }
    }
}
