/*
 * Reads the user's goal lists from the local database: tabs still being learned, tabs saved to
 * play later, and playable tabs that have no recorded video. Each list is sorted by its date
 * field, newest first.
 */
package com.raldara.architect.model.tabtracker;

import com.raldara.architect.BaseModel;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.LearningTabDbItem;
import com.raldara.entity.VideoMyItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.utils.UgLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class GoalsModel extends BaseModel {

    @Inject
    public GoalsModel() {}

    public List<LearningTabDbItem> getLearningItems() {
        List<LearningTabDbItem> allItems =
                HelperFactory.getHelper().getLearningTabsDAO().getAllLearningTabs();

        ArrayList<LearningTabDbItem> currentlyLearningItems = new ArrayList<>();
        for (LearningTabDbItem tab : allItems) {
            // A dateFinish of 0 marks a tab that has not been finished.
            if (tab.dateFinish == 0) {
                currentlyLearningItems.add(tab);
            }
        }
        // Comparing rhs to lhs sorts the tabs in descending date order.
        Collections.sort(currentlyLearningItems, (lhs, rhs) ->
                ((Long)rhs.date).compareTo(lhs.date)
        );
        return currentlyLearningItems;
    }

    public List<TabDescriptor> getPlayLaterTabs() {
        List<TabDescriptor> playLaterTabs =
                HelperFactory.getHelper().getPlayLaterTabsDao().getPlayLater();
        // Sorts the list returned by the DAO itself, in place.
        Collections.sort(playLaterTabs, (lhs, rhs) ->
                ((Long)rhs.date).compareTo(lhs.date)
        );
        return playLaterTabs;
    }

    public List<TabDescriptor> getTabsWithoutVideos() {
        List<TabDescriptor> canPlayTabs =
                HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay();
        ArrayList<TabDescriptor> canPlayTabsDescriptors = new ArrayList<>();
        List<VideoMyItem> videoItems =
                HelperFactory.getHelper().getVideoDAO().getAllVideos();

        for (TabDescriptor tabItem : canPlayTabs) {
            boolean hasVideo = false;
            // Scans every video for each playable tab, so the cost grows with tabs times videos.
            // The first video that matches by tab id ends the scan.
            for (VideoMyItem videoItem : videoItems) {
                if (videoItem.tabId == tabItem.id) {
                    hasVideo = true;
                    UgLogger.logShit("Tab " + tabItem.name + " has video");
                    break;
                }
            }
            if (!hasVideo) {
                canPlayTabsDescriptors.add(tabItem);
            }
        }

        Collections.sort(canPlayTabsDescriptors, (lhs, rhs) ->
            ((Long)rhs.date).compareTo(lhs.date)
        );
        return canPlayTabsDescriptors;
    }
}
