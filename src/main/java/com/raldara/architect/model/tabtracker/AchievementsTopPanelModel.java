/*
 * Counts the user's known chords, songs and techniques from the local database, both in total and
 * within a trailing window of days. Each method reads its DAO again on every call, with no
 * caching, and filters the rows in memory.
 */
package com.raldara.architect.model.tabtracker;

import com.raldara.architect.BaseModel;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.CanPlayChordDbItem;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.entity.entities.TabDescriptor;

import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class AchievementsTopPanelModel extends BaseModel {

    @Inject
    public AchievementsTopPanelModel() { }

    /**
     * Counts every stored can-play chord row without checking any flag, so the result equals the
     * list size.
     */
    public int getChordsKnownCount() {
        int canPlayCount = 0;
        List<CanPlayChordDbItem> canPlayItems =
                HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems();
        for (CanPlayChordDbItem modelItem : canPlayItems) {
            canPlayCount++;
        }
        return canPlayCount;
    }

    public int getSongsKnownCount() {
        List<TabDescriptor> canPlayTabs =
                HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay();
        return canPlayTabs.size();
    }

    /**
     * Unlike the chord count, technique rows are filtered on their canPlay flag.
     */
    public int getTechsKnownCount() {
        int canPlayCount = 0;
        List<TechniqueDbItem> techniqueDbItems =
                HelperFactory.getHelper().getTechniquesDAO().getAllTechniquesItems();
        for (TechniqueDbItem modelItem : techniqueDbItems) {
            if (modelItem.canPlay) canPlayCount++;
        }
        return canPlayCount;
    }

    /**
     * The cutoff is in seconds: for days = 7 it is now minus 604800, and only rows with a date
     * strictly after it are counted.
     */
    public int getChordsKnownCountLastNDays(int days) {
        int canPlayCount = 0;
        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        long nDaysBack = now - 60 * 60 * 24 * days;
        List<CanPlayChordDbItem> canPlayItems =
                HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems();
        for (CanPlayChordDbItem modelItem : canPlayItems) {
            if (modelItem.date > nDaysBack) canPlayCount++;
        }
        return canPlayCount;
    }

    /**
     * Here the cutoff is in milliseconds and is computed with long arithmetic: days = 7 gives now
     * minus 604800000, which is compared against each tab's date.
     */
    public int getSongsKnownCountLastNDays(int days) {
        int canPlayCount = 0;
        long now = Calendar.getInstance().getTimeInMillis();
        long nDaysBack = now - 1000L * 60 * 60 * 24 * days;
        List<TabDescriptor> canPlayTabs =
                HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay();
        for (TabDescriptor tabItem : canPlayTabs) {
            if (tabItem.date > nDaysBack) canPlayCount++;
        }
        return canPlayCount;
    }

    /**
     * Uses the same seconds-based cutoff as the chord method, and also requires canPlay.
     */
    public int getTechsKnownCountLastNDays(int days) {
        int canPlayCount = 0;
        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        long nDaysBack = now - 60 * 60 * 24 * days;
        List<TechniqueDbItem> techniqueDbItems =
                HelperFactory.getHelper().getTechniquesDAO().getAllTechniquesItems();
        for (TechniqueDbItem modelItem : techniqueDbItems) {
            if (modelItem.canPlay && modelItem.date > nDaysBack) canPlayCount++;
        }
        return canPlayCount;
    }
}
