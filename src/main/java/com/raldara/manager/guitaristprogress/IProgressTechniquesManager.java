/*
 * Contract for the user's techniques: listener registration, a server fetch, and adding or
 * deleting a TechniqueDbItem. Listeners get an onTechniqueUpdate signal that carries no data.
 */
package com.raldara.manager.guitaristprogress;

import com.raldara.entity.TechniqueDbItem;

public interface IProgressTechniquesManager {

    void addListener(TechniquesChangeListener listener);

    void removeListener(TechniquesChangeListener listener);

    void getServerTechniques();

    void deleteTechnique(TechniqueDbItem techniqueDbItem);

    void addTechnique(TechniqueDbItem technique);

    interface TechniquesChangeListener{
        void onTechniqueUpdate();
    }
}
