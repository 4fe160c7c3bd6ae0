/*
 * Shows featured songbook covers as a horizontally scrolling carousel that pages on swipe and also
 * advances on its own. Songbooks arrive through onLoaded from a CollectionsManager subscription
 * and are stored in a static list shared by all instances. Each load rebuilds one tile per
 * songbook plus a trailing all-collections tile. The touch listener, the auto-switch Runnable and
 * the rebuild all share currentPosition, screenWidth and a main-thread Handler, and each of them
 * scrolls to currentPosition times the tile width. initial must be called before onStart; onStart
 * and onPause start and stop both the subscription and the auto-advance timer.
 */
package com.raldara.ui.view.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.entity.entities.FeaturedSongbook;
import com.raldara.manager.collections.CollectionsManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.tabs.R;
import com.raldara.ui.activity.collections.AllCollectionActivity;
import com.raldara.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialCollectionsView extends LinearLayout implements CollectionsManager.Listener {
    /**
     * This list is static and public, so every instance and any other class see the same one.
     * onLoaded replaces it with a copy instead of changing it. Valid positions run from 0 to
     * size(), where size() is the all-collections tile.
     */
    public static List<FeaturedSongbook> featuredSongbooks = new ArrayList<>();
    private final boolean isTablet;
    private LinearLayout container;
    private HorizontalScrollView scroll;
    private int screenWidth;
    private int currentPosition;
    private Activity activity;
    private CollectionsManager collectionsManager;
    private IProductManager productManager;
    private Handler uiHandler;
    private View.OnTouchListener scrollListener = new View.OnTouchListener() {
        // A value of -1 means no drag start has been recorded. It is set on the first ACTION_MOVE
        // rather than on ACTION_DOWN, and reset after each ACTION_UP.
        int startPos = -1;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;
            // Every touch event cancels the pending auto-advance so the carousel cannot jump
            // during a gesture; ACTION_UP posts it again.
            uiHandler.removeCallbacks(autoSwitchRuinnable);
            if (event.getAction() == MotionEvent.ACTION_MOVE && startPos == -1) {
                startPos = (int) event.getX();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                int endPos = (int) event.getX();
                int delta = startPos - endPos;
                // A swipe must be longer than a sixth of the screen width to change page. On a
                // 1080px screen the threshold is 180px: a 200px leftward drag (delta +200) moves
                // one page forward, capped at size(), while a 150px drag snaps back to the current
                // page.
                if (Math.abs(delta) > screenWidth / 6) {
                    int newPosition;
                    if (delta > 0) {
                        newPosition = Math.min(currentPosition + 1, featuredSongbooks.size());
                    } else {
                        newPosition = Math.max(currentPosition - 1, 0);
                    }
                    updateIndicators(newPosition);
                }
                startPos = -1;
                scroll.smoothScrollTo(getImageWidth() * currentPosition, 0);
                uiHandler.postDelayed(autoSwitchRuinnable, 5000);
                // Only ACTION_UP is consumed. Every other event returns false and reaches the
                // scroll view's own handling.
                handled = true;
            }
            return handled;
        }
    };
    /**
     * Once running, this advances one tile every 3 seconds and wraps after the last position. With
     * 3 songbooks it visits 0, 1, 2, then 3 (all-collections), then back to 0. Removing the
     * callback before reposting keeps a single pending callback.
     */
    private Runnable autoSwitchRuinnable = new Runnable() {
        @Override
        public void run() {
            int newPosition = currentPosition + 1;
            if (newPosition >= (featuredSongbooks.size() + 1)) {
                newPosition = 0;
            }
            updateIndicators(newPosition);
            scroll.smoothScrollTo(getImageWidth() * currentPosition, 0);
            uiHandler.removeCallbacks(autoSwitchRuinnable);
            uiHandler.postDelayed(autoSwitchRuinnable, 3000);
        }
    };

    /**
     * Only the XML constructor exists. isTablet comes from a resource boolean and selects the tile
     * sizes.
     */
    public SpecialCollectionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isTablet = context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Must run before onStart. activity is assigned before getScreenWidth because that method
     * reads the window through it, and init creates the Handler that onStart and onPause use.
     */
    public void initial(Activity activity, CollectionsManager collectionsManager, IProductManager productManager) {
        this.activity = activity;
        this.screenWidth = getScreenWidth();
        this.collectionsManager = collectionsManager;
        this.productManager = productManager;
        init();
    }

    public void onStart() {
        // Cleared first so that repeated onStart calls do not start a second auto-advance chain.
        uiHandler.removeCallbacks(autoSwitchRuinnable);
        screenWidth = getScreenWidth();
        collectionsManager.subscribe(this);
        collectionsManager.load();
        uiHandler.postDelayed(autoSwitchRuinnable, 5000);
    }

    /**
     * Stops both the collection updates and the auto-advance. onClicked also calls this before
     * opening a pack.
     */
    public void onPause() {
        collectionsManager.unSubscribe(this);
        uiHandler.removeCallbacks(autoSwitchRuinnable);
    }

    /**
     * Shows a single default tile until data arrives. On a tablet this placeholder is resized to
     * the full screen width and a fifth of that in height, for example 2000 by 400 pixels.
     */
    private void init() {
        uiHandler = new Handler(Looper.getMainLooper());
        removeAllViews();
        View root = LayoutInflater.from(getContext()).inflate(R.layout.special_collections_view_layout, this, false);
        scroll = (HorizontalScrollView) root.findViewById(R.id.specialCollectionsViewsHolder);
        container = (LinearLayout) root.findViewById(R.id.specialCollectionsViewsHolderContainer);
        FrameLayout rootItemLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.special_colleactions_pager_item_default, container, false);
        ImageView image = (ImageView) rootItemLayout.findViewById(R.id.itemImage);
        image.getLayoutParams().width = getImageWidth();
        if (isTablet) {
            image.getLayoutParams().height = screenWidth / 5;
            image.getLayoutParams().width = screenWidth;
        }

        container.addView(rootItemLayout);

        scroll.setOnTouchListener(scrollListener);
        addView(root);
    }

    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }


    /**
     * Does nothing before init or while the list is empty. Otherwise it rebuilds every tile from
     * scratch. When firstSongShouldBeShown is true it resets to the first tile; otherwise it keeps
     * currentPosition.
     */
    public void updateContent(boolean firstSongShouldBeShown) {
        if (container != null && featuredSongbooks.size() != 0) {
            if (firstSongShouldBeShown) {
                currentPosition = 0;
                scroll.smoothScrollTo(0, 0);
            }
            screenWidth = getScreenWidth();
            container.removeAllViews();
            for (int i = 0; i < featuredSongbooks.size() + 1; i++) {
                FrameLayout rootItemLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.special_colleactions_pager_item, container, false);
                TextView countText = (TextView) rootItemLayout.findViewById(R.id.specialCollectionsCountText);
                ImageView image = (ImageView) rootItemLayout.findViewById(R.id.itemImage);

                // The extra index equal to size() is the all-collections tile, added only when
                // productManager.hasTracker() is true. Without it, the row has one tile fewer than
                // the range of positions.
                if (i == featuredSongbooks.size()) {
                    if (productManager.hasTracker()) {
                        countText.setVisibility(GONE);
                        ImageLoaderUtils.loadImage(R.drawable.all_collections_image_default, image);
                        image.setOnClickListener(v -> {
                            Intent intent = new Intent(activity, AllCollectionActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        });
                        container.addView(rootItemLayout);

                        image.getLayoutParams().width = getImageWidth();
                    }
                } else {
                    int count = featuredSongbooks.get(i).tabs.size();
                    if (count == 0) {
                        countText.setText("");
                    } else {
                        countText.setText(getResources().getQuantityString(R.plurals.num_songs, count, count));
                    }
                    // The tag holds the 1-based index as a string, and the click handler converts
                    // it back, so tag "1" opens songbook 0.
                    image.setTag(String.valueOf(i + 1));
                    ImageLoaderUtils.loadCollectionImage(featuredSongbooks.get(i).imageUrl, image, isTablet);
                    image.setOnClickListener(v -> {
                        String s = (String) v.getTag();
                        int pos = Integer.valueOf(s) - 1;
                        SpecialCollectionsView.this.onClicked(pos);
                    });
                    container.addView(rootItemLayout);
                    image.getLayoutParams().width = getImageWidth();
                }

            }
            scroll.smoothScrollTo(getImageWidth() * currentPosition, 0);
            // Re-applies currentPosition only while it lies within 0..size().
            if (featuredSongbooks.size() + 1 > currentPosition) {
                updateIndicators(currentPosition);
            }
        }
    }

    private int getImageWidth() {
        // Phones show one tile per screen width and tablets show 2.5; for example, a 1600px-wide
        // tablet gets 640px tiles.
        return isTablet ? (int) (screenWidth / 2.5) : screenWidth;
    }

    /**
     * Only stores the position; callers do the scrolling. When the list is empty the position is
     * left unchanged.
     */
    private void updateIndicators(int selectedPosition) {
        if (featuredSongbooks.size() == 0) return;
        currentPosition = selectedPosition;
    }

    @Override
    public void onAllCollectionsLoaded(List<FeaturedSongbook> featuredSongbooks, int currentPage, int totalPageCount) {

    }

    /**
     * Pausing first stops the auto-advance and unsubscribes, so onStart must run again to resume
     * them.
     */
    public void onClicked(int position) {
        this.onPause();
        collectionsManager.openPack(position, AnalyticNames.HOME, getContext());
    }


    @Override
    public void onLoaded(List<FeaturedSongbook> featuredSongbooks, long version) {
        // Copies the delivered list into the shared static field, then rebuilds starting from the
        // first tile.
        SpecialCollectionsView.featuredSongbooks = new ArrayList<>(featuredSongbooks);
        updateContent(true);
    }
}
