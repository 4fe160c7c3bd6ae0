/*
 * Robolectric tests of the text tab's server-backed panels for a signed-in user, and of the
 * editing and video screens the tab opens. Before each test, the user is signed in, tab 1001 is
 * fetched and it is made the selected tab on HostApplication. Each test opens a screen and acts on
 * it. It then waits with waitUntil until the server's answer shows in a list, a dialog, the local
 * database or a fresh fetch of the tab.
 */
package com.raldara.ui.activity.texttab;

import static com.raldara.ui.activity.texttab.TextTabScreens.fetchTab;
import static com.raldara.ui.activity.texttab.TextTabScreens.signIn;
import static com.raldara.ui.activity.texttab.TextTabScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;
import com.raldara.ui.fragment.guitaristprogress.UsersVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The panels of the text tab that talk to the server for a signed-in user, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class TextTabPanelsTest {

    /**
     * Shared with the tests, and changed in place by the refused-edit test before its screen is
     * built.
     */
    private TabDescriptor tab;

    @Before
    public void selectTab() {
        // Signing in comes first, so the fetch and every later request are made as the signed-in
        // user.
        signIn();
        tab = fetchTab(1001, "The Riverside Band", "House of the Rising Sun", TabDescriptor.TabType.CHORDS);
        HostApplication.getInstance().setSelectedTabDescriptor(tab);
    }

    /**
     * Builds the text tab screen with an empty Intent, so it shows whichever tab setup selected.
     */
    private NewTabTextActivity open() {
        return Robolectric.buildActivity(NewTabTextActivity.class, new Intent()).setup().get();
    }

    @Test
    public void commentsAreReadWhenScrolledToAndANewOnePosts() {
        NewTabTextActivity activity = open();
        NestedScrollView scroll = activity.findViewById(R.id.scroll_view);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        scroll.scrollTo(0, 100000);
        // the scroll listeners run on the next drawn frame
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // Three comments are expected once the comments panel has been scrolled into view and has
        // loaded.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        ((EditText) activity.findViewById(R.id.edit_text)).setText("Nice and clear.");
        activity.findViewById(R.id.send_btn).performClick();
        // Sending adds the new comment, so the list must grow from three to four.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aRatingIsKeptByTheServer() {
        NewTabTextActivity activity = open();
        RatingBar bar = activity.findViewById(R.id.rating_bar);
        bar.setRating(4);
        // The listener is called directly with fromUser set to true, as a touch would report it.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4, true);
        // The tab is fetched again from the server until it reports the user's rating of 4.
        waitUntil(() -> fetchTab(1001, tab.artist, tab.name, tab.type).userRating == 4);
    }

    @Test
    public void theMetaPanelAddsTheTabToFavourites() {
        NewTabTextActivity activity = open();
        activity.findViewById(R.id.favorite_btn).performClick();
        // The button is marked selected at once, while the database entry for id 1001 is written
        // later.
        assertTrue(activity.findViewById(R.id.favorite_btn).isSelected());
        waitUntil(() -> HelperFactory.getHelper().getFavoriteTabsDAO().getFavoriteById(1001) != null);
    }

    @Test
    public void anEditedTabIsSavedAsAPersonalTab() {
        // The edit screen works on the selected tab. On a successful save it finishes, and it is
        // expected to replace the selection with the saved personal copy.
        EditContentActivity edit = Robolectric.buildActivity(EditContentActivity.class, new Intent()).setup().get();
        ((EditText) edit.findViewById(R.id.editable_content)).setText("[ch]Am[/ch] my own version");
        edit.findViewById(R.id.save_btn).performClick();
        waitUntil(edit::isFinishing);
        TabDescriptor saved = HostApplication.getInstance().getSelectedTabDescriptor();
        assertEquals("personal", saved.tab_access_type);
        assertTrue(saved.content.contains("my own version"));
        // The saved tab's id must also be found in the local personal tabs table.
        assertNotNull(HelperFactory.getHelper().getPersonalTabsDAO().getPersonalById(saved.id));
    }

    @Test
    public void anEditTheServerRefusesIsReportedAndTheSaveButtonFreed() {
        // a personal tab that the server no longer holds
        tab.tab_access_type = "personal";
        EditContentActivity edit = Robolectric.buildActivity(EditContentActivity.class, new Intent()).setup().get();
        ((EditText) edit.findViewById(R.id.editable_content)).setText("[ch]Am[/ch] my own version");
        edit.findViewById(R.id.save_btn).performClick();
        // A refused save must show a dialog, keep the screen open and make the save button
        // clickable again.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(edit.isFinishing());
        assertTrue(edit.findViewById(R.id.save_btn).isClickable());
    }

    @Test
    public void theVideosPanelListsTheSongsVideosAndPlaysOne() {
        NewTabTextActivity activity = open();
        activity.findViewById(R.id.view_btn).performClick();
        Intent videos = shadowOf(activity).getNextStartedActivity();
        // The videos screen is built from the Intent the tab started, since nothing launches it
        // here.
        TabYoutubeVideoActivity screen = Robolectric.buildActivity(TabYoutubeVideoActivity.class, videos).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // The list must hold at least two videos before playback is checked.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // the first video is cued and played in the player stand-in
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(screen, "mIsPlaying"));
    }

    @Test
    public void theTabSetAgainOverLoadedUsersVideosLeavesNoSpinner() {
        NewTabTextActivity activity = open();
        activity.findViewById(R.id.view_btn).performClick();
        TabYoutubeVideoActivity screen = Robolectric.buildActivity(TabYoutubeVideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The users' videos page is a fragment placed in the videos screen's layout.
        UsersVideoFragment users = (UsersVideoFragment) screen.getSupportFragmentManager().findFragmentById(R.id.user_videos_fragment);
        RecyclerView list = users.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        // Setting the tab again after the list has loaded must not leave the progress bar showing.
        // The check comes straight after the call, with no wait.
        users.setTab(tab);
        assertEquals(View.GONE, users.getView().findViewById(R.id.progress_bar).getVisibility());
    }
}
