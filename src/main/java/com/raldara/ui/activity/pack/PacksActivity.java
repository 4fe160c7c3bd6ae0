/*
 * Loads the tab pack descriptions through an injected holder, then shows them in a list fragment
 * and a detail fragment held in two containers. Both containers start hidden. Once the holder's
 * callback delivers the packs, the fragments are created and the list appears, with the detail
 * pane shown beside it on tablets. On phones, choosing a pack swaps the list for the detail pane
 * and back returns to the list; on tablets back simply finishes.
 */
package com.raldara.ui.activity.pack;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.entities.DescriptorTabPacks;
import com.raldara.model.packs.TabPackHolder;
import com.raldara.rest.api.Status;
import com.raldara.tabs.R;
import com.raldara.ui.fragment.pack.PackDetailedFragment;
import com.raldara.ui.fragment.pack.PackListFragment;

import javax.inject.Inject;

public class PacksActivity extends AbsActivity implements PackListFragment.OnPacksFragmentEventListener {

    /**
     * Shared source of pack data; this activity subscribes through callback and unsubscribes in
     * onDestroy and in both callback methods.
     */
    @Inject
    TabPackHolder holder;

    private boolean isTablet;

    private DescriptorTabPacks packs;

    private View packListView;
    private View packDetailedView;

    private PackListFragment packListFragment;
    private PackDetailedFragment packDetailedFragment;

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.tabpacks_view);

        packListView = findViewById(R.id.packs_list_fragment);
        packDetailedView = findViewById(R.id.packs_detailed_fragment);
        // Kept hidden until the packs load, so no empty fragments are shown.
        packListView.setVisibility(View.GONE);
        packDetailedView.setVisibility(View.GONE);
        isTablet = getResources().getBoolean(R.bool.isTablet);

        loadPacks();
    }

    @Override
    public void onDestroy() {
        holder.removeCallback(callback);
        super.onDestroy();
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.TAB_PACKS;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }

    private void initFragments() {
        // Skips setup when the activity is already finishing, e.g. the user left while the load
        // was running.
        if (!isFinishing()) {
            packDetailedFragment = PackDetailedFragment.getInstance(packs);
            packListFragment = PackListFragment.getInstance(packs);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.packs_list_fragment, packListFragment, PackListFragment.TAG);
            fragmentTransaction.replace(R.id.packs_detailed_fragment, packDetailedFragment, PackDetailedFragment.TAG);
            // Allows state loss because the load result can arrive after the activity's state was
            // saved, where a plain commit would throw.
            fragmentTransaction.commitAllowingStateLoss();

            if (isTablet)
                packDetailedView.setVisibility(View.VISIBLE);

            packListView.setVisibility(View.VISIBLE);
        }
    }

    private void loadPacks() {
        showProgressDialog();
        this.holder.addCallback(callback);
        holder.loadPacks();
    }

    /**
     * Each method removes the callback first, so one loadPacks call delivers at most one result
     * here.
     */
    private TabPackHolder.Callback callback = new TabPackHolder.Callback() {
        @Override
        public void onLoaded(DescriptorTabPacks descs) {
            holder.removeCallback(this);
            packs = descs;
            initFragments();
            hideProgressDialog();
        }

        @Override
        public void onError(Status status) {
            holder.removeCallback(this);
            hideProgressDialog();
            status.showDialogMessage(PacksActivity.this);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Reports every item as handled, so no menu item reaches the superclass handler.
        return true;
    }


    @Override
    public void onBackPressed() {
        // Finishing is the default; only a phone showing the detail pane steps back to the list.
        if (isTablet || packDetailedView.getVisibility() != View.VISIBLE) {
            finish();
        } else {
            packDetailedView.setVisibility(View.GONE);
            packListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTabPackSelected(String code) {
        // The detail fragment is updated by pack code in both layouts; only the visible pane
        // depends on the device type.
        packDetailedFragment.setTabPack(code);

        if (!isTablet) {
            packListView.setVisibility(View.GONE);
            packDetailedView.setVisibility(View.VISIBLE);
        }
    }
}
