/*
 * An ORMLite entity stored in the test_descriptors table that adds three boolean result flags
 * (tested, success, skipped) to the columns inherited from TabDescriptor. The fromSuper factory
 * turns an existing TabDescriptor into a TestTabDbItem by copying its fields one by one and
 * setting the test outcome. The skipped flag is not set by the factory, so it stays false.
 */
package com.raldara.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.entity.entities.TabDescriptor;

@DatabaseTable(tableName = "test_descriptors")
public class TestTabDbItem extends TabDescriptor {
    public static final String COLUMN_TESTED = "tested";
    /**
     * "" + DEFAULT_TESTED is a compile-time constant, the string "false", which ORMLite uses as
     * the column default; the constant may be declared further down because annotation values must
     * be constants anyway.
     */
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = COLUMN_TESTED, defaultValue = "" + DEFAULT_TESTED)
    public boolean tested;

    public static final boolean DEFAULT_TESTED = false;
    public static final String COLUMN_SUCCESS = "success";
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = COLUMN_SUCCESS, defaultValue = "" + DEFAULT_SUCCESS)
    public boolean success;

    public static final boolean DEFAULT_SUCCESS = false;
    public static final String COLUMN_SKIPPED = "skipped";
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = COLUMN_SKIPPED, defaultValue = "" + DEFAULT_SKIPPED)
    public boolean skipped;

    public static final boolean DEFAULT_SKIPPED = false;

    /**
     * Only the fields assigned below are carried over, so a field added to TabDescriptor is not
     * copied unless a line is added here. Reference fields such as content or versionsJson are
     * assigned, not cloned, so the new item shares those objects with superClass.
     */
    public static TestTabDbItem fromSuper(TabDescriptor superClass, boolean tested, boolean success) {
        TestTabDbItem ttdi = new TestTabDbItem();
        ttdi.id = superClass.id;
        ttdi.hash = superClass.hash;
        ttdi.name = superClass.name;
        ttdi.artist = superClass.artist;
        ttdi.brotherId = superClass.brotherId;
        ttdi.type = superClass.type;
        ttdi.part = superClass.part;
        ttdi.difficulty = superClass.difficulty;
        ttdi.version = superClass.version;
        ttdi.capo = superClass.capo;
        ttdi.votes = superClass.votes;
        ttdi.rating = superClass.rating;
        ttdi.tuning = superClass.tuning;
        ttdi.url = superClass.url;

        ttdi.midiFileUrl = superClass.midiFileUrl;
        ttdi.tgFileUrl = superClass.tgFileUrl;
        ttdi.jsonFileUrl = superClass.jsonFileUrl;
        ttdi.sourceFileUrl = superClass.sourceFileUrl;

        ttdi.username = superClass.username;
        ttdi.user_id = superClass.user_id;
        ttdi.date = superClass.date;
        ttdi.transpose = superClass.transpose;
        ttdi.tab_access_type = superClass.tab_access_type;
        ttdi.tp_version = superClass.tp_version;
        ttdi.userRating = superClass.userRating;
        ttdi.content = superClass.content;

        ttdi.applicature = superClass.applicature;
        ttdi.applicature_ukulele = superClass.applicature_ukulele;
        ttdi.versionsJson = superClass.versionsJson;
        ttdi.strummingJson = superClass.strummingJson;
        ttdi.recommended = superClass.recommended;
        ttdi.preset_id = superClass.preset_id;

        // skipped has no parameter and is never assigned here, so it keeps Java's default of
        // false.
        ttdi.tested = tested;
        ttdi.success = success;
        return ttdi;
    }
}
