/*
 * Holds an A–B loop over a song as inclusive measure and beat index pairs. From these it derives
 * the loop's horizontal pixel positions, square touch areas around both markers, and player times.
 * The setNext and setPrev methods move one marker by a single beat across measure boundaries, and
 * undo a step that would put start after end. They do not refresh the derived fields, so
 * recalcParametres has to run again afterwards. A separate set of "new" positions and touch areas
 * is kept up to date only by the setNew methods.
 */
package com.raldara.model.tab.pro.entities;

import android.content.res.Resources;
import android.graphics.Rect;

import com.raldara.constants.TabProConstants;
import com.raldara.tabs.R;

public class LoopInfo {

	/**
	 * Both ends are inclusive: the end beat is the last beat inside the loop, as initLoopInfo's
	 * use of the measure's last beat shows.
	 */
	public int startMeasureIndex = 0;
	public int endMeasureIndex = 0;
	public int startBeatIndex = 0;
	public int endBeatIndex = 0;
	
	public int startScrollXAbs = 0;
	public int endScrollXAbs = 0;
	
	public int newStartScrollXAbs = 0;
	public int newEndScrollXAbs = 0;
	
	public int newStartCenterY = 0;
	public int newEndCenterY = 0;

	public int clickCenterY;
	
	/**
	 * Click area around loop point A
	 */
	public Rect leftClickArea;
	
	/**
	 * Click area around loop point B
	 */
	public Rect rightClickArea;

	public Rect newLeftClickArea;
	public Rect newRightClickArea;

    /**
     * Player times of the start and end pixel positions, filled by calcTimeBounds.
     */
    public double startTime = 0.0;
	public double endTime = 0.0;
	
	/**
	 * The offsets are static, so each construction overwrites the values that every existing
	 * instance uses.
	 */
	public LoopInfo(Resources res) {
		sLeftEdgeOffset = TabProConstants.getLeftEdgeIndentation(res);
		sLoopClickOffset = res.getDimensionPixelSize(R.dimen.loop_click_offset);
		sLoopBeatXOffset = res.getDimensionPixelSize(R.dimen.loop_beat_x_offset);
	}

	/**
	 * Order matters: the click areas and time bounds read startScrollXAbs and endScrollXAbs
	 * computed by the first two calls.
	 */
	public void recalcParametres(SongInfo songInfo, int xScrollPos, int clickCenterY) {
		calcStartX(songInfo, xScrollPos);
		calcEndX(songInfo, xScrollPos);
		calcClickAreas(clickCenterY);
		calcTimeBounds(songInfo);
	}
	
	/**
	 * Beat 0 puts the marker at the measure start; later beats add the beat's delta plus half the
	 * beat offset. For example, measure at 400, delta 60, beat offset 10, edge 20, indentation 30
	 * gives 400 + 65 + 20 - 30 = 455.
	 */
	private void calcStartX(SongInfo songInfo, int xScrollPos) {
		int beatOffset = 0;
        SongInfo.Measure startMeasure = songInfo.measures.get(startMeasureIndex);
        SongInfo.Measure.Beat startBeat = startMeasure.beats.get(startBeatIndex);
        if (startBeatIndex != 0) { // not the first beat of the measure
            beatOffset = startBeat.deltaPixelPosition + (sLoopBeatXOffset / 2);
        }
        startScrollXAbs = startMeasure.pixelPosition + beatOffset + sLeftEdgeOffset - songInfo.indentationOfMeasure;
	}
	
	/**
	 * The end marker sits at the start of the following beat plus the full beat offset, or at the
	 * measure's end for the last beat. For example, measure at 400 with pixelDuration 240 gives
	 * 400 + 240 + 20 - 30 = 630.
	 */
	private void calcEndX(SongInfo songInfo, int xScrollPos) {
		int beatOffset;	
		SongInfo.Measure endMeasure = songInfo.measures.get(endMeasureIndex);
		if (endBeatIndex == endMeasure.beats.size() - 1)
			beatOffset = endMeasure.pixelDuration;		
		else
			beatOffset = endMeasure.beats.get(endBeatIndex + 1).deltaPixelPosition + sLoopBeatXOffset;
		endScrollXAbs = endMeasure.pixelPosition + beatOffset + sLeftEdgeOffset - songInfo.indentationOfMeasure;
	}
	
