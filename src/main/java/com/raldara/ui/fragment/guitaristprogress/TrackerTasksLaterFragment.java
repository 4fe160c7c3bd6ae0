/*
 * Lists the tabs saved for later from GoalsModel in a RecyclerView, or shows an empty panel when
 * there are none. The list is built in onCreateView and rebuilt in onResume only after the
 * fragment has been stopped, so changes made elsewhere appear on return. Each row shows name,
 * artist, type, version and saved date. Tapping the row or its continue button passes the tab to
 * the feature manager.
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
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.tabs.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class TrackerTasksLaterFragment extends AbsFragment {
    /**
     * Declares its own featureManager, which hides AbsFragment's field of the same name; this is
     * the one passed to the adapter.
     */
    @Inject
    IFeatureManager featureManager;
    @Inject
    GoalsModel model;

    /**
     * Set in onStop and cleared after the reload in onResume.
     */
    private boolean needRefreshList;

    private RecyclerView recyclerView;
    private View emptyContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tracker_tasks_later, container, false);
        emptyContainer = rootView.findViewById(R.id.empty_container);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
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
    public void onResume() {
        super.onResume();
        // On first display onCreateView loads the list and the flag is still false here, so there
        // is no second load; after an onStop, the next onResume reloads once and resets the flag.
        if(needRefreshList) {
            setData();
            needRefreshList = false;
        }
    }

    /**
     * Builds a new adapter over the model's current list on each call; with 0 items the list is
     * gone and the empty panel visible, with 1 or more the reverse.
     */
    private void setData() {
        List<TabDescriptor> items = model.getPlayLaterTabs();
        recyclerView.setVisibility(items.size() == 0 ? View.GONE : View.VISIBLE);
        emptyContainer.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(new TasksPlayLaterAdapter(getActivity(), items, featureManager));
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    /**
     * Static, so it keeps no reference to the fragment; it needs an Activity for inflation, string
     * resources and onChooseTab.
     */
    public static class TasksPlayLaterAdapter extends RecyclerView.Adapter<TasksPlayLaterAdapter.CustomHolder> {

        /**
         * Pattern gives the full month name, a two-digit day and a four-digit year, with month
         * names in the device's default locale.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
        LayoutInflater inflater;
        List<TabDescriptor> items;
        IFeatureManager featureManager;
        Activity context;

        public TasksPlayLaterAdapter(Activity context, List<TabDescriptor> items, IFeatureManager featureManager) {
            inflater = LayoutInflater.from(context);
            this.items = items;
            this.featureManager = featureManager;
            this.context = context;
        }

        /**
         * Looks up the row widgets once per holder, so binding only sets their contents.
         */
        public class CustomHolder extends RecyclerView.ViewHolder {
            public TextView songNameTv;
            public TextView artistTv;
            public TextView typeTv;
            public TextView verTv;
            public TextView dateTv;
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

        @Override
        public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CustomHolder(inflater.inflate(R.layout.recycler_item_fragment_tasks_later, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomHolder holder, int position) {

            final TabDescriptor tab = items.get(position);

            holder.songNameTv.setText(tab.name);
            holder.artistTv.setText(tab.artist);
            holder.verTv.setText("VER " + tab.getDisplayVersion());
            // Locale.US makes the upper-casing independent of the device language, for example of
            // the Turkish dotted and dotless i rules.
            holder.typeTv.setText(TabDescriptor.getTypeText(tab.type, TabDescriptor.TypeTextOption.SHORT).toUpperCase(Locale.US));

            // tab.date is read as epoch milliseconds; the round trip through Calendar gives back
            // the same value, which the formatter renders in the default time zone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(tab.date);
            // The saved-for-later string is followed by a space and the date in bold tags, and
            // Html.fromHtml turns it into styled text.
            holder.dateTv.setText(Html.fromHtml(context.getResources().getString(R.string.saved_for_later) + "<b> " + dateFormat.format(calendar.getTimeInMillis()) + "</b>"));

            // The row and the continue button make the identical onChooseTab call, each with a new
            // empty Intent.
            holder.itemView.findViewById(R.id.item_container).setOnClickListener(v -> {
                featureManager.onChooseTab(context, tab, AnalyticNames.TRACKER, -1, new Intent());
            });

            holder.continueBtn.setOnClickListener(v -> {
                featureManager.onChooseTab(context, tab, AnalyticNames.TRACKER, -1, new Intent());
            });
        }

        @Override
        public int getItemCount() {
            // Matches the list size so positions in onBindViewHolder stay within items.
            return items.size();
        }
    }
}
