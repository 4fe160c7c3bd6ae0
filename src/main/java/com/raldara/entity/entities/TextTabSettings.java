/*
 * Holds the reader settings for one text tab: scroll speed and direction, font index, formatting
 * state, scroll position, metronome settings, transpose amount and transposed chords. The
 * constructor fills in defaults. initByPreferences then overwrites speed, direction, font and
 * formatting from SharedPreferences under the PREF_KEY constants and hands the same preferences to
 * the metronome settings. equals, hashCode and clone each cover the same eight fields, so a new
 * field has to be added to all three. Transpose and scroll position are not read from preferences.
 */
package com.raldara.entity.entities;

import android.content.SharedPreferences;

import com.raldara.model.guitartools.MetronomeSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Класс настроечных данных внутри ридера.
 * 
 * <p/>
 * Предоставляет возможность функциональности:
 * <ul>
 * 	<li>Скроллинг, скорость скроллинга, запоминание текущей позиции</li>
 * 	<li>Форматирование</li>
 * 	<li>Размер шрифта</li>
 * </ul>
 */
public class TextTabSettings implements Cloneable {

	/**
	 * Минимальная скорость скроллинга.
	 */
	public static final float MIN_SCROLL_SPEED = 1.0f;
	
	/**
	 * Максимальная скорость скроллинга.
	 */
	public static final float MAX_SCROLL_SPEED = 20.0f;
	
	/**
	 * Stored on the 0 to 100 percent scale of scrollSpeedPercent. It is used both as the field
	 * initializer and as the fallback when the preference key is absent.
	 */
	public static final int DEFAULT_SCROLL_SPEED_PERCENT = 21;
	public static final String PREF_KEY_SCROLL_SPEED_PERCENT = "tabShow_scrollProgress";
	/**
	 * Скорость скроллинга (в процентах): от 0 до 100.
	 */
	public int scrollSpeedPercent = DEFAULT_SCROLL_SPEED_PERCENT;
	
	public static final boolean DEFAULT_SCROLL_HORIZ = false;
	public static final String PREF_KEY_SCROLL_HORIZ = "tabShow_scrollHoriz";
	/**
	 * Способ скроллинга: горизонтально или вертикально. Значение true - горизонтально.
	 */
	public boolean scrollHorizontal = DEFAULT_SCROLL_HORIZ;

	/**
	 * Also serves as the lower bound in healFontIndex.
	 */
	public static final int DEFAULT_FONT = 0;
	public static final String PREF_KEY_FONT = "tabShow_fontIndex";	
	/**
	 * fontIndex - 0, 1, 2, 3, 4, 5  - возможные значения.
	 */
	public int font;

	/**
	 * The value 1 means formatted, on the scale described at formattingState.
	 */
	public static final int DEFAULT_FORMATTING_STATE = 1;
	public static final String PREF_KEY_FORMATTING_ON = "tabShow_formattingOn";
	/**
	 * formatted = 1, not formatted = 0, not formatted BUT interval = 2
	 */
	public int formattingState;

	/**
	 * Позиция внутри тэба.
	 */
	public TextTabScrollPosition scrollPosition;
	
	/**
	 * Настройки метронома.
	 */
	public MetronomeSettings metronomeSettings;

	//TODO Когда получим настройки при открытии нового тэба из БД: учесть зависимость трансформированных аккордов от значения транспонирования.
	public static final int DEFAULT_TRANSPOSE = 0;
	
	/**
	 * Количество полутонов вверх/вниз для транспонирования аккордов
	 */
	public int transpose = DEFAULT_TRANSPOSE;

	/**
	 * Транспонированные аккорды
	 */
	private List<Chord> mTransposedChords;

	/**
	 * Always creates a non-null scroll position, metronome settings and an empty transposed chord
	 * list. clone relies on that empty list to append copied chords. transpose keeps its field
	 * initializer.
	 */
	public TextTabSettings() {

		scrollSpeedPercent = DEFAULT_SCROLL_SPEED_PERCENT;
		scrollHorizontal = DEFAULT_SCROLL_HORIZ;
		font = DEFAULT_FONT;
		formattingState = DEFAULT_FORMATTING_STATE;
		scrollPosition = new TextTabScrollPosition();
		
		metronomeSettings = new MetronomeSettings();
		mTransposedChords = new ArrayList<Chord>();
	}
	
	/**
	 * Clamps to the range 0 to 5: for example, -3 becomes 0, 9 becomes 5 and 2 stays 2. The
	 * Integer argument is auto-unboxed, so null throws NullPointerException.
	 */
	public static int healFontIndex(final Integer sourceFontIndex) {
		
		int fontIndex = sourceFontIndex;
		if (fontIndex < DEFAULT_FONT) {
			fontIndex = DEFAULT_FONT;
		} else if (fontIndex > 5) {
			fontIndex = 5;
		}
		
		return fontIndex;
	}
	
	/**
	 * Null-tolerant equality. Two nulls are equal. A null first value with a non-null second falls
	 * to the else branch and gives false. A non-null first value defers to its own equals, which
	 * handles a null second value.
	 */
	private static <T> boolean fieldEqualsCompat(final T f1, final T f2) {
		
		boolean result;

		if (f1 == null && f2 == null) {
			
			result = true;
			
		} else if (f1 != null && f1.equals(f2)) {
			
			result = true;
			
		} else {
			
			result = false;
			
		}
		
		return result;
		
	}