	public void setNewStartX(int x) {
		newStartScrollXAbs = x;
		// The touch area is a square reaching sLoopClickOffset on each side of the marker point;
		// the other setNew methods rebuild it the same way.
		newLeftClickArea = new Rect(newStartScrollXAbs - sLoopClickOffset, newStartCenterY - sLoopClickOffset, 
				newStartScrollXAbs + sLoopClickOffset, newStartCenterY + sLoopClickOffset);
	}
	
	public void setNewEndX(int x) {
		newEndScrollXAbs = x;
		newRightClickArea = new Rect(newEndScrollXAbs - sLoopClickOffset, newEndCenterY - sLoopClickOffset, 
				newEndScrollXAbs + sLoopClickOffset, newEndCenterY + sLoopClickOffset);
	}
	
	public void setNewStartCenterY(int centerY) {
		newStartCenterY = centerY;
		newLeftClickArea = new Rect(newStartScrollXAbs - sLoopClickOffset, newStartCenterY - sLoopClickOffset, 
				newStartScrollXAbs + sLoopClickOffset, newStartCenterY + sLoopClickOffset);
	}
	
	public void setNewEndCenterY(int centerY) {
		newEndCenterY = centerY;
		newRightClickArea = new Rect(newEndScrollXAbs - sLoopClickOffset, newEndCenterY - sLoopClickOffset, 
				newEndScrollXAbs + sLoopClickOffset, newEndCenterY + sLoopClickOffset);
	}

    /**
     * Positions are made relative to the song's first pixel before conversion to player time.
     */
    private void calcTimeBounds(SongInfo songInfo) {
        startTime = songInfo.getPlayerTimePositionFromScrollXPosition(startScrollXAbs - songInfo.getBeginPixelPosition());
        endTime = songInfo.getPlayerTimePositionFromScrollXPosition(endScrollXAbs - songInfo.getBeginPixelPosition());
    }

    private void calcClickAreas(int centerY) {
		clickCenterY = centerY;
		leftClickArea = new Rect(startScrollXAbs - sLoopClickOffset, clickCenterY - sLoopClickOffset, 
				startScrollXAbs + sLoopClickOffset, clickCenterY + sLoopClickOffset);
		rightClickArea = new Rect(endScrollXAbs - sLoopClickOffset, clickCenterY - sLoopClickOffset, 
				endScrollXAbs + sLoopClickOffset, clickCenterY + sLoopClickOffset);
	}

	/**
	 * Moves to the next beat, or to beat 0 of the next measure; at the song's last beat the
	 * indices stay as they are. A step past the end marker is undone through setPrevStartBeat.
	 */
	public void setNextStartBeat(SongInfo songInfo) {
		if (startBeatIndex < songInfo.measures.get(startMeasureIndex).beats.size() - 1)
			startBeatIndex++;
		else if (startMeasureIndex < songInfo.measures.size() - 1) {
			startMeasureIndex++;
			startBeatIndex = 0;
		}
		if (crossLoopBorders(songInfo))
			setPrevStartBeat(songInfo);
	}
	
	/**
	 * If the loop was uncrossed before the step, the reverse step restores it, so this mutual
	 * recursion ends after one bounce.
	 */
	public void setPrevStartBeat(SongInfo songInfo) {
		if (startBeatIndex > 0)
			startBeatIndex--;
		else if (startMeasureIndex > 0) {
			startMeasureIndex--;
			startBeatIndex = songInfo.measures.get(startMeasureIndex).beats.size() - 1;
		}
		if (crossLoopBorders(songInfo)) 
			setNextStartBeat(songInfo);
	}
	
	public void setNextEndBeat(SongInfo songInfo) {
		if (endBeatIndex < songInfo.measures.get(endMeasureIndex).beats.size() - 1)
			endBeatIndex++;
		else if (endMeasureIndex < songInfo.measures.size() - 1) {
			endMeasureIndex++;
			endBeatIndex = 0;
		}
		if (crossLoopBorders(songInfo)) 
			setPrevEndBeat(songInfo);
	}
	
