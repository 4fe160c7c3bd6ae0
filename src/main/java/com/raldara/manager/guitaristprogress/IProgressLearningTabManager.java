/*
 * Contract for the user's learning tabs: listeners, a server fetch, adding and removing by
 * TabDescriptor, and a membership check by tab id. Each listener update carries the affected
 * TabDescriptor.
 */
package com.raldara.manager.guitaristprogress;

import com.raldara.entity.entities.TabDescriptor;

public interface IProgressLearningTabManager
{
    void addListener(LearningTabsChangeListener listener);

    void removeListener(LearningTabsChangeListener listener);

    void getServerLearningTabs();

    void addTabToLearning(TabDescriptor tab);

    void removeTabFromLearning(TabDescriptor tab);

    boolean isTabInLearning(long tabId);

    //region Listener interfaces

    interface LearningTabsChangeListener
    {
        void onLearningTabsUpdate(TabDescriptor tab);
    }

    //endregion
}
