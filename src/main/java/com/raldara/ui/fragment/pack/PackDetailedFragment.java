/*
 * Shows the tabs of one named pack from a DescriptorTabPacks in a ListView built in code, and
 * hands a tapped tab to featureManager.onChooseTextTab. getInstance stores the pack collection and
 * preselects its first name. onCreateView builds the list with an empty adapter and then calls
 * setTabPack with that preselected name, which swaps in an adapter holding that pack's tabs. Later
 * calls to setTabPack switch the list to another pack name.
 */
package com.raldara.ui.fragment.pack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.entities.DescriptorTabPacks;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.ui.adapter.pack.PackDetailedAdapter;

import java.util.ArrayList;
import java.util.List;

public class PackDetailedFragment extends AbsFragment implements AdapterView.OnItemClickListener {

    // log
    public static final String TAG = PackDetailedFragment.class.getSimpleName();

    private Activity mActivity;
    private RelativeLayout mMainLayout;
    private PackDetailedAdapter mPackAdapter;
    private ListView mListView;
    /**
     * Set only by getInstance; setTabPack looks up tab lists by name in it.
     */
    private DescriptorTabPacks tabPack;
    /**
     * Stays empty when the pack collection has no names, and setTabPack skips empty names, so the
     * list then shows nothing.
     */
    private String selectedTabPack = "";

    public static PackDetailedFragment getInstance(DescriptorTabPacks tabPack) {

        PackDetailedFragment fr = new PackDetailedFragment();
        fr.tabPack = tabPack;

        // select first while initializing
        if (tabPack.getNames().size() > 0) {
            fr.selectedTabPack = tabPack.getNames().get(0);
        }
        return fr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured here because onCreateView and the click handler build views and adapters from
        // it.
        mActivity = getActivity();
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mMainLayout = new RelativeLayout(mActivity);
        mMainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Lets create here a new list view
        mListView = new ListView(mActivity);

        // The list gets an empty adapter first; setTabPack later replaces it with one holding the
        // selected pack's tabs.
        mPackAdapter = new PackDetailedAdapter(mActivity,new ArrayList<TabDescriptor>());
        mListView.setAdapter(mPackAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setDividerHeight(0);
        mMainLayout.addView(mListView);


        // do refresh to populate with given tab pack
        setTabPack(selectedTabPack);

        return mMainLayout;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // lets choose here tab from tab packs
        TabDescriptor tabDescriptor = mPackAdapter.getItem(position);
        Intent intent = new Intent();
        // Hands the tapped descriptor to the feature manager, tagged with the TAB_PACKS analytics
        // name.
        featureManager.onChooseTextTab(mActivity,tabDescriptor, AnalyticNames.TAB_PACKS, -1, intent);
    }


    /**
     * Must be called only after onCreateView, because it sets the adapter on mListView. With names
     * ["A", "B"], getInstance preselects "A", and setTabPack("B") then lists B's tabs. An empty or
     * null name is only recorded and leaves the list unchanged.
     */
    public void setTabPack(String tabPackName)  {

        this.selectedTabPack = tabPackName;

        if(!TextUtils.isEmpty(selectedTabPack))  {

            // lets get here a new tabs pack per tab pack name
            List<TabDescriptor> descriptors = tabPack.getTabsForName(selectedTabPack);

            // if null?
            if (descriptors == null) {
                // A name with no tabs shows an empty list instead of passing null to the adapter.
                descriptors = new ArrayList<TabDescriptor>();
            }

            // Each call builds a fresh adapter rather than updating the old one, so mPackAdapter
            // always matches what onItemClick reads.
            mPackAdapter = new PackDetailedAdapter(mActivity, descriptors);
            mListView.setAdapter(mPackAdapter);
            mPackAdapter.notifyDataSetChanged();
        }

    }
}
