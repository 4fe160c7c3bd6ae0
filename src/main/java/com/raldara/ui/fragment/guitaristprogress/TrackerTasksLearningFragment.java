/*
 * Shows the tabs the user is currently learning, as read from GoalsModel, in a vertical
 * RecyclerView, or shows an empty-state view when there are none. onCreateView inflates the layout
 * and fills the list once. onStop marks the list stale, so the next onResume reloads it and swaps
 * in a new adapter, which picks up changes made while the fragment was hidden. Each row shows
 * name, artist, version, short type and start date. Tapping the row or its continue button hands
 * the tab to the feature manager to open it.
 */
package com.raldara.ui.fragment.guitaristprogress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.model.tabtracker.GoalsModel;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.LearningTabDbItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.tabs.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class TrackerTasksLearningFragment extends AbsFragment {

    @Inject
    IFeatureManager featureManager;
    @Inject
    GoalsModel model;
    private View emptyContainer;
    private RecyclerView recyclerView;
    /**
     * Starts false, so the first onResume after onCreateView does not reload again. It is set only
     * by onStop and cleared once onResume has reloaded.
     */
    private boolean needRefreshList;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tracker_tasks_lerning, container, false);
        emptyContainer = rootView.findViewById(R.id.empty_container);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // RecyclerView lays out no rows without a layout manager, and setData right below attaches
        // the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setData();
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        needRefreshList = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after a stop, not on every resume, such as one that follows a brief pause.
        if (needRefreshList) {
            setData();
            needRefreshList = false;
        }
    }

    /**
     * Rebuilds the whole list by creating a new adapter instead of notifying the old one, and
     * keeps exactly one of the list and the empty view visible. For example, zero items gives
     * recycler GONE and empty container VISIBLE, while three items gives the reverse.
     */
    private void setData() {
        List<LearningTabDbItem> currentlyLearningItems = model.getLearningItems();
        recyclerView.setVisibility(currentlyLearningItems.size() == 0 ? View.GONE : View.VISIBLE);
        emptyContainer.setVisibility(currentlyLearningItems.size() != 0 ? View.GONE : View.VISIBLE);
        // getActivity() is passed because the click handlers give this Activity to
        // featureManager.onChooseTab.
        recyclerView.setAdapter(new TasksLearningAdapter(getActivity(), currentlyLearningItems, featureManager));
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    public static class TasksLearningAdapter extends RecyclerView.Adapter<TasksLearningAdapter.CustomHolder> {

        /**
         * Holds the very list reference passed to the constructor; the adapter never changes it.
         */
        List<LearningTabDbItem> items;
        LayoutInflater inflater;
        IFeatureManager featureManager;
        Activity context;
        /**
         * Formats as full month name, two-digit day and four-digit year, with month names in the
         * device's default locale.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());

        public TasksLearningAdapter(Activity context, List<LearningTabDbItem> items, IFeatureManager featureManager) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.featureManager = featureManager;
            this.context = context;
        }

        @Override
        public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CustomHolder(inflater.inflate(R.layout.recycler_item_fragment_tasks_learning, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomHolder holder, final int position) {
            final LearningTabDbItem tab = items.get(position);

            holder.songNameTv.setText(tab.name);
            holder.artistTv.setText(tab.artist);
            holder.verTv.setText("VER " + tab.getDisplayVersion());
            // Locale.US keeps the upper-casing the same on every device, whatever its language
            // setting.
            holder.typeTv.setText(TabDescriptor.getTypeText(tab.type, TabDescriptor.TypeTextOption.SHORT).toUpperCase(Locale.US));

            // dateStart is stored in seconds
            Calendar calendar = Calendar.getInstance();
            // The long literal makes this long arithmetic, so a value such as 1,700,000,000
            // seconds becomes 1,700,000,000,000 ms rather than overflowing an int.
            calendar.setTimeInMillis(tab.dateStart * 1000l);
            // The localized prefix is followed by the date in bold, which Html.fromHtml turns into
            // styled text.
            holder.dateTv.setText(Html.fromHtml(context.getResources().getString(R.string.started_learning) + "<b> " + dateFormat.format(calendar.getTimeInMillis()) + "</b>"));
            // The whole row and the continue button below start the same action, so either tap
            // opens the tab.
            holder.itemView.findViewById(R.id.item_container).setOnClickListener(v ->
                    featureManager.onChooseTab(context, tab, AnalyticNames.TRACKER, -1, new Intent()));

            holder.continueBtn.setOnClickListener(v -> featureManager.onChooseTab(context, tab, AnalyticNames.TRACKER, -1, new Intent()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class CustomHolder extends RecyclerView.ViewHolder {

            /**
             * Views are looked up once per inflated row and reused on every rebind.
             */
            public TextView songNameTv, artistTv, typeTv, verTv, dateTv;
            public View continueBtn;

            public CustomHolder(View itemView) {
                super(itemView);
                songNameTv = (TextView) itemView.findViewById(R.id.song_name_tv);
                artistTv = (TextView) itemView.findViewById(R.id.artist_name_tv);
                typeTv = (TextView) itemView.findViewById(R.id.song_type_tv);
                verTv = (TextView) itemView.findViewById(R.id.song_ver_tv);
                dateTv = (TextView) itemView.findViewById(R.id.date_tv);
                continueBtn = itemView.findViewById(R.id.continue_button);
            }
        }
    }
}
