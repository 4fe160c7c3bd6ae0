/*
 * Stores two on/off display choices, notes and lyrics, as booleans in the app's default shared
 * preferences under the two public keys. Each getter reads the stored value again on every call.
 */
package com.raldara.extasy.data;

import android.content.Context;
import android.preference.PreferenceManager;

public class ExtasyUserParameters {
    public static final String KEY_SHOW_NOTES = "com.raldara.extasy.data.ExtasyUserParameters.KEY_SHOW_NOTES";
    public static final String KEY_SHOW_LYRICS = "com.raldara.extasy.data.ExtasyUserParameters.KEY_SHOW_LYRICS";
    private Context context;

    public ExtasyUserParameters(Context context) {
        this.context = context;

    }
    /**
     * apply() writes to disk in the background, but a getter called right after already sees the
     * new value in memory.
     */
    public void setNotesShow(boolean isShow){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_SHOW_NOTES, isShow).apply();
    }

    public void setLyricsShow(boolean isShow){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_SHOW_LYRICS, isShow).apply();
    }
    /**
     * Both getters return false until the matching setter has stored a value once.
     */
    public boolean isNotesShown(){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SHOW_NOTES, false);
    }

    public boolean isLyricsShown(){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SHOW_LYRICS, false);
    }
}
