/*
 * Holds one metronome configuration as six public fields with defaults, and moves them to and from
 * SharedPreferences under fixed keys. compareTo orders by speed, then tick mask, subtick mask,
 * multiplier, sound bank and finally the emphasis flag. equals means compareTo returns 0, and
 * hashCode mixes the same six fields, so equal settings hash alike. clone copies every field into
 * a new instance without calling Object.clone.
 */
package com.raldara.model.guitartools;

import android.content.SharedPreferences;

public class MetronomeSettings implements Comparable<MetronomeSettings>, Cloneable {

    public static final boolean DEFAULT_FIRST_EMPHASIS = true;

    public static final int DEFAULT_METRONOME_SPEED = 80;
    public static final int DEFAULT_TICK_MASK = 2;
    public static final int DEFAULT_SUBTICK_MASK = 1;
    public static final int DEFAULT_MULTIPLYER = 1;
    public static final int DEFAULT_SOUND_BANK = 0;

    public static final String PREF_KEY_FIRST_EMPHASIS = "metFirstEmphasis";
    public static final String PREF_KEY_SPEED = "metSpeed";
    public static final String PREF_KEY_TICK_MASK = "metTickMask";
    public static final String PREF_KEY_SUBTICK_MASK = "metSubtickMask";
    public static final String PREF_KEY_MULTIPLYER = "metMultiplyer";
    public static final String PREF_KEY_SOUND_BANK = "metSoundBank";

    public static final String EXTRA_KEY_SETTINGS = "com.raldara.tabs.database.model.EXTRA_KEY_SETTINGS";

    public boolean firstEmphasis = DEFAULT_FIRST_EMPHASIS;
    public int speed = DEFAULT_METRONOME_SPEED;
    public int tickMask = DEFAULT_TICK_MASK;
    public int subtickMask = DEFAULT_SUBTICK_MASK;
    public int multiplyer = DEFAULT_MULTIPLYER;
    public int soundBank = DEFAULT_SOUND_BANK;


    public MetronomeSettings() {
    }

    public MetronomeSettings(boolean firstEmphasis, int speed, int tickMask, int subtickMask, int multiplier, int soundBank) {
        this.firstEmphasis = firstEmphasis;
        this.speed = speed;
        this.tickMask = tickMask;
        this.subtickMask = subtickMask;
        this.multiplyer = multiplier;
        this.soundBank = soundBank;
    }


    /**
     * Each missing key falls back to its default constant, so empty preferences give speed 80,
     * tick mask 2, subtick mask 1, multiplier 1, sound bank 0 and emphasis on.
     */
    public void initByPreferences(SharedPreferences pref) {
        firstEmphasis = pref.getBoolean(PREF_KEY_FIRST_EMPHASIS, DEFAULT_FIRST_EMPHASIS);
        speed = pref.getInt(PREF_KEY_SPEED, DEFAULT_METRONOME_SPEED);
        tickMask = pref.getInt(PREF_KEY_TICK_MASK, DEFAULT_TICK_MASK);
        subtickMask = pref.getInt(PREF_KEY_SUBTICK_MASK, DEFAULT_SUBTICK_MASK);
        multiplyer = pref.getInt(PREF_KEY_MULTIPLYER, DEFAULT_MULTIPLYER);
        soundBank = pref.getInt(PREF_KEY_SOUND_BANK, DEFAULT_SOUND_BANK);
    }

    /**
     * Uses the same keys that initByPreferences reads, so saving and then loading restores the
     * same values; commit writes synchronously before it returns.
     */
    public void saveInPreferences(SharedPreferences.Editor prefEditor) {
        prefEditor.putBoolean(PREF_KEY_FIRST_EMPHASIS, firstEmphasis);
        prefEditor.putInt(PREF_KEY_SPEED, speed);
        prefEditor.putInt(PREF_KEY_TICK_MASK, tickMask);
        prefEditor.putInt(PREF_KEY_SUBTICK_MASK, subtickMask);
        prefEditor.putInt(PREF_KEY_MULTIPLYER, multiplyer);
        prefEditor.putInt(PREF_KEY_SOUND_BANK, soundBank);
        prefEditor.commit();
    }


    @Override
    public int compareTo(MetronomeSettings metronome) {
        int result = 0;
        // Example: speeds 80 and 100 give a negative result whatever the other fields hold; with
        // both at speed 80 and tick masks 2 and 3, the tick mask decides. Boolean ordering puts
        // false before true, and a null argument throws NullPointerException here.
        result = (Integer.valueOf(speed)).compareTo(metronome.speed);
        if (result == 0) {
            result = (Integer.valueOf(tickMask)).compareTo(metronome.tickMask);
        }

        if (result == 0) {
            result = (Integer.valueOf(subtickMask)).compareTo(metronome.subtickMask);
        }

        if (result == 0) {
            result = (Integer.valueOf(multiplyer)).compareTo(metronome.multiplyer);
        }

        if (result == 0) {
            result = (Integer.valueOf(soundBank)).compareTo(metronome.soundBank);
        }

        if (result == 0) {
            result = (Boolean.valueOf(firstEmphasis)).compareTo(metronome.firstEmphasis);
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so a null argument returns false.
        if (!(obj instanceof MetronomeSettings)) {
            return false;
        }

        MetronomeSettings another = (MetronomeSettings) obj;
        return compareTo(another) == 0;
    }

    @Override
    public int hashCode() {
        // Folds each field in as result * 31 + field, and int overflow wraps silently. Example:
        // the defaults give 607, 18819, 583390, 18085091, 560637821, and then with true hashing to
        // 1231 the product wraps to 199904498.
        final int prime = 31;
        int result = 17;
        result = prime * result + this.speed;
        result = prime * result + this.tickMask;
        result = prime * result + this.subtickMask;
        result = prime * result + this.multiplyer;
        result = prime * result + this.soundBank;
        result = prime * result + (Boolean.valueOf(this.firstEmphasis)).hashCode();

        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [firstEmphasis=" + firstEmphasis + ", speed=" + speed
                + ", tickMask=" + tickMask + ", subtickMask=" + subtickMask
                + ", multiplyer=" + multiplyer + ", soundBank=" + soundBank + "]";
    }

    @Override
    public MetronomeSettings clone() {
        // All six fields are primitives, so the copy shares nothing with the source, and building
        // a new instance avoids the CloneNotSupportedException path of super.clone.
        MetronomeSettings clone = new MetronomeSettings();
        clone.firstEmphasis = this.firstEmphasis;
        clone.speed = this.speed;
        clone.tickMask = this.tickMask;
        clone.subtickMask = this.subtickMask;
        clone.multiplyer = this.multiplyer;
        clone.soundBank = this.soundBank;
        return clone;
    }
}
