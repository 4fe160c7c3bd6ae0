/*
 * Drives the pro tab screen end to end under Robolectric. Choosing a tab in the history list
 * downloads its score into the tab's folder. The opened screen loads that score into
 * ShadowNativeAPI, and its play, loop, speed, transpose, mute, track and sound font controls are
 * checked against what ShadowNativeAPI records. Other tests open a score already copied into that
 * folder through openStoredGreensleeves, then check the error dialog, the favorites toasts, the
 * fretboard drawing and the saved speed. Two tests drive the MIDI player and the song preparation
 * command directly. Background work is awaited with waitFor, which polls a supplier and drains the
 * main looper between polls.
 */
package com.raldara.extasy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.NewTabSettings;
import com.raldara.entity.entities.ProTab;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.extasyengine.callback.ExtasyCallback;
import com.raldara.extasyengine.standin.ShadowNativeAPI;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.model.tab.pro.loader.TGSongPreparatorCommand;
import com.raldara.model.tab.pro.loader.TGSongPreparatorManager;
import com.raldara.model.tab.pro.midi.DefaultMidiPlayerModel;
import com.raldara.rest.api.Status;
import com.raldara.rest.parser.CommandErrorInfo;
import com.raldara.tabs.R;
import com.raldara.ui.activity.history.HistoryActivity;
import com.raldara.utils.TabStorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.herac.tuxguitar.song.models.TGSong;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A pro tab chosen in a list is downloaded, stored, opened and played through the engine's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExtasyTabActivityTest {

    /**
     * Tab id of the first test; TabStorageUtils derives the stored file's location from it, so the
     * download and the assertions on the stored file depend on this same value.
     */
    private static final long GREENSLEEVES = 1023;

    @Before
    public void newEngine() {
        // Runs before each test so the status, loop, speed, transpose, track and sound font read
        // by the assertions start from ShadowNativeAPI's reset state, not from what an earlier
        // test left.
        ShadowNativeAPI.reset();
    }

    @Test
    public void chosenProTabIsStoredLoadedAndItsControlsReachTheEngine() throws Exception {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        TabDescriptor chosen = new TabDescriptor();
        chosen.id = GREENSLEEVES;
        chosen.tab_access_type = "public";
        // The choice goes through the feature manager as a list would make it; the download and
        // the screen launch follow without blocking, hence the polling below.
        history.featureManager.onChooseProTab(history, chosen, AnalyticNames.COLLECTION, 0, new Intent());
        // the screen the list started for the tab (a list may have started others before)
        Intent opened = waitFor(() -> {
            Intent next = shadowOf(history).getNextStartedActivity();
            // Any intent for another activity yields null, so polling goes on;
            // getNextStartedActivity removes each intent it returns, so a skipped one is not seen
            // again.
            return next != null && next.getComponent().getClassName().equals(ExtasyTabActivity.class.getName()) ? next : null;
        });

        File stored = TabStorageUtils.getExtasyGuitarProFile(GREENSLEEVES);
        assertEquals("gpfile.gp3", stored.getName());
        // A byte-for-byte comparison with the reference file proves the stored score is the served
        // one unchanged, not just a file with the expected name.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/resources/gp/greensleeves.gp3").toPath()), Files.readAllBytes(stored.toPath()));

        // The captured intent is replayed, so the screen gets exactly the extras the list passed.
        ExtasyTabActivity tab = Robolectric.buildActivity(ExtasyTabActivity.class, opened).setup().get();
        TextView trackName = tab.findViewById(R.id.track_button);
        // The track label is filled only once the score has loaded, so a non-empty label marks the
        // point where ShadowNativeAPI can be asked for the score path.
        waitFor(() -> trackName.getText().length() > 0 ? trackName : null);
        assertEquals(stored.getPath(), ShadowNativeAPI.getScorePath());
        assertEquals("Acoustic Guitar", trackName.getText().toString());
        assertEquals("Greensleeves", ((TextView) tab.findViewById(R.id.title_tv)).getText().toString());

        tab.findViewById(R.id.toolspanel_play_btn).performClick();
        // Idling lets the UI work posted by the click run, so the app bar is already hidden when
        // its visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ExtasyCallback.STATE_PLAYING, ShadowNativeAPI.getStatus());
        assertEquals(View.GONE, tab.findViewById(R.id.appBarLayout).getVisibility());

        tab.findViewById(R.id.toolspanel_loop_btn).performClick();
        assertTrue(ShadowNativeAPI.isLoopEnabled());
        // The panel value 0.5 must reach the engine as 0.5f; the zero tolerance means any
        // rescaling between panel and engine fails the assertion.
        tab.onSpeedFinalChange(tab.findViewById(R.id.speed_panel_view), 0.5);
        assertEquals(0.5f, ShadowNativeAPI.getSpeed(), 0f);
        tab.onTransposeFinalChange(tab.findViewById(R.id.transpose_panel_view), 2, 2);
        assertEquals(2, ShadowNativeAPI.getTranspose());
        // After the transpose the engine reports paused, and once the posted UI work runs the app
        // bar shows again, the reverse of the playing state checked above.
        assertEquals(ExtasyCallback.STATE_PAUSED, ShadowNativeAPI.getStatus());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.appBarLayout).getVisibility());

        // the track's mute in the all-tracks panel silences it in the engine
        View mute = waitFor(() -> tab.findViewById(R.id.tabpro_track_mute));
        mute.performClick();
        // Muting must set track 0's volume to exactly zero, not merely lower it.
        assertEquals(0f, ShadowNativeAPI.getTrackVolume(0), 0f);
        // the score's second track, chosen in that panel, is the one the engine shows
        tab.findViewById(R.id.track_button_layout).performClick();
        ((ViewGroup) tab.findViewById(R.id.all_tracks_container)).getChildAt(1).performClick();
        tab.findViewById(R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowNativeAPI.getSelectedTrack());
        assertEquals("Bass", trackName.getText().toString());

        // realistic sounds: the sound font is downloaded and handed to the engine
        tab.findViewById(R.id.realistic_sounds_button).performClick();
        // String.valueOf turns a sound font not yet set into "null", so the check just fails and
        // polling goes on instead of throwing; any non-null return ends the wait.
        waitFor(() -> String.valueOf(ShadowNativeAPI.getSoundFont()).endsWith("soundfonts/best_soundfont.sf2") ? "" : null);
    }

    @Test
    public void scoreTheEngineCannotReadShowsTheTabErrorAndClosesTheScreen() throws Exception {
        TabDescriptor broken = new TabDescriptor();
        broken.id = 99;
        broken.name = "Broken";
        broken.artist = "Nobody";
        // The intent carries no tab, so the screen gets its tab through the application's selected
        // descriptor; the helper below does the same.
        HostApplication.getInstance().setSelectedTabDescriptor(broken);
        File folder = new File(TabStorageUtils.getExtasyFilesDir(), "99");
        folder.mkdirs();
        // Plain text is written under the .gp5 name in the tab's folder, so the screen finds a
        // stored file whose content is no score.
        Files.write(new File(folder, "gpfile.gp5").toPath(), "not a score".getBytes());
        Intent intent = new Intent().putExtra("com.raldara.constants.CREATION_SOURCE_KEY", AnalyticNames.COLLECTION);

        ExtasyTabActivity tab = Robolectric.buildActivity(ExtasyTabActivity.class, intent).setup().get();
        // Polls until a dialog exists; the cast expects the latest dialog to be the support
        // AlertDialog.
        AlertDialog error = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertTrue(error.isShowing());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the dialog's positive button is what must finish the screen.
        assertTrue(tab.isFinishing());
    }

    @Test
    public void favoritesToastsShownOneAfterTheOtherAreBothRemoved() throws Exception {
        ExtasyTabActivity tab = openStoredGreensleeves(97);
        ViewGroup panels = tab.findViewById(R.id.FrameAnimateLayout);
        // The toasts are counted as extra children of this layout, so the check is relative to
        // what the screen already holds.
        int shown = panels.getChildCount();

        // added, then removed again a second later: each answer shows its toast
        tab.onAddTabToFavorites(new Status());
        // Timeline: the first toast is added at 0 s and the second at 1 s; at 1.5 s both are
        // present (shown + 2), and 5 s later both are gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tab.onDeletedFromFavorites(new Status());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(shown + 2, panels.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, panels.getChildCount());
    }

    @Test
    public void fretboardShowsTheChipOfANoteOnTheTwentyFourthFret() throws Exception {
        ExtasyTabActivity tab = openStoredGreensleeves(24);
        // the engine reports the playing beat's note on the top string at fret 24 (as after transposing to the top)
        tab.drawFretboard(new int[]{24, 0, 0, 1});
        View fretboard = tab.findViewById(R.id.FretboardControl);
        // A fixed 1080x300 layout gives the view a size to draw into, and the bitmap below matches
        // it.
        fretboard.layout(0, 0, 1080, 300);
        int[] chips = {0};
        // The Canvas counts drawOval calls and still draws each one; one oval per chip is assumed,
        // so exactly 1 means the fret-24 note is drawn once.
        fretboard.draw(new Canvas(Bitmap.createBitmap(1080, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawOval(RectF oval, Paint paint) {
                chips[0]++;
                super.drawOval(oval, paint);
            }
        });
        assertEquals(1, chips[0]);
    }

    @Test
    public void speedChosenOnAFavoriteTabIsSavedInItsSettings() throws Exception {
        ExtasyTabActivity tab = openStoredGreensleeves(96);
        // Adding the selected descriptor to the favorites table makes the open tab a favorite
        // after the screen has loaded it.
        HelperFactory.getHelper().getFavoriteTabsDAO().addItem(HostApplication.getInstance().getSelectedTabDescriptor());

        tab.onSpeedFinalChange(tab.findViewById(R.id.speed_panel_view), 0.5);
        waitFor(() -> {
            NewTabSettings saved = HelperFactory.getHelper().getNewTabSettingsDAO().getSettingsById(96);
            // The panel speed 0.5 is expected in the settings as 50, a percentage, under the tab
            // id 96.
            return saved != null && saved.speed == 50 ? saved : null;
        });
    }

    @Test
    public void midiFileThePlayerCannotOpenIsReportedAsAPreparationError() {
        List<CommandErrorInfo> errors = new ArrayList<>();
        // The stop callback is ignored; only the preparation listener matters here.
        DefaultMidiPlayerModel player = new DefaultMidiPlayerModel(stopped -> { });
        player.prepare(RuntimeEnvironment.getApplication(), new TGSongPreparatorManager.TGSongPreparatorManagerListener() {
            @Override
            public void onMidiPreparationStart(TGSongPreparatorManager sender) {
            }

            @Override
            public void onMidiPreparationFinish(TGSongPreparatorManager sender, ProTab proTab, ArrayList<SongInfo> songInfo, String pathToStoredMidi, int trackIndex, float tempoScale) {
            }

            @Override
            public void onMidiPreparationError(TGSongPreparatorManager sender, CommandErrorInfo error) {
                errors.add(error);
            }
        });

        // The MIDI path names a file never created in the files dir; with no wait before the
        // assertion, the one error must reach the listener before setSongContent returns.
        player.setSongContent(RuntimeEnvironment.getApplication(), new ProTab(new TabDescriptor(), new TGSong()),
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.midi").getPath(), null, 0);
        assertEquals(1, errors.size());
    }

    @Test
    public void midiOfAFinishedPreparationStaysWholeWhileAnotherPreparationWrites() throws Exception {
        List<String> finished = new ArrayList<>();
        TGSongPreparatorCommand.TGSongPreparatorCommandListener listener = new TGSongPreparatorCommand.TGSongPreparatorCommandListener() {
            @Override
            public void onSongPrepareStart(TGSongPreparatorCommand command) {
            }

            @Override
            public void onSongPrepareFinish(TGSongPreparatorCommand command, ProTab proTab, ArrayList<SongInfo> songInfo, String pathToStoredMidi, int trackIndex, float tempoScale) {
                finished.add(pathToStoredMidi);
            }

            @Override
            public void onSongPrepareError(TGSongPreparatorCommand command, CommandErrorInfo error) {
            }
        };
        // run() is called on the test thread, so finished holds the first MIDI path when it
        // returns; this preparation uses tempo scale 1.
        new TGSongPreparatorCommand(RuntimeEnvironment.getApplication(), listener, new ProTab(new TabDescriptor(), new TGSong()), 0, 1).run();
        byte[] midi = Files.readAllBytes(new File(finished.get(0)).toPath());

        // a second preparation, e.g. after a tempo change, is still writing its MIDI
        CountDownLatch writing = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // The overridden countTracks signals writing and then blocks until done is counted down,
        // so the second command is held mid-work while the first file is read.
        TGSong song = new TGSong() {
            @Override
            public int countTracks() {
                writing.countDown();
                try {
                    done.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return super.countTracks();
            }
        };
        Thread second = new Thread(new TGSongPreparatorCommand(RuntimeEnvironment.getApplication(), listener, new ProTab(new TabDescriptor(), song), 0, 0.5f));
        second.start();
        // Fails if the second preparation does not reach countTracks within 5 s, which ensures the
        // read below happens while it is held.
        assertTrue(writing.await(5, TimeUnit.SECONDS));
        byte[] read = Files.readAllBytes(new File(finished.get(0)).toPath());
        // Released only after the read; join then waits for the command to end, so the thread does
        // not outlive the test.
        done.countDown();
        second.join();
        // Equal bytes show the finished MIDI was neither overwritten nor cut short by the second
        // preparation, run with tempo scale 0.5.
        assertArrayEquals(midi, read);
    }

    /** Opens the pro tab screen on Greensleeves, stored under that tab id as a download leaves it, once loaded. */
    private static ExtasyTabActivity openStoredGreensleeves(long id) throws Exception {
        TabDescriptor chosen = new TabDescriptor();
        chosen.id = id;
        chosen.name = "Greensleeves";
        chosen.artist = "Traditional";
        HostApplication.getInstance().setSelectedTabDescriptor(chosen);
        File folder = new File(TabStorageUtils.getExtasyFilesDir(), String.valueOf(id));
        folder.mkdirs();
        // REPLACE_EXISTING lets the copy succeed when the folder for this id already holds the
        // file.
        Files.copy(new File("stubs/server/resources/gp/greensleeves.gp3").toPath(), new File(folder, "gpfile.gp3").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Intent intent = new Intent().putExtra("com.raldara.constants.CREATION_SOURCE_KEY", AnalyticNames.COLLECTION);
        ExtasyTabActivity tab = Robolectric.buildActivity(ExtasyTabActivity.class, intent).setup().get();
        TextView trackName = tab.findViewById(R.id.track_button);
        // The same readiness signal as the first test: a non-empty track label means loading has
        // finished.
        waitFor(() -> trackName.getText().length() > 0 ? trackName : null);
        return tab;
    }

    /**
     * Up to 200 polls 25 ms apart, about 5 s of sleep; the supplier is called before each sleep,
     * so a value that is ready returns at once, and the main looper is idled each round so posted
     * callbacks can produce the value; assertTrue fails the test if every poll gave null.
     */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        T result = null;
        for (int i = 0; i < 200 && (result = value.get()) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(result != null);
        return result;
    }
}
