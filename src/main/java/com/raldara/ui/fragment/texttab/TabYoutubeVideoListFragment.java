/*
 * Shows a list of YouTube videos that YoutubeListVideosLoader loads and fills in. The host must
 * call setTabForYoutube before the view is created, because onCreateView hands the tab name, band
 * and both listeners to the loader straight away. The injected network client has to be set by
 * then as well, through injectFragment. The list starts hidden with the progress bar showing, and
 * those views plus the empty-state layout go to the loader. A new load starts each time the view
 * is created.
 */
package com.raldara.ui.fragment.texttab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.model.tab.text.youtube.IYoutubeFragmentListener;
import com.raldara.model.tab.text.youtube.IYoutubeVideoListClickListener;
import com.raldara.model.tab.text.youtube.YoutubeListVideosLoader;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.tabs.R;

import javax.inject.Inject;

/**
 * Fragment for displaying youtube video list
 */
public class TabYoutubeVideoListFragment extends AbsFragment {

    public static final String TAG = TabYoutubeVideoFragment.class.getSimpleName();

    private ListView mVideoListView;

    private ProgressBar mListProgressBar;

    private LinearLayout mNoVideosLayout;

    private String mParamsTabName;
    private String mParamsBand;

    public static final String YOUTUBE_TAB_NAME = "VIDEO_YOUTUBE";
    public static final String YOUTUBE_BAND     = "YOUTUBE_BAND";

    private IYoutubeVideoListClickListener mYoutubeVideoClickListener;
    private IYoutubeFragmentListener       mYoutubeFragmentListener;

    @Inject
    NewApiNetworkClient mNewApiNetworkClient;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //  Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.youtube_video_list_layout, container, false);

        //  Create adapters and call web service for filling the ui
        mVideoListView = (ListView)fragmentView.findViewById(R.id.listView);
        // Starts in the loading state: list hidden and progress bar visible; the loader receives
        // all three views.
        mVideoListView.setVisibility(View.GONE);

        mListProgressBar = (ProgressBar)fragmentView.findViewById(R.id.youtube_list_progress_bar);
        mNoVideosLayout  = (LinearLayout)fragmentView.findViewById(R.id.youtube_no_videos_found);

        mListProgressBar.setVisibility(View.VISIBLE);

        initLoadVideosList();

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        // Fills the @Inject field mNewApiNetworkClient, which initLoadVideosList passes to the
        // loader.
        fragmentComponent.inject(this);
    }

    /**
     * Only stores values; nothing is loaded here, so calling it after onCreateView does not
     * reload, and the loader will already have received nulls.
     */
    public void setTabForYoutube(String tabName, String band, IYoutubeVideoListClickListener onClickListener,
                                                              IYoutubeFragmentListener listener) {
        mParamsTabName = tabName;
        mParamsBand    = band;

        mYoutubeVideoClickListener = onClickListener;
        mYoutubeFragmentListener   = listener;
    }

    /**
     * Builds a fresh loader on every call from onCreateView and starts it with execute.
     */
    private void initLoadVideosList() {
        YoutubeListVideosLoader loader = new YoutubeListVideosLoader(getActivity(), mVideoListView,
                                         mListProgressBar, mNoVideosLayout, mParamsBand, mParamsTabName,
                                         mYoutubeVideoClickListener, mYoutubeFragmentListener, mNewApiNetworkClient);
        loader.execute();
    }
}
