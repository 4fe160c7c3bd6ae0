/*
 * Caches a chord's shapes for one tuning as long text, found through an indexed key. The
 * two-argument constructor builds that key as the chord, an underscore, then the tuning, so
 * lookups must join the parts the same way.
 */
package com.raldara.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The shapes (applicature JSON) of a chord in a tuning, keyed "chord_tuning".
 */
@DatabaseTable(tableName = "chords_applicatures")
public class ChordApplicatureDbItem {

    @DatabaseField(columnName = "id", generatedId = true, dataType = DataType.LONG)
    public long id;

    @DatabaseField(columnName = "chord_tuning", dataType = DataType.STRING, index = true)
    public String chordTuning;

    @DatabaseField(columnName = "applicature", dataType = DataType.LONG_STRING)
    public String applicature;

    public ChordApplicatureDbItem() {
    }

    public ChordApplicatureDbItem(String chord, String tuning, String applicature) {
        this.chordTuning = chord + "_" + tuning;
        this.applicature = applicature;
    }
}
