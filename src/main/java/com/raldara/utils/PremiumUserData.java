/*
 * Stores a user's favorite instrument, play level and favorite genres in the app's shared
 * preferences, and turns them into analytics user properties and a content collection title.
 * Instrument and level are saved as ints that read back as -1 when never set. Genres are saved as
 * one space-separated string of genre codes. That string is read back either as raw tokens or
 * mapped to genre names inside an Amplitude Identify. The name lookups return "VALUE_NOT_SET" for
 * any code outside their range, so unset or unknown values still produce a property.
 */
package com.raldara.utils;

import android.text.TextUtils;

import com.amplitude.api.Identify;

import java.util.List;

import org.json.JSONArray;

public class PremiumUserData {

	/**
	 * Property names sent to Amplitude by questionsIdentify, kept apart from the preference keys
	 * below.
	 */
	public static final String I_FAVORITE_INSTRUMENT = "FAVORITE_INSTRUMENT";
	public static final String I_PLAY_LEVEL = "PLAY_LEVEL";
	public static final String I_FAVORITE_GENRES = "FAVORITE_GENRES";

	/**
	 * Keys under which the values are stored in the application preferences.
	 */
	public static final String KEY_FAVORITE_INSTRUMENT = "com.raldara.utils.PremiumUserData.KEY_FAVORITE_INSTRUMENT.1";
	public static final String KEY_PLAY_LEVEL = "com.raldara.utils.PremiumUserData.KEY_PLAY_LEVEL.1";
	public static final String KEY_FAVORITE_GENRES = "com.raldara.utils.PremiumUserData.KEY_FAVORITE_GENRES.1";

	/**
	 * Default returned by the int getters when nothing was ever saved; no name lookup matches it.
	 */
	public static final int VALUE_NOT_SET = -1;

	public static final int INSTRUMENT_ACOUSTIC_GUITAR = 0;
	public static final int INSTRUMENT_ELECTRO_GUITAR = 1;
	public static final int INSTRUMENT_BASS_GUITAR = 2;
	public static final int INSTRUMENT_UKULELE = 3;
	public static final int INSTRUMENT_PIANO = 4;
	public static final int INSTRUMENT_VARIOUS_INSTRUMENTS = 5;
	public static final int INSTRUMENT_OTHER = 6;

	public static final int PLAY_LEVEL_NOOB = 0;
	public static final int PLAY_LEVEL_SIMPLE = 1;
	public static final int PLAY_LEVEL_MEDIUM = 2;
	public static final int PLAY_LEVEL_PRO = 3;

	public static final int GENRE_ROCK = 0;
	public static final int GENRE_POP = 1;
	public static final int GENRE_METAL = 2;
	public static final int GENRE_FOLK = 3;
	public static final int GENRE_ELECTRONIC = 4;
	public static final int GENRE_SOUL = 5;


	/**
	 * commit() writes synchronously, so a getter called right after sees the new value.
	 */
	public static void setKeyFavoriteInstrument(int value) {
		AppUtils.getApplicationPreferences().edit().putInt(KEY_FAVORITE_INSTRUMENT, value).commit();
	}

	public static void setKeyPlayLevel(int value) {
		AppUtils.getApplicationPreferences().edit().putInt(KEY_PLAY_LEVEL, value).commit();
	}

	/**
	 * Encodes the codes as space-separated text, e.g. [0, 2, 5] becomes "0 2 5" once the trailing
	 * space is trimmed; an empty list stores "".
	 */
	public static void setKeyFavoriteGenres(List<Integer> values) {
		String favoriteGenresValue = "";
		for (Integer favoriteGenre : values) {
			favoriteGenresValue += favoriteGenre + " ";

		}
		AppUtils.getApplicationPreferences().edit().putString(KEY_FAVORITE_GENRES, favoriteGenresValue.trim()).commit();
	}

	public static int getFavoriteInstrument() {
		return AppUtils.getApplicationPreferences().getInt(KEY_FAVORITE_INSTRUMENT, VALUE_NOT_SET);
	}

	public static int getPlayLevel() {
		return AppUtils.getApplicationPreferences().getInt(KEY_PLAY_LEVEL, VALUE_NOT_SET);
	}

	public static String getFavoriteGenresString() {
		// The fallback is the literal text "VALUE_NOT_SET" rather than -1, and callers compare
		// against that text to detect an unset value.
		return AppUtils.getApplicationPreferences().getString(KEY_FAVORITE_GENRES, "VALUE_NOT_SET");
	}

