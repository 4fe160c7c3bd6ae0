/*
 * Shows one technique and lets the user toggle whether they can play it. The technique and the pro
 * flag come from static fields, and onCreate closes at once when techItem is null. Clicks on the
 * checkbox write through the techniques manager. The activity registers as that manager's
 * listener, so onTechniqueUpdate resyncs the box from techItem.canPlay after each change. The
 * listener is removed in onDestroy.
 */
package com.raldara.ui.activity.tabtracker;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.tabs.R;
import com.raldara.utils.ImageLoaderUtils;

import javax.inject.Inject;

/**
 * One technique: its name, its picture (the pro one for a pro tab) and whether the user can play
 * it. The technique and the pro flag are handed in through the static fields before the start.
 */
public class TechniqueDetailedActivity extends AbsActivity implements IProgressTechniquesManager.TechniquesChangeListener {

    /**
     * Being static, this value outlives the activity and is read again on every onCreate,
     * including after recreation.
     */
    public static TechniqueDbItem techItem;
    public static boolean isPro;

    @Inject
    IProgressTechniquesManager techniquesManager;

    private CheckBox canPlayCheckBox;

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (techItem == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_technique_detailed);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(techItem.name);

        ((TextView) findViewById(R.id.tech_name)).setText(techItem.name);
        // isPro decides which image URL the item returns.
        ImageLoaderUtils.loadImage(techItem.getImageUrl(isPro), (ImageView) findViewById(R.id.tech_image));

        canPlayCheckBox = (CheckBox) findViewById(R.id.can_play_checkbox);
        canPlayCheckBox.setChecked(techItem.canPlay);
        // As on the tab's techniques page, the toggle goes by the stored state.
        canPlayCheckBox.setOnClickListener(v -> {
            if (!techItem.canPlay) {
                techniquesManager.addTechnique(techItem);
            } else {
                techniquesManager.deleteTechnique(techItem);
            }
        });
        // The listener is registered only after the views exist, since onTechniqueUpdate writes to
        // canPlayCheckBox.
        techniquesManager.addListener(this);
    }

    @Override
    public void onTechniqueUpdate() {
        // The box is set from techItem rather than left as the click made it, so it matches the
        // stored state once the manager has applied the change.
        canPlayCheckBox.setChecked(techItem.canPlay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // canPlayCheckBox is null only when onCreate finished early, which is the one path where
        // no listener was added.
        if (canPlayCheckBox != null) {
            techniquesManager.removeListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return null;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }
}
