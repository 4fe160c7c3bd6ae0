/*
 * Parses a strumming pattern's JSON into plain fields and a list of measures, each a strum
 * direction plus an effect. parseJson maps the text values to enums, turning any unknown or
 * missing value into None, and reports unparsable input as null instead of throwing.
 */
package com.raldara.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A strumming pattern of a tab part: {"part", "bpm", "denuminator" (4, 8 or 16), "is_triplet",
 * "measures": [{"type": "down"|"up"|"palm_mute"|"none", "effect": "none"|"accent"|"mute"}]}.
 */
public class StrummingPattern {

    public enum StrummingType {
        None, Down, Up, PalmMute
    }

    public enum StrummingEffect {
        None, Accent, Mute
    }

    public static class StrummingMeasure {
        public StrummingType type = StrummingType.None;
        public StrummingEffect effect = StrummingEffect.None;
    }

    public String part = "";
    public int bpm;
    /**
     * Starts at 4, and parseJson keeps 4 when the key is absent.
     */
    public int denuminator = 4;
    public boolean isTriplet;
    public List<StrummingMeasure> measures = new ArrayList<>();

    /**
     * Null when the text is not a pattern.
     */
    public static StrummingPattern parseJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            StrummingPattern pattern = new StrummingPattern();
            pattern.part = obj.optString("part");
            pattern.bpm = obj.optInt("bpm");
            pattern.denuminator = obj.optInt("denuminator", 4);
            // Accepts a JSON boolean or a number: true stays true, while 1 is not a boolean, so
            // optBoolean falls back to optInt == 1 and gives true; 0 or a missing key gives false.
            pattern.isTriplet = obj.optBoolean("is_triplet", obj.optInt("is_triplet") == 1);
            // getJSONArray throws when measures is missing or not an array, so such input returns
            // null, as does any element that is not an object.
            JSONArray measures = obj.getJSONArray("measures");
            for (int i = 0; i < measures.length(); i++) {
                JSONObject m = measures.getJSONObject(i);
                StrummingMeasure measure = new StrummingMeasure();
                switch (m.optString("type")) {
                    case "down": measure.type = StrummingType.Down; break;
                    case "up": measure.type = StrummingType.Up; break;
                    case "palm_mute": measure.type = StrummingType.PalmMute; break;
                    default: measure.type = StrummingType.None; break;
                }
                switch (m.optString("effect")) {
                    case "accent": measure.effect = StrummingEffect.Accent; break;
                    case "mute": measure.effect = StrummingEffect.Mute; break;
                    default: measure.effect = StrummingEffect.None; break;
                }
                pattern.measures.add(measure);
            }
            return pattern;
        } catch (JSONException e) {
            return null;
        }
    }
}
