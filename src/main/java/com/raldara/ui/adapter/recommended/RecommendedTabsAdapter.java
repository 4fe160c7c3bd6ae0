/*
 * Displays recommended tabs in a RecyclerView as cover cards, each with an image, capitalised song
 * and artist names, and badges. The list is copied on construction and on setData. Binding the
 * last position asks the Callback for more data, so a caller can add pages by calling setData with
 * a longer list. A tap goes through IFeatureManager: pro tabs go to onChooseProTab and all others
 * to onChooseTextTab. Both calls get the screen name, except that a pro tab marked as today's free
 * tab reports TODAY_FREE instead.
 */
package com.raldara.ui.adapter.recommended;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.recommended.RecommendedTabsManager;
import com.raldara.tabs.R;
import com.raldara.utils.ImageLoaderUtils;
import com.raldara.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RecommendedTabsAdapter extends RecyclerView.Adapter {

    /**
     * Paging hook, called each time the last row is bound, which can happen repeatedly as that row
     * scrolls in and out of view.
     */
    public interface Callback {

        void onCanLoadMore();
    }

    // Data
    private List<TabDescriptor> mCurrentTabsList;

    // Screen name;
    private AnalyticNames screen;

    private Callback callback;

    /**
     * When false, the type badge is shown for every tab, pro tabs included.
     */
    private final boolean mShowBadges;

    private IFeatureManager featureManager;

    public RecommendedTabsAdapter(AnalyticNames screen, IFeatureManager featureManager) {
        // Starts empty with badges off, so data has to arrive later through setData.
        this(Collections.<TabDescriptor>emptyList(), screen, featureManager, false);
    }

    public RecommendedTabsAdapter(List<TabDescriptor> tabs, AnalyticNames screen, IFeatureManager featureManager, boolean showBadges) {
        mCurrentTabsList = new ArrayList<>(tabs);
        this.screen = screen;
        this.featureManager = featureManager;
        mShowBadges = showBadges;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setData(List<TabDescriptor> tabs) {
        // The copy means later changes to the caller's list reach the adapter only through another
        // setData call.
        mCurrentTabsList = new ArrayList<>(tabs);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder (
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cover_tab_list_item, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: with 20 tabs, binding position 19 triggers onCanLoadMore. No call happens when
        // the callback is unset or the list is empty, since size minus one is then -1 and no
        // position matches.
        if (callback != null && position == mCurrentTabsList.size() - 1) {
            callback.onCanLoadMore();
        }

        SongViewHolder songHolder = (SongViewHolder) holder;

        final TabDescriptor tab = mCurrentTabsList.get(position);

        ImageLoaderUtils.loadTabImage(tab, songHolder.image);
        songHolder.songName.setText(StringUtils.getCapitalize(tab.name));
        songHolder.artistName.setText(StringUtils.getCapitalize(tab.artist));

        final String tabType = TabDescriptor.getTypeText(tab.type, TabDescriptor.TypeTextOption.SHORT).toUpperCase(Locale.US);
        // Exactly one of the PRO and type badges is visible for each row.
        if (tab.isPro() && mShowBadges) {
            songHolder.badgePRO.setVisibility(View.VISIBLE);
            songHolder.badgeTYPE.setVisibility(View.GONE);
        } else {
            songHolder.badgePRO.setVisibility(View.GONE);
            songHolder.badgeTYPE.setVisibility(View.VISIBLE);
            songHolder.badgeTYPE.setText(tabType);
        }

        // The free badge compares the tab id with the id RecommendedTabsManager reports for
        // today's recommendation, and is set independently of the other two badges.
        final boolean isFreeTab = tab.id == RecommendedTabsManager.getRecTodayID();
        songHolder.badgeFree.setVisibility(isFreeTab ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                if (tab.isPro()) {
                    // The view's context is cast to Activity, so this list must be hosted with an
                    // Activity context.
                    featureManager.onChooseProTab((Activity) v.getContext(), tab, isFreeTab ? AnalyticNames.TODAY_FREE : screen, -1, intent);
                } else {
                    featureManager.onChooseTextTab((Activity) v.getContext(), tab, screen, -1, intent);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Uses the tab id rather than the position, so the id stays with the tab when the list
        // changes.
        return mCurrentTabsList.get(position).id;
    }

    @Override
    public int getItemCount() {
        return mCurrentTabsList.size();
    }


    public class SongViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView songName;
        TextView artistName;
        TextView badgePRO;
        TextView badgeTYPE;
        TextView badgeFree;

        public SongViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            songName = (TextView) itemView.findViewById(R.id.tabsListViewTopItemSong);
            artistName = (TextView) itemView.findViewById(R.id.tabsListViewTopItemBand);
            badgePRO = (TextView) itemView.findViewById(R.id.badgeTypePro);
            badgeTYPE = (TextView) itemView.findViewById(R.id.badgeType);
            badgeFree = (TextView) itemView.findViewById(R.id.badgeFree);
        }
    }
}
