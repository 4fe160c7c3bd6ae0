/*
 * Shows one songbook from the collections manager's full list, chosen by the index passed in the
 * launching intent's extras. It displays the songbook's image, like count, date, title and
 * description, plus a list of its tabs. onCreate needs collectionsManager already injected; it
 * closes the screen at once when the index is past the end of the list, and otherwise builds the
 * views, the collapsing toolbar and the list. The like button and both toolbar menu items go
 * through changeFavoriteStatus, which calls the manager and refreshes the button, the count and
 * the menu from its callbacks. A successful like can also open a rate prompt, limited to once a
 * day.
 */
package com.raldara.ui.activity.collections;

import android.app.AlertDialog;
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

public class AllCollectionDetailedActivity extends AbsActivity {

	/**
	 * Intent extra holding the index into collectionsManager.getAllCollections(); a missing extra
	 * reads as 0.
	 */
	public static final String KEY_POSITION = "position";
	private CollapsingToolbarLayout	collapsingToolbarLayout;
	/**
	 * Header image height used in landscape: half the shorter screen side, computed once in
	 * onCreate and reused by initToolBar and onConfigurationChanged.
	 */
	private int heightValue;
	@Inject
	CollectionsManager collectionsManager;

	/**
	 * True only while the app bar is fully collapsed; onCreateOptionsMenu inflates the like items
	 * only then.
	 */
	private boolean mShowOptionMenu;
	private FloatingActionButton fabLike;
	private RecyclerView recyclerView;
	/**
	 * Stays null when onCreate finishes early, which onCreateOptionsMenu checks before reading it.
	 */
	private FeaturedSongbook songbook;
	private ImageView image;
	/**
	 * Built without a locale argument, so it uses the default locale and the month abbreviation
	 * follows the device language.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");


	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		int position = getIntent().getExtras().getInt(KEY_POSITION, 0);

		// An index at or past the end of the list closes the screen; setContentView is then never
		// called, so none of the view fields is assigned.
		if(position >= collectionsManager.getAllCollections().size())
			finish();
		else {

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int height = displaymetrics.heightPixels;
			int width = displaymetrics.widthPixels;
			double percent = 0.5;
			// Example: a 1080 x 1920 display gives a shorter side of 1080, times 0.5, so
			// heightValue is 540 pixels.
			heightValue = (int) (Math.min(width, height) * percent);
			// The cast expects the entry at this index to be a FeaturedSongbook.
			songbook = (FeaturedSongbook) collectionsManager.getAllCollections().get(position);
			setContentView(R.layout.collection_detailed_activity);
			image = (ImageView) findViewById(R.id.imageView);
			fabLike = (FloatingActionButton) findViewById(R.id.fabLike);
			((TextView)findViewById(R.id.likes)).setText( String.valueOf(songbook.likes));
			((TextView)findViewById(R.id.date)).setText(format.format(new Date(songbook.date)));
			((TextView)findViewById(R.id.title)).setText(songbook.name);
			((TextView)findViewById(R.id.description)).setText(songbook.description);

			recyclerView = (RecyclerView) findViewById(R.id.listView);
			// initToolBar reads image, heightValue and songbook, so it must run after they are
			// assigned.
			initToolBar();

			// Initial button state: selected only for a signed-in user whose liked set already
			// holds this songbook's id.
			if (AccountUtils.isUserSigned() && collectionsManager.isAllSongbookLiked(songbook.id))
				fabLike.setSelected( true );

			fabLike.setOnClickListener(view -> changeFavoriteStatus());
			recyclerView.setLayoutManager( new LinearLayoutManager( this ) );
			initList();

		}

	}

	/**
	 * Toggles the like. For a signed-in user the current liked state picks unlike or like, and a
	 * guest gets the sign-in dialog instead. Both callbacks rewrite the count label from
	 * songbook.likes and invalidate the options menu so the toolbar icons match. The button's
	 * selected state changes only on success; on error the server message is shown as a dialog.
	 */
	private void changeFavoriteStatus() {
		HostApplication.getInstance().analytics.logCLick(AnalyticNames.COLLECTION, AnalyticNames.LIKE_COLLECTION_BTN);
		if (AccountUtils.isUserSigned()) {
			if (collectionsManager.isAllSongbookLiked(songbook.id)) {
				collectionsManager.unlikeSongbook(songbook.id, new TabDataNetworkClient.LikeSongbookCallback() {
					@Override
					public void onResult() {
						fabLike.setSelected( false );
						((TextView)findViewById(R.id.likes)).setText( String.valueOf(songbook.likes));
						supportInvalidateOptionsMenu();
					}

					@Override
					public void onError( Status status ) {
						status.showDialogMessageFromErrorBody(AllCollectionDetailedActivity.this);
						((TextView)findViewById(R.id.likes)).setText( String.valueOf(songbook.likes));
						supportInvalidateOptionsMenu();
					}
				} );
			} else {
				collectionsManager.likeSongbook(songbook.id, new TabDataNetworkClient.LikeSongbookCallback() {
					@Override
					public void onResult() {
						// Logs how many earlier likes this user made, read before the stored
						// counter is increased.
						HostApplication.getInstance().analytics.logCollectionClick( getAndIncrementCollectionLikeClickCount());
						fabLike.setSelected( true );
						((TextView)findViewById(R.id.likes)).setText( String.valueOf(songbook.likes));
						// The rate prompt is offered only after a successful like, never after an
						// unlike.
						rateDialogBuilder();
						supportInvalidateOptionsMenu();
					}

					@Override
					public void onError( Status status ) {
						status.showDialogMessageFromErrorBody(AllCollectionDetailedActivity.this);
						((TextView)findViewById(R.id.likes)).setText( String.valueOf(songbook.likes));
						supportInvalidateOptionsMenu();
					}
				} );
			}

		} else
			showUnauthorizedError();
	}


