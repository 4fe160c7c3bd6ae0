/*
 * Shows the metronome settings screen, building a SettingsView from the emphasis and sound bank
 * currently held by the injected MetronomeSoundManager. User changes arrive through the
 * IMetronomeSettingsController callbacks and go straight to the manager. onPause reads the values
 * back from the manager and writes them to application preferences. The manager is used right
 * after super.onCreate, so it must already be injected at that point.
 */
package com.raldara.ui.activity.guitartools;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.WindowManager;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.manager.metronome.MetronomeSoundManager;
import com.raldara.model.guitartools.metronome.IMetronomeSettingsController;
import com.raldara.ui.view.tools.metronome.SettingsView;
import com.raldara.utils.AppUtils;

import javax.inject.Inject;

public final class MetronomeSettingsActivity extends AbsActivity implements IMetronomeSettingsController
{
  //============================================================================================
  // Fields.
  //============================================================================================

  private SettingsView settingsView;

  /**
   * Single source of truth for the settings: the view's callbacks write to it and onPause reads
   * from it. The saved values are therefore the manager's, not the view's.
   */
  @Inject
  MetronomeSoundManager mMetronomeSoundManager;




  //============================================================================================
  // AbsActivity Methods.
  //============================================================================================

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // getSupportActionBar can return null when the activity has no action bar, hence the check
    // before enabling the Up button.
    ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    // keeps device screen on
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // set default stream
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    // The view is seeded from the manager's current values rather than from the stored
    // preferences, so it reflects changes made earlier in this process.
    boolean firstEmphasis = mMetronomeSoundManager.isFirstEmphasis();
    int soundBank = mMetronomeSoundManager.getSoundBank();

    settingsView = new SettingsView(this, this, firstEmphasis, soundBank);

    setContentView(settingsView);
  }




  //============================================================================================
  // AbsActivity Methods.
  //============================================================================================

  @Override
  public AnalyticNames getAnalyticsScreen()
  {
    return AnalyticNames.METRONOME_SETTINGS;
  }

  @Override
  public AnalyticNames getPurchaseFeature()
  {
    // No purchase feature is tied to this screen, so null is returned.
    return null;
  }




  //============================================================================================
  // Activity Methods.
  //============================================================================================

  @Override
  public void onPause()
  {
    super.onPause();

    // The values are read from the manager, not the view, and are then committed synchronously
    // under metFirstEmphasis and metSoundBank.
    boolean firstEmphasis = mMetronomeSoundManager.isFirstEmphasis();
    int soundBank = mMetronomeSoundManager.getSoundBank();

    // save settings
    AppUtils.getApplicationPreferences().edit()
        .putBoolean("metFirstEmphasis", firstEmphasis)
        .putInt("metSoundBank", soundBank)
        .commit();

    // Playback is stopped only for a pause that is not part of finishing, such as another activity
    // covering this one. When the activity is finishing, stopMetronome is not called here.
    if (!isFinishing()) {
      // stops metronome
      mMetronomeSoundManager.stopMetronome();
    }
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();

    // After these references are cleared, the controller callbacks below would dereference a null
    // manager, so they rely on arriving before destroy.
    settingsView = null;
    mMetronomeSoundManager = null;
  }




  //============================================================================================
  // Injections
  //============================================================================================

  @Override
  public void injectActivity(ActivityComponent component)
  {
    component.inject(this);
  }




  //============================================================================================
  // IMetronomeSettingsController Methods.
  //============================================================================================

  @Override
  public void onFirstEmphasisChanged(boolean emphasis)
  {
    mMetronomeSoundManager.setFirstEmphasis(emphasis);
  }

  @Override
  public void onSoundBankChanged(int bankType)
  {
    // bankType is forwarded as the view reports it, with the second argument set to true.
    mMetronomeSoundManager.setSoundBank(bankType, true);
  }
}
