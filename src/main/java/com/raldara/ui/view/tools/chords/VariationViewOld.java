/*
 * An older, layout-based variation view that shows a chord variation by adding ChipMiniView
 * children at precomputed pixel positions on a six-column by five-row grid. The constructor
 * inflates the layout, fills the coordinate tables, writes the fret header and applies the
 * unchecked background. It then calls showVariation, which maps each barre and each fingered
 * string to a grid cell through placeChip, with left-hand mode mirroring the columns.
 * clearVariation and removeChips take the chips off the background holder and reset the header,
 * chord name and board images.
 */
package com.raldara.ui.view.tools.chords;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldara.entity.Barre;
import com.raldara.entity.Chord;
import com.raldara.entity.ChordVariation;
import com.raldara.entity.Note;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.List;

public final class VariationViewOld extends FrameLayout implements Checkable {
	
	private static final int sResDrawableBg = R.drawable.chlib_variation_view_bg_default;	
	private static final int sResDrawableBgAct = R.drawable.chlib_variation_view_bg_checked;	
	private static final Note.NamingConvention sNamingConvention = Note.NamingConvention.ENGLISH_NAMING_CONVENTION_WITH_SPECIAL_SYMBOLS;	
	/**
	 * Pixel positions for each string column and fret row, shared by all instances and refilled by
	 * initDimensions in each constructor.
	 */
	private static int[] sXCoords = new int[6];
	private static int[] sYCoords = new int[5];
	
	private final Context mContext;
	private final TextView mFretText;
	private final TextView mChordName;
	private final ImageView mBackgroundImage;
	private final RelativeLayout mBackgroundHolder;
	private final ImageView mBoardTop;
	private final ImageView mBoardBottom;

	private boolean mChecked;
	private ArrayList<ChipMiniView> mChips;
	private boolean mIsLeftHandModeOn;

	public VariationViewOld(Context context, ChordVariation chordVariation, boolean isLeftHandModeOn) {
	    super(context);
	    
	    initDimensions();
	    
	    mContext = context;

	    LayoutInflater.from(mContext).inflate(R.layout.chlib_variation_list_item, this);
	    
	    mBackgroundHolder = (RelativeLayout) findViewById(R.id.chlib_variation_list_background_holder);
	    mBackgroundImage = (ImageView) findViewById(R.id.chlib_variation_list_background);
	    mChordName = (TextView) findViewById(R.id.chlib_variation_list_chord_name);
	    mFretText = (TextView) findViewById(R.id.chlib_variation_list_text);
	    mBoardTop = (ImageView) findViewById(R.id.chlib_variation_list_top_board);
	    mBoardBottom = (ImageView) findViewById(R.id.chlib_variation_list_bottom_board);
	    
	    mIsLeftHandModeOn = isLeftHandModeOn;
	    buildTextHeader(chordVariation);
	    
	    mChecked = false;
	    setChecked(mChecked);
	    
	    mChips = new ArrayList<ChipMiniView>();
	    showVariation(chordVariation);
    }
	
