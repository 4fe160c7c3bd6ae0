/*
 * Forwards edit, remove and membership checks for personal tabs to PersonalTabsSyncManager and
 * holds no state of its own. Membership is tested by the descriptor's id alone.
 */
package com.raldara.architect.model.texttab;

import com.raldara.architect.BaseModel;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.personal.PersonalTabsSyncManager;

public class TextTabPersonalModel extends BaseModel {

    private PersonalTabsSyncManager personalTabsSyncManager;

    public TextTabPersonalModel(PersonalTabsSyncManager personalTabsSyncManager) {
        this.personalTabsSyncManager = personalTabsSyncManager;
    }

    public void editTab(TabDescriptor tabDescriptor) {
        personalTabsSyncManager.editTab(tabDescriptor);
    }

    public void removeFromPersonal(TabDescriptor tabDescriptor) {
        personalTabsSyncManager.removeTabFromPersonal(tabDescriptor);
    }

    public boolean isTabInPersonal(TabDescriptor tabDescriptor) {
        return personalTabsSyncManager.isTabInPersonal(tabDescriptor.id);
    }
}
