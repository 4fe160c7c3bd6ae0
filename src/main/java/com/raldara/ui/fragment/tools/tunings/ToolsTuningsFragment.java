/*
 * Shows the tuning list from the injected music global-state manager as a single-choice list, and
 * saves the tapped row to that manager as the selected tuning index. The adapter is built once in
 * onCreate. Each onCreateView inflates a fresh list, attaches that adapter and checks the row the
 * manager reports, so the manager's stored index is the only record of the choice.
 */
package com.raldara.ui.fragment.tools.tunings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.tools.tunings.ToolsTuningsAdapter;

import javax.inject.Inject;

public class ToolsTuningsFragment extends AbsFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = ToolsTuningsFragment.class.getSimpleName();

    private ToolsTuningsAdapter mTuningAdapter;

    @Inject
    IMusicGlobalStateManager mMusicGlobalStateManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mMusicGlobalStateManager must be injected before onCreate runs, because a null manager
        // here throws NullPointerException.
        mTuningAdapter = new ToolsTuningsAdapter(mMusicGlobalStateManager.getTuningsList());
    }

    @Override
    public void injectFragment(final FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.simple_list_view_layout, container, false);
        listView.setDivider(null);

        listView.setOnItemClickListener(this);
        listView.setAdapter(mTuningAdapter);

        int selectedTuning = mMusicGlobalStateManager.getSelectedTuningIndex();

        // Choice mode is set before setItemChecked, because setItemChecked has no effect while a
        // list is in CHOICE_MODE_NONE.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Scrolls to the stored row and then marks it checked; both use the same index the manager
        // returns, which also indexes the adapter because this list has no header rows.
        listView.setSelection(selectedTuning);
        listView.setItemChecked(selectedTuning, true);

        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            mMusicGlobalStateManager.setSelectedTuningIndex(position);
        }
    }
}