	public static Identify questionsIdentify() {
		Identify identify = new Identify();
		identify.set(I_FAVORITE_INSTRUMENT, PremiumUserData.getInstrumentName(PremiumUserData.getFavoriteInstrument()));
		identify.set(I_PLAY_LEVEL, PremiumUserData.getSkillName(PremiumUserData.getPlayLevel()));

		String genresString = PremiumUserData.getFavoriteGenresString();
		// Both an empty stored string and the unset marker end up as the text "VALUE_NOT_SET"
		// instead of an array.
		if (!TextUtils.isEmpty(genresString) && !genresString.equalsIgnoreCase("VALUE_NOT_SET")) {
			String[] strGenres = genresString.split(" ");
			JSONArray genres = new JSONArray();
			for (int index = 0; index < strGenres.length; index++) {
				// Each token must be an integer or parseInt throws; e.g. stored "0 2" yields
				// ["Rock", "Metal"], and an out-of-range code yields "VALUE_NOT_SET" in the array.
				genres.put(PremiumUserData.getGenreName(Integer.parseInt(strGenres[index])));
			}
			identify.set(I_FAVORITE_GENRES, genres);
		} else {
			identify.set(I_FAVORITE_GENRES, "VALUE_NOT_SET");
		}

		return identify;
	}

	public static String getInstrumentName(int instrument) {
		switch (instrument) {
			case INSTRUMENT_ACOUSTIC_GUITAR:
				return "ACOUSTIC_GUITAR";
			case INSTRUMENT_ELECTRO_GUITAR:
				return "ELECTRO_GUITAR";
			case INSTRUMENT_BASS_GUITAR:
				return "BASS_GUITAR";
			case INSTRUMENT_UKULELE:
				return "UKULELE";
			case INSTRUMENT_PIANO:
				return "PIANO";
			case INSTRUMENT_VARIOUS_INSTRUMENTS:
				return "VARIOUS_INSTRUMENTS";
			case INSTRUMENT_OTHER:
				return "OTHER";
		}
		return "VALUE_NOT_SET";
	}

	public static String getSkillName(int level) {
		switch (level) {
			case PLAY_LEVEL_NOOB:
				return "NOOB";
			case PLAY_LEVEL_SIMPLE:
				return "SIMPLE";
			case PLAY_LEVEL_MEDIUM:
				return "MEDIUM";
			case PLAY_LEVEL_PRO:
				return "PRO";
		}
		return "VALUE_NOT_SET";
	}

	public static String getGenreName(int index) {
		switch (index) {
			case GENRE_ROCK:
				return "Rock";
			case GENRE_POP:
				return "Pop";
			case GENRE_METAL:
				return "Metal";
			case GENRE_FOLK:
				return "Folk";
			case GENRE_ELECTRONIC:
				return "Electronic";
			case GENRE_SOUL:
				return "Soul";
		}
		return "VALUE_NOT_SET";
	}

	/**
	 * Returns the raw code tokens, not names, and an empty array when genres were never saved or
	 * were saved as an empty list.
	 */
	public static String[] getFavoriteGenres() {

		String genressstring = getFavoriteGenresString();
		String[] strGenres = new String[0];
		if (TextUtils.isEmpty(genressstring) || genressstring.equalsIgnoreCase("VALUE_NOT_SET")) return strGenres;
		strGenres = genressstring.split(" ");
		return strGenres;
	}


	/**
	 * Only electric and acoustic guitar have titles; any other instrument, or a level outside 0..3
	 * (including -1), returns "". Example: acoustic (0) with level medium (2) gives "Master Your
	 * Strumming".
	 */
	public static String getFeaturesCollectionName() {
		String name = "";
		int skill = PremiumUserData.getPlayLevel();
		int instr = PremiumUserData.getFavoriteInstrument();

		switch (instr) {
			case PremiumUserData.INSTRUMENT_ELECTRO_GUITAR:
				switch (skill) {
					case PremiumUserData.PLAY_LEVEL_NOOB:
						name = "Rock The Party";
						break;
					case PremiumUserData.PLAY_LEVEL_SIMPLE:
						name = "Rock The Party";
						break;
					case PremiumUserData.PLAY_LEVEL_MEDIUM:
						name = "Cool And Easy Riffs";
						break;
					case PremiumUserData.PLAY_LEVEL_PRO:
						name = "Wild Stag Night";
						break;
				}
				break;
			case PremiumUserData.INSTRUMENT_ACOUSTIC_GUITAR:
				switch (skill) {
					case PremiumUserData.PLAY_LEVEL_NOOB:
						name = "Easy Chord Songs";
						break;
					case PremiumUserData.PLAY_LEVEL_SIMPLE:
						name = "Master Your Strumming";
						break;
					case PremiumUserData.PLAY_LEVEL_MEDIUM:
						name = "Master Your Strumming";
						break;
					case PremiumUserData.PLAY_LEVEL_PRO:
						name = "Master Your Strumming";
						break;
				}
				break;
		}

		return name;
	}
}
