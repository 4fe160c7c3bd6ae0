/*
 * Contract for the user's play-later tabs: listeners, a server fetch, adding and removing by
 * TabDescriptor, and a membership check by tab id. Each listener update carries the affected
 * TabDescriptor.
 */
package com.raldara.manager.guitaristprogress;

import com.raldara.entity.entities.TabDescriptor;

public interface IProgressPlayLaterTabManager
{
    void addListener(PlayLaterTabsChangeListener listener);

    void removeListener(PlayLaterTabsChangeListener listener);

    void getServerPlayLaterTabs();

    void addTabToPlayLater(TabDescriptor tab);

    void removeTabFromPlayLater(TabDescriptor tab);

    boolean isTabInPlayLater(long tabId);

    //region Listener interfaces

    interface PlayLaterTabsChangeListener
    {
        void onPlayLaterTabsUpdate(TabDescriptor tab);
    }

    //endregion
}
