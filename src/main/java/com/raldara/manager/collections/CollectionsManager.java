/*
 * Keeps in-memory copies of the featured song collections and of a paged list of all collections,
 * both fetched through TabDataNetworkClient, and notifies registered listeners on the main thread
 * when a fetch finishes or cached data is reused. Featured data is fetched again only when the
 * list is empty or the stored last-check time is more than 12 whole hours old. Each successful
 * featured fetch replaces the list and its id map together and stamps a new version. Pages of all
 * collections are appended as they arrive. The open methods find a collection's position in the
 * matching list, record the hit and analytics, and start the detail activity with that position.
 */
package com.raldara.manager.collections;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.entity.entities.FeaturedSongbook;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.collections.AllCollectionDetailedActivity;
import com.raldara.ui.activity.collections.CollectionDetailedActivity;
import com.raldara.utils.AppUtils;
import com.raldara.utils.PremiumUserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CollectionsManager {

    private static final String LAST_CHECK = "CollectionsManager.LAST_CHECK";

    /**
     * Each featured fetch replaces this list rather than changing it, so a list obtained earlier
     * from getFeaturedSongbooks keeps its old contents.
     */
    private List<FeaturedSongbook> featuredSongbooks = new ArrayList<FeaturedSongbook>();
    private List<FeaturedSongbook> allCollections = new ArrayList<>();

    /**
     * Holds the same entries as featuredSongbooks, keyed by id, and is swapped in at the same
     * time.
     */
    private Map<Long, FeaturedSongbook> featuredSongbooksMap = new HashMap<>();
    private Map<Long, FeaturedSongbook> allSongbooksMap = new HashMap<>();

    private List<Listener> listeners = new ArrayList<>();
    /**
     * Zero until the first successful featured fetch; after that it is the fetch time in
     * milliseconds, which is also saved as the last-check time.
     */
    private long version = 0;
    private int loadedPageCount = 0;

    private IFeatureManager featureManager;
    private TabDataNetworkClient tabDataNetworkClient;

    public CollectionsManager(TabDataNetworkClient tabDataNetworkClient, IFeatureManager featureManager) {
        this.tabDataNetworkClient = tabDataNetworkClient;
        this.featureManager = featureManager;
    }

    public void load() {
        // With fresh cached data no request is made; listeners still get onLoaded with the cached
        // list, posted to the main thread.
        if (featuredSongbooks.size() == 0 || isTimeForUpdate()) {
            tabDataNetworkClient.requestFeaturedCollections(collectionsCallback, true, true);
        } else {
            invalidateSubscribers();
        }
    }

    public void loadAllCollections(int page) {
        // Each page's results are appended to allCollections, so loading the same page twice lists
        // its entries twice while the map keeps one entry per id.
        tabDataNetworkClient.requestAllCollections(page, allCollectionsCallback, true, true);
    }

    public long getVersion() {
        return version;
    }

    public List<FeaturedSongbook> getFeaturedSongbooks() {
        return featuredSongbooks;
    }

    public List<FeaturedSongbook> getAllCollections() {
        return allCollections;
    }

    public void openPack(int position, AnalyticNames from, Context context) {
        // Positions at or past the end of the featured list are ignored.
        if (featuredSongbooks.size() > position) {

            tabDataNetworkClient.requestHitSongbook(featuredSongbooks.get(position).id, null, false, true);

            AppUtils.increaseOpenCollectionsCount();

            HostApplication.getInstance().analytics.logCollectionOpen(from, featuredSongbooks.get(position));

            Intent mIntent = new Intent(context, CollectionDetailedActivity.class);
            mIntent.putExtra("position", position);
            context.startActivity(mIntent);
        }
    }

    public void openPack(FeaturedSongbook item, AnalyticNames from, Activity activity, View cell) {
        if (item == null) {
            return;
        }

        int pos = 0;
        // Linear search by id; if nothing matches, pos ends equal to the list size. Example: with
        // ids [7, 9, 12], item 9 gives pos 1, while item 5 gives pos 3 and the method returns.
        for (FeaturedSongbook songbook : featuredSongbooks) {
            if (songbook.id == item.id) {
                break;
            }
            pos++;
        }

        if (pos >= featuredSongbooks.size()) {
            return;
        }

        String transitionNameImage = activity.getString(R.string.transition_name_collections_image);

        // The image inside the tapped cell becomes the shared element that animates into the
        // detail screen under the transition name read above.
        ImageView img = (ImageView) cell.findViewById(android.support.design.R.id.image);

        tabDataNetworkClient.requestHitSongbook(item.id, null, false, true);

        AppUtils.increaseOpenCollectionsCount();

        HostApplication.getInstance().analytics.logCollectionOpen(from, item);

        Intent mIntent = new Intent(activity, CollectionDetailedActivity.class);
        mIntent.putExtra("position", pos);
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(activity, img, transitionNameImage);

        ActivityCompat.startActivity(activity, mIntent, options.toBundle());
    }

    public void openPackAllCollections(FeaturedSongbook item, AnalyticNames from, Activity activity, View cell) {
        if (item == null) {
            return;
        }

        int pos = 0;
        // Same search as openPack, but over allCollections; the position sent refers to that list
        // and goes to AllCollectionDetailedActivity.
        for (FeaturedSongbook songbook : allCollections) {
            if (songbook.id == item.id) {
                break;
            }
            pos++;
        }

        if (pos >= allCollections.size()) {
            return;
        }

        String transitionNameImage = activity.getString(R.string.transition_name_collections_image);

        ImageView img = (ImageView) cell.findViewById(android.support.design.R.id.image);

        tabDataNetworkClient.requestHitSongbook(item.id, null, false, true);

        AppUtils.increaseOpenCollectionsCount();

        HostApplication.getInstance().analytics.logCollectionOpen(from, item);

        Intent mIntent = new Intent(activity, AllCollectionDetailedActivity.class);
        mIntent.putExtra("position", pos);
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(activity, img, transitionNameImage);

        ActivityCompat.startActivity(activity, mIntent, options.toBundle());
    }

    public void openTab(
            FeaturedSongbook songbook,
            TabDescriptor descriptor,
            AnalyticNames from,
            Activity activity) {
        AppUtils.increaseOpenCollectionsTabsCount();

        // The event is always logged with AnalyticNames.COLLECTION; from is passed only to the
        // feature manager.
        HostApplication.getInstance().analytics.logCollectionTabOpen(AnalyticNames.COLLECTION, songbook, descriptor);

        Intent intent = new Intent();
        // Pro descriptors go through onChooseProTab and all others through onChooseTextTab; both
        // receive the same empty intent and -1.
        if (descriptor.isPro()) {
            featureManager.onChooseProTab(activity, descriptor, from, -1, intent);
        } else {
            featureManager.onChooseTextTab(activity, descriptor, from, -1, intent);
        }
    }

    public FeaturedSongbook getSongbook(long id) {
        // Looks only in the featured map, so it returns null for an id that is known only from
        // allSongbooksMap or not known at all.
        return featuredSongbooksMap.get(id);
    }

    public void likeSongbook(long id, TabDataNetworkClient.LikeSongbookCallback callback) {
        tabDataNetworkClient.requestLikeSongbook(this, id, callback, true, true);
    }

    public void unlikeSongbook(long id, TabDataNetworkClient.LikeSongbookCallback callback) {
        tabDataNetworkClient.requestUnlikeSongbook(this, id, callback, true, true);
    }

    public boolean isSongbookLiked(long id) {
        // Precondition: the id must be in the featured map, because the result of get is read
        // without a null check.
        return featuredSongbooksMap.get(id).liked > 0;
    }

    public boolean isAllSongbookLiked(long id) {
        // Same precondition, against the map that only loaded pages fill.
        return allSongbooksMap.get(id).liked > 0;
    }

    public void subscribe(Listener listener) {
        // Null listeners and listeners already in the list are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unSubscribe(Listener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Returns the index in featuredSongbooks of the first collection that holds a tab with this
     * id, or -1 when none does or the list is empty.
     */
    public int getTabSongBook(long tabId) {
        int songPos = -1;
        if (featuredSongbooks.size() == 0) {
            return songPos;
        }

        int i = 0;
        for (FeaturedSongbook songbook : featuredSongbooks) {
            for (TabDescriptor desc : songbook.tabs) {
                if (desc.id == tabId) {
                    return i;
                }

            }
            i++;
        }
        return songPos;
    }

    public void clearLikes() {
        for (FeaturedSongbook songbook : featuredSongbooks) {
            // Only collections whose liked value is exactly 1 are reset, and their like count
            // drops by one to match.
            if (1 == songbook.liked) {
                songbook.liked = 0;
                songbook.likes--;
            }
        }

        // If the data is still fresh, load sends no request and listeners simply receive these
        // edited objects.
        load();
    }

    private boolean isTimeForUpdate() {
        // With no stored time the default of 0 makes the difference huge, so the first check
        // always calls for an update.
        long time = AppUtils.getApplicationPreferences().getLong(LAST_CHECK, 0);
        long diff = System.currentTimeMillis() - time;
        // toHours truncates, so 12 h 59 min counts as 12 and is not yet stale; a refresh needs at
        // least 13 whole hours.
        return TimeUnit.MILLISECONDS.toHours(diff) > 12;
    }

    private TabDataNetworkClient.FeaturedCollectionsCallback collectionsCallback =
            new TabDataNetworkClient.FeaturedCollectionsCallback() {
                @Override
                public void onResult(List<FeaturedSongbook> songbooks) {
                    ArrayList<FeaturedSongbook> newFeaturedSongbooks = new ArrayList<>(songbooks);

                    String featured = PremiumUserData.getFeaturesCollectionName();
                    // The first collection whose name matches the premium feature name, ignoring
                    // case, moves to the front; for [A, B, C] and the name "b" the result is [B,
                    // A, C].
                    if (!TextUtils.isEmpty(featured)) {
                        FeaturedSongbook songbook = null;

                        for (FeaturedSongbook s : newFeaturedSongbooks) {
                            if (s.name.equalsIgnoreCase(featured)) {
                                songbook = s;
                                break;
                            }
                        }

                        if (songbook != null) {
                            newFeaturedSongbooks.remove(songbook);
                            newFeaturedSongbooks.add(0, songbook);
                        }
                    }

                    HashMap<Long, FeaturedSongbook> newFeaturedSongbooksMap = new HashMap<>();
                    for (FeaturedSongbook songbook : newFeaturedSongbooks) {
                        newFeaturedSongbooksMap.put(songbook.id, songbook);
                    }

                    // The new list and map are built in full before either field is replaced.
                    featuredSongbooks = newFeaturedSongbooks;
                    featuredSongbooksMap = newFeaturedSongbooksMap;
                    // The same timestamp serves as the version passed to listeners and as the
                    // last-check time read by isTimeForUpdate.
                    version = System.currentTimeMillis();

                    AppUtils.getApplicationPreferences().edit()
                            .putLong(LAST_CHECK, version).apply();

                    invalidateSubscribers();
                }

                @Override
                public void onError(Status status) {
                    // On failure, listeners still get onLoaded with whatever list is cached, which
                    // may be empty, and the unchanged version.
                    invalidateSubscribers();
                }
            };

    private TabDataNetworkClient.AllCollectionsCallback allCollectionsCallback =
            new TabDataNetworkClient.AllCollectionsCallback() {
                @Override
                public void onResult(List<FeaturedSongbook> songbooks, int currentPage, int totalPageCount) {
                    ArrayList<FeaturedSongbook> newFeaturedSongbooks = new ArrayList<>(songbooks);

                    HashMap<Long, FeaturedSongbook> newFeaturedSongbooksMap = new HashMap<>();
                    for (FeaturedSongbook songbook : newFeaturedSongbooks) {
                        newFeaturedSongbooksMap.put(songbook.id, songbook);
                    }

                    // Pages are only appended and merged; nothing in this class clears either
                    // collection.
                    allCollections.addAll(songbooks);
                    allSongbooksMap.putAll(newFeaturedSongbooksMap);

                    // currentPage and totalPageCount come straight from the response;
                    // loadedPageCount is not updated here.
                    invalidateAllColections(currentPage, totalPageCount);
                }

                @Override
                public void onError(Status status) {
                    // A failed page load is reported through onLoaded with the featured list, not
                    // through onAllCollectionsLoaded.
                    invalidateSubscribers();
                }
            };

    private void invalidateSubscribers() {
        // The lambda reads featuredSongbooks and version when it runs on the main thread, not when
        // it is posted.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onLoaded(featuredSongbooks, version);
                }
            }
        });
    }

    private void invalidateAllColections(int currentPage, int totalPage) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Listener listener : listeners) {
                if (listener != null) {
                    // Listeners receive the accumulated allCollections list itself, holding every
                    // page loaded so far.
                    listener.onAllCollectionsLoaded(allCollections, currentPage, totalPage);
                }
            }
        });
    }

    public int getLoadedPageCount() {
        return loadedPageCount;
    }

    /**
     * Stored only for callers; nothing else in this class reads or changes it.
     */
    public void setLoadedPageCount(int loadedPageCount) {
        this.loadedPageCount = loadedPageCount;
    }

    public interface Listener {

        void onAllCollectionsLoaded(List<FeaturedSongbook> songbooks, int currentPage, int totalPage);

        void onLoaded(List<FeaturedSongbook> songbooks, long version);

    }

}
