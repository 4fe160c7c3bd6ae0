/*
 * Replaces Robolectric's SoundPool shadow with one whose load, play and playback query are
 * synchronized on the shadow instance. Loads from several manager threads, plays, and a test's
 * reads of recorded playbacks on the same pool therefore run one at a time over the superclass's
 * collections.
 */
package com.raldara.ui.activity.guitartools;

import android.content.Context;
import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

/**
 * SoundPool as on a phone, where any thread may load and play: the app's sound managers load
 * into their one shared pool from their own threads at once, and Robolectric's shadow keeps its
 * sounds in unsynchronised collections. Registered in robolectric.properties.
 */
@Implements(SoundPool.class)
public class ShadowSharedSoundPool extends ShadowSoundPool {

    @Override
    @Implementation
    protected synchronized int load(Context context, int resId, int priority) {
        return super.load(context, resId, priority);
    }

    @Override
    @Implementation(minSdk = 34)
    protected synchronized int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerId) {
        return super._play(soundId, left, right, priority, loop, rate, playerId);
    }

    @Override
    public synchronized List<Playback> getResourcePlaybacks(int resId) {
        return super.getResourcePlaybacks(resId);
    }
}