	public void setPrevEndBeat(SongInfo songInfo) {
		if (endBeatIndex > 0)
			endBeatIndex--;
		else if (endMeasureIndex > 0) {
			endMeasureIndex--;
			endBeatIndex = songInfo.measures.get(endMeasureIndex).beats.size() - 1;
		}
		if (crossLoopBorders(songInfo)) 
			setNextEndBeat(songInfo);
	}
	
	/**
	 * Equal start and end positions do not count as crossed.
	 */
	public boolean crossLoopBorders(SongInfo songInfo) {
		boolean isCross = false;
		if (startMeasureIndex > endMeasureIndex) 
			isCross = true;
		else if (startMeasureIndex == endMeasureIndex 
				&& startBeatIndex > endBeatIndex) 
			isCross = true;
	
		return isCross;
	}
	
	/**
	 * True when start is the song's first beat, end is its last beat, or the loop has shrunk to
	 * two adjacent beats. For example, start (3, 5) and end (4, 0), where measure 3 has 6 beats,
	 * returns true.
	 */
	public boolean achieveBounds(SongInfo songInfo) {
		boolean isAchieve = false;
		if ((startMeasureIndex == 0 && startBeatIndex == 0)
				|| (endMeasureIndex == songInfo.measures.size() - 1 
					&& endBeatIndex == songInfo.getLastMeasure().beats.size() - 1))
			isAchieve = true;
		
		if (isAchieve == false 
				&& (startMeasureIndex == endMeasureIndex 
					&& startBeatIndex == endBeatIndex - 1)
				)
			isAchieve = true;
		
		if (isAchieve == false
				&& (startMeasureIndex == endMeasureIndex - 1 
						&& endBeatIndex == 0 
						&& startBeatIndex == songInfo.measures.get(startMeasureIndex).beats.size() - 1)
				)
			isAchieve = true;
		
		return isAchieve;
	}
	
	/**
	 * Inclusive count; measures 2 to 4 give 3.
	 */
	public int getMeasuresLength() {
		return endMeasureIndex - startMeasureIndex + 1;
	}
	
	/**
	 * Counts beat steps from start to end. For example, start (2, 4) and end (4, 1), with measure
	 * 2 having 6 beats and measure 3 having 5, gives 2 + 5 + 1 = 8.
	 */
	public int getBeatsLength(SongInfo songInfo) {
		int length = 0;
		if (startMeasureIndex == endMeasureIndex)
			length = endBeatIndex - startBeatIndex;
		else
			for (int i = startMeasureIndex; i <= endMeasureIndex; i++) {
				SongInfo.Measure m = songInfo.measures.get(i);
				final int beatsSize = m.beats.size();
				if (i == startMeasureIndex)
					length += (beatsSize - startBeatIndex);
				else if (i == endMeasureIndex)
					length += endBeatIndex;
				else
					length += beatsSize;
			}
		return length;
	}
	
	@Override
	public String toString() {
		String result;
		
		// If formatting throws, the default Object.toString is returned instead.
		try {
			final Object[] args = {startMeasureIndex, startBeatIndex, endMeasureIndex, endBeatIndex, 
					startScrollXAbs, endScrollXAbs, clickCenterY, leftClickArea, rightClickArea};
			
			final StringBuilder builder = new StringBuilder();
			builder.append('\n');
			builder.append("<LOOOP INFO>").append('\n');
			builder.append("startMeasureIndex => %d").append('\n');
			builder.append("startBeatIndex => %d").append('\n');
			builder.append("endMeasureIndex => %d").append('\n');
			builder.append("endBeatIndex => %d").append('\n');
			builder.append("startScrollXAbs => %d").append('\n');
			builder.append("endScrollXAbs => %d").append('\n');
			builder.append("clickCenterY => %d").append('\n');
			builder.append("leftClickArea => %s").append('\n');
			builder.append("rightClickArea => %s").append('\n');
			builder.append("</LOOOP INFO>").append('\n');
			
			result = String.format(builder.toString(), args);
		} catch (Exception e) {
			result = super.toString();
		}
		
		return result;
	}

	private static int sLoopClickOffset; // click radius
	private static int sLeftEdgeOffset;
	private static int sLoopBeatXOffset;
}
