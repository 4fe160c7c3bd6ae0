/*
 * Shows a grid of techniques, each with a name, an image, a lesson button and a can-play checkbox,
 * for the tab selected in the host application. The caller passes a list to setTechs, which swaps
 * each entry for the matching row from the local techniques table. The grid's adapter reads that
 * matched list. Checkbox clicks go to the injected techniques manager. Because the fragment is
 * registered as that manager's listener, each change notification rebuilds the list from the table
 * and re-binds the grid while keeping its scroll position.
 */
package com.raldara.ui.fragment.guitaristprogress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.core.HostApplication;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.tabtracker.TechniqueDetailedActivity;
import com.raldara.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TechniquesTabFragment extends DashboardFragment implements IProgressTechniquesManager.TechniquesChangeListener {

    @Inject
    IProgressTechniquesManager techniquesManager;

    @Inject
    FavoriteTabNetworkClient favoriteTabNetworkClient;

    private View rootView;
    private GridView gridView;
    /**
     * Captured once, when the view is first built; its isPro flag picks the image URLs and is
     * passed to the detail screen.
     */
    private TabDescriptor currentTab;

    /**
     * Rows from the local table that match techsTab, in techsTab's order; the adapter reads this
     * list, so setTechs must run before the grid first asks for its count.
     */
    private List<TechniqueDbItem> techs;
    /**
     * The list last passed to setTechs, kept so onTechniqueUpdate can redo the match against fresh
     * table rows.
     */
    private List<TechniqueDbItem> techsTab;
    private List<TechniqueDbItem> techsInDb;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view destruction, so a recreated view reuses the same
        // grid and adapter instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dashboard_techniques_tab_fragment, null);
            gridView = (GridView) rootView.findViewById(R.id.grid_view);
            currentTab = HostApplication.getInstance().getSelectedTabDescriptor();
            initGridView();
        }
        // Registered on every view creation and removed in onDestroyView, so each add is paired
        // with one remove.
        techniquesManager.addListener(this);
        return rootView;
    }

    @Override
    public int getIcon() {
        return R.drawable.tab_techniques;
    }

    /**
     * Matches by id and keeps the caller's order: given ids 3, 7, 9 and table rows 3 and 9, techs
     * becomes the table rows for 3 and 9, and 7 is dropped. An id given twice appears twice. The
     * table copies are used so that canPlay reflects the stored state.
     */
    public void setTechs(List<TechniqueDbItem> techs) {
        this.techsTab = techs;
        techsInDb = HelperFactory.getHelper().getTechniquesDAO().getAllTechniquesItems();

        ArrayList<TechniqueDbItem> realDbItems = new ArrayList<>();
        for (TechniqueDbItem techTab : techs) {
            for (TechniqueDbItem techDb : techsInDb) {
                if (techTab.id == techDb.id) {
                    realDbItems.add(techDb);
                    break;
                }
            }
        }

        this.techs = realDbItems;
    }

    private void initGridView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // A new adapter is set on each call, which is how onTechniqueUpdate makes every cell
        // re-bind.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return techs.size();
            }

            @Override
            public Object getItem(int position) {
                return techs.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                final TechniqueDbItem item = techs.get(position);

                if (view == null) {
                    view = inflater.inflate(R.layout.gridlist_item_tech, viewGroup, false);
                }

                ((TextView) view.findViewById(R.id.tech_name)).setText(item.name);

                ImageLoaderUtils.loadImage(item.getImageUrl(currentTab.isPro()), (ImageView) view.findViewById(R.id.tech_image));

                view.findViewById(R.id.lesson_btn).setOnClickListener(v -> {
                    // The detail screen reads these static fields, so they are set before
                    // startActivity.
                    TechniqueDetailedActivity.techItem = item;
                    TechniqueDetailedActivity.isPro = currentTab.isPro();
                    startActivity(new Intent(getContext(), TechniqueDetailedActivity.class));

                });

                CheckBox checkBox = (CheckBox) view.findViewById(R.id.can_play_checkbox);
                checkBox.setChecked(item.canPlay);
                checkBox.setOnClickListener(v -> {
                    // The choice uses canPlay as stored in the matched row, not the checkbox's new
                    // state; the box is re-checked from canPlay on the next re-bind.
                    if (!item.canPlay) {
                        techniquesManager.addTechnique(item);
                    } else {
                        techniquesManager.deleteTechnique(item);
                    }
                });

                return view;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        techniquesManager.removeListener(this);
    }

    @Override
    public void onTechniqueUpdate() {
        // The scroll position is saved before the adapter is replaced and restored afterwards,
        // because a new adapter otherwise returns the grid to the top.
        Parcelable state = gridView.onSaveInstanceState();
        setTechs(techsTab);
        initGridView();
        gridView.onRestoreInstanceState(state);
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }
}
