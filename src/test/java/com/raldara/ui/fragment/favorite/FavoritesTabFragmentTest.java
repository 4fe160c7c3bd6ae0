/*
 * Robolectric tests of the favourites screen and of saving personal tabs. The first test signs in,
 * opens the home activity on bottom-bar position 1 and takes its FavoritesTabFragment. Through the
 * fragment's sync manager it adds a tab to favourites and to a new playlist, and reads the visible
 * rows through the names helper. It then clears the local favourites, syncs to get them back from
 * the server, and deletes the favourite. The second test turns off the network and expects the
 * personal-tab manager to report a failed add.
 */
package com.raldara.ui.fragment.favorite;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.personal.PersonalTabsSyncManager;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.auth.AuthNetworkClient;
import com.raldara.rest.api.TestServers;
import com.raldara.tabs.R;
import com.raldara.ui.activity.home.TpuHomeActivity;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTabFragmentTest {

    /** A tab added to favourites and to a new playlist is listed there, comes back from the server on sync, and goes when deleted. */
    @Test
    public void aFavouriteAndAPlaylistAreListedAndTheFavouriteIsDeleted() {
        // The login callback fails the test by throwing from onError. onResult does nothing,
        // because the test only needs the session to exist.
        new AuthNetworkClient(new NewApiNetworkClient(), null).requestLogin("demo", "demo123",
                new AuthNetworkClient.AuthCallback() {
                    @Override
                    public void onResult() {
                    }

                    @Override
                    public void onError(Status status) {
                        throw new AssertionError("sign-in refused");
                    }
                }, false, true);
        TpuHomeActivity home = Robolectric.buildActivity(TpuHomeActivity.class).setup().get();
        ((BottomBar) home.findViewById(R.id.bottomBar)).selectTabAtPosition(1);
        // Selecting a bottom-bar tab queues fragment work on the main looper. Idling it commits
        // the fragment before it is looked up by tag.
        shadowOf(getMainLooper()).idle();
        // The tag's suffix 1 matches the bottom-bar position selected above.
        FavoritesTabFragment fragment = (FavoritesTabFragment) home.getSupportFragmentManager().findFragmentByTag("HOME_TAG_1");
        RecyclerView songs = fragment.getView().findViewById(R.id.songsRecyclerView);
        RecyclerView playlists = fragment.getView().findViewById(R.id.playlistsRecyclerView);

        TabDescriptor tab = new TabDescriptor();
        tab.id = 1006;
        tab.name = "House of the Rising Sun";
        tab.artist = "The Riverside Band";
        tab.type = TabDescriptor.TabType.TAB_PRO;
        fragment.favoriteTabsSyncManager.addTabToFavorite(AnalyticNames.FAVORITES, tab);
        // The list shows the name with each word capitalised, so "House of the Rising Sun" appears
        // as "House Of The Rising Sun".
        TestServers.await(() -> names(songs, R.id.fav_list_item_name).contains("House Of The Rising Sun"));

        fragment.getView().findViewById(R.id.tab_playlists).performClick();
        fragment.favoriteTabsSyncManager.createNewPlaylistWithTab(tab, "road trip");
        // The same capitalisation applies to the playlist, so "road trip" appears as "Road Trip".
        TestServers.await(() -> names(playlists, R.id.fav_list_item_textview).contains("Road Trip"));
        // The first playlist row's count reads "1", the one tab added to it.
        assertEquals("1", names(playlists, R.id.playlist_count).get(0));

        fragment.getView().findViewById(R.id.tab_tabs).performClick();
        // kept on the server: a sync brings a favourite lost here back
        HelperFactory.getHelper().getFavoriteTabsDAO().removeAll();
        // The wait requires both that the sync has finished and that favourite 1006 exists again.
        // Checking only the row could pass before the sync ends.
        fragment.favoriteTabsSyncManager.startSync(false);
        TestServers.await(() -> !fragment.favoriteTabsSyncManager.isSync()
                && HelperFactory.getHelper().getFavoriteTabsDAO().getFavoriteById(1006) != null);

        fragment.favoriteTabsSyncManager.removeTabFromFavorite(AnalyticNames.FAVORITES, tab);
        // The wait ends when no laid-out row has a name view. The adapter count is then checked
        // too, since rows outside the layout would not be seen.
        TestServers.await(() -> names(songs, R.id.fav_list_item_name).isEmpty());
        assertEquals(0, songs.getAdapter().getItemCount());
    }

    /** Saving a personal tab with no connection is reported as not saved. */
    @Test
    public void aPersonalTabSavedOfflineIsReportedAsNotSaved() {
        // With a null active network, the device reports no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Status[] heard = new Status[1];
        // Only onAddTabToPersonal records anything, so the test watches that one report and
        // ignores the other callbacks.
        PersonalTabsSyncManager manager = new PersonalTabsSyncManager(null, null, null, null);
        manager.addListener(new PersonalTabsSyncManager.PersonalManagerListener() {
            @Override public void onSyncPersonalStarted() { }
            @Override public void onSyncPersonalStopped() { }
            @Override public void onSyncPersonalFinished() { }
            @Override public void onSyncPersonalError(Status status) { }
            @Override public void onTabEdit(Status status, TabDescriptor personalTab) { }
            @Override public void onAddTabToPersonal(Status status) { heard[0] = status; }
            @Override public void onDeletedFromPersonal(Status status) { }
        });

        // An empty descriptor is edited while offline. Its result is expected through
        // onAddTabToPersonal, with success false.
        manager.editTab(new TabDescriptor());
        TestServers.await(() -> heard[0] != null);
        assertFalse(heard[0].success);
    }

    /**
     * The helper returns the text of textId in each child row that contains that view. Rows
     * without it, such as headers, are skipped.
     */
    private static List<String> names(RecyclerView list, int textId) {
        List<String> result = new ArrayList<>();
        // Measuring and laying out at 1000 × 4000 makes the RecyclerView create its child views
        // without a window. Only rows that fit in that height are read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null) result.add(text.getText().toString());
        }
        return result;
    }
}
