/*
 * Robolectric tests of the text tab screen, NewTabTextActivity. Before each test, a fetched tab is
 * set as the selected tab on HostApplication, and the activity is built with an empty Intent.
 * Setup then waits until the processed text holds chord markers. Tests read private fields of the
 * content view through reflection: the processed HTML, the rows to draw and the current font. They
 * use waitUntil because formatting, transposing and loading finish asynchronously. Then they press
 * buttons and check the text, views, dialogs or the Intent the activity starts.
 */
package com.raldara.ui.activity.texttab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.raldara.ui.activity.texttab.TextTabScreens.fetchTab;
import static com.raldara.ui.activity.texttab.TextTabScreens.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldara.architect.view.texttab.TextTabContentView;
import com.raldara.architect.view.texttab.parser.DrawableString;
import com.raldara.architect.view.texttab.parser.Part;
import com.raldara.core.HostApplication;
import com.raldara.entity.StrummingPattern;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.entities.TextTabScrollPosition;
import com.raldara.model.tab.text.content.formatting.FormattingMachine;
import com.raldara.model.tab.text.content.formatting.IFormattingMachineListener;
import com.raldara.tabs.R;
import com.raldara.ui.dialog.texttab.PrintDialog;
import com.raldara.ui.view.texttab.StrummingPatternView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The text tab screen, opened as the app opens it: the tab fetched from the API stand-in, then selected. */
@RunWith(RobolectricTestRunner.class)
public class NewTabTextActivityTest {

    /**
     * Built anew before every test by openTab.
     */
    private NewTabTextActivity activity;

    @Before
    public void openTab() {
        // The Intent carries no extras, so the selected descriptor has to be set before the
        // activity is built.
        HostApplication.getInstance().setSelectedTabDescriptor(
                fetchTab(1001, "The Riverside Band", "House of the Rising Sun", TabDescriptor.TabType.CHORDS));
        activity = Robolectric.buildActivity(NewTabTextActivity.class, new Intent()).setup().get();
        // This waits for the first "[ch]" marker, so every test starts with the tab already
        // formatted.
        waitUntil(() -> content().contains("[ch]"));
    }

    /**
     * Returns the view's private htmlProcessed field, the formatted text in which chords appear as
     * [ch]name[/ch].
     */
    private String content() {
        TextTabContentView view = activity.findViewById(R.id.text_tab_view);
        return ReflectionHelpers.getField(view, "htmlProcessed");
    }

    @Test
    public void showsTheTabWithItsChordsFromTheServer() {
        assertFalse(activity.isFinishing());
        assertTrue(content().contains("There is a house in New Orleans"));
        assertTrue(content().contains("[ch]Am[/ch]"));
        assertEquals("House of the Rising Sun", ((TextView) activity.findViewById(R.id.song_name)).getText().toString());
    }

    @Test
    public void aChordNamedWithParenthesesIsDrawnAsAChord() {
        // This changes the content of the shared selected descriptor and then builds a second
        // activity, which formats that text instead.
        HostApplication.getInstance().getSelectedTabDescriptor().content = "[ch]C(add9)[/ch] [ch]Am[/ch]\nThere is a house";
        NewTabTextActivity other = Robolectric.buildActivity(NewTabTextActivity.class, new Intent()).setup().get();
        TextTabContentView view = other.findViewById(R.id.text_tab_view);
        // The list is fetched once and then polled, so the test relies on the view filling this
        // same list object.
        List<DrawableString> rows = ReflectionHelpers.getField(view, "textRowsToDraw");
        waitUntil(() -> !rows.isEmpty());
        StringBuilder chords = new StringBuilder();
        // Only the parts of the first drawn row that are chords are kept, each followed by a
        // space. That is why the expected string ends with a space after Am.
        for (Part part : rows.get(0).parts) {
            if (part.isChord) {
                chords.append(part.text).append(' ');
            }
        }
        assertEquals("C(add9) Am ", chords.toString());
    }

