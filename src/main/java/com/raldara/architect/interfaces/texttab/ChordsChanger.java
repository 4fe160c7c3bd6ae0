/*
 * Source of chord changes that lets ChordsChangeListener instances register and unregister.
 */
package com.raldara.architect.interfaces.texttab;

public interface ChordsChanger {
    void addListener(ChordsChangeListener listener);

    void removeListener(ChordsChangeListener listener);
}
