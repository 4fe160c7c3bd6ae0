/*
 * Names the states a sound font's loading can be in.
 */
package com.raldara.model.tab.pro.soundfont;

public enum SoundFontLoadState {
    NOT_LOADED,
    LOADING,
    ERROR_LOADED,
    SUCCESS_LOADED,
    READY;

}
