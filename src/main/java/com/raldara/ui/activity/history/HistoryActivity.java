/*
 * Screen listing recently opened tabs taken from HistoryManager, with an empty-state view shown
 * when the list has no rows. Tapping a tab row hands the tab to featureManager, which has separate
 * paths for pro tabs and text tabs. The screen hosts the navigation drawer by forwarding
 * post-create, configuration, menu, permission, resume and back events to AbsActivity's drawer
 * helpers. Activity results are also passed to a Facebook CallbackManager. The list is loaded in
 * onCreate and loaded again in every onResume, so returning to the screen shows tabs opened in the
 * meantime.
 */
package com.raldara.ui.activity.history;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.CallbackManager;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.history.HistoryManager;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.history.HistoryListAdapter;
import com.raldara.ui.view.home.TabProDrawerView;

import java.util.List;

public class HistoryActivity extends AbsActivity implements AdapterView.OnItemClickListener {

    private HistoryListAdapter mHistoryAdapter;
    private ListView mHistoryListView;
    private View mEmptyTextView;
    /**
     * Created in onCreate and used only to forward onActivityResult.
     */
    private CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create adapter
        HistoryManager historyManager = new HistoryManager();
        List<TabDescriptor> tabsHistoryList = historyManager.getTabsHistoryList();
        mHistoryAdapter = new HistoryListAdapter(this, tabsHistoryList);

        // The layout must contain every id looked up below, or the casts and calls that follow
        // fail.
        setContentView(R.layout.history_layout);
        callbackManager = CallbackManager.Factory.create();

        mHistoryListView = (ListView) findViewById(R.id.history_list_view);

        mHistoryListView.setSelector(R.drawable.main_list_item_ripple);
        mHistoryListView.setOnItemClickListener(this);
        mHistoryListView.setAdapter(mHistoryAdapter);

        mEmptyTextView = findViewById(R.id.empty_text_view);

        ImageView mImageView = (ImageView) findViewById(R.id.empty_image);
        // Tints the empty-state image with the secondary text colour.
        mImageView.setColorFilter(getResources().getColor(R.color.text_secondary_color));

        // Runs after setAdapter, so getCount reflects the loaded history.
        resetViewsVisibility(false);

        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        TabProDrawerView mDrawerView = (TabProDrawerView) findViewById(R.id.left_drawer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        // 7: history item of the drawer
        initDrawer(mDrawerLayout, mDrawerView, toolbar, 7);
    }

    /**
     * No component injection is done for this screen.
     */
    @Override
    public void injectActivity(ActivityComponent component) {
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.HISTORY;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs right after onCreate too, so on first start the history is read twice.
        HistoryManager historyManager = new HistoryManager();
        List<TabDescriptor> tabsHistoryList = historyManager.getTabsHistoryList();
        mHistoryAdapter.resetTabsList(this, tabsHistoryList);

        // The list may have changed between empty and non-empty since the last check.
        resetViewsVisibility(false);

        onResumeDrawer();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPostCreateDrawer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationChangedDrawer(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer gets the first chance at the item, and super sees it only if the drawer did
        // not consume it.
        return onOptionsItemSelectedDrawer(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!onRequestPermissionsResultDrawer(requestCode, permissions, grantResults))
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        if (!onBackButtonHandledDrawer())
            super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object item = mHistoryAdapter.getItem(i);
        // Rows that are Strings are ignored; only TabDescriptor rows open a tab.
        if (item instanceof String) {
            return;
        }

        if (item instanceof TabDescriptor) {
            TabDescriptor tabDescriptor = (TabDescriptor) item;
            Intent intent = new Intent();

            // isPro picks which featureManager handler opens the tab; both receive this screen's
            // analytics name, -1 and a fresh empty Intent.
            if (tabDescriptor.isPro()) {
                featureManager.onChooseProTab(this, tabDescriptor, getAnalyticsScreen(), -1,intent);
            } else {
                featureManager.onChooseTextTab(this, tabDescriptor, getAnalyticsScreen(), -1, intent);
            }
        }
    }

    /**
     * With hide true, both views are hidden; with false, exactly one of the list and the empty
     * view is visible, chosen by the row count.
     */
    private void resetViewsVisibility(boolean hide) {
        if (hide) {
            mHistoryListView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.GONE);
        } else {
            boolean isEmpty = mHistoryListView.getCount() == 0;
            mHistoryListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            mEmptyTextView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers a result that arrives before onCreate has created the manager.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

}