    @Test
    public void aTabBlockWithNoClosingTagIsStillFormatted() {
        AtomicReference<String> result = new AtomicReference<>();
        // The formatting machine is driven directly, without the activity. Its listener keeps the
        // finished text, and getView returns the activity's content view.
        FormattingMachine machine = new FormattingMachine(activity.getResources());
        machine.setListener(new IFormattingMachineListener() {
            @Override
            public void onMachineFinish(String text, TextTabScrollPosition position) {
                result.set(text);
            }

            @Override
            public void onMachineStart() {
            }

            @Override
            public View getView() {
                return activity.findViewById(R.id.text_tab_view);
            }
        });
        machine.prepare("Intro\n<tab>e|---0---|\nB|---1---|", 1000, 0, null);
        machine.run();
        // The finish callback reaches the listener only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The unclosed tab block passes through unchanged, with a trailing newline added and no
        // closing tag.
        assertEquals("Intro\n<tab>e|---0---|\nB|---1---|\n", result.get());
    }

    @Test
    public void transposingByTwoRenamesTheChordsAndDrawsTheirDiagrams() {
        ViewGroup grid = activity.findViewById(R.id.grid_layout);
        // The chord grid must be filled before transposing, so the first tap is not lost.
        waitUntil(() -> grid.getChildCount() > 0);
        // as on a phone, the second tap comes once the progress dialog of the first is gone
        activity.findViewById(R.id.transpose_plus_btn).performClick();
        // The second tap is made only after Am has changed.
        waitUntil(() -> !content().contains("[ch]Am[/ch]"));
        activity.findViewById(R.id.transpose_plus_btn).performClick();
        // Two semitone steps take A to A sharp, then to B, so Am becomes Bm.
        waitUntil(() -> content().contains("[ch]Bm[/ch]"));
        assertFalse(content().contains("[ch]Am[/ch]"));
        assertTrue(content().contains("[ch]D[/ch]"));
        // The counter label is expected to read " +2", with the leading space.
        assertEquals(" +2", ((TextView) activity.findViewById(R.id.transpose_count)).getText().toString());
        // the tab keeps its transposition; reset brings the original chords back
        activity.findViewById(R.id.transpose_reset_btn).performClick();
        // Reset must restore the untransposed chords, with Am reappearing.
        waitUntil(() -> content().contains("[ch]Am[/ch]"));
    }

    @Test
    public void simplifyReplacesTheChordsWithTheirPlainTriads() {
        View simplify = activity.findViewById(R.id.simplify_btn);
        // The simplify button is waited for because it only becomes visible at some point after
        // setup.
        waitUntil(() -> simplify.getVisibility() == View.VISIBLE);
        simplify.performClick();
        waitUntil(() -> !content().contains("[ch]E7[/ch]"));
        // The content is passed as the failure message, so a mismatch prints the whole text. The
        // seven spaces between E and Am must be kept, so the chord stays above its lyric position.
        assertTrue(content(), content().contains("[ch]E[/ch]       [ch]Am[/ch]"));
    }

