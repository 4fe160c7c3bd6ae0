/*
 * Per-measure drawing state: which measure it is, whether it is a rest or single-line, and whether
 * it is playing; measureIndex stays -1 until setData is called.
 */
package com.raldara.ui.view.tabpro;

public class MeasureRectItem {
    public int measureIndex = -1;
    public boolean isRest;
    public boolean isSingleLine;
    public boolean isPlaying;

    public void setPlaying(boolean flag) {
        isPlaying = flag;
    }

    public void setData(int measureIndex, boolean isDrawable, boolean isSingleLine) {
        this.isSingleLine = isSingleLine;
        this.measureIndex = measureIndex;
        this.isRest = !isDrawable;
    }
}