	/**
	 * A missing key falls back to its DEFAULT_ constant, and a stored font such as 7 is clamped to
	 * 5. This method uses metronomeSettings, which the constructor creates.
	 */
	public void initByPreferences(final SharedPreferences pref) {

		//Считываем настройки
		
		final String scrollSpeedPercentCodeValue = PREF_KEY_SCROLL_SPEED_PERCENT;
		scrollSpeedPercent = pref.getInt(scrollSpeedPercentCodeValue, DEFAULT_SCROLL_SPEED_PERCENT);
		
		final String scrollHorizCodeValue = PREF_KEY_SCROLL_HORIZ;
		scrollHorizontal = pref.getBoolean(scrollHorizCodeValue, DEFAULT_SCROLL_HORIZ);
		
		final String fontCodeValue = PREF_KEY_FONT;
		// This local shadows the field, hence the this.font assignment below.
		final int font = pref.getInt(fontCodeValue, DEFAULT_FONT);

		this.font = healFontIndex(font);
		
		final String formattingStateCodeValue = PREF_KEY_FORMATTING_ON;
		formattingState = pref.getInt(formattingStateCodeValue, DEFAULT_FORMATTING_STATE);
		
		metronomeSettings.initByPreferences(pref);
		
	}

	/**
	 * Дельта-аккорды.
	 * 
	 * TODO Сделать аккорды как поле текстового тэбы.
	 */
	public List<Chord> getDeltaChords() {
		// Returns the internal list itself, so changes made by the caller alter this object's
		// equals and hashCode results.
		return mTransposedChords;
	}
	
	/**
	 * Copies the argument into a fresh list, so later changes to the caller's list do not reach
	 * this object. The Chord objects themselves are shared, not cloned.
	 */
	public void setDeltaChords(final List<Chord> aDeltaChords) {
		
		mTransposedChords = new ArrayList<Chord>();
		mTransposedChords.addAll(aDeltaChords);
		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		
		final int prime = 31;
		
		int result = 1;
		result = prime * result + scrollSpeedPercent;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (scrollHorizontal ? 1231 : 1237);
		result = prime * result + font;
		result = prime * result + formattingState;
		// Null maps to 0, matching the null handling of fieldEqualsCompat in equals.
		result = prime * result + (scrollPosition == null ? 0 : scrollPosition.hashCode());
		result = prime * result + (metronomeSettings == null ? 0 : metronomeSettings.hashCode());
		result = prime * result + transpose;
		result = prime * result + (mTransposedChords != null ? mTransposedChords.hashCode() : 0);
		return result;
		
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		
		boolean result = false;
		
		if (this == obj) {
			return true;
		}
		
		// An exact class match is required, so an instance of a subclass is never equal to an
		// instance of this class.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		
		final TextTabSettings other = (TextTabSettings) obj;
		
		// Compares fields in the same order as hashCode. Each step runs only if the previous one
		// matched, so the first mismatch leaves result false.
		result = scrollSpeedPercent == other.scrollSpeedPercent;
		if (result) {

			result = scrollHorizontal == other.scrollHorizontal;
			if (result) {
				
				result = font == other.font;
				if (result) {
					
					result = formattingState == other.formattingState;
					if (result) {
						
						result = fieldEqualsCompat(scrollPosition, other.scrollPosition); 
						if (result) {

							result = fieldEqualsCompat(metronomeSettings, other.metronomeSettings); 
							if (result) {

								result = transpose == other.transpose;
								if (result) {

									result = fieldEqualsCompat(mTransposedChords, other.mTransposedChords);
									
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
		return result;
		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		
		return getClass().getSimpleName() + " [scrollSpeedPercent=" + scrollSpeedPercent 
				+ ", scrollHorizontal=" + scrollHorizontal + ", font=" + font + ", formattingState=" 
				+ formattingState + ", scrollPosition=" + scrollPosition
				+ ", metronomeSettings=" + metronomeSettings + ", transpose=" + transpose 
				+ ", transposedChords=" + mTransposedChords + "]";
		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public TextTabSettings clone() {
		
		// Starting from a fresh instance gives an empty chord list ready for appends. Where a
		// source field is null, the copy keeps the default object the constructor made.
		final TextTabSettings result = new TextTabSettings();
		
		result.scrollSpeedPercent = scrollSpeedPercent;
		result.scrollHorizontal = scrollHorizontal;
		result.font = font;
		result.formattingState = formattingState;
		if (scrollPosition != null) {
			result.scrollPosition = scrollPosition.clone();
		}
		if (metronomeSettings != null) {
			result.metronomeSettings = metronomeSettings.clone();
		}
		result.transpose = transpose;
		if (mTransposedChords != null) {
			// Each chord is cloned, so the copy shares no Chord objects with this instance, unlike
			// setDeltaChords.
			for (final Chord chord : mTransposedChords) {
				final Chord otherChord = chord.clone();
				result.mTransposedChords.add(otherChord);
			}
		}
		
		return result;
		
	}
	
}
