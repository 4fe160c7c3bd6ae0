/*
 * Contract for tabs the user can play: listeners, a server fetch, adding and removing by
 * TabDescriptor, and a membership check by tab id. Each listener update carries the affected
 * TabDescriptor.
 */
package com.raldara.manager.guitaristprogress;

import com.raldara.entity.entities.TabDescriptor;

public interface IProgressTabCanPlayManager
{
    void addListener(CanPlayTabsChangeListener listener);

    void removeListener(CanPlayTabsChangeListener listener);

    void getServerCanPlayTabs();

    void addTabToCanPlay(TabDescriptor tabDescriptor);

    void removeTabFromCanPlay(TabDescriptor tabDescriptor);

    boolean isTabInCanPlay(long tabId);

    //region Listener interface

    interface CanPlayTabsChangeListener
    {
        void onCanPlayTabsUpdate(TabDescriptor tabDescriptor);
    }

    //endregion
}
