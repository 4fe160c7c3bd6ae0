/*
 * Helpers shared by the guitar tool screen tests. Two of them set which user the shared database
 * holds, by adding or removing service rows. One installs a ShadowAudioRecord source that
 * synthesises a tone with optional harmonics. One drives the main looper while background threads
 * get real time, and one reaches a sound manager's private SoundPool to get its shadow. Tests call
 * the user and microphone helpers before building an activity, then use waitUntil and the pool
 * shadow to observe it.
 */
package com.raldara.ui.activity.guitartools;

import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;

import com.raldara.billing.UgService;
import com.raldara.database.ormlite.HelperFactory;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSoundPool;

/** What the tools' screen tests share: a paying user, the microphone, the sound pool, waiting. */
final class GuitarToolsTestSupport {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private GuitarToolsTestSupport() {
    }

    /** The user's account holds the Tab Pro service (as the server's service list gives it). */
    static void userHasTabPro() {
        HelperFactory.getHelper().getUgServiceDAO().addItem(new UgService(UgService.UG_SERVICE_TAB_PRO, 0, 1, 0, ""));
    }

    /**
     * The user holds no service. (The database helper outlives a test's application, so each test
     * says which user it has, and gives the rows back after.)
     */
    static void userHasNoService() {
        HelperFactory.getHelper().getUgServiceDAO().removeAll();
    }

    /**
     * The microphone hears a sine of the given frequency from now on; with amplitudes, the
     * frequency's harmonics (fundamental first) at those amplitudes.
     */
    static void microphoneHears(final double frequency, final double... amplitudes) {
        // Without amplitudes the tone is a single fundamental at amplitude 1.
        final double[] harmonics = amplitudes.length == 0 ? new double[]{1} : amplitudes;
        // A one-element array lets the anonymous source advance the sample position across reads,
        // so the wave continues smoothly between buffers instead of restarting at phase zero.
        final long[] position = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int length, boolean blocking) {
                for (int i = 0; i < length; i++, position[0]++) {
                    double sample = 0;
                    for (int h = 0; h < harmonics.length; h++) {
                        // The position is turned into time at 8000 samples a second; harmonic h +
                        // 1 runs at (h + 1) times the frequency.
                        sample += harmonics[h] * Math.sin(2 * Math.PI * frequency * (h + 1) * position[0] / 8000.0);
                    }
                    // Scaled by 8000 before the cast to short: amplitudes 0.3, 1, 0.5 and 0.9 peak
                    // at most at 2.7 × 8000 = 21600, inside the short range, while amplitudes
                    // summing above about 4.09 could exceed it.
                    buffer[offset + i] = (short) (8000 * sample);
                }
                // The whole requested length is always filled, whether or not the read is
                // blocking.
                return length;
            }
        });
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds; each gives background threads 10 ms of real time and moves the main
        // looper 100 ms of virtual time; on timeout it returns without failing, so callers assert
        // afterwards.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** The shared sound pool a sound manager plays through. */
    static ShadowSoundPool soundPoolOf(Object soundManager) throws Exception {
        // getDeclaredField finds only fields declared on the manager's own class, not inherited
        // ones; a missing field throws NoSuchFieldException.
        Field field = soundManager.getClass().getDeclaredField("mSoundPool");
        field.setAccessible(true);
        return shadowOf((SoundPool) field.get(soundManager));
    }
}
