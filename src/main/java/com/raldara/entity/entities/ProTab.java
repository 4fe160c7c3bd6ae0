/*
 * Pairs a tab's descriptor with the song read from its Guitar Pro file. The descriptor is fixed
 * when the object is built, while the song can be replaced later through setTgSong.
 */
package com.raldara.entity.entities;

import org.herac.tuxguitar.song.models.TGSong;

/**
 * A pro tab opened in the player: its descriptor with the song read from its Guitar Pro file.
 */
public class ProTab {
    private final TabDescriptor mTabDescriptor;
    private TGSong mTgSong;

    public ProTab(TabDescriptor tabDescriptor, TGSong tgSong) {
        mTabDescriptor = tabDescriptor;
        mTgSong = tgSong;
    }

    public TabDescriptor getTabDescriptor() {
        return mTabDescriptor;
    }

    public TGSong getTgSong() {
        return mTgSong;
    }

    public void setTgSong(TGSong tgSong) {
        mTgSong = tgSong;
    }
}
