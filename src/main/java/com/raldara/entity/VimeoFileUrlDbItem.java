/*
 * An ORMLite entity for the vimeo_file_urls table that maps a Vimeo URL, the primary key, to a
 * file URL, so each Vimeo URL has at most one row.
 */
package com.raldara.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "vimeo_file_urls")
public class VimeoFileUrlDbItem {
    public static final String COLUMN_VIMEO_URL = "vimeo_url";
    @DatabaseField(dataType = DataType.STRING, id = true, index = true, columnName = COLUMN_VIMEO_URL)
    public String vimeoUrl;

    public static final String COLUMN_FILE_URL = "file_url";
    /**
     * The index is not unique, so several Vimeo URLs may map to the same file URL.
     */
    @DatabaseField(dataType = DataType.STRING, index = true, columnName = COLUMN_FILE_URL)
    public String fileUrl;

    /**
     * ORMLite needs a no-argument constructor to build objects from rows.
     */
    public VimeoFileUrlDbItem() {
    }

    public VimeoFileUrlDbItem(String vimeoUrl, String fileUrl) {
        this.vimeoUrl = vimeoUrl;
        this.fileUrl = fileUrl;
    }
}
