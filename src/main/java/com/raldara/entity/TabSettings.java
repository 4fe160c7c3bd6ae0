/*
 * Maps the tab_settings table with ORMLite: one row per id holding integer values for transpose,
 * speed, formatting state, measure, selected track and beat.
 */
package com.raldara.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Tab settings as stored before version 6; the syncronizators move them into NewTabSettings.
 */
@DatabaseTable(tableName = "tab_settings")
public class TabSettings {

    /**
     * id = true makes it a primary key set by the caller, not a generated one.
     */
    @DatabaseField(columnName = "id", id = true, dataType = DataType.LONG)
    public long id;

    @DatabaseField(dataType = DataType.INTEGER)
    public int transpose;

    @DatabaseField(dataType = DataType.INTEGER)
    public int speed;

    @DatabaseField(dataType = DataType.INTEGER)
    public int formattingState;

    @DatabaseField(dataType = DataType.INTEGER)
    public int measure;

    @DatabaseField(dataType = DataType.INTEGER)
    public int selectedTrack;

    @DatabaseField(dataType = DataType.INTEGER)
    public int beat;
}
