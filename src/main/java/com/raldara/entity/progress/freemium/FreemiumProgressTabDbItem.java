/*
 * Keeps the total time spent on each tab for the free practice tracker, one row per tab id.
 * updateTab loads or creates a tab's row and refreshes its descriptor fields. It then adds the
 * time and writes the row, and finally passes the same time to the running session row.
 */
package com.raldara.entity.progress.freemium;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.entities.TabDescriptor;

/**
 * The time (ms) spent on one tab, for the free practice tracker; id is the tab id.
 */
@DatabaseTable(tableName = "freemium_tabs")
public class FreemiumProgressTabDbItem {

    @DatabaseField(columnName = "id", id = true, dataType = DataType.LONG)
    public long id;

    @DatabaseField(dataType = DataType.STRING)
    public String artist;

    @DatabaseField(dataType = DataType.STRING)
    public String song_name;

    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    public TabDescriptor.TabType type;

    @DatabaseField(dataType = DataType.INTEGER)
    public int version;

    @DatabaseField(dataType = DataType.LONG)
    public long tab_time;

    /**
     * Adds ms spent on the tab to its total and to the running session.
     */
    public static void updateTab(long ms, TabDescriptor tab) {
        // A null tab, or zero or negative time, changes nothing. Neither the tab row nor the
        // session row is touched.
        if (tab == null || ms <= 0) {
            return;
        }
        // The row is looked up by the tab's id. When it is missing, a new row is made and its
        // tab_time starts at 0.
        FreemiumProgressTabDbItem item = HelperFactory.getHelper().getFreemiumProgressTabDAO().getByTabId(tab.id);
        if (item == null) {
            item = new FreemiumProgressTabDbItem();
            item.id = tab.id;
        }
        // The artist, name, type and version are copied on every call, not only on creation. A row
        // therefore always shows the descriptor seen most recently.
        item.artist = tab.artist;
        item.song_name = tab.name;
        item.type = tab.type;
        item.version = tab.getDisplayVersion();
        item.tab_time += ms;
        HelperFactory.getHelper().getFreemiumProgressTabDAO().addItem(item);
        // The session is updated only after the tab row is written. Both totals grow by the same
        // ms.
        FreemiumProgressSessionDbItem.addTabTime(ms);
    }
}
