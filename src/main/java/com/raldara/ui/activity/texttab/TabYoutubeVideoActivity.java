/*
 * Hosts a screen that lists YouTube videos for the current tab and plays the chosen one, with an
 * optional second pager page for the user's own videos. onCreate finds or builds three fragments,
 * wires the detail fragment as the list's target, and lays out the list and player side by side on
 * tablets or one at a time on phones. Orientation changes rebuild only the layout params of the
 * list and player containers. Playback callbacks drive two flags, mIsPlaying and
 * mIsCurrentSession, which decide when the launch count is written to preferences.
 */
package com.raldara.ui.activity.texttab;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.android.youtube.player.YouTubePlayer;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.model.tab.text.youtube.IYoutubeFragmentListener;
import com.raldara.tabs.R;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity;
import com.raldara.ui.adapter.texttab.YouTubeAdapter;
import com.raldara.ui.fragment.guitaristprogress.UsersVideoFragment;
import com.raldara.ui.fragment.texttab.TabYoutubeVideoFragment;
import com.raldara.ui.fragment.texttab.TabYoutubeVideoListFragment;
import com.raldara.utils.AppUtils;
import com.raldara.utils.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class TabYoutubeVideoActivity extends BaseAbstractPinterestActivity implements IYoutubeFragmentListener,
        AdapterView.OnItemClickListener, YouTubePlayer.PlaybackEventListener, YouTubePlayer.PlayerStateChangeListener {

    @Inject
    ILaunchCounterManager counterManager;

    private LinearLayout mLayout;
    private View mList;
    private View mFrgament;

    private String mParamsTabName;
    private String mParamsBand;

    private TabYoutubeVideoListFragment mYoutubeVideoListFragment;
    private TabYoutubeVideoFragment mYoutubeVideoDetailedFragment;
    private UsersVideoFragment usersVideoFragment;

    /**
     * Set when playback starts or resumes, and cleared by onStopped or a back press.
     * onVideoStarted uses it so the launch count is stored once per run of playback.
     */
    private boolean mIsPlaying = false;
    /**
     * Set with mIsPlaying in onVideoStarted and cleared when a video ends, stops or the user backs
     * out.
     */
    private boolean mIsCurrentSession = false;
    private TabLayout tabLayout;
    private View userVideosFragmentContainer;

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets a 32-bit window pixel format before any content view is attached.
        getWindow().setFormat(PixelFormat.RGBA_8888);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setElevation(0);
        }

        mParamsTabName = getIntent().getStringExtra("VIDEO_YOUTUBE");
        mParamsBand = getIntent().getStringExtra("YOUTUBE_BAND");

        // The title is built from the tab name extra; a null extra is passed straight to
        // StringUtils.getCapitalize.
        this.setTitle(StringUtils.getCapitalize(mParamsTabName) + " " + getResources().getString(R.string.videos));
        setContentView(R.layout.tablet_tab_youtube_activity_layout);
        this.mLayout = (LinearLayout) this.findViewById(R.id.tablet_youtube_layout);
        this.mList = this.findViewById(R.id.youtube_list_fragment);
        this.mFrgament = this.findViewById(R.id.youtube_video_fragment);
        this.userVideosFragmentContainer = this.findViewById(R.id.user_videos_fragment);

        // With isFeatureLocked returning false in this class, the splash container is always
        // hidden here.
        if (!isFeatureLocked()) {
            getPinterestViewGroup().setVisibility(View.GONE);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a restore the fragment manager already holds these fragments, so they are looked
        // up by container id; on a fresh start all three come back null.
        this.usersVideoFragment = (UsersVideoFragment) fragmentManager.findFragmentById(R.id.user_videos_fragment);
        this.mYoutubeVideoDetailedFragment = (TabYoutubeVideoFragment) fragmentManager.findFragmentById(R.id.youtube_video_fragment);
        this.mYoutubeVideoListFragment = (TabYoutubeVideoListFragment) fragmentManager.findFragmentById(R.id.youtube_list_fragment);

        // Must run before the transaction below, because it creates any fragment that was not
        // found and the transaction needs non-null instances.
        this.initFragments();

        // Only a fresh start adds the fragments; after recreation the manager restores them
        // itself, and replacing them again would duplicate them.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.user_videos_fragment, this.usersVideoFragment, null);
            transaction.replace(R.id.youtube_video_fragment, this.mYoutubeVideoDetailedFragment, TabYoutubeVideoFragment.TAG);
            transaction.replace(R.id.youtube_list_fragment, this.mYoutubeVideoListFragment, TabYoutubeVideoListFragment.TAG);
            transaction.commit();
        }

        // Applies the layout for the current orientation once at start; later changes arrive
        // through onConfigurationChanged.
        switchOrientation(this.getResources().getConfiguration().orientation);

        initTabLayout();
        userVideosFragmentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the pager from views already in the layout, so each page is a container and not a
     * fragment. With a tracker the user videos come first and YouTube second; without one YouTube
     * is the only page.
     */
    private void initTabLayout() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        if (productManager.hasTracker()) {
            viewPager.setAdapter(new YoutubePagerAdapter(
                    Arrays.asList(userVideosFragmentContainer, mLayout),
                    Arrays.<CharSequence>asList(getString(R.string.tab_tracker), getString(R.string.tab_youtube))));
        } else {
            viewPager.setAdapter(new YoutubePagerAdapter(Collections.<View>singletonList(mLayout), Collections.singletonList((CharSequence) getString(R.string.tab_youtube))));
        }
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tab labels come from the adapter's page titles, so the titles list must match the views
        // list in length and order.
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public AnalyticNames getPurchaseFeature() {
        return AnalyticNames.FEATURE_VIDEO;
    }

    @Override
    public void onProductPurchased(IProductManager sender, String productId, AnalyticNames creationCause, AnalyticNames purchaseSource) {
        super.onProductPurchased(sender, productId, creationCause, purchaseSource);
        try {
            getPinterestViewGroup().setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isFeatureLocked() {
        return false;
    }

    @Override
    public boolean needForcedInit() {
        return false;
    }

    /**
     * Reuses restored fragments where they exist but always re-attaches the listeners and tab
     * data, because those are not kept across recreation. A restored detail fragment only needs
     * its playback listener reset; a new one gets it through newInstance.
     */
    private void initFragments() {
        if (null == mYoutubeVideoDetailedFragment) {
            mYoutubeVideoDetailedFragment = TabYoutubeVideoFragment.newInstance(this);
        } else {
            mYoutubeVideoDetailedFragment.setPlayBackListener(this);
        }

        if (null == mYoutubeVideoListFragment) {
            mYoutubeVideoListFragment = new TabYoutubeVideoListFragment();
        }
        // The list is given the detail fragment so that picking an item can reach the player
        // directly.
        mYoutubeVideoListFragment.setTabForYoutube(mParamsTabName, mParamsBand, mYoutubeVideoDetailedFragment, this);

        if (null == usersVideoFragment) {
            usersVideoFragment = new UsersVideoFragment();
        }
        usersVideoFragment.setTab(HostApplication.getInstance().getSelectedTabDescriptor());
    }

    @Override
    public void onDestroy() {
        if (mYoutubeVideoDetailedFragment != null) {
            // The player is released before super.onDestroy, while the fragment is still attached.
            mYoutubeVideoDetailedFragment.releasePlayer();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The && binds tighter than ||, so this reads (tablet and not UGTC) or list visible. On a
        // phone showing the video (list GONE), back returns to the list instead of closing the
        // screen.
        if (getResources().getBoolean(R.bool.isTablet)
                && !HostApplication.getInstance().isUGTCApp() || this.mList.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            this.listShowOnly();
        }

        // Leaving or returning to the list ends the playing state, so the next onVideoStarted
        // writes the launch count again.
        if (this.mIsPlaying) {
            this.mIsPlaying = false;
            this.mIsCurrentSession = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is routed through onBackPressed, so on a phone it first returns from the
                // player to the list.
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.switchOrientation(newConfig.orientation);
    }

    @Override
    public ViewGroup getPinterestViewGroup() {
        return (ViewGroup) findViewById(R.id.splashContainer);
    }

    private void switchOrientation(int orientation) {
        // Tablet layout applies only outside the UGTC app; in that app a tablet gets the phone
        // layouts.
        if (this.getResources().getBoolean(R.bool.isTablet) && !HostApplication.getInstance().isUGTCApp()) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.setTabletHorizontalOrientation();
            } else {
                this.setTabletVerticalOrientaion();
            }
        } else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.setSmartHorizontalOrientaion();
            } else {
                this.setSmartVerticalOrientaition();
            }
        }
    }

    /**
     * Both containers fill the parent because on phones only one of them is visible at a time,
     * switched by videoShowOnly and listShowOnly.
     */
    private void setSmartVerticalOrientaition() {
        this.mLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpVertical = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mList.setLayoutParams(lpVertical);

        LinearLayout.LayoutParams lpVertical1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mFrgament.setLayoutParams(lpVertical1);
    }

    private void setSmartHorizontalOrientaion() {
        this.mLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lpHorizonpal = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mList.setLayoutParams(lpHorizonpal);

        LinearLayout.LayoutParams lpHorizonpal1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mFrgament.setLayoutParams(lpHorizonpal1);
    }

    private void setTabletVerticalOrientaion() {
        this.mLayout.setOrientation(LinearLayout.VERTICAL);
        // Zero height with weights splits the column by 28 to 20, so the list takes 28/48, about
        // 58%, of the height.
        LinearLayout.LayoutParams lpVertical = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 28);
        this.mList.setLayoutParams(lpVertical);

        LinearLayout.LayoutParams lpVertical1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 20);
        this.mFrgament.setLayoutParams(lpVertical1);

        // A view can't be added while it still has a parent, so it is removed first; index 1 puts
        // the list below the player.
        this.mLayout.removeView(this.mList);
        this.mLayout.addView(this.mList, 1);
    }

    private void setTabletHorizontalOrientation() {
        this.mLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Zero width with weights 20 and 36 gives the list 20/56, about 36%, of the width.
        LinearLayout.LayoutParams lpHorizonpal = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 20);
        this.mList.setLayoutParams(lpHorizonpal);

        LinearLayout.LayoutParams lpHorizonpal1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 36);
        this.mFrgament.setLayoutParams(lpHorizonpal1);

        this.mLayout.removeView(this.mList);
        // Index 0 places the list to the left of the player.
        this.mLayout.addView(this.mList, 0);
    }

    @Override
    public void videoShowOnly() {
        this.mList.setVisibility(View.GONE);
        this.mFrgament.setVisibility(View.VISIBLE);
        if (getResources().getBoolean(R.bool.isTablet)) {
            this.setTitle(String.format(this.getResources().getString(R.string.tab_text_youtube_video_title_format), StringUtils.capitalizeFirst(mParamsTabName)));
        } else {
            tabLayout.setVisibility(View.GONE);
            getSupportActionBar().hide();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void listShowOnly() {
        this.setTitle(StringUtils.getCapitalize(mParamsTabName) + " " + this.getResources().getString(R.string.videos));
        this.mFrgament.setVisibility(View.GONE);
        this.mList.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        getSupportActionBar().show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Playback stops whenever the list is shown again, so audio does not continue behind the
        // list.
        mYoutubeVideoDetailedFragment.stopPlaying();
    }

    @Override
    public void switchToTabletMode(boolean tabletMode) {
        if (tabletMode) {
            this.mList.setVisibility(View.VISIBLE);
            this.mFrgament.setVisibility(View.VISIBLE);
        }
    }

    private void onVideoItemClick(String videoId) {
        // On tablets the player is already visible beside the list, so only phones switch to the
        // player view.
        if (!this.getResources().getBoolean(R.bool.isTablet)) {
            this.videoShowOnly();
        }
        this.mYoutubeVideoDetailedFragment.setVideo(videoId);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Each list row carries its YouTubeAdapter.ViewHolder as its tag, which holds both the id
        // and the full item.
        YouTubeAdapter.ViewHolder vh = (YouTubeAdapter.ViewHolder) view.getTag();
        // Outside the UGTC app the video plays here; inside it the chosen item is returned to the
        // caller through the result intent and the screen finishes.
        if (!HostApplication.getInstance().isUGTCApp()) {
            onVideoItemClick(vh.videoId);
        } else {
            Intent data = new Intent();
            vh.videoItem.putToIntent(data);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBuffering(boolean b) {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onPlaying() {
        if (!mIsPlaying) {
            this.mIsPlaying = true;
            if (!mIsCurrentSession) {
            }
        }
    }

    @Override
    public void onSeekTo(int i) {

    }

    @Override
    public void onStopped() {
        // Clears both flags, so the next start counts as a new run of playback.
        if (this.mIsPlaying) {
            this.mIsPlaying = false;
            this.mIsCurrentSession = false;
        }
    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {

    }

    @Override
    public void onLoaded(String s) {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onVideoEnded() {
        // Clears the session only; mIsPlaying stays set, so a later onVideoStarted does not write
        // the count until onStopped or a back press clears it.
        if (this.mIsPlaying) {
            this.mIsCurrentSession = false;

        }
    }

    @Override
    public void onVideoStarted() {
        // Stores the launch count of the current version under a fixed preference key, once per
        // run of playback, and marks the session as current.
        if (!mIsPlaying) {
            AppUtils.getApplicationPreferences().edit()
                    .putInt("NpsSpalshConstants.PREFERENCE_KEY_YOUTUBE_LAST_LAUNCH_VIDEO_SHOWN", counterManager.getLaunchesForCurrentVersion())
                    .commit();
            mIsPlaying = true;
            mIsCurrentSession = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail fragment gets the first chance at the result, for its error dialog; only
        // results it declines go to the superclass.
        if (!this.mYoutubeVideoDetailedFragment.handleErrorDialogResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Serves views that already sit in the activity's layout as pager pages, with page titles
     * taken by position from a parallel list.
     */
    private static class YoutubePagerAdapter extends PagerAdapter {

        @NonNull
        private final List<View> mLayouts;
        @NonNull
        private final List<CharSequence> mTitles;

        YoutubePagerAdapter(@NonNull List<View> layouts, @NonNull List<CharSequence> titles) {
            mLayouts = layouts;
            mTitles = titles;
        }

        // Pages are views already attached to the layout, so they are returned as they are.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mLayouts.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return mLayouts.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match test.
            return view == object;
        }
    }


}