	private void initDimensions() {
	    // The string spacing dimension serves both as the x step between columns and as the shift
	    // applied to every row.
	    int chipWidth = getResources().getDimensionPixelOffset(R.dimen.chlib_chip_mini_view_string_offset);
        
    	int xCoord = getResources().getDimensionPixelOffset(R.dimen.chlib_var_view_chip_x_start);
    	for (int i = 0; i < sXCoords.length; i++) {
    		// Columns step leftward from the start x, so column 1 is the rightmost.
    		sXCoords[i] = xCoord - (i * chipWidth);
    	}
    	
    	int yCoord = getResources().getDimensionPixelOffset(R.dimen.chlib_var_view_chip_y_start);
    	int yOffset = getResources().getDimensionPixelOffset(R.dimen.chlib_var_view_chip_y_offset);
    	for (int i = 0; i < sYCoords.length; i++) {
    		sYCoords[i] = yCoord + (i * yOffset) - chipWidth;
    	}
	}
	
	
	public void showVariation(ChordVariation var) {
		// A variation at fret 0 is laid out as if it started at fret 1, matching the header text.
		int fret = var.fret == 0 ? 1 : var.fret;
		
		int[] strings = var.getFrets();
		int[] fingers = var.getFingers();
		List<Barre> capoList = var.getBarres();
		
    	for(Barre barre : capoList) {
    		int capofret = barre.fret;
    		
    		int capoStartString;
    		int capoLastString;
    		if (!mIsLeftHandModeOn) {
        		capoStartString = barre.startString;
        		capoLastString  = barre.lastString;
    		} else {
        		// Mirroring maps string s to 5 - s and swaps the ends, so start stays below last.
        		capoStartString = 5 - barre.lastString;
    			capoLastString  = 5 - barre.startString;
    		}
    		
    		int size = capoLastString - capoStartString + 1;
    		// The barre is placed at the one-based column of its last string, and size is the
    		// number of strings it covers. Rows are counted so the base fret lands in row 2: a
    		// barre at fret 3 with base fret 3 gives 3 - 3 + 2 = 2.
    		placeChip(capoLastString + 1, capofret - fret + 2, size);
    	}
    	
		for (int i = 0; i < 6; ++i) {
			// Strings at fret 0, or with a finger outside 1..5, get no chip.
			if (strings[i] > 0 && fingers[i] > 0 && fingers[i] < 6) {
				if (!mIsLeftHandModeOn) {
					placeChip(i+1, strings[i] - fret + 2, 0);
				} else {
					// Left-hand mode reverses the one-based column, so string index 0 lands in
					// column 6 instead of 1.
					placeChip(6 - i, strings[i] - fret + 2, 0);
				}
			}
		}
	}
		
	public void setBoardTopVisibility(boolean isVisible) {
		mBoardTop.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	public void setBoardBottomVisibility(boolean isVisible) {
		mBoardBottom.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	public void buildChordText(ChordVariation var) {
	    setChordTextVisibility(true);
        
		// The null check covers a layout that has no chord name view.
		if (mChordName != null) {
			mChordName.setText(var.getName(mContext, sNamingConvention));
	    }
	}
	
	public void setChordTextVisibility(boolean isVisible) {
		if (mChordName != null) {
			mChordName.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	    }
	}

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // setBackground runs even when the value is unchanged. The constructor relies on this: it
        // sets mChecked to false first and still needs the default background applied.
        if (mChecked != checked) {
            mChecked = checked;
        }
        
        setBackground(checked);
    }
    
    private void setBackground(boolean active) {
    	mBackgroundImage.setBackgroundResource(active ? sResDrawableBgAct : sResDrawableBg);
    }
		
    public void toggle() {
        setChecked(!mChecked);
    }

	private void buildTextHeader(ChordVariation var) {
		// The header applies the same fret-0-as-1 adjustment that showVariation uses.
		String f = String.format("%d %s", var.fret == 0 ? 1 : var.fret, mContext.getString(R.string.fret));
		mFretText.setText(f);
	}
	
	private void placeChip(int str, int fret, int len) {
		// Positions outside the grid are dropped silently; a note two frets below the base fret
		// gives row 0 and gets no chip.
		if (str < 1 || str > 6 || fret < 1 || fret > 5) {
			return;
		}
		
		ChipMiniView c = new ChipMiniView(getContext());
		mChips.add(c);
		mBackgroundHolder.addView(c);
		// Single-string chips get len 0, and barres get the number of strings they cover.
		c.setSize(len);
		c.setOffsetLeftTop(sXCoords[str - 1], sYCoords[fret - 1]);
		c.setVisibility(VISIBLE);
    }
	
	/**
	 * Leaves the view showing only the fret header, with the chord name and both board images
	 * hidden.
	 */
	public void clearVariation(ChordVariation var, Chord chord) {
		removeChips();
		buildTextHeader(var);
		
        setChordTextVisibility(false);
	    setBoardTopVisibility(false);
	    setBoardBottomVisibility(false);
	}

	public void removeChips() {
	    // Detaches each chip added by placeChip from the background holder.
	    for (ChipMiniView c : mChips) {
	    	mBackgroundHolder.removeView(c);
	    }
	}
}
