/*
 * Converts TextTabSettings to and from a string-keyed HashMap, one fixed key per field, with
 * scroll position, metronome settings and delta chords stored as nested maps or lists built by
 * their own key helpers. The read path casts each value back to the type the write path stored, so
 * a value type changed on one side has to change on the other. The font index goes through
 * TextTabSettings.healFontIndex on both write and read.
 */
package com.raldara.entity.entities.io.keys;

import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.TextTabSettings;
import com.raldara.model.guitartools.io.keys.MetronomeSettingsMapKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TextTabSettingsMapKeys {
	public static final String KEY_SCROLL_SPEED_PERCENT = "autoScrollSpeed";
	public static final String KEY_SCROLL_HORIZ     = "scrollHorizontal";
	public static final String KEY_FONT             = "font";
	private static final String KEY_FORMATTING_STATE = "formattingState";
	public static final String KEY_SCROLL_POSITION  = "scrollPosition";
	public static final String KEY_METRONOME_SETTINGS = "metronomeSettings";
	public static final String KEY_TRANSPOSE        = "transpose";
	public static final String KEY_DELTA_CHORDS     = "deltaChords";
	
	public static HashMap<String, Object> createHashMapFromTextTabSettings(TextTabSettings settings) {
		HashMap<String, Object> settingsMap = new HashMap<String, Object>();
		settingsMap.put(KEY_SCROLL_SPEED_PERCENT, settings.scrollSpeedPercent);
		settingsMap.put(KEY_SCROLL_HORIZ, settings.scrollHorizontal);
		// The font is passed through healFontIndex before it is stored as well as after it is
		// read, so both directions apply the same adjustment.
		settingsMap.put(KEY_FONT, TextTabSettings.healFontIndex(settings.font));
		settingsMap.put(KEY_FORMATTING_STATE, settings.formattingState);
		HashMap<String, Object> rawScrollPosition = TextTabScrollPositionMapKeys.createHashMapFromScrollPosition(settings.scrollPosition);
		settingsMap.put(KEY_SCROLL_POSITION, rawScrollPosition);
		HashMap<String, Object> rawMetronomeSettings = MetronomeSettingsMapKeys.createHashMapFromMetronomeSettings(settings.metronomeSettings);
		settingsMap.put(KEY_METRONOME_SETTINGS, rawMetronomeSettings);
		settingsMap.put(KEY_TRANSPOSE, settings.transpose);
		List<HashMap<String, Object>> rawChords = ChordMapKeys.createRawListFromReadyList(settings.getDeltaChords());
		settingsMap.put(KEY_DELTA_CHORDS, rawChords);
		return settingsMap;
	}
	
	public static TextTabSettings createTextTabSettingsFromHashMap(HashMap<String, Object> settingsMap) {
		TextTabSettings settings = new TextTabSettings();
		// Each cast expects the boxed type that was written, for example an Integer, so a value of
		// another type such as a Long throws ClassCastException here.
		settings.scrollSpeedPercent = (Integer) settingsMap.get(KEY_SCROLL_SPEED_PERCENT);
		settings.scrollHorizontal = (Boolean) settingsMap.get(KEY_SCROLL_HORIZ);
		settings.font = TextTabSettings.healFontIndex((Integer) settingsMap.get(KEY_FONT));
		Integer formattingState = (Integer) settingsMap.get(KEY_FORMATTING_STATE);
		// A map without a formatting state, or with a null one, still loads and gets 1.
		settings.formattingState = formattingState != null ? formattingState : 1;
		HashMap<String, Object> rawScrollPosition = (HashMap<String, Object>) settingsMap.get(KEY_SCROLL_POSITION);
		// Scroll position and metronome settings are replaced only when their nested map is
		// present; otherwise the values set by new TextTabSettings() stay.
		if (rawScrollPosition != null) {
			settings.scrollPosition = TextTabScrollPositionMapKeys.createScrollPositionFromHashMap(rawScrollPosition);
		}
		HashMap<String, Object> rawMetronomeSettings = (HashMap<String, Object>) settingsMap.get(KEY_METRONOME_SETTINGS);
		if (rawMetronomeSettings != null) {
			settings.metronomeSettings = MetronomeSettingsMapKeys.createMetronomeSettingsFromHashMap(rawMetronomeSettings);
		}
		settings.transpose = (Integer) settingsMap.get(KEY_TRANSPOSE);
		ArrayList<HashMap<String, Object>> rawDeltaChords = (ArrayList<HashMap<String, Object>>) settingsMap.get(KEY_DELTA_CHORDS);
		// The chord list's conversion, including the case where the key is absent, is left to
		// ChordMapKeys.
		List<Chord> deltaChords = ChordMapKeys.createReadyListFromRawList(rawDeltaChords);
		settings.setDeltaChords(deltaChords);
		return settings;
	}
}