    @Test
    public void tappingAChordShowsItsShapes() {
        ViewGroup grid = activity.findViewById(R.id.grid_layout);
        waitUntil(() -> grid.getChildCount() > 0);
        // Tapping the first chord cell must open a dialog whose pager holds at least one shape of
        // that chord.
        grid.getChildAt(0).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tab_text_chord_view_pager) != null);
        android.support.v4.view.ViewPager shapes = ShadowDialog.getLatestDialog().findViewById(R.id.tab_text_chord_view_pager);
        assertTrue(shapes.getAdapter().getCount() > 0);
    }

    @Test
    public void autoscrollMovesTheText() {
        NestedScrollView scroll = activity.findViewById(R.id.scroll_view);
        View play = activity.findViewById(R.id.play_btn_newbie);
        play.performClick();
        // The starting offset is read after the click, and the test waits until autoscroll has
        // moved past it.
        int before = scroll.getScrollY();
        waitUntil(() -> scroll.getScrollY() > before);
    }

    @Test
    public void autoscrollRestartedFromTheEndRunsFromTheTop() {
        NestedScrollView scroll = activity.findViewById(R.id.scroll_view);
        // NestedScrollView clamps this offset to its maximum, so the text starts at its very end.
        scroll.scrollTo(0, 100000);
        activity.findViewById(R.id.play_btn_newbie).performClick();
        View restart = activity.findViewById(R.id.play_from_start_btn_newbie);
        // Playing from the end is expected to make the restart button visible.
        waitUntil(() -> restart.getVisibility() == View.VISIBLE);
        // the user presses restart a moment later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        restart.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After restart, the button hides again and the text is back near the top, under 100
        // pixels.
        assertEquals(View.INVISIBLE, restart.getVisibility());
        assertTrue(scroll.getScrollY() < 100);
    }

    @Test
    public void anotherFontRedrawsTheText() {
        TextTabContentView view = activity.findViewById(R.id.text_tab_view);
        Object before = ReflectionHelpers.getField(view, "currentFont");
        activity.findViewById(R.id.font_3_btn).performClick();
        // The font object is compared by identity, so choosing the third font must install a
        // different object.
        assertNotSame(before, ReflectionHelpers.getField(view, "currentFont"));
    }

    @Test
    public void printWithToolsLockedShowsTheOfferInstead() {
        activity.findViewById(R.id.print_btn).performClick();
        // With the tools locked, print starts some other screen instead of the share chooser. The
        // assertion only checks that the started Intent is not ACTION_CHOOSER.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertNotEquals(Intent.ACTION_CHOOSER, next.getAction());
    }

    @Test
    public void metronomeOpensWithTheTabsSettings() {
        activity.findViewById(R.id.metronome_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The metronome must be opened with the tab's metronome settings in the named extra.
        assertTrue(next.getComponent().getClassName().contains("Metronome"));
        assertTrue(next.hasExtra("com.raldara.intent.extra.METRONOME_SETTINGS"));
    }

    @Test
    public void strummingPatternsOfTheTabAreShown() {
        ViewGroup parts = activity.findViewById(R.id.strumming_container);
        assertTrue(parts.getChildCount() > 0);
        // The first strumming part shows the fetched tab's tempo as "96 bpm".
        assertEquals("96 bpm", ((TextView) parts.getChildAt(0).findViewById(R.id.bpm)).getText().toString());
    }

    @Test
    public void aNewStrummingPatternOfTheSameSizeIsRedrawn() {
        ViewGroup parts = activity.findViewById(R.id.strumming_container);
        StrummingPatternView view = parts.getChildAt(0).findViewById(R.id.strumming_pattern_view);
        StrummingPattern shown = ReflectionHelpers.getField(view, "strummingPattern");
        // This builds a pattern with the same denominator and triplet flag as the shown one, then
        // copies its measures. The new pattern differs only as an object.
        StrummingPattern other = StrummingPattern.parseJson("{\"denuminator\": " + shown.denuminator
                + ", \"is_triplet\": " + shown.isTriplet + ", \"measures\": []}");
        other.measures.addAll(shown.measures);
        // The invalidation flag is cleared first, so the check below sees only the invalidation
        // caused by setStrummingPattern.
        shadowOf(view).clearWasInvalidated();
        view.setStrummingPattern(other);
        assertTrue(shadowOf(view).wasInvalidated());
    }

    @Test
    public void theAudioPanelSearchesTheDeviceAndOffersSpotify() {
        activity.findViewById(R.id.audio_btn).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("audioSettingsFragment") != null);
        // The audio panel is a dialog fragment found by its tag. Its views are reached through the
        // dialog's window.
        AudioSettingsFragment panel = (AudioSettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("audioSettingsFragment");
        View root = panel.getDialog().getWindow().getDecorView();
        android.support.v4.view.ViewPager pages = root.findViewById(R.id.tabs_view_pager);
        assertEquals(3, pages.getAdapter().getCount());
        // Moving to the last of the three pages makes the pager hold that page and its neighbour,
        // so pageShowing can look into both.
        pages.setCurrentItem(2);
        // the device has no music: the local page says nothing was found; Spotify asks to log in
        waitUntil(() -> pageShowing(pages, R.id.things_found) && pageShowing(pages, R.id.spotify_login));
    }

    /**
     * Looks for the id in each page currently held by the pager. Returns true as soon as one page
     * has that view visible, and false when none does or the pager holds no pages yet.
     */
    private static boolean pageShowing(ViewGroup pages, int id) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View view = pages.getChildAt(i).findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shareByEmailBuildsTheMailWithTheTabsLink() {
        TabDescriptor tab = HostApplication.getInstance().getSelectedTabDescriptor();
        // The print dialog is opened directly for the selected tab, with an empty list and 0.
        new PrintDialog(activity, tab, new java.util.ArrayList<>(), 0).show();
        android.widget.ListView rows = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tabs_text_prin_menu_list_view);
        // Row 2 is the email entry. The activity then starts a chooser that wraps the mail Intent.
        shadowOf(rows).performItemClick(2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The subject is the artist, " - ", and the title with each word capitalised, so "of"
        // becomes "Of".
        assertEquals("The Riverside Band - House Of The Rising Sun", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("/tab/"));
    }
}
