/*
 * Builds an interactive chord display on a guitar neck: two wheels pick a root note and chord
 * type, a list shows that chord's variations, and finger or note chips are drawn on the neck for
 * the chosen variation. The caller must call setListener before initValues, because initValues
 * fetches the Chord from the controller and then builds the variation list, the string images and
 * the listeners. Wheel scrolls, dialog picks and list clicks all refresh the stored indexes, fetch
 * a new Chord, redraw it through showChord and showVariation, and play it through the controller.
 * Touching the neck maps the X position to a string, fills in any strings skipped during a swipe
 * and plays each one. Each touched string image lights up and then fades through a self-reposting
 * runnable that posts alpha values to a Handler.
 */
package com.raldara.ui.view.tools.chords;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.raldara.entity.Barre;
import com.raldara.entity.Chord;
import com.raldara.entity.ChordVariation;
import com.raldara.entity.Note;
import com.raldara.model.chords.fretboard.IChordsLibraryController;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.tools.chords.ChordWheelArrayAdapter;
import com.raldara.ui.adapter.tools.chords.VariationListAdapterOld;
import com.raldara.ui.dialog.progress.ChordsPickDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class GuitarScaleViewOld extends FrameLayout implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, View.OnTouchListener {
	
	/**
	 * Per-string states used during one neck touch gesture: -2 after reset, -1 for a hidden
	 * (muted) string, 0 for a visible string not yet played, 1 once played.
	 */
	private static final int sStringStateUndef = -2;
	private static final int sStringStateDeact = -1;
	private static final int sStringStateSilent = 0;
	private static final int sStringStatePlays = 1;

	/**
	 * Integer division gives 36, so a fade from 255 runs 219, 183, 147, 111, 75, 39, 3, one step
	 * every 50 ms, and then stops.
	 */
	private static final int sAlphaFadingStep = 255 / (7);
	private static final int sAlphaMax = 255;
	private static final int sAlphaMin = 0;
	private static final int sLatencyFadingMsec = 50;
    private static final int sStringAnimMsec = 1800;
	
	/**
	 * Size of the reusable chip pool; placeChip throws once all 12 are visible.
	 */
	private static final int sChipsCount = 12;
	/**
	 * View ids in right-handed string order; index i is string i unless left-hand mode reverses
	 * the lookup.
	 */
	private static final int sStringIds[] = {
		R.id.chlib_string1,
		R.id.chlib_string2,
		R.id.chlib_string3,
		R.id.chlib_string4,
		R.id.chlib_string5,
		R.id.chlib_string6
	};
	
	/**
	 * Holds 23 chip top offsets indexed directly by fret 0..22 and multiplied by sScaledDensity in
	 * placeChip.
	 */
	private static final int sYCoords[] = {14, 42, 111, 174, 237, 296, 356, 411, 465, 517, 567, 616, 661, 705, 746,
		787, 826, 862, 896, 926, 958, 985, 1010};

	/**
	 * Holds neck scroll offsets read at index fret - 1 for frets 1..22 and multiplied by
	 * sScaledDensity.
	 */
	private static final int sFretsScrollYCoords[] = {0, 58, 122, 185, 247, 306, 362, 417, 471, 521, 570, 618, 662,
		705, 746, 785, 822, 857, 890, 921, 950, 978, 1003};

	private static final Note.NamingConvention sNamingConvention = Note.NamingConvention.ENGLISH_NAMING_CONVENTION;
	
	/**
	 * These are static, so every construction rewrites them in initDimensions and all instances
	 * share the values.
	 */
	private static int[] sXCoords = new int[6]; 
	private static int sGrifWidth;
	private static int sGrifStringsOffset;
	private static float sScaledDensity;

	/**
	 * Short chord-type suffixes indexed by type index; getChordName appends one to a note name.
	 */
	private final String mChordTypeShortArray[];

	private final ScrollViewTouchless mScrollNeck;
	private final RelativeLayout mNeckBox;
	private final LinearLayout mDrumBoxHolder;
	private final Button mChordNameButton;
	private final ImageView mArrowUp;
	private final ImageView mArrowDown;
	
	private IChordsLibraryController mController;
	private ListView mVariationListView;
	
	private Chord mChord;
	private int mNoteIndex;
	private int mTypeIndex;
	private int mVariationIndex;
	
	/**
	 * Pool of chip views added to mNeckBox once; visibility marks which ones are in use.
	 */
	private ChipTextView[] mChips = new ChipTextView[sChipsCount];
	/**
	 * String images in display order: reversed in left-hand mode, so index 0 is always the string
	 * that the touch index 0 refers to.
	 */
	private List<ImageView> mStringsImages;
	private AlphaDownRunnable[] mAdRunnables = new AlphaDownRunnable[6];

	/**
	 * Gesture states per string, read and written by the neck touch listener and by
	 * getStringSkipped.
	 */
	private int[] mStringsStates = new int[6];
	/**
	 * Current alpha per string, set to 255 on touch and then lowered by the handler as fade
	 * messages arrive.
	 */
	private int[] mCurrentStringAlphas = new int[6];
	
	/**
	 * The Handler is bound to the looper of the thread that builds the view. Message what is the
	 * string index and arg1 is the new alpha. Values below one step are shown as 0, so the last
	 * step of 3 leaves no faint glow.
	 */
	protected Handler handlerEvent = new Handler() {
		public void handleMessage(Message msg) { 
			int id = msg.what;
			int newAlpha = msg.arg1;
			mCurrentStringAlphas[id] = newAlpha;
			mStringsImages.get(id).setAlpha(newAlpha);
			if (newAlpha < sAlphaFadingStep)
				mStringsImages.get(id).setAlpha(0);
		} 
	};
	
	// 0 shows fingers, 1 shows notes
	private int mChipsMode = 0;
	
	/**
	 * Separate from mNoteIndex and mTypeIndex; these only seed ChordsPickDialog and are updated by
	 * its result.
	 */
	private int noteIndex;
	private int typeIndex;

	
	//====================================//
	// constructor & initialization block //
	//------------------------------------//
	public GuitarScaleViewOld(Context context) {
		this(context, null);
	}

	public GuitarScaleViewOld(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout must be inflated before any findViewById call below; initDimensions fills the
		// static coordinate fields used for chip placement.
		LayoutInflater.from(context).inflate(R.layout.chlib_guitarscale_view, this);
		initDimensions();
		
		mChordTypeShortArray = getResources().getStringArray(R.array.chlibShortChordTypesArray);
		
		mScrollNeck = (ScrollViewTouchless)findViewById(R.id.chlib_scroll_neck);
		mNeckBox = (RelativeLayout)findViewById(R.id.chlib_neck_box);
		mDrumBoxHolder = (LinearLayout)findViewById(R.id.chlib_variation_drum_holder);
		mChordNameButton = (Button)findViewById(R.id.chlib_chord_name_button);
		mArrowUp = (ImageView)findViewById(R.id.chlib_list_arrow_up);
		mArrowDown = (ImageView)findViewById(R.id.chlib_list_arrow_down);
		
		// The indexes are still 0 here, so both wheels start on their first item.
		initWheelView(getContext());
		
		initAlphaDownRunnables();
		
		// Chips are created, hidden and attached once, so placeChip only has to reposition them.
		initChips();
		hideChips();
		addChipViewsToNeckBox();
		
	}
	
	private void initDimensions() {
		Resources res = getResources();
		sScaledDensity = res.getDisplayMetrics().scaledDensity;
		sGrifWidth = res.getDimensionPixelSize(R.dimen.chlib_grif_width);
		sGrifStringsOffset = res.getDimensionPixelSize(R.dimen.chlib_grif_strings_offset);
		TypedArray coordsX = res.obtainTypedArray(R.array.chlib_guitar_scale_strings_x);
		StringBuilder sbX = new StringBuilder("X coords : ");
		// Reads six string X offsets in pixels, one per chip column; a missing entry becomes 0.
		for (int i = 0; i < sXCoords.length; i++) {
			sXCoords[i] = coordsX.getDimensionPixelSize(i, 0);
			sbX.append(sXCoords[i] + "; ");
		}
	}
	
	/**
	 * Creates the note and type wheels from string arrays and adds them side by side. Width 0 with
	 * weight 1 splits the holder evenly, and the scroll-finished listeners apply the selection.
	 */
	private void initWheelView(Context context){
		WheelView noteNameWheelView = new WheelView(context);
		noteNameWheelView.setId(R.id.chlib_wheel_notes);
		WheelView typeWheelView = new WheelView(context);
		typeWheelView.setId(R.id.chlib_wheel_types);
		
		String[] noteNames = context.getResources().getStringArray(R.array.chlibNoteNamesArray);
		String[] chordTypes = context.getResources().getStringArray(R.array.chlibChordTypesArray);
		
		ChordWheelArrayAdapter namesAdapter = new ChordWheelArrayAdapter(context, mController, noteNames);
		ChordWheelArrayAdapter typesAdapter = new ChordWheelArrayAdapter(context, mController, chordTypes);
		noteNameWheelView.setViewAdapter(namesAdapter);
		typeWheelView.setViewAdapter(typesAdapter);
		noteNameWheelView.setBackgroundForWheel(R.drawable.wheel_bg);
		typeWheelView.setBackgroundForWheel(R.drawable.wheel_bg);
		
		LinearLayout.LayoutParams wheelLP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
		mDrumBoxHolder.addView(noteNameWheelView, wheelLP);
		mDrumBoxHolder.addView(typeWheelView, wheelLP);
		
		noteNameWheelView.addScrollingListener(new OnWheelNotesScrollingListener());
		typeWheelView.addScrollingListener(new OnWheelTypesScrollingListener());

		noteNameWheelView.setCurrentItem(getNoteIndex());
		typeWheelView.setCurrentItem(getTypeIndex());
	}
	
	/**
	 * In left-hand mode the lookup is reversed, so list index 0 is the last view id. Every image
	 * starts at alpha 0 and only lights up when its string is touched.
	 */
	private void initStrings() {
		mStringsImages = new ArrayList<ImageView>();
		ImageView iv;
		int length = sStringIds.length;
		for (int i = 0; i < length; i++) {
			if (!mIsLeftHandModeOn)
				iv = (ImageView) findViewById(sStringIds[i]);
			else
				iv = (ImageView) findViewById(sStringIds[length - 1 - i]);
			mStringsImages.add(iv);
		}
		for (ImageView v : mStringsImages)
			setAlphaToImageViews(0, v);
	}
	
	private void initAlphaDownRunnables() {
		for (int i = 0; i < 6; i++) {
			mAdRunnables[i] = new AlphaDownRunnable(i);				
		}
	}
	
	/**
	 * Single choice mode lets setItemChecked highlight the current variation; the adapter is given
	 * the left-hand flag so its rows are mirrored to match.
	 */
	private void initVariationsView(Context context) {
		FrameLayout variationListHolder = (FrameLayout)findViewById(R.id.chlib_variation_list_holder);
		mVariationListView = new ListView(context);
		VariationListAdapterOld varsAdapter = new VariationListAdapterOld(context, getChord());
		varsAdapter.setLeftHandModeOn(mIsLeftHandModeOn);
		mVariationListView.setAdapter(varsAdapter);
		mVariationListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mVariationListView.setDividerHeight(0);
		mVariationListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		mVariationListView.setOnScrollListener(new VariationScrollListener());
		mVariationListView.setVerticalFadingEdgeEnabled(false);
		mVariationListView.setVerticalScrollBarEnabled(false);
		mVariationListView.setBackgroundColor(0x252528);
		variationListHolder.addView(mVariationListView);
		mVariationListView.setItemChecked(getVariationIndex(), true);
	}
	
	/**
	 * Runs last in initValues because it needs mVariationListView. The root view and the list
	 * share onTouch, which closes the wheel box on ACTION_DOWN.
	 */
	private void initListeners() {
		mScrollNeck.setOnTouchListener(new OnScrollNeckTouchListener());
		mChordNameButton.setOnClickListener(new OnChordNameClickListener());
		mVariationListView.setOnItemClickListener(new VariationClickListener());
		mVariationListView.setOnTouchListener(this);
		setOnTouchListener(this);
	}

	//------------------------------------//
	
	public void initValues(int noteIndex, int typeIndex, int variationIndex, boolean isLeftHandModeOn) {
		// The order matters here: the left-hand flag must be set before the list and the strings
		// are built because both read it, and initStrings must run before showChord because
		// showVariation toggles mStringsImages.
		mNoteIndex = noteIndex;
		mTypeIndex = typeIndex;
		mVariationIndex = variationIndex;
		mIsLeftHandModeOn = isLeftHandModeOn;
		
		setChord(mController.getChord(mNoteIndex, mTypeIndex));
		
		if (mIsLeftHandModeOn)
			swapLeftHandedStrings();
		
		initVariationsView(getContext());
		initStrings();
		
		showChord(getChord());
		initListeners();
	}
	
	/**
	 * Swaps the image and background drawables of string pairs 0↔5, 1↔4 and 2↔3, so three
	 * iterations cover all six. It then mirrors the neck bitmap horizontally with a -1 X scale.
	 * The mStringsImages list set here is replaced by initStrings.
	 */
	private void swapLeftHandedStrings() {
		mStringsImages = new ArrayList<ImageView>();
		ImageView ivRightHand, ivLeftHand;
		int length = sStringIds.length;
		for (int i = 0; i < 3; i++) {
			ivRightHand = (ImageView) findViewById(sStringIds[i]);
			ivLeftHand = (ImageView) findViewById(sStringIds[length - 1 - i]);
			
			Drawable temp = ivRightHand.getDrawable();
			Drawable tempBackground = ivRightHand.getBackground();
			ivRightHand.setImageDrawable(ivLeftHand.getDrawable());
			ivRightHand.setBackgroundDrawable(ivLeftHand.getBackground());
			ivLeftHand.setImageDrawable(temp);
			ivLeftHand.setBackgroundDrawable(tempBackground);
		}
		
		ImageView neck = (ImageView) findViewById(R.id.chlib_neck);
		Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.chlib_neck);
		Matrix matrix = new Matrix();
		matrix.preScale(-1, 1); 
		Bitmap mirrorNeck = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, false);

		neck.setImageDrawable(new BitmapDrawable(getResources(), mirrorNeck));
		neck.setBackgroundDrawable(new BitmapDrawable(getResources(), mirrorNeck));
	}
	
	/**
	 * Fades one string: each run subtracts one step from the stored alpha, posts it to the handler
	 * and reposts itself after 50 ms until the result would be negative.
	 */
	private class AlphaDownRunnable implements Runnable {
		private int id;
	
		public AlphaDownRunnable(int id) {
			this.id = id;
		}
	
		public void run() {
			// Dropping pending copies of this runnable first means a repost from onStringTouch
			// during a fade leaves only one chain running, so the fade rate never doubles.
			removeCallbacks(this);
			int oldAlpha = mCurrentStringAlphas[id];
			int newAlpha = oldAlpha - sAlphaFadingStep;
			
			if (newAlpha < 0)
				removeCallbacks(this);
			else {		
				Message msg = new Message();
				msg.what = id;
				msg.arg1 = newAlpha;
				handlerEvent.sendMessage(msg);
				postDelayed(this, sLatencyFadingMsec);
			}
		}
	}
	
	/**
	 * ImageView.setAlpha(int) takes a value from 0 to 255.
	 */
	private static void setAlphaToImageViews(int alphaValue, ImageView... ivs) {
		for (ImageView i : ivs)
			i.setAlpha(alphaValue);
	}
	
	
	//----------------------------//
	// private acessory classes   //
	//----------------------------//
	private class OnWheelNotesScrollingListener implements OnWheelScrollListener {
		public void onScrollingStarted(WheelView wheel) {
		}
		
		/**
		 * Acts only when the wheel settled on a different note. The variation resets to 0, the
		 * chord is refetched and redrawn, and its first variation is played and checked in the
		 * list.
		 */
		public void onScrollingFinished(WheelView wheel) {
			if (getNoteIndex() != wheel.getCurrentItem()) {
				setNoteIndex(wheel.getCurrentItem());
				setVariationIndex(0);
				setChord(mController.getChord(getNoteIndex(), getTypeIndex()));
				showChord(getChord());
				mController.playChord(getVariations(getChord()).get(0));
				mVariationListView.setItemChecked(getVariationIndex(), true);
			}
		}
	}
	
	private class OnWheelTypesScrollingListener implements OnWheelScrollListener {
		public void onScrollingStarted(WheelView wheel) {
		}
		
		/**
		 * Same flow as the note wheel but for the chord type; the variation index again resets to
		 * 0 so it stays in range for the new chord.
		 */
		public void onScrollingFinished(WheelView wheel) {
			if (getTypeIndex() != wheel.getCurrentItem()) {
				setTypeIndex(wheel.getCurrentItem());
				setVariationIndex(0);
				setChord(mController.getChord(getNoteIndex(), getTypeIndex()));
				showVariation(getVariations(getChord()).get(0));
				showChord(getChord());
				mController.playChord(getVariations(getChord()).get(0));
				mVariationListView.setItemChecked(getVariationIndex(), true);
			}
		}
	}
	
	private class VariationClickListener implements AdapterView.OnItemClickListener {
		
		/**
		 * The list position is used as the variation index, which matches the flattened order that
		 * getVariations produces.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			hideWheelBox();
			setVariationIndex(position);
			VariationListAdapterOld adapter = (VariationListAdapterOld)parent.getAdapter();
			ChordVariation variation = adapter.getItem(position);
			showVariation(variation);
			mController.playChord(variation);
		}
	}
	
	private class OnChordNameClickListener implements View.OnClickListener {
	
		/**
		 * The dialog opens on the last picked note and type. On a pick, the listener updates both
		 * index pairs, redraws from the first variation, plays it and then closes the dialog.
		 */
		public void onClick(View v) {
			final ChordsPickDialog chordsPickDialog = new ChordsPickDialog(v.getContext(), noteIndex, typeIndex);
			chordsPickDialog.show();
			chordsPickDialog.setListener((noteIndex, typeIndex, chordName) -> {
                GuitarScaleViewOld.this.typeIndex = typeIndex;
                GuitarScaleViewOld.this.noteIndex = noteIndex;
                setTypeIndex(typeIndex);
                setNoteIndex(noteIndex);
                setVariationIndex(0);
                setChord(mController.getChord(getNoteIndex(), getTypeIndex()));
                showVariation(getVariations(getChord()).get(0));
                showChord(getChord());
                mController.playChord(getVariations(getChord()).get(0));
                mVariationListView.setItemChecked(getVariationIndex(), true);
                chordsPickDialog.dismiss();
            });
		}
	}
	
	private class OnScrollNeckTouchListener implements View.OnTouchListener {
	
		/**
		 * The string index is 6 - round((x - offset) * 6 / width). At x = offset + width the index
		 * is 0; at x = offset + width / 2 it is 3; at x = offset it is 6 and is rejected. States
		 * stay in unmirrored touch order, and only the index passed to onStringTouch is mirrored
		 * as 5 - i in left-hand mode.
		 */
		public boolean onTouch(View view, MotionEvent me) {
			if (me.getAction() == MotionEvent.ACTION_DOWN || me.getAction() == MotionEvent.ACTION_MOVE) {
				int currentStringIndex = 6 - Math.round((me.getX() - sGrifStringsOffset) * 6 / sGrifWidth);
				if (currentStringIndex < 0 || currentStringIndex > 5)
					return false;
				setStringState(mStringsStates, currentStringIndex, sStringStatePlays);
				// A fast swipe can jump over strings between two move events; those skipped silent
				// strings are marked played and sounded too.
				for (int i : getStringSkipped(mStringsStates)) {
					setStringState(mStringsStates, i, sStringStatePlays);
					if (mIsLeftHandModeOn)
						i = 5 - i;
					onStringTouch(i);
				}
				if (mIsLeftHandModeOn)
					currentStringIndex = 5 - currentStringIndex;
				onStringTouch(currentStringIndex);
			}
			
			// On release, visible strings go back to silent and hidden ones to deactivated.
			// Clearing mLastStringIndex lets the same string sound again on the next touch.
			if (me.getAction() == MotionEvent.ACTION_UP) {
				setStringReset(mStringsStates);
				setStringDeactAndSilentByVisibility(mStringsStates, mStringsImages);
				mLastStringIndex = -1;
			}
			
			hideWheelBox();
			// Returning false leaves the neck view's own touch handling in place.
			return false;
		}
	}
	
	//----------------------------//
	// private use methods        //  
	//----------------------------//
	
	//>>>>>>>>>>>>>>>>>
	// set & get block
	//-----------------
	public int getNoteIndex() {
		return mNoteIndex;
	}

	public void setNoteIndex(int mNoteIndex) {
		this.mNoteIndex = mNoteIndex;
	}

	public int getTypeIndex() {
		return mTypeIndex;
	}

	public void setTypeIndex(int mTypeIndex) {
		this.mTypeIndex = mTypeIndex;
	}

	public int getVariationIndex() {
		return mVariationIndex;
	}

	public void setVariationIndex(int mVariationIndex) {
		this.mVariationIndex = mVariationIndex;
	}
	
	//<<<<<<<<<<<<<<<<<
	// set & get block
	//-----------------
	
	public void showWheelBox() {
		// Slides the drum box up from one box height below into place; fillAfter keeps the final
		// position.
		final int duration = 200;
		TranslateAnimation animation = new TranslateAnimation(0, 0, mDrumBoxHolder.getHeight(), 0);
		animation.setDuration(duration);
		
		animation.setFillAfter(true);
		animation.setInterpolator(getContext(), android.R.anim.linear_interpolator);
		
		mDrumBoxHolder.startAnimation(animation);
		mDrumBoxHolder.setVisibility(View.VISIBLE);
		setWheelShown(true);
	}
	
	public void hideWheelBox() {	
		// Does nothing unless the box is shown. The view is made INVISIBLE only when the slide
		// ends, so the animation stays visible. The flag clears at once, so further touches during
		// the slide do not restart it.
		if (isWheelShown()) {
		final int duration = 200;
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0, mDrumBoxHolder.getHeight());
			animation.setDuration(duration);
			
			animation.setInterpolator(getContext(), android.R.anim.linear_interpolator);
			
			mDrumBoxHolder.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				public void onAnimationStart(Animation animation) {
				}
				
				public void onAnimationRepeat(Animation animation) {
				}
				
				public void onAnimationEnd(Animation animation) {
					mDrumBoxHolder.setVisibility(View.INVISIBLE);
				}
			});
			setWheelShown(false);
		}
	}
	
	/**
	 * This function operates whole scaleView. It provides chips, hides muted strings,
	 * scrolls guitar neck to right position and sets the chord name
	 * @param variation variation to show
	 */
	public void showVariation(ChordVariation variation) {
		// Fret 0 is treated as 1 so the neck scroll lookup stays in range. The scroll is animated
		// only for a position above fret 1; for example fret 5 scrolls smoothly to the entry at
		// index 4.
		int minFret = variation.fret;
		if (minFret == 0) {minFret = 1;}
		int strings[] = variation.getFrets();
		int fingers[] = variation.getFingers();
		int sounds[] = variation.getNoteFullIndexes();
		List<Barre> capoList = variation.getBarres();
		
		// Clears all chips and shows all strings first, so nothing from the previous variation
		// remains before muted strings are hidden again.
		hideChips();
		setVisibilities(true, mStringsImages);
		boolean isSmooth;
		if (minFret != 1) {
			isSmooth = true;
		} else {
			isSmooth = false;
		}
		scrollGuitarNeck(minFret, isSmooth);
		
		//winsep
		for (int stringIndex  = 0; stringIndex  < 6; stringIndex ++) {
			// A negative fret marks a muted string. No mirroring is needed here because
			// mStringsImages is already reversed in left-hand mode.
			if (strings[stringIndex] < 0) {
				setVisibilities(false, mStringsImages.get(stringIndex));
			}
		}
		
		//set barres
		int capoStartString, capoLastString, stringFinger;
		
		for (Barre c: capoList) {
			int capofret = c.fret;
	
			// In left-hand mode the barre range is mirrored; strings 0..2 become 3..5.
			if (!mIsLeftHandModeOn) {
				capoStartString = c.startString;
				capoLastString = c.lastString;
			}
			else {
				capoStartString = 5 - c.lastString;
				capoLastString = 5 - c.startString;
			}
			stringFinger = c.finger;
			switch (mChipsMode) {
				case 0: 
					//fingers decision
					String fingerNumStr = Integer.toString(stringFinger);
					// Finger mode draws one chip spanning the barre, anchored at 1-based column
					// last + 1. For example, a barre over strings 0..5 at fret 1 with finger 1
					// calls placeChip(6, 1, 6, "1").
					int size = capoLastString - capoStartString + 1;
					placeChip(capoLastString + 1, capofret, size, fingerNumStr);
					break;
				case 1:
					//notes decision
					for(int i = capoStartString; i < capoLastString; i++) {
						if (fingers[i] == 0) {
							String note = getNoteNameByInt(sounds[i]);
							placeChip((i + 1), capofret, 1, note);
						}
					}
					break;
			}
		}
		
		//set strings
		for(int stringIndex = 0; stringIndex < 6; stringIndex++ ) {
			switch (mChipsMode) {
				case 0:
					//fingers decision
					if (strings[stringIndex] > 0 && fingers[stringIndex] > 0 && fingers[stringIndex] < 6) { //in case of fingers = [-1, 1, 3, -1, -1, -1];
						String fingerNumStr = Integer.toString(fingers[stringIndex]);
						if (!mIsLeftHandModeOn)
							placeChip((stringIndex + 1), strings[stringIndex], 0, fingerNumStr);
						else
							placeChip((6 - stringIndex), strings[stringIndex], 0, fingerNumStr);
				}
					break;
				case 1:
					//notes decision
					if (strings[stringIndex] > -1 && fingers[stringIndex] > -1 && fingers[stringIndex] < 6) {
						String note = getNoteNameByInt(sounds[stringIndex]);
						if (!mIsLeftHandModeOn)
							placeChip((stringIndex + 1), strings[stringIndex], 0, note);
						else
							placeChip((6 - stringIndex), strings[stringIndex], 0, note);
					}
					break;
			}
		}
		
		mChordNameButton.setText(variation.getName(getContext(), sNamingConvention));
	}
	
	/**
	 * Method scrolls neck to given fret
	 * @param fret fret to scroll to, from [1,22]
	 */
	private void scrollGuitarNeck(final int fret, final boolean isSmooth) {
		// Posting defers the scroll until after the current layout pass. A fret outside 1..22
		// makes the runnable throw on the UI thread.
		class ScrollGuitarNeck implements Runnable {
			public void run() {
				mScrollNeck.saveYAndScroll(getPositionToScrollByFret(fret), isSmooth);
			}
		}
		post(new ScrollGuitarNeck());
	}
	
	protected int getPositionToScrollByFret(int fret) {
		// For example, fret 3 reads entry 2 (122) and returns 244 at a scaled density of 2.0.
		if (fret < 1 || fret > 22) {
			throw new IllegalArgumentException();
		}
		return (int)(sFretsScrollYCoords[fret - 1] * sScaledDensity);
	}
	
	//=================
	// winsep functions
	//=================
	/**
	 * Fill array of strings states with reset state i.e. {-2, -2, -2, -2, -2, -2}
	 * @param stringState	input array, will be front filled by state
	 */
	protected static void setStringReset(int[] stringState) {
		// Resets every string to the undefined state at the start of a new gesture.
		int state = sStringStateUndef;
		Arrays.fill(stringState, state);
	}
	
	/**
	 * Set string state by given index
	 * @param stringState	the input array of states what will be transformed after calling
	 * @param index			str index to set state, the range is [0..len(stringState))
	 * @param state			state to be assigned, possible states are -1 is deactivated, 0 if silent, 1 if plays
	 */
	protected static void setStringState(int[] stringState,int index, int state) {
		stringState[index] = state;
	}
	
	/**
	 * Fill array states with {-1 in case of view.getVisibility() != View.VISIBLE, 0 other}
	 * @param stringState		array of states to change after calling 
	 * @param strings		array of views for particular strings
	 * @throws NullPointerException if specified null array in strings
	 */
	protected static void setStringDeactAndSilentByVisibility(int[] stringState, List<ImageView> strings) {
		// State index i is tied to list index i, so stringState must be at least as long as the
		// list.
		if ( strings == null ) {
			throw new NullPointerException();
		}
		int len = strings.size();
		for (int i = 0; i < len; i++) {
			if(strings.get(i).getVisibility() != View.VISIBLE ) {
				setStringState(stringState, i, sStringStateDeact);
			} else {
				setStringState(stringState, i, sStringStateSilent);
			}
		}
	}
	
	/**
	 * 
	 * @param array {-1, 1, 0, 1, 0, 0} or {0, 1, 0, 0, 0, 1} or (-1, 0, 1, ..., 1, 0, -1}
	 * @return array of numbers of strings that have never been touched and must be played
	 */
	static int[] getStringSkipped(int[] array) {
		// Scans left to right for the first gap of silent strings between two played strings. Each
		// played string with no silent strings counted yet moves the start bound. It returns count
		// indexes in a row, starting right after the start bound. For {0,1,0,0,1,0} the start is
		// 1, the end is 4 and the count is 2, which gives {2,3}. For {1,1,0,0} the end is never
		// set, so the result is empty.
		int firstBound = -1;
		int secondBound = -1;
		int count = 0;
		int len = array.length;
		int i;
		for (i = 0; i < len; i++) {
			if (array[i] == sStringStatePlays && firstBound == -1 && secondBound == -1) {
				firstBound = i;
			}
			if (array[i] == sStringStatePlays && firstBound != -1 && secondBound == -1) {
				secondBound = i;
			}
			if (firstBound != -1 && secondBound != -1 && count == 0) {
				firstBound = i;
				secondBound = -1;
				count = 0;
			}
			if (array[i] == sStringStateSilent && firstBound != -1 && secondBound == -1) {
				count++;
			}
		}
		
		int[] res;
		if (firstBound != -1 && secondBound != -1) {
			res = new int[count];
			for (i = 0; i < count; i++) {
				res[i] = firstBound + i + 1;
			}
		} else {
			res = new int[0];
		}
		return res;
	}
	//=================
	// winsep functions ends
	//=================
	
	private int mLastStringIndex = -1;
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Acts only for an adapter view with this id. Unlike VariationClickListener, it neither
		// plays the chord nor closes the wheel box.
		if (adapterView.getId() == R.id.chlib_variation_listview) {
			ChordVariation variation = (ChordVariation)adapterView.getAdapter().getItem(position);
			setVariationIndex(position);
			showVariation(variation);
		}
	}
	
	/**
	 * Empty implementations of the scroll interface; arrow updates are done by
	 * VariationScrollListener.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	/**
	 * Caches the latest scroll values and updates the arrows only when scrolling comes to rest,
	 * not on every frame.
	 */
	private class VariationScrollListener implements AbsListView.OnScrollListener {
		
		private int firstVisibleItem;
		private int visibleItemCount;
		private int totalItemCount;
		
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				this.firstVisibleItem = firstVisibleItem;
				this.visibleItemCount = visibleItemCount;
				this.totalItemCount = totalItemCount;
		}
		
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				processArrows(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}
	
	public void processArrows(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, first 0, visible 4 and total 10 disable the up arrow and enable the down
		// arrow.
		setArrowUpActive(firstVisibleItem > 0);
		setArrowDownActive(firstVisibleItem + visibleItemCount < totalItemCount);
	}


	/**
	 * Closes the wheel box on any press and returns false so the touched view still handles the
	 * event.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			hideWheelBox();
	return false;
	}
	
	/**
	 * INVISIBLE keeps each view's layout space, so hiding chips or strings never shifts the neck.
	 */
	private void setVisibilities(boolean isVisible, View... views) {
		for (View v : views)
			v.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void setVisibilities(boolean isVisible, List<ImageView> views) {
		for (View v : views)
			v.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Flattens every variation group in group order into a new list; mVariationIndex and list
	 * positions both index into this order.
	 */
	private static List<ChordVariation> getVariations(Chord chord) {
		List<ChordVariation> variations = new ArrayList<ChordVariation>();
		int groupsCount = chord.getGroupsCount();
		for (int i = 0; i < groupsCount; ++i)
			variations.addAll(chord.getVariationGroupForIndex(i));
		
		return variations;
	}
	
	protected void onStringTouch(int index) {
		// play this sound if it is not equals last and plays
		if (index == mLastStringIndex || mStringsImages.get(index).getVisibility() != View.VISIBLE)
			return;
		// Plays the string with the currently selected variation, then sets full alpha and starts
		// that string's fade.
		mController.playSound(index, getVariations(getChord()).get(getVariationIndex()));
		setAlphaToImageViews(sAlphaMax, mStringsImages.get(index));
		mCurrentStringAlphas[index] = sAlphaMax;
		post(mAdRunnables[index]);
		mLastStringIndex = index;		
	}
	
	public boolean isWheelShown() {
		return isWheelShown;
	}
	
	public void setWheelShown(boolean isWheelShown) {
		// Set when the slide animations start, not when they end.
		this.isWheelShown = isWheelShown;
	}
	
	//====================//
	// chips printing     //
	//--------------------//
	private void initChips() {
		// Creates the pool of chip views that addChipViewsToNeckBox attaches.
		int chipsLen = mChips.length;
		for (int i = 0; i < chipsLen; i++) {
			mChips[i] = new ChipTextView(getContext());
		}
	}
	
	private void addChipViewsToNeckBox() {
		int chipsLen = mChips.length;
		for (int i = 0; i < chipsLen; i++) {
			mNeckBox.addView(mChips[i]);
		}
	}
	
	/**
	 * Find first invisible chip and place gotten values into it, making it visible
	 * @param str 
	 * @param fret
	 * @param size
	 * @param text
	 */
	private void placeChip(int str, int fret, int size, String text) {
		// str is a 1-based column into sXCoords and fret is a row into sYCoords, 0..22. The first
		// hidden chip is reused; when all 12 are visible it throws, so hideChips must run before a
		// new layout.
		if (str < 1 || str > 6 || fret < 0 || fret > 22) {
			throw new IllegalArgumentException("str:" + str + " fret:" + fret);
		}
		
		for(int i = 0; i < mChips.length; i++) {
			if ( mChips[i].getVisibility() != View.VISIBLE) {
				mChips[i].setSize(size);
				mChips[i].setOffsetLeftTop(sXCoords[str - 1], (int)(sYCoords[fret] * sScaledDensity));
				mChips[i].setText(text);
				mChips[i].setVisibility(View.VISIBLE);
				return;
			}
		}
		throw new IllegalStateException("Ask too much fingers, make unused chips invisible before");
	}
	
	private void hideChips() {
		setVisibilities(false, mChips);
	}
	
	public int getChipsMode() {
		return mChipsMode;
	}

	public void setShowChipsMode(int currentAppMode) {
		// 0 shows finger numbers and 1 shows note names. The chord is refetched and the current
		// variation redrawn in the new mode.
		this.mChipsMode = currentAppMode;
		showVariation(getVariations(mController.getChord(getNoteIndex(), getTypeIndex())).get(getVariationIndex()));
	}
	//------------------//
	// end chips block  //
	//------------------//
	
	//=================//
	// Display helpers //
	//=================//
	
	public String getNoteNameByInt(int i) {
		// Reduces a full note index to one of 12 pitch classes; for example 14 gives 2.
		return sNamingConvention.getNoteName(i % 12, false);
	}
	
	
	public String getChordTypeShortByInt(int i) {
		// An out-of-range type index throws ArrayIndexOutOfBoundsException.
		return mChordTypeShortArray[i];
	}
	
	public String getChordName(int noteIdx, int typeIdx) {
		return getNoteNameByInt(noteIdx) + getChordTypeShortByInt(typeIdx);
	}
	
	public String getChordName() {
		return getNoteNameByInt(getNoteIndex()) + getChordTypeShortByInt(getTypeIndex());
	}
	
	protected Chord getChord() {
		return mChord;
	}

	protected void setChord(Chord mChord) {
		this.mChord = mChord;
	}
	//=================//
	  // end of display helpers
	//=================//
	  
	public void onModelSettingsChanged() {
		// Refetches the chord after a model change. showChord rebuilds the list and shows the
		// first variation, and the saved variation is then redrawn and rechecked.
		setChord(mController.getChord(getNoteIndex(), getTypeIndex()));
        showChord(getChord());
        ChordVariation variation = (ChordVariation)mVariationListView.getItemAtPosition(getVariationIndex()); 
		showVariation(variation);
		mVariationListView.setItemChecked(getVariationIndex(), true);
	}
	
	/**
	 * Starts false, so hideWheelBox does nothing until showWheelBox has run.
	 */
	private boolean isWheelShown = false;
	private boolean mIsLeftHandModeOn;
	
	private void setArrowUpActive(boolean active) {
		mArrowUp.setImageResource(active ? R.drawable.chlib_chords_arrow_top : R.drawable.chlib_chords_arrow_top_unactive);
	}

	private void setArrowDownActive(boolean active) {
		mArrowDown.setImageResource(active ? R.drawable.chlib_chords_arrow_down : R.drawable.chlib_chords_arrow_down_unactive);
	}
	
	public void showChord(Chord chord) {
        // Builds a new adapter for each chord and shows its first variation; the chord needs at
        // least one variation.
        VariationListAdapterOld adapter = new VariationListAdapterOld(getContext(), chord);
        adapter.setLeftHandModeOn(mIsLeftHandModeOn);
        mVariationListView.setAdapter(adapter);
 
        showVariation(adapter.getItem(0));
	}

    public void setListener(IChordsLibraryController controller) {
        // Must be called before initValues, which uses the controller immediately.
        mController = controller;
    }

	public void setLeftHandModeOn(boolean leftHandModeOn) {
		// Only stores the flag; initValues overwrites it, and showChord reads it when building the
		// next adapter.
		mIsLeftHandModeOn = leftHandModeOn;
	}
}
