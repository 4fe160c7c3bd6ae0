/*
 * Loads the sound-font list and its single font through SoundFontsManager, then compares the
 * downloaded bytes with the file the test server serves. A second manager is then built to show
 * that the index kept in the files folder is read back. Listener callbacks arrive through the main
 * looper, so every wait goes through waitFor, which idles that looper between polls.
 */
package com.raldara.manager.soundfont;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.raldara.model.tab.pro.soundfont.SoundFontDescriptor;
import com.raldara.model.tab.pro.soundfont.SoundFontLoadState;
import com.raldara.rest.parser.CommandErrorInfo;
import com.raldara.utils.AppUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sound-font list comes from the store's stand-in and the font downloads into the files folder. */
@RunWith(RobolectricTestRunner.class)
public class SoundFontsManagerTest {

    /**
     * Uid of the one listed font. The download is kept as this uid plus .sf2 in the files folder,
     * and the same file name is read under stubs/server/resources/soundfont.
     */
    private static final String UID = "0c1bb3da69a203cebb0b63c285af98d4";

    @Test
    public void listLoadsAndTheFontIsDownloadedAndKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SoundFontsManager manager = new SoundFontsManager(app);
        // Waits until getState() reaches 1 before the load state is read.
        waitFor(() -> manager.getState() == 1);
        assertEquals(SoundFontLoadState.NOT_LOADED, manager.getLoadState());

        List<SoundFontDescriptor> listed = new ArrayList<>();
        // A one-element array, so that the anonymous listener can set the flag the lambda in
        // waitFor reads; a plain local would have to be effectively final.
        boolean[] finished = {false};
        manager.registerListener(new SoundFontsManager.SoundFontsManagerListener() {
            public void onSoundFontsListLoadStart(SoundFontsManager sender) { }
            public void onSoundFontsListLoadFinish(SoundFontsManager sender, List<SoundFontDescriptor> list) { listed.addAll(list); }
            public void onSoundFontsListLoadError(SoundFontsManager sender, CommandErrorInfo errorInfo) { }
            public void onSoundFontLoadStart(SoundFontsManager sender, SoundFontDescriptor descriptor) { }
            public void onSoundFontLoadProgress(SoundFontsManager sender, SoundFontDescriptor descriptor) { }
            public void onSoundFontLoadFinish(SoundFontsManager sender, SoundFontDescriptor descriptor, boolean isCancelled) { finished[0] = true; }
            public void onSoundFontLoadError(SoundFontsManager sender, SoundFontDescriptor descriptor, CommandErrorInfo errorInfo) { }
        });
        manager.requestToLoad();
        waitFor(() -> finished[0]);

        byte[] served = Files.readAllBytes(new File("stubs/server/resources/soundfont/" + UID + ".sf2").toPath());
        assertEquals(1, listed.size());
        assertEquals(UID, listed.get(0).getUid());
        // getFullSize must equal the served file's length and the stored file must match it byte
        // for byte, so a partial download fails here.
        assertEquals(served.length, listed.get(0).getFullSize());
        assertArrayEquals(served, Files.readAllBytes(app.getFileStreamPath(UID + ".sf2").toPath()));
        assertEquals(SoundFontLoadState.SUCCESS_LOADED, manager.getLoadState());
        // Finishing the download also records this font's uid as the selected sound font in the
        // app preferences.
        assertEquals(UID, AppUtils.getApplicationPreferences().getString("com.raldara.preferences.SELECTED_SOUND_FONT_UID", null));

        // the index kept in the files folder: a new manager knows the font, fully loaded
        SoundFontsManager again = new SoundFontsManager(app);
        // The new manager downloads nothing, so READY and a fully loaded font can only come from
        // what the first manager kept on disk.
        waitFor(() -> again.getState() == 1);
        assertEquals(1, again.getLoadedSoundFonts().size());
        assertFalse(again.getLoadedSoundFonts().get(0).isNotFullLoaded());
        assertEquals(SoundFontLoadState.READY, again.getLoadState());
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about 5 s, and idles the main looper each round so
     * posted callbacks run. The condition is evaluated once more after the loop, so a timeout
     * fails the assertion instead of passing silently.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, condition.getAsBoolean());
    }
}
