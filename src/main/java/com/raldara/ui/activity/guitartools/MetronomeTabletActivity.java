/*
 * Tablet metronome screen that hosts a MetronomeFragment and a MetronomeSettingsFragment side by
 * side inside a drawer layout. onCreate hides both containers behind a progress bar and posts
 * initRunnable. That runnable re-posts itself every second until the sound manager reports state
 * 1, then adds whichever fragments are not yet attached. Each fragment reports back through its
 * listener, and the containers appear and the progress bar hides only when both have reported.
 * Lifecycle, menu, back and permission events are offered to the drawer helpers first.
 */
package com.raldara.ui.activity.guitartools;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.manager.metronome.MetronomeSoundManager;
import com.raldara.tabs.R;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity;
import com.raldara.ui.fragment.tools.metronome.MetronomeFragment;
import com.raldara.ui.fragment.tools.metronome.MetronomeSettingsFragment;
import com.raldara.ui.view.home.TabProDrawerView;

import javax.inject.Inject;

public class MetronomeTabletActivity extends BaseAbstractPinterestActivity implements MetronomeFragment.OnEventFragmentListener, MetronomeSettingsFragment.OnEventFragmentListener
{
  //============================================================================================
  // Fields.
  //============================================================================================

  private FrameLayout mMetronomeView;
  private FrameLayout mSettingsView;
  private View mProgressBar;
  /**
   * Readiness flags for the two fragments, reset in onCreate. They are combined so the screen is
   * revealed only once both are true, whichever fragment reports first.
   */
  private boolean mMetronomeFragmentPrepared;
  private boolean mMetronomeSettingsFragmentPrepared;
  /**
   * Created in onCreate. A no-argument Handler binds to the current thread's looper, so
   * initRunnable runs on the UI thread.
   */
  private Handler handler;
  /**
   * While this is false, menu items the drawer does not handle finish the activity instead of
   * reaching the superclass. The polling branch sets it to false on every retry.
   */
  private boolean readyForUse = false;
  private boolean resumed = false;

  @Inject
  MetronomeSoundManager mMetronomeSoundManager;




  //============================================================================================
  // Injections
  //============================================================================================

  @Override
  public void injectActivity(ActivityComponent component)
  {
    component.inject(this);
  }




  //============================================================================================
  // Activity Methods.
  //============================================================================================

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    mMetronomeFragmentPrepared = false;
    mMetronomeSettingsFragmentPrepared = false;

    setContentView(R.layout.metronome_tablet_view);

    mMetronomeView = (FrameLayout) findViewById(R.id.metronome_tablet_container);
    mSettingsView = (FrameLayout) findViewById(R.id.metronome_tablet_settings_container);
    mProgressBar = findViewById(R.id.metronome_tablet_progress_bar);

    // keeps device screen on
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // INVISIBLE keeps the containers' space in the layout while the progress bar is shown in
    // front.
    mMetronomeView.setVisibility(View.INVISIBLE);
    mSettingsView.setVisibility(View.INVISIBLE);
    mProgressBar.setVisibility(View.VISIBLE);

    handler = new Handler();
    // initRunnable is a field initialised at construction, so it already exists here. Posting it
    // rather than calling it defers the first state check until onCreate has returned.
    handler.post(initRunnable);

