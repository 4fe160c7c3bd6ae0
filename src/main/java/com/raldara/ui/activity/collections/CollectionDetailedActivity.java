/*
 * Shows one featured songbook, chosen by its index in the collections manager's featured list.
 * onCreate reads that index from the intent, fills the header texts and tab list, and wires the
 * like button and the app-bar menu. Liking and unliking both go through changeFavoriteStatus,
 * which is reached from the floating button or from menu items that only appear while the app bar
 * is fully collapsed. Its callbacks refresh the like count, the button state and the menu. A
 * successful like also bumps a per-user counter in shared preferences and may show a rate dialog,
 * at most once a day. onCreate reads the injected collectionsManager right after super.onCreate,
 * so injection has to be done by then.
 */
package com.raldara.ui.activity.collections;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.entities.FeaturedSongbook;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.collections.CollectionsManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.account.SignInAccountActivity;
import com.raldara.ui.adapter.collections.CollectionsDetailedAdapter;
import com.raldara.utils.AppUtils;
import com.raldara.utils.ImageLoaderUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class CollectionDetailedActivity extends AbsActivity {

    /**
     * Intent extra holding the index into collectionsManager.getFeaturedSongbooks(); if the extra
     * is missing, the index is 0.
     */
    public static final String KEY_POSITION = "position";

    /**
     * Set by the members injector and read in onCreate, the like toggle, the menu and tab clicks.
     */
    @Inject
    CollectionsManager collectionsManager;

    private RecyclerView recyclerView;
    private ImageView image;
    private FeaturedSongbook songbook;
    private FloatingActionButton fabLike;
    /**
     * Header image height used in landscape, computed once in onCreate.
     */
    private int heightValue;

    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * True only while the app bar is fully collapsed; onCreateOptionsMenu inflates the favorite
     * items only when it is set.
     */
    private boolean mShowOptionMenu;
    /**
     * Uses an abbreviated month, a two-digit day and a four-digit year, in the default locale;
     * songbook.date is passed to new Date, so it is read as epoch milliseconds.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is dereferenced directly, so the starting intent must carry an extras
        // bundle.
        int position = getIntent().getExtras().getInt(KEY_POSITION, 0);
        // An index at or past the list size, which covers any index when the list is empty, ends
        // the activity before a layout is set. The return stops the rest of onCreate from running.
        if (position >= collectionsManager.getFeaturedSongbooks().size()) {
            finish();
            return;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Half the shorter screen side, so the height is the same in either orientation; for
        // example, 1080 by 1920 pixels gives 540.
        heightValue = (int) (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) * .5);

        songbook = collectionsManager.getFeaturedSongbooks().get(position);
        setContentView(R.layout.collection_detailed_activity);
        image = (ImageView) findViewById(R.id.imageView);
        fabLike = (FloatingActionButton) findViewById(R.id.fabLike);
        ((TextView) findViewById(R.id.likes)).setText(String.valueOf(songbook.likes));
        ((TextView) findViewById(R.id.date)).setText(format.format(new Date(songbook.date)));
        ((TextView) findViewById(R.id.title)).setText(songbook.name);
        ((TextView) findViewById(R.id.description)).setText(songbook.description);
        recyclerView = (RecyclerView) findViewById(R.id.listView);

        // Needs image to be bound already, because it sizes the image and loads it.
        initToolBar();

        // Signed-out users always see the button unselected, whatever the manager holds.
        if (AccountUtils.isUserSigned() && collectionsManager.isSongbookLiked(songbook.id)) {
            fabLike.setSelected(true);
        }

        fabLike.setOnClickListener(view -> changeFavoriteStatus());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Shows an error dialog instead of a list when the songbook has no tabs.
        initList();
    }

    /**
     * Toggles the like state based on the manager's current view of this songbook, or asks
     * signed-out users to sign in. Every callback rewrites the likes text from songbook.likes, so
     * the shown count is whatever that field holds when the call completes. Every callback also
     * invalidates the menu so the visible favorite item matches.
     */
    private void changeFavoriteStatus() {
        // The click is logged before the sign-in check, so attempts by signed-out users are
        // counted too.
        HostApplication.getInstance().analytics.logCLick(AnalyticNames.COLLECTION, AnalyticNames.LIKE_COLLECTION_BTN);
        if (AccountUtils.isUserSigned()) {
            if (collectionsManager.isSongbookLiked(songbook.id)) {
                collectionsManager.unlikeSongbook(songbook.id, new TabDataNetworkClient.LikeSongbookCallback() {
                    @Override
                    public void onResult() {
                        fabLike.setSelected(false);
                        ((TextView) findViewById(R.id.likes)).setText(String.valueOf(songbook.likes));
                        supportInvalidateOptionsMenu();
                    }

                    @Override
                    public void onError(Status status) {
                        // After the error dialog, the count and menu are still refreshed so they
                        // match the songbook's current state.
                        status.showDialogMessageFromErrorBody(CollectionDetailedActivity.this);
                        ((TextView) findViewById(R.id.likes)).setText(String.valueOf(songbook.likes));
                        supportInvalidateOptionsMenu();
                    }
                });
            } else {
                collectionsManager.likeSongbook(songbook.id, new TabDataNetworkClient.LikeSongbookCallback() {
                    @Override
                    public void onResult() {
                        // The value passed is the count before this like, so a user's first like
                        // reports 0.
                        HostApplication.getInstance().analytics.logCollectionClick(getAndIncrementCollectionLikeClickCount());
                        fabLike.setSelected(true);
                        ((TextView) findViewById(R.id.likes)).setText(String.valueOf(songbook.likes));
                        // Only a successful like can lead to the rate prompt; unlikes never do.
                        rateDialogBuilder();
                        supportInvalidateOptionsMenu();
                    }

                    @Override
                    public void onError(Status status) {
                        status.showDialogMessageFromErrorBody(CollectionDetailedActivity.this);
                        ((TextView) findViewById(R.id.likes)).setText(String.valueOf(songbook.likes));
                        supportInvalidateOptionsMenu();
                    }
                });
            }
        } else {
            showUnauthorizedError();
        }
    }

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    /**
     * Cancel only dismisses the dialog; Sign in starts the sign-in screen for a result.
     */
    void showUnauthorizedError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.acc_dialog_error_favorites_please_sign_in_title);
        builder.setMessage(R.string.acc_dialog_error_collection_please_sign_in);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CollectionDetailedActivity.this, SignInAccountActivity.class);
                startActivityForResult(intent, 9);
            }
        });

        builder.show();
    }

    /**
     * Builds the tab list from songbook.tabs. A null or empty list leaves the recycler view
     * without an adapter and shows a generic internal-error dialog. Tapping a row hands the
     * songbook, the tab and this screen's analytics name to the manager, which opens the tab.
     */
    private void initList() {
        List<TabDescriptor> descriptors = songbook.tabs;
        if (descriptors != null && descriptors.size() != 0) {
            CollectionsDetailedAdapter adapter = new CollectionsDetailedAdapter(this, descriptors, new CollectionsDetailedAdapter.Callback() {
                @Override
                public void onClick(TabDescriptor descriptor) {
                    collectionsManager.openTab(songbook, descriptor, getAnalyticsScreen(), CollectionDetailedActivity.this);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            Status status = new Status(ServerResponse.createINTERNAL());
            status.showDialogMessage(this);
        }
    }

    @SuppressWarnings("deprecation")
    private void initToolBar() {
        // Sets the image height for the orientation at creation; onConfigurationChanged applies
        // the same rule after a rotation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            image.getLayoutParams().height = heightValue;
        } else {
            image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        ImageLoaderUtils.loadCollectionImage(songbook.imageUrl, image, getResources().getBoolean(R.bool.isTablet));

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        // The toolbar title is left empty so the songbook name comes only from the collapsing
        // layout's title.
        mActionBarToolbar.setTitle("");
        setSupportActionBar(mActionBarToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        int toolbarHeight =
                getResources().getDimensionPixelSize(R.dimen.mg_padding_large) +
                        getResources().getDimensionPixelSize(R.dimen.mg_text_size_normal) +
                        getResources().getDimensionPixelSize(R.dimen.mg_padding_default) +
                        getResources().getDimensionPixelSize(R.dimen.mg_padding_micro) +
                        getResources().getDimensionPixelSize(R.dimen.mg_text_size_normal);

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(songbook.name);
        collapsingToolbarLayout.setExpandedTitleMarginStart(getResources().getDimensionPixelSize(R.dimen.mg_padding_default));
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.CollectionTitleTextStyle);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        // Called as the app bar scrolls. The offset equals minus the total scroll range only when
        // the bar is fully collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // For example, with a scroll range of 400 px, an offset of -400 gives true and any
                // offset from 0 to -399 gives false.
                boolean showOptionMenu = verticalOffset == -appBarLayout.getTotalScrollRange();

                // Refresh menu only if necessary
                if (mShowOptionMenu != showOptionMenu) {
                    mShowOptionMenu = showOptionMenu;
                    // Refresh menu to show/hide correct menu item
                    supportInvalidateOptionsMenu();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Android calls this only for changes the activity declares it handles; the header height then
     * follows the same rule as in initToolBar.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            image.getLayoutParams().height = heightValue;
        } else {
            image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // songbook stays null when onCreate finished early on a bad index, so in that case the
        // menu stays empty.
        if (mShowOptionMenu && songbook != null) {
            getMenuInflater().inflate(R.menu.activity_collection_detailed_favorite, menu);

            // Both favorite items are inflated and exactly one is made visible, using the same
            // signed-in rule as the floating button.
            boolean isLiked = AccountUtils.isUserSigned() && collectionsManager.isSongbookLiked(songbook.id);
            menu.findItem(R.id.favorite_has).setVisible(isLiked);
            menu.findItem(R.id.favorite_has_not).setVisible(!isLiked);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and both favorite items are consumed here; any other item goes to the base class.
        boolean result = true;

        int id = item.getItemId();
        if (android.R.id.home == id) {
            finish();
        } else if (R.id.favorite_has_not == id || R.id.favorite_has == id) {
            changeFavoriteStatus();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.COLLECTION;
    }

    /**
     * No purchase feature is tied to this screen.
     */
    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }

    /**
     * Returns early when the activity is finishing, because showing a dialog on a finishing
     * activity can fail.
     */
    public void rateDialogBuilder() {
        if (isFinishing()) {
            return;
        }
        // shows rate dialog only if user likes one collection and didn't see this dialog for last previous 24 hours
        final int ONE_DAY = 24 * 60 * 60 * 1000;
        // For example, if the dialog was last shown 25 hours ago and the store rating was never
        // opened, the prompt shows; at 23 hours it does not. Once the store rating has been
        // opened, the prompt never shows again.
        if (System.currentTimeMillis() - AppUtils.getLastShowedRateDialog() > ONE_DAY && !AppUtils.wasGPRatingOpened()) {
            HostApplication.getInstance().analytics.logScreenShow(AnalyticNames.RATE_DIALOG_SHOWED);
            // setCancelable(false) stops the back key and outside taps from dismissing the dialog,
            // so the buttons are the normal way to close it.
            new AlertDialog.Builder(this).setTitle("Ultimate Guitar").setMessage(R.string.liked_our_collection).setPositiveButton(R.string.rate_us,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            AppUtils.openRateApp(getApplicationContext());
                            // Recording that the store rating was opened blocks every later
                            // prompt, through the check above.
                            AppUtils.setGPRatingOpened();
                            HostApplication.getInstance().analytics.logCLick(AnalyticNames.COLLECTION, AnalyticNames.RATE_APP);
                        }
                    }).setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    HostApplication.getInstance().analytics.logCLick(AnalyticNames.COLLECTION, AnalyticNames.NOT_RATE_APP);
                }
            }).setCancelable(false).setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(final DialogInterface dialog) {
                    HostApplication.getInstance().analytics.logCLick(AnalyticNames.COLLECTION, AnalyticNames.NOT_RATE_APP);
                }
            }).show();

            // The time is saved as soon as the dialog is shown, whichever button is chosen later,
            // and this restarts the one-day window.
            AppUtils.setLastShowedRateDialog();
        }
    }

    /**
     * Per-user like counter kept in the private collection_counts preferences, keyed by the user
     * id as a string. It returns the old value and stores the old value plus one; for example, a
     * stored 2 returns 2 and leaves 3. apply() writes in the background, so the method does not
     * wait for the disk.
     */
    private static int getAndIncrementCollectionLikeClickCount() {
        SharedPreferences sp = HostApplication.getInstance().getSharedPreferences("collection_counts", Context.MODE_PRIVATE);
        int userId = AccountUtils.getUserId();
        int count = sp.getInt(String.valueOf(userId), 0);
        sp.edit().putInt(String.valueOf(userId), count + 1).apply();
        return count;
    }
}
