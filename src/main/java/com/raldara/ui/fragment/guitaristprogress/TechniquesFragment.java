/*
 * Lists every technique stored in the database with a checkbox showing whether the user can play
 * it, under a header that gives the count of playable ones as a plural string. The view is built
 * once and cached; each view creation registers with the techniques manager, and onDestroyView
 * unregisters. On every technique change the list is rebuilt from the database while keeping the
 * scroll position. Tapping a row opens TechniqueDetailedActivity for that technique.
 */
package com.raldara.ui.fragment.guitaristprogress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.tabs.R;
import com.raldara.ui.activity.tabtracker.TechniqueDetailedActivity;

import java.util.List;

import javax.inject.Inject;

public class TechniquesFragment extends DashboardFragment implements IProgressTechniquesManager.TechniquesChangeListener {

    /**
     * Kept across view destruction, so the recycler setup runs only on the first onCreateView.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private TextView youKnowTechTv;
    private LinearLayoutManager layoutManager;
    @Inject
    IProgressTechniquesManager techniquesManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dashboard_techniques_fragment, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            youKnowTechTv = (TextView) rootView.findViewById(R.id.tech_num_text);
            initRecyclerView();
        }
        // Added on each view creation, cached view or not, and removed in onDestroyView.
        techniquesManager.addListener(this);
        return rootView;
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        updateCountAndAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        techniquesManager.removeListener(this);
    }

    private void updateCountAndAdapter() {
        // Example: 5 stored techniques of which 2 have canPlay set gives 2 as both the plural
        // quantity and the format argument; a fresh adapter over the same 5 items replaces the old
        // one.
        List<TechniqueDbItem> items = HelperFactory.getHelper().getTechniquesDAO().getAllTechniquesItems();
        int canPlay = 0;
        for (TechniqueDbItem item : items) {
            if (item.canPlay) canPlay++;
        }
        youKnowTechTv.setText(getResources().getQuantityString( R.plurals.i_know_n_techs, canPlay, canPlay));
        recyclerView.setAdapter(new CustomAdapter(items));
    }

    @Override
    public void onTechniqueUpdate() {
        // Replacing the adapter would reset the list to the top, so the layout manager's scroll
        // state is saved before the rebuild and restored after it.
        Parcelable state = layoutManager.onSaveInstanceState();
        updateCountAndAdapter();
        layoutManager.onRestoreInstanceState(state);
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.CustomHolder> {

        private List<TechniqueDbItem> items;

        public CustomAdapter(List<TechniqueDbItem> items) {
            this.items = items;
        }

        @Override
        public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CustomHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mytech_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomHolder holder, int position) {
            TechniqueDbItem item = items.get(position);
            holder.techNameTv.setText(item.name);
            // The checkbox only shows the stored canPlay flag; the adapter writes nothing back.
            holder.checkView.setChecked(item.canPlay);
            holder.itemView.setOnClickListener(view -> {
                // The item is handed over through static fields on the activity, which must be set
                // before startActivity so the new activity finds them; isPro is always false from
                // this list.
                TechniqueDetailedActivity.techItem = item;
                TechniqueDetailedActivity.isPro = false;
                startActivity(new Intent(getContext(), TechniqueDetailedActivity.class));
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class CustomHolder extends RecyclerView.ViewHolder {

            public TextView techNameTv;
            public CheckBox checkView;

            public CustomHolder(View itemView) {
                super(itemView);
                techNameTv = (TextView) itemView.findViewById(R.id.tech_name);
                checkView = (CheckBox) itemView.findViewById(R.id.tech_check);
            }
        }
    }
}