    initDrawer((DrawerLayout) findViewById(R.id.drawer_layout), (TabProDrawerView) findViewById(R.id.left_drawer), (Toolbar) findViewById(R.id.toolbar_actionbar), Gravity.LEFT);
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
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
  {
    // The drawer gets the first look at the permission result. The superclass sees it only when
    // the drawer reports that it did not handle it.
    if (!onRequestPermissionsResultDrawer(requestCode, permissions, grantResults))
    {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }




  //============================================================================================
  // IAbsActivity Methods.
  //============================================================================================


  @Override
  public AnalyticNames getPurchaseFeature() { return AnalyticNames.FEATURE_METRONOME; }

  @Override
  public void onDestroy()
  {
    super.onDestroy();

    // Removing pending callbacks stops the one-second poll from re-posting after the activity is
    // destroyed.
    handler.removeCallbacks(initRunnable);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean result;

    // The order matters: the drawer is asked first, then the not-ready case finishes the activity,
    // and only otherwise does the superclass handle the item.
    if (onOptionsItemSelectedDrawer(item))
    {
      result = true;
    }
    else if (!readyForUse)
    {
      finish();
      result = true;
    }
    else
    {
      result = super.onOptionsItemSelected(item);
    }

    return result;
  }

  @Override
  public void onBackPressed()
  {
    if (!onBackButtonHandledDrawer())
    {
      // The fragment is looked up by tag because it exists only after initRunnable has added it.
      // It is told about the back key before the default back handling runs.
      MetronomeFragment metronomeFragment = (MetronomeFragment) getSupportFragmentManager().findFragmentByTag(MetronomeFragment.TAG);

      // the fragment is not added yet while the sound manager is still initializing
      if (metronomeFragment != null)
      {
        metronomeFragment.onBackKeyDown();
      }

      super.onBackPressed();
    }
  }




  //============================================================================================
  // MetronomeFragment.OnEventFragmentListener and MetronomeSettingsFragment Methods.
  //============================================================================================

  @Override
  public void onSettingsFragmentPrepared()
  {
    mMetronomeSettingsFragmentPrepared = true;
    if (mMetronomeFragmentPrepared)
      onFragmentsPrepared();
  }

  @Override
  public void onMetronomeFragmentPrepared()
  {
    mMetronomeFragmentPrepared = true;
    if (mMetronomeSettingsFragmentPrepared)
      onFragmentsPrepared();
  }

  /**
   * Called by whichever prepared callback arrives second. For example, the settings callback sets
   * its flag and returns; the metronome callback then finds both flags true and calls this.
   */
  private void onFragmentsPrepared()
  {
    mMetronomeView.setVisibility(View.VISIBLE);
    mSettingsView.setVisibility(View.VISIBLE);
    mProgressBar.setVisibility(View.INVISIBLE);
  }

  @Override
  public ViewGroup getPinterestViewGroup()
  {
    return (ViewGroup) findViewById(R.id.splashContainer);
  }


  @Override
  public boolean isFeatureLocked()
  {
    // The feature counts as locked unless the product manager reports that guitar tools are
    // unlocked.
    return !productManager.isGuitarToolsUnlocked();
  }

  @Override
  public boolean needForcedInit()
  {
    return false;
  }




  //============================================================================================
  // Other
  //============================================================================================

  private Runnable initRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      // state 1: sound manager is initialized
      if (mMetronomeSoundManager.getState() == 1)
      {
        // Example: if the manager reaches state 1 after 2.5 s, the runs at about 0, 1 and 2 s each
        // re-post. The fourth run, at about 3 s, adds the fragments.
        FragmentTransaction trx;
        // Existing fragments are reused by tag, such as after recreation, and only unattached ones
        // are added, so no container receives a second copy.
        MetronomeFragment metronomeFragment = (MetronomeFragment) getSupportFragmentManager().findFragmentByTag(MetronomeFragment.TAG);
        if (metronomeFragment == null)
        {
          metronomeFragment = new MetronomeFragment();
        }

        MetronomeSettingsFragment metronomeSettingsFragment = (MetronomeSettingsFragment) getSupportFragmentManager().findFragmentByTag(MetronomeSettingsFragment.TAG);
        if (metronomeSettingsFragment == null)
        {
          metronomeSettingsFragment = new MetronomeSettingsFragment();
        }
        // Both additions go into one transaction, so the two fragments are attached together.
        trx = getSupportFragmentManager().beginTransaction();
        if (!metronomeFragment.isAdded())
          trx.add(R.id.metronome_tablet_container, metronomeFragment, MetronomeFragment.TAG);
        if (!metronomeSettingsFragment.isAdded())
          trx.add(R.id.metronome_tablet_settings_container, metronomeSettingsFragment, MetronomeSettingsFragment.TAG);
        // commitAllowingStateLoss() schedules the transaction; it is not executed immediately.
        trx.commitAllowingStateLoss();
      }
      else
      {
        readyForUse = false;
        // Retries after 1000 ms on the same handler; onDestroy removes this pending post.
        handler.postDelayed(initRunnable, 1000);
      }
    }
  };
}
