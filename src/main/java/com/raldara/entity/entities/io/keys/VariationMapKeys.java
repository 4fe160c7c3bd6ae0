/*
 * Converts Variation objects to and from raw HashMaps under three keys, singly and as lists.
 * Reading casts each value back to the type written: two String arrays from getTxt and getApp and
 * one String from getFret. The list helpers call the single-item methods once per element, in
 * order.
 */
package com.raldara.entity.entities.io.keys;

import com.raldara.entity.entities.Variation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class VariationMapKeys {
	private static final String KEY_VAR_TXT = "var_txt";
	private static final String KEY_VAR_APP = "var_app";
	private static final String KEY_VAR_FRET = "var_fret";
	
	public static HashMap<String, Object> createHashMapFromVariation(Variation variation) {
		HashMap<String, Object> contentMap = new HashMap<String, Object>();
		contentMap.put(KEY_VAR_TXT, variation.getTxt());
		contentMap.put(KEY_VAR_APP, variation.getApp());
		contentMap.put(KEY_VAR_FRET, variation.getFret());
		return contentMap;
	}
	
	public static Variation createVariationFromMap(HashMap<String, Object> contentMap) {
		// The casts need exactly String[] and String values; an absent key passes null to the
		// Variation constructor.
		String[] txt    = (String[]) contentMap.get(KEY_VAR_TXT);
		String[] app    = (String[]) contentMap.get(KEY_VAR_APP);
		String   fret   = (String  ) contentMap.get(KEY_VAR_FRET);
		return new Variation(txt, app, fret);
	}
	
	public static ArrayList<Variation> createReadyListFromRawList(ArrayList<HashMap<String, Object>> listMaps) {
		ArrayList<Variation> resultList = new ArrayList<Variation>();
		// A null input list gives an empty list, not null.
		if (listMaps != null) {
			int size = listMaps.size();
			for (int i = 0; i < size; i++) {
				HashMap<String, Object> varMap = listMaps.get(i);
				resultList.add(createVariationFromMap(varMap));
			}
		}
		return resultList;
	}
	
	public static ArrayList<HashMap<String, Object>> createRawListFromReadyList(List<Variation> vars) {
		ArrayList<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();
		
		// Same rule as the reverse direction: a null list of variations gives an empty raw list.
		if (vars != null) {
			int size = vars.size();
			for (int i = 0; i < size; i++) {
				Variation var = vars.get(i);
				resultList.add(createHashMapFromVariation(var));
			}
		}
		
		return resultList;
	}
}
