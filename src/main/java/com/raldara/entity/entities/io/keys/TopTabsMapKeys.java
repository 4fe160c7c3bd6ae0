/*
 * Maps TopTabs to and from a raw HashMap in which each TabType's descriptor list sits under its
 * own list key. A static block fills two lookup tables that are exact inverses, one from key to
 * TabType and one from TabType to key. Reading walks the key-to-type table and writing walks the
 * type-to-key table, so both directions cover the same seven pairs. Each list's descriptors are
 * converted by TabDescriptorMapKeys.
 */
package com.raldara.entity.entities.io.keys;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.entities.TabDescriptor.TabType;
import com.raldara.entity.entities.TopTabs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopTabsMapKeys {
	
	private static final String TOP100_KEY_CHORD_LIST 	= "chord_list";
	private static final String TOP100_KEY_TAB_LIST 	= "tab_list";
	private static final String TOP100_KEY_UKULELE_LIST = "ukulele_list";
	private static final String TOP100_KEY_TABPRO_LIST 	= "migi_list";
	private static final String TOP100_KEY_BASS_LIST 	= "bass_list";
	private static final String TOP100_KEY_DRUM_LIST 	= "drum_list";
	private static final String TOP100_KEY_ALL_LIST 	= "all_list";
	
	/**
	 * These two tables must stay exact inverses; the static block adds each pair to both, so a new
	 * list type needs both puts.
	 */
	private static final Map<String, TabType> sKeyToTypeMap = new HashMap<String, TabType>();
	private static final Map<TabType, String> sTypeToKeyMap = new HashMap<TabType, String>();
	static {
		String key  = TOP100_KEY_CHORD_LIST;
		TabType type = TabType.CHORDS;
		sKeyToTypeMap.put(key, type);
		sTypeToKeyMap.put(type, key);
		
		key  = TOP100_KEY_TAB_LIST;
		type = TabType.TAB;
		sKeyToTypeMap.put(key, type);
		sTypeToKeyMap.put(type, key);
		
		key  = TOP100_KEY_TABPRO_LIST;
		type = TabType.TAB_PRO;
		sKeyToTypeMap.put(key, type);
		sTypeToKeyMap.put(type, key);
		
		key  = TOP100_KEY_BASS_LIST;
		type = TabType.BASS_TAB;
		sKeyToTypeMap.put(key, type);
		sTypeToKeyMap.put(type, key);
		
		key  = TOP100_KEY_DRUM_LIST;
		type = TabType.DRUM_TAB;
		sKeyToTypeMap.put(key, type);
		sTypeToKeyMap.put(type, key);
		
		key  = TOP100_KEY_UKULELE_LIST;
		type = TabType.UKULELE_CHORDS;
		sKeyToTypeMap.put(key, type);
		sTypeToKeyMap.put(type, key);
		
		key  = TOP100_KEY_ALL_LIST;
		type = TabType.ALL;
		sKeyToTypeMap.put(key, type);
		sTypeToKeyMap.put(type, key);
	}
	
	public static TopTabs createTopTabsFromHashMap(HashMap<String, Object> rawTopTabs) {
		TopTabs topTabs = new TopTabs();
		
		// Each of the seven keys is handled on its own, so the unordered HashMap iteration does
		// not change the result; a key missing from the raw map hands null to
		// createReadyListFromRawList.
		for (String key : sKeyToTypeMap.keySet()) {
			TabType type = sKeyToTypeMap.get(key);
			@SuppressWarnings("unchecked")
			List<HashMap<String, Object>> rawDescriptorsToAdd = (List<HashMap<String, Object>>) rawTopTabs.get(key);
			List<TabDescriptor> descriptorsToAdd = TabDescriptorMapKeys.createReadyListFromRawList(rawDescriptorsToAdd);
			topTabs.addTabs(type, descriptorsToAdd);
		}
		
		return topTabs;
	}
	
	public static HashMap<String, Object> createHashMapFromTopTabs(TopTabs topTabs) {
		HashMap<String, Object> rawTopTabs = new HashMap<String, Object>();
		
		// A key is written for every mapped type, whatever getListOfType returns for it, so the
		// raw map always holds all seven keys.
		for (TabType type : sTypeToKeyMap.keySet()) {
			String key = sTypeToKeyMap.get(type);
			List<TabDescriptor> descriptors = topTabs.getListOfType(type);
			List<HashMap<String, Object>> rawDescriptors = TabDescriptorMapKeys.createRawListFromReadyList(descriptors);
			rawTopTabs.put(key, rawDescriptors);
		}
		
		return rawTopTabs;
	}
}