	@Override
	public void injectActivity(ActivityComponent activityComponent) {
		activityComponent.inject(this);
	}

	/**
	 * Displays dialog window that asks user to sign in
	 */
	void showUnauthorizedError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.acc_dialog_error_favorites_please_sign_in_title);
		builder.setMessage(R.string.acc_dialog_error_collection_please_sign_in);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(AllCollectionDetailedActivity.this, SignInAccountActivity.class);
				startActivityForResult(intent, 9);
			}
		});
		builder.show();
	}


	/**
	 * Binds the songbook's tabs to the list. A null or empty tab list shows a generic
	 * internal-error dialog and leaves the list without an adapter. Tapping a row passes the
	 * songbook, the tab and this screen's analytics name to the manager, which opens the tab.
	 */
	private void initList() {
		List<TabDescriptor> descriptors = songbook.tabs;
		if (descriptors == null || descriptors.size() == 0) {
			new Status(ServerResponse.createINTERNAL()).showDialogMessage(this);
		} else {
			CollectionsDetailedAdapter adapter = new CollectionsDetailedAdapter(this, descriptors, new CollectionsDetailedAdapter.Callback() {
				@Override
				public void onClick(TabDescriptor tabDescriptor) {
					collectionsManager.openTab(songbook, tabDescriptor, getAnalyticsScreen(), AllCollectionDetailedActivity.this);
				}
			});
			recyclerView.setAdapter( adapter );
		}
	}

	private void initToolBar(){

		// Landscape limits the header image to heightValue, and portrait lets it take its
		// content's height; onConfigurationChanged applies the same rule on rotation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			image.getLayoutParams().height = heightValue;
		} else
			image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

		ImageLoaderUtils.loadCollectionImage(songbook.imageUrl, image, getResources().getBoolean(R.bool.isTablet));

		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		// The toolbar's own title is cleared so that only the collapsing layout's title is shown.
		mActionBarToolbar.setTitle("");
		setSupportActionBar(mActionBarToolbar);
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final int minHeight = getResources().getDimensionPixelSize(R.dimen.mg_padding_large)	+
				getResources().getDimensionPixelSize(R.dimen.mg_text_size_normal) +
				getResources().getDimensionPixelSize(R.dimen.mg_padding_default) +
				getResources().getDimensionPixelSize(R.dimen.mg_padding_micro) +
				getResources().getDimensionPixelSize(R.dimen.mg_text_size_normal);

		collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		collapsingToolbarLayout.setTitle(songbook.name);
		collapsingToolbarLayout.setExpandedTitleMarginStart(getResources().getDimensionPixelSize(R.dimen.mg_padding_default));
		collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.CollectionTitleTextStyle);


		AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// Show the menu only when the app bar is fully collapsed
				boolean isShow = (verticalOffset == -appBarLayout.getTotalScrollRange());
				// Example: with a total scroll range of 600, isShow is true only at offset -600.
				// Comparing with the stored flag rebuilds the menu only when the collapsed state
				// flips, not on every scroll step.
				if (mShowOptionMenu != isShow) {
					mShowOptionMenu = isShow;
					supportInvalidateOptionsMenu();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Applies initToolBar's height rule again when the activity receives the configuration
		// change itself.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			image.getLayoutParams().height = heightValue;
		} else
			image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		super.onCreateOptionsMenu( menu );
		// While the bar is expanded, or when onCreate finished early, the menu stays empty.
		if (mShowOptionMenu && songbook != null) {
			getMenuInflater().inflate(R.menu.activity_collection_detailed_favorite, menu);

			// Exactly one of the two items is visible: favorite_has when liked, favorite_has_not
			// otherwise.
			boolean liked = AccountUtils.isUserSigned() && collectionsManager.isAllSongbookLiked(songbook.id);
			menu.findItem( R.id.favorite_has ).setVisible( liked );
			menu.findItem( R.id.favorite_has_not ).setVisible( !liked );
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean handled;
		switch ( item.getItemId() ) {
			case android.R.id.home:
				finish();
				handled = true;
				break;
			// Both items lead to the same toggle; changeFavoriteStatus reads the current liked
			// state itself.
			case R.id.favorite_has_not:
			case R.id.favorite_has:
				changeFavoriteStatus();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected( item );
				break;
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public AnalyticNames getAnalyticsScreen() {
		return AnalyticNames.COLLECTION;
	}

	@Override
	public AnalyticNames getPurchaseFeature() {
		return null;
	}

	/**
	 * Shows the rate prompt at most once per day, and never again once the store rating has been
	 * opened from it. setCancelable(false) blocks dismissal by back press or outside touch, so the
	 * user must pick one of the two buttons.
	 */
	public void rateDialogBuilder(){
		// Skips the prompt when the like callback arrives after the screen has started finishing,
		// because the dialog needs a live window.
		if (isFinishing())
			return;

		// 1000 * 60 * 60 * 24 = 86,400,000 milliseconds.
		int ONE_DAY = 1000 * 60 * 60 * 24;
		if (System.currentTimeMillis() - AppUtils.getLastShowedRateDialog() > ONE_DAY &&
				!AppUtils.wasGPRatingOpened()) {
			HostApplication.getInstance().analytics.logScreenShow(AnalyticNames.RATE_DIALOG_SHOWED);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Ultimate Guitar").setMessage(R.string.liked_our_collection).setPositiveButton(R.string.rate_us, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppUtils.openRateApp(getApplicationContext());
					AppUtils.setGPRatingOpened();
					HostApplication.getInstance().analytics.logCLick(AnalyticNames.COLLECTION, AnalyticNames.RATE_APP);
				}
			}).setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					HostApplication.getInstance().analytics.logCLick(AnalyticNames.COLLECTION, AnalyticNames.NOT_RATE_APP);
				}
			}).setCancelable(false).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					HostApplication.getInstance().analytics.logCLick(AnalyticNames.COLLECTION, AnalyticNames.NOT_RATE_APP);
				}
			}).show();
			// Stamped after showing, so a second like within 24 hours skips the prompt.
			AppUtils.setLastShowedRateDialog();
		}

	}

	/**
	 * Per-user like counter stored in the collection_counts preferences file, keyed by the user id
	 * as a string; it returns the value from before the increment. Example: with no entry it
	 * returns 0 and stores 1, and the next call returns 1 and stores 2.
	 */
	private static int getAndIncrementCollectionLikeClickCount() {
		SharedPreferences sp = HostApplication.getInstance().getSharedPreferences("collection_counts", MODE_PRIVATE);
		int userId = AccountUtils.getUserId();
		int count = sp.getInt(String.valueOf(userId), 0);
		sp.edit().putInt(String.valueOf(userId), count + 1).apply();
		return count;
	}
}
