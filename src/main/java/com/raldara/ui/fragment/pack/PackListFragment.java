/*
 * Lists the pack names of a DescriptorTabPacks and reports a tapped name to the host activity
 * through OnPacksFragmentEventListener.onTabPackSelected. onCreateView casts the activity to that
 * interface, so the host must implement it or view creation fails with a ClassCastException. On
 * tablet layouts the list uses single choice and marks the first row checked, which matches
 * PackDetailedFragment preselecting the first name.
 */
package com.raldara.ui.fragment.pack;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.entities.DescriptorTabPacks;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.pack.PacksListAdapter;

import java.util.ArrayList;

public class PackListFragment extends AbsFragment implements AdapterView.OnItemClickListener{

    // log
    public static final String TAG = PackListFragment.class.getSimpleName();

    public static PackListFragment getInstance(DescriptorTabPacks tabPack) {

        PackListFragment fr = new PackListFragment();
        // Set only here; a null pack gives an empty list in onCreateView.
        fr.tabPack = tabPack;
        return fr;
    }

    private DescriptorTabPacks tabPack;
    private Activity mActivity;
    private PacksListAdapter mPacksAdapter;
    private OnPacksFragmentEventListener mFragmentListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mActivity = getActivity();
        // The host activity is the only receiver of pack selections, and the cast fails at once if
        // it does not implement the listener.
        mFragmentListener = (OnPacksFragmentEventListener) mActivity;
        RelativeLayout mMainLayout = new RelativeLayout(mActivity);

        mPacksAdapter = new PacksListAdapter(mActivity);

        // A null pack fills the adapter with an empty list, so getItem never reads from a missing
        // source.
        if (tabPack != null) {
            mPacksAdapter.refreshList(tabPack.getNames());
        }
        else {
            mPacksAdapter.refreshList(new ArrayList<String>());
        }


        mMainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Lets create here a new list view
        ListView mPacksListView = new ListView(mActivity);
        mPacksListView.setDividerHeight(0);
        // Setting both a zero divider height and a null divider removes row separators entirely.
        mPacksListView.setDivider(null);
        mPacksListView.setAdapter(mPacksAdapter);

        // The isTablet boolean resource decides whether the list keeps a visible checked row.
        if (getResources().getBoolean(R.bool.isTablet)) {
            mPacksListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // Row 0 is marked checked to match the first pack, which PackDetailedFragment shows by
            // default.
            mPacksListView.setItemChecked(0, true);
        }

        mPacksListView.setOnItemClickListener(this);
        mMainLayout.addView(mPacksListView);

        return mMainLayout;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String  pack = mPacksAdapter.getItem(position);
        // Only the pack name is passed on; the host decides what to show for it.
        mFragmentListener.onTabPackSelected(pack);
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {

    }

    public interface OnPacksFragmentEventListener  {

        void onTabPackSelected(String packName);
    }
}
