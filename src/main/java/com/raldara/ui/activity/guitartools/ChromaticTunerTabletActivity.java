/*
 * Shows a tablet chromatic tuner: it keeps the screen on, places the chromatic scale fragment in
 * the dashboard container once, and puts one of four settings fragments into the settings
 * container according to the spinner position. Each fragment is first looked up by tag, so
 * instances the fragment manager restored after recreation are reused rather than duplicated.
 * Lifecycle, menu, permission and back callbacks go to the base class's drawer helpers first, and
 * fall through to the default handling only when a helper returns false. The purchase feature and
 * lock check tie the screen to the guitar tools unlock.
 */
package com.raldara.ui.activity.guitartools;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.tabs.R;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity;
import com.raldara.ui.fragment.tools.tunings.ToolsTuningsFragment;
import com.raldara.ui.fragment.tuner.chromatic.ChromaticScaleTabletFragment;
import com.raldara.ui.fragment.tuner.chromatic.MicrophoneCalibratingTabletFragment;
import com.raldara.ui.fragment.tuner.chromatic.OrchestraTuningTabletFragment;
import com.raldara.ui.fragment.tuner.chromatic.TapersListFragment;
import com.raldara.ui.view.home.TabProDrawerView;

/**
 * Acts as the spinner's selection listener, so every spinner change is handled in onItemSelected.
 */
public class ChromaticTunerTabletActivity extends BaseAbstractPinterestActivity implements AdapterView.OnItemSelectedListener
{
    private ChromaticScaleTabletFragment mChromaticScaleFragment;
    private ToolsTuningsFragment mTuningsFragment;
    private TapersListFragment mTapersListFragment;
    private MicrophoneCalibratingTabletFragment mMicrophoneFragment;
    private OrchestraTuningTabletFragment mOrchestraFragment;

    /**
     * The settings fragment shown now, which the next selection removes before it adds another; it
     * starts as whatever was restored into the settings container.
     */
    private AbsFragment mCurrentSettingsFragment;

    @Override
    public void injectActivity(ActivityComponent component)
    {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.cht_tuner_tablet_view);

        // The scale fragment is added only when no tagged instance exists, so a recreated activity
        // does not stack a second copy over the restored one.
        mChromaticScaleFragment = (ChromaticScaleTabletFragment) getSupportFragmentManager().findFragmentByTag(ChromaticScaleTabletFragment.TAG);
        if(mChromaticScaleFragment == null)
        {
            mChromaticScaleFragment = new ChromaticScaleTabletFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.cht_tablet_dashboard_container, mChromaticScaleFragment, ChromaticScaleTabletFragment.TAG);
            fragmentTransaction.commit();
        }

        // This and the next three settings fragments are only created here; none is attached until
        // onItemSelected adds it to the settings container.
        mTuningsFragment = (ToolsTuningsFragment) getSupportFragmentManager().findFragmentByTag(ToolsTuningsFragment.TAG);
        if(mTuningsFragment == null)
        {
            mTuningsFragment = new ToolsTuningsFragment();
        }

        mTapersListFragment = (TapersListFragment) getSupportFragmentManager().findFragmentByTag(TapersListFragment.TAG);
        if(mTapersListFragment == null)
        {
            mTapersListFragment = new TapersListFragment();
        }

        mMicrophoneFragment = (MicrophoneCalibratingTabletFragment) getSupportFragmentManager().findFragmentByTag(MicrophoneCalibratingTabletFragment.TAG);
        if(mMicrophoneFragment == null)
        {
            mMicrophoneFragment = new MicrophoneCalibratingTabletFragment();
        }

        mOrchestraFragment = (OrchestraTuningTabletFragment) getSupportFragmentManager().findFragmentByTag(OrchestraTuningTabletFragment.TAG);
        if(mOrchestraFragment == null)
        {
            mOrchestraFragment = new OrchestraTuningTabletFragment();
        }

        // Picking up the restored occupant of the container lets the first selection remove it, so
        // it is not left behind the newly added fragment.
        mCurrentSettingsFragment = (AbsFragment) getSupportFragmentManager().findFragmentById(R.id.cht_tablet_settings_container);

        Spinner filterSpinner = (Spinner) findViewById(R.id.cht_tablet_spinner);
        filterSpinner.setOnItemSelectedListener(this);
        // Position 0 maps to the tunings fragment in onItemSelected.
        filterSpinner.setSelection(0);

        // Drawer setup runs after setContentView so the drawer, its view and the toolbar can be
        // found.
        initDrawer((DrawerLayout) findViewById(R.id.drawer_layout), (TabProDrawerView) findViewById(R.id.left_drawer), (Toolbar) findViewById(R.id.toolbar_actionbar), 4);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        onResumeDrawer();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        onPostCreateDrawer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        onConfigurationChangedDrawer(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The drawer gets the item first; the superclass sees it only when the drawer did not
        // consume it.
        return onOptionsItemSelectedDrawer(item) ||  super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (!onRequestPermissionsResultDrawer(requestCode, permissions, grantResults))
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed()
    {
        if (!onBackButtonHandledDrawer())
        {
            super.onBackPressed();
        }
    }

    @Override
    public AnalyticNames getPurchaseFeature()
    {
        return AnalyticNames.CHROMATIC_TUNER;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // References are dropped so the destroyed activity no longer holds the fragment instances.
        mCurrentSettingsFragment = null;

        mChromaticScaleFragment = null;
        mTuningsFragment = null;
        mTapersListFragment = null;
        mMicrophoneFragment = null;
        mOrchestraFragment = null;
    }

    @Override
    public ViewGroup getPinterestViewGroup()
    {
        return (ViewGroup) findViewById(R.id.splashContainer);
    }

    @Override
    public boolean isFeatureLocked()
    {
        // The screen counts as locked whenever the product manager reports guitar tools as not
        // unlocked.
        return !productManager.isGuitarToolsUnlocked();
    }

    @Override
    public boolean needForcedInit()
    {
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();


        // Remove and add go into one transaction, so the container switches from old to new in a
        // single commit.
        if(mCurrentSettingsFragment != null && mCurrentSettingsFragment.isAdded())
        {
            fragmentTransaction.remove(mCurrentSettingsFragment);
        }

        // Positions 0 to 3 select tunings, tapers list, microphone calibration and orchestra
        // tuning; e.g. going from 0 to 2 removes the tunings fragment and adds the microphone one.
        // Any other position removes the current fragment and adds nothing.
        switch (pos)
        {
            case 0:
                mCurrentSettingsFragment = mTuningsFragment;
                fragmentTransaction.add(R.id.cht_tablet_settings_container, mTuningsFragment, ToolsTuningsFragment.TAG);
                break;

            case 1:
                mCurrentSettingsFragment = mTapersListFragment;
                fragmentTransaction.add(R.id.cht_tablet_settings_container, mTapersListFragment, TapersListFragment.TAG);
                break;

            case 2:
                mCurrentSettingsFragment = mMicrophoneFragment;
                fragmentTransaction.add(R.id.cht_tablet_settings_container, mMicrophoneFragment, MicrophoneCalibratingTabletFragment.TAG);
                break;

            case 3:
                mCurrentSettingsFragment = mOrchestraFragment;
                fragmentTransaction.add(R.id.cht_tablet_settings_container, mOrchestraFragment, OrchestraTuningTabletFragment.TAG);
                break;

        }

        fragmentTransaction.commit();
        // The scale fragment is asked to refresh its view after every selection change.
        mChromaticScaleFragment.invalidateScaleView();

    }

    /**
     * Nothing is done when the selection is cleared, so the current settings fragment stays.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }
}
