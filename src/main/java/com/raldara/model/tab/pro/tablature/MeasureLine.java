/*
 * Groups the MeasureDrawables that share one row of the tablature and handles them as a unit.
 * addMeasure accumulates a base width, and autoResize spreads the leftover row width across the
 * measures. setLoopInfo marks which beats of each measure fall inside a playback loop and writes
 * the loop's start and end coordinates back into the shared LoopInfo. The row's vertical extent is
 * read from its first measure.
 */
package com.raldara.model.tab.pro.tablature;

import com.raldara.model.tab.pro.entities.LoopInfo;

import java.util.ArrayList;

public class MeasureLine {
    /**
     * Fixed at construction and used only for loop X coordinates; the other methods take
     * orientation as a parameter.
     */
    private boolean mIsPortrait = false;

    public ArrayList<MeasureDrawable> measures = new ArrayList<MeasureDrawable>();

    private int mDuration = 0;

    public MeasureLine(boolean isPortrait) {
        mIsPortrait = isPortrait;
    }

    /**
     * Reads from the first measure, so it throws on an empty row; all measures in a row are
     * treated as sharing this Y range.
     */
    public int getTopY(boolean isPortrait){
        return measures.get(0).getTopY(isPortrait);
    }

    public int getBotY(boolean isPortrait){
        return measures.get(0).getBotY(isPortrait);
    }

    /**
     * measureDuration is summed into mDuration, which autoResize subtracts from the target width.
     */
    public void addMeasure(MeasureDrawable measure, int measureDuration){
        mDuration += measureDuration;
        measures.add(measure);
    }

    /**
     * Splits totalWidth minus mDuration evenly with integer division and gives the remainder to
     * the last measure. Each measure also receives the sum of the earlier increments as an offset.
     * Example: totalWidth 1000, mDuration 900 and 3 measures give increments 33, 33 and 34 with
     * offsets 0, 33 and 66. Needs at least one measure, since the count is a divisor.
     */
    public void autoResize(int totalWidth, boolean isPortrait){
        int measureCount = measures.size();
        int measureLineIncrement = totalWidth - mDuration;
        int measureIncrement = measureLineIncrement / measureCount;

        int previousMeasuresIncrement = 0;

        for (int i = 0; i < measureCount; i++) {
            MeasureDrawable measure = measures.get(i);
            if (i == measureCount-1) {
                int lastMeasureIncrement = measureLineIncrement - (measureCount-1)*measureIncrement;
                measure.resize(lastMeasureIncrement,previousMeasuresIncrement,isPortrait);
            } else {
                measure.resize(measureIncrement,previousMeasuresIncrement,isPortrait);
                previousMeasuresIncrement += measureIncrement;
            }
        }
    }

    /**
     * -1 marks an empty row.
     */
    public int firstMeasureIndex(){
        return measures.size() == 0 ? -1 : measures.get(0).getMeasureIndex();
    }

    public int lastMeasureIndex(){
        return measures.size() == 0 ? -1 : measures.get(measures.size()-1).getMeasureIndex();
    }

    public void setLoopInfo(LoopInfo loopInfo){
        if (loopInfo != null) {
            // True when the loop began on an earlier row, so measures from the start of this row
            // count as inside the loop.
            boolean loopIsStarted = firstMeasureIndex() > loopInfo.startMeasureIndex ? true : false;

            // Measures before the start measure match no branch and keep whatever loop state they
            // had. The walk stops after the end measure.
            for (int i = 0; i < this.measures.size(); i++) {
                MeasureDrawable measureDrawable = this.measures.get(i);

                // we need to extend beginning
                if (!loopIsStarted && measureDrawable.getMeasureIndex() == loopInfo.startMeasureIndex){
                    loopIsStarted = true;

                    //set new loop start beat
                    measureDrawable.setLoopStartBeat(loopInfo.startBeatIndex);
                    loopInfo.setNewStartCenterY(measureDrawable.calcLoopCenterY());
                    loopInfo.setNewStartX(measureDrawable.getLoopStartX(mIsPortrait));
                    measureDrawable.setLoopInfo(loopInfo);

                    // The loop begins and ends in this measure, so it is closed here.
                    if (loopInfo.endMeasureIndex == measureDrawable.getMeasureIndex()){
                        //set new loop end beat and exit
                        measureDrawable.setLoopEndBeat(loopInfo.endBeatIndex);
                        loopInfo.setNewEndCenterY(measureDrawable.calcLoopCenterY());
                        loopInfo.setNewEndX(measureDrawable.getLoopEndX(mIsPortrait));
                        break;
                    } else {
                        //set last beat and continue
                        measureDrawable.setLoopEndBeat(measureDrawable.getMeasure().beats.size()-1);
                    }
                }
                // we need to extend to the center
                else if (loopIsStarted && measureDrawable.getMeasureIndex() != loopInfo.endMeasureIndex){
                    measureDrawable.setLoopStartBeat (0);
                    measureDrawable.setLoopEndBeat (measureDrawable.getMeasure().beats.size()-1);
                    measureDrawable.setLoopInfo(loopInfo);
                }
                // we need to extend to the end
                else if (loopIsStarted && measureDrawable.getMeasureIndex() == loopInfo.endMeasureIndex){
                    measureDrawable.setLoopStartBeat(0);
                    measureDrawable.setLoopEndBeat(loopInfo.endBeatIndex);
                    measureDrawable.setLoopInfo(loopInfo);
                    loopInfo.setNewEndCenterY(measureDrawable.calcLoopCenterY());
                    loopInfo.setNewEndX(measureDrawable.getLoopEndX(mIsPortrait));
                    break;
                }
            }
        } else {
            // delete loop info from each measure
            for (int i = 0; i < this.measures.size(); i++) {
                this.measures.get(i).setLoopInfo(null);
            }
        }
    }

    /**
     * True when the loop end is not after its start: the end is in an earlier measure, or in the
     * same measure at the same or an earlier beat. Example: start measure 4 beat 2 with end
     * measure 4 beat 1 gives true; end measure 5 beat 0 gives false.
     */
    private boolean isCrossing(LoopInfo loopInfo){
        return loopInfo.endMeasureIndex <= loopInfo.startMeasureIndex
                && (loopInfo.endMeasureIndex != loopInfo.startMeasureIndex || loopInfo.endBeatIndex <= loopInfo.startBeatIndex);
    }
}
