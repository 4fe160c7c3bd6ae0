package com.raldara.ui.activity.launch;

import android.content.Intent;
import android.os.Bundle;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.presenter.LauncherPresenter;
import com.raldara.architect.view.launcher.LauncherViewImpl;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.tabs.R;

import javax.inject.Inject;

/**
 * The launcher screen. It shows while LauncherPresenter checks the licence and prepares the
 * launch, and the presenter's view then moves on to a tour, a deep-linked tab or home.
 */
public class ConfigDownloadActivity extends AbsActivity {

    @Inject
    LauncherPresenter presenter;

    @Inject
    LauncherViewImpl launcherView;

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_download);
        presenter.attachView(launcherView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        presenter.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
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
