/*
 * Stores one cover URL per song. The name key is the primary key, so each song has at most one
 * row.
 */
package com.raldara.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.entity.entities.TabDescriptor;

/**
 * The cover picture of a song, keyed by "artist - song" in lower case as CoversDAO looks it up.
 */
@DatabaseTable(tableName = "covers")
public class CoverDbItem {

    @DatabaseField(columnName = "name", id = true, dataType = DataType.STRING)
    public String name;

    @DatabaseField(columnName = "url", dataType = DataType.STRING)
    public String url;

    public CoverDbItem() {
    }

    public CoverDbItem(TabDescriptor tabDescriptor, String url) {
        this(tabDescriptor.artist, tabDescriptor.name, url);
    }

    public CoverDbItem(String artist, String song, String url) {
        // Both parts are lower-cased and joined by a spaced dash, so Artist and Song give artist -
        // song; a null artist or song throws.
        this.name = artist.toLowerCase() + " - " + song.toLowerCase();
        this.url = url;
    }
}
