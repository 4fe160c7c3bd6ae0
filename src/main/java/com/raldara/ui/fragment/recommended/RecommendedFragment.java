/*
 * Shows recommended tabs in a RecyclerView, with a progress view visible until results arrive.
 * onCreateView inflates the layout with the list hidden. Each onResume asks RecommendedTabsManager
 * for tabs, and the callback swaps the visibility of the list and the progress view.
 * recommendedTabsManager is set only through injectFragment, so that must run before onResume.
 * getRoot and getAnchor expose the inflated root and its anchor view to callers.
 */
package com.raldara.ui.fragment.recommended;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.recommended.RecommendedTabsManager;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.recommended.RecommendedTabsAdapter;

import java.util.List;

import javax.inject.Inject;

public class RecommendedFragment extends AbsFragment {

    private RecyclerView list;
    private RecommendedTabsAdapter adapter;
    private View progress;
    private View root;
    private View anchor;

    @Inject
    RecommendedTabsManager recommendedTabsManager;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.list_and_empty_view_simple_layout,null, false);
        progress = root.findViewById(R.id.progress);
        list = (RecyclerView) root.findViewById(R.id.list);
        // The list starts hidden and the progress view visible until the first non-empty result.
        list.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
        // relayout of itself.
        list.setHasFixedSize(true);
        anchor = root.findViewById(R.id.anchor);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so the tabs are fetched again each time the fragment returns to
        // the foreground.
        recommendedTabsManager.getRecommendedTabs(new RecommendedTabsManager.ResultCallback() {
            @Override
            public void onResult(List<TabDescriptor> tabs) {
                // Drops a result if no view has been created.
                if(list == null) return;
                if(tabs.size() > 0){
                    // A new adapter is built for each result, so a later resume fully replaces the
                    // earlier list.
                    adapter = new RecommendedTabsAdapter(tabs, AnalyticNames.RECOMMENDED, featureManager, true);
                    list.setAdapter(adapter);
                    list.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                } else {
                    // An empty result keeps the list hidden and the progress view showing.
                    list.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public ViewGroup getRoot() {
        return (ViewGroup) root;
    }

    public View getAnchor() {
        return anchor;
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }
}
