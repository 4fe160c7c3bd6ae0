/*
 * Hosts one list of videos, with the set chosen by isTop, and wires it to a presenter that handles
 * loading and playback. The fragment first builds its view; attachPresenters then creates the
 * presenter from the injected model and managers and gives it a view over the recycler and the
 * progress bar. Lifecycle, activity-result, permission and visibility calls are passed on to that
 * presenter once it exists. On tablets, the list width is adjusted to the orientation.
 */
package com.raldara.ui.fragment.guitaristprogress;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.raldara.architect.BasePresenterFragment;
import com.raldara.architect.model.tabtracker.ExploreVideosModel;
import com.raldara.architect.presenter.tabtracker.ExploreVideosPresenter;
import com.raldara.architect.view.tabtracker.ExploreVideosView;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

import javax.inject.Inject;

public class TrackerExploreFragment extends BasePresenterFragment {

    public static final String TAG = "TrackerExploreFragment";

    private View rootView;

    /**
     * Set by getInstance and read again from the arguments in onCreateView; it is passed to the
     * presenter.
     */
    private boolean isTop;

    @Inject
    IProductManager productManager;

    @Inject
    MarketingManager marketingManager;

    @Inject
    ExploreVideosModel exploreVideosModel;

    /**
     * Null until attachPresenters runs, which is why most of the forwarding methods check it.
     */
    private ExploreVideosPresenter exploreVideosPresenter;


    private static final String ARG_IS_TOP = "is_top";

    /**
     * isTop is also kept as an argument, so a fragment recreated by the system through the
     * no-arg constructor reads it back.
     */
    public static TrackerExploreFragment getInstance(boolean isTop) {
        TrackerExploreFragment fragment = new TrackerExploreFragment();
        fragment.isTop = isTop;
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_TOP, isTop);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this instance across activity recreation, so the injected fields and the presenter
        // survive a configuration change.
        setRetainInstance(true);
        // The arguments take priority over the field, so a fragment rebuilt without getInstance
        // still gets the right isTop.
        if (getArguments() != null && getArguments().containsKey(ARG_IS_TOP)) {
            isTop = getArguments().getBoolean(ARG_IS_TOP);
        }
        rootView = inflater.inflate(R.layout.fragment_tracker_explore, container, false);

        int screenOrientation = AppUtils.getScreenOrientation(getResources());
        configTabletSpace(screenOrientation);

        return rootView;
    }

    @Override
    public void attachPresenters() {
        // Reads rootView, so it relies on onCreateView having already inflated the layout.
        exploreVideosPresenter = new ExploreVideosPresenter(exploreVideosModel, isTop, getActivity(), productManager, marketingManager);
        ExploreVideosView exploreVideosView = new ExploreVideosView(exploreVideosPresenter,
                (RecyclerView) rootView.findViewById(R.id.explore_videos_recycler_view), (ProgressBar) rootView.findViewById(R.id.progress_bar));
        exploreVideosPresenter.attachView(exploreVideosView);
    }

    public void configTabletSpace(int orientation) {
        // Does nothing before the view exists or on phones. On a tablet, landscape sets the width
        // to 0 and portrait sets it to -1, the platform's MATCH_PARENT value.
        // onConfigurationChanged calls this again with the new orientation.
        if (rootView != null && AppUtils.isTablet()) {
            RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.explore_videos_recycler_view);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rv.getLayoutParams().width = 0;
            } else {
                rv.getLayoutParams().width = -1;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configTabletSpace(newConfig.orientation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(exploreVideosPresenter != null) {
            exploreVideosPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(exploreVideosPresenter != null) {
            exploreVideosPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void setupVisibleState(boolean isVisible) {

        // Any exception from pausing or resuming playback is printed and swallowed, so a page
        // switch does not fail here.
        try{
            if(exploreVideosPresenter != null){
                if(!isVisible){
                    exploreVideosPresenter.stopPlayingVideo();
                }else{
                    exploreVideosPresenter.continuePlayingVideo();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(exploreVideosPresenter != null){
            exploreVideosPresenter.onResume();
        }
    }

    @Override
    public void detachPresenters() {
        // Called without a null check, so it expects attachPresenters to have run first.
        exploreVideosPresenter.detachView();
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }
}
