/*
 * Converts metronome settings to and from a string-keyed map of boxed values, using the six key
 * constants below so both directions stay in step. Writing copies each settings field under its
 * key; reading builds a fresh settings object and casts each entry back, so a map should come from
 * the first method or use the same keys and types.
 */
package com.raldara.model.guitartools.io.keys;

import com.raldara.model.guitartools.MetronomeSettings;

import java.util.HashMap;

public final class MetronomeSettingsMapKeys {

	public static final String KEY_FIRST_EMPHASIS = "firstEmphasis";
	public static final String KEY_SPEED = "speed";
	public static final String KEY_TICK_MASK = "tickMask";
	public static final String KEY_SUBTICK_MASK = "subtickMask";
	public static final String KEY_MULTIPLYER = "multiplyer";
	public static final String KEY_SOUND_BANK = "soundBank";

	public static HashMap<String, Object> createHashMapFromMetronomeSettings(MetronomeSettings settings) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(MetronomeSettingsMapKeys.KEY_FIRST_EMPHASIS, settings.firstEmphasis);
		map.put(MetronomeSettingsMapKeys.KEY_SPEED, settings.speed);
		map.put(MetronomeSettingsMapKeys.KEY_TICK_MASK, settings.tickMask);
		map.put(MetronomeSettingsMapKeys.KEY_SUBTICK_MASK, settings.subtickMask);
		map.put(MetronomeSettingsMapKeys.KEY_MULTIPLYER, settings.multiplyer);
		map.put(MetronomeSettingsMapKeys.KEY_SOUND_BANK, settings.soundBank);
		return map;
	}
	
	/**
	 * Each entry must be a Boolean for the emphasis key and an Integer for every other key; a
	 * value of any other type throws ClassCastException at its cast.
	 */
	public static MetronomeSettings createMetronomeSettingsFromHashMap(HashMap<String, Object> map) {
		MetronomeSettings settings = new MetronomeSettings();
		settings.firstEmphasis = (Boolean) map.get(MetronomeSettingsMapKeys.KEY_FIRST_EMPHASIS);
		settings.speed = (Integer) map.get(MetronomeSettingsMapKeys.KEY_SPEED);
		settings.tickMask = (Integer) map.get(MetronomeSettingsMapKeys.KEY_TICK_MASK);
		settings.subtickMask = (Integer) map.get(MetronomeSettingsMapKeys.KEY_SUBTICK_MASK);
		settings.multiplyer = (Integer) map.get(MetronomeSettingsMapKeys.KEY_MULTIPLYER);
		settings.soundBank = (Integer) map.get(MetronomeSettingsMapKeys.KEY_SOUND_BANK);
		return settings;
	}
}
