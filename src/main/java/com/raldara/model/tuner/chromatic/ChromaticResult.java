/*
 * Holds one tuner reading: measured frequency, cent offset from the matched note, the note and
 * tuning used, the volume level and two flags. Value equality and hashing cover all seven fields,
 * and copyFrom lets a caller snapshot a result object that is reused.
 */
package com.raldara.model.tuner.chromatic;

import com.raldara.entity.Note;
import com.raldara.entity.Tuning;

public final class ChromaticResult {
    public float frequency;
    public float cents;
    public Note tableNote;
    public Tuning tuning;
    public int volumeLevelByThreshold;
    public boolean allNotes;
    public boolean isDefault;
    
    /**
     * Copies the fields one by one; tableNote and tuning are copied as references, so the copy
     * shares those objects with the source.
     */
    public void copyFrom (ChromaticResult res) {
        frequency = res.frequency;
        cents = res.cents;
        tableNote = res.tableNote;
        tuning = res.tuning;
        volumeLevelByThreshold = res.volumeLevelByThreshold;
        allNotes = res.allNotes;
        isDefault = res.isDefault;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // floatToIntBits is used so that equals and hashCode agree on floats: two NaN values count
        // as equal, while 0.0f and -0.0f count as different.
        result = prime * result + Float.floatToIntBits(frequency);
        result = prime * result + Float.floatToIntBits(cents);
        result = prime * result + ((tableNote == null) ? 0 : tableNote.hashCode());
        result = prime * result + ((tuning == null) ? 0 : tuning.hashCode());
        result = prime * result + volumeLevelByThreshold;
        // 1231 and 1237 are the same values Boolean.hashCode uses for true and false.
        result = prime * result + (allNotes ? 1231 : 1237);
        result = prime * result + (isDefault ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        else if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        else {
            final ChromaticResult other = (ChromaticResult) obj;
            // Compares float bit patterns rather than with ==, matching hashCode so equal objects
            // always hash alike.
            if (Float.floatToIntBits(frequency) != Float.floatToIntBits(other.frequency)) {
                return false;
            }
            else if (Float.floatToIntBits(cents) != Float.floatToIntBits(other.cents)) {
                return false;
            }
            else if ((tableNote == null) ? (other.tableNote != null) : !tableNote.equals(other.tableNote)) {
                return false;
            }
            else if ((tuning == null) ? (other.tuning != null) : !tuning.equals(other.tuning)) {
                return false;
            }
            else if (volumeLevelByThreshold != other.volumeLevelByThreshold) {
                return false;
            }
            else if (allNotes != other.allNotes) {
                return false;
            }
            else if (isDefault != other.isDefault) {
                return false;
            }
            return true;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() +
                " [frequency=" + frequency +
                ", cents=" + cents +
                ", tableNote=" + tableNote +
                ", tuning=" + tuning +
                ", volumeLevelByThreshold=" + volumeLevelByThreshold +
                ", allNotes=" + allNotes +
                ", isDefault=" + isDefault + "]";
    }
    
}
