/*
 * Microphone calibration screen that shows a MicrophoneCalibratingView and acts as its controller.
 * startAnalyzer registers the activity as a listener on the injected ChromaticTunerManager, and
 * each reported intensity then drives the view's intensity bar. A microphone error disconnects the
 * listener and shows a message dialog. The threshold is kept under the chtTresholdPercent
 * preference: read on resume with 50 as the default, and written on every threshold change and
 * again from the bar on pause.
 */
package com.raldara.ui.activity.guitartools;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.manager.tuner.ChromaticTunerManager;
import com.raldara.model.tuner.chromatic.ChromaticDialogGenerator;
import com.raldara.model.tuner.chromatic.microphone.IMicrophoneCalibratingController;
import com.raldara.tabs.R;
import com.raldara.ui.view.tools.tuner.MicrophoneCalibratingView;
import com.raldara.utils.AppUtils;
import com.raldara.utils.dialog.DialogGenerator;

import javax.inject.Inject;

public final class MicrophoneCalibratingActivity extends AbsActivity implements IMicrophoneCalibratingController
{
  //============================================================================================
  // Fields.
  //============================================================================================

  private ChromaticDialogGenerator mDialogGenerator;

  /**
   * Created in onCreate and cleared in onDestroy. The analyzer callbacks and onPause use it
   * without checking for null, so they rely on running between those two points.
   */
  private MicrophoneCalibratingView mMicrophoneCalibratingView;

  @Inject
  ChromaticTunerManager mChromaticTunerManager;




  //============================================================================================
  // AbsActivity Methods.
  //============================================================================================

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // keeps device screen on
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // The generator built here later produces the microphone error dialog in onCreateDialog.
    mDialogGenerator = new ChromaticDialogGenerator(this, this);
    mMicrophoneCalibratingView = new MicrophoneCalibratingView(this);
    // Registers this activity as the view's IMicrophoneCalibratingController.
    mMicrophoneCalibratingView.setController(this);

    setContentView(mMicrophoneCalibratingView);
  }




  //============================================================================================
  // AbsActivity Methods.
  //============================================================================================

  @Override
  public AnalyticNames getAnalyticsScreen()
  {
    return AnalyticNames.MICROPHONE_CALIBRATING;
  }

  @Override
  public AnalyticNames getPurchaseFeature()
  {
    return null;
  }




  //============================================================================================
  // Activity Methods.
  //============================================================================================

  @Override
  public void onResume()
  {
    super.onResume();

    // refresh view
    int tresholdPercent = AppUtils.getApplicationPreferences().getInt("chtTresholdPercent", 50);
    // The view is refreshed on every resume from the stored threshold, or 50 if none has been
    // stored yet.
    mMicrophoneCalibratingView.refreshView(tresholdPercent);
  }

  @Override
  public void onPause()
  {
    super.onPause();

    // The listener is disconnected before the value is saved, so no further intensity updates
    // reach the view after the pause.
    stopAnalyzer();

    // Saves the bar's current value under the same key onResume reads, in addition to the saves
    // made by onThresholdChanged.
    int treshold = mMicrophoneCalibratingView.getThresholdBarValue();
    AppUtils.getApplicationPreferences().edit().putInt("chtTresholdPercent", treshold).commit();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();

    mDialogGenerator = null;
    mMicrophoneCalibratingView = null;
    // Dropping the manager here means startAnalyzer and stopAnalyzer must not be called after
    // destroy.
    mChromaticTunerManager = null;
  }

  @Override
  public void injectActivity(ActivityComponent component)
  {
    component.inject(this);
  }

  @Override
  public Dialog onCreateDialog(int id)
  {
    // Only the quick-message id is built here; any other id falls through to the default
    // implementation.
    Dialog res;
    // 2: microphone error dialog
    if (id == DialogGenerator.QUICK_MESSAGE_DIALOG_ID)
    {
      String title = getString(R.string.microphone_sensitivity);
      String text = getString(R.string.chtMicrophoneErrorDialogText);

      res = mDialogGenerator.createQuickMessageDialog(title, text);
    }
    else
    {
      res = super.onCreateDialog(id);
    }

    return res;
  }




  //============================================================================================
  // Analyzer callbacks.
  //============================================================================================

  @Override
  public void onReceiveFrequency(float frequency, int intensity)
  {
    // Only the intensity drives the view; the frequency argument is not used on this screen.
    mMicrophoneCalibratingView.setIntensityBarValue(intensity);
  }

  @Override
  public void onMicrophoneError()
  {
    // The listener is removed before the dialog is shown, so the error is not followed by further
    // readings.
    stopAnalyzer();
    showDialog(DialogGenerator.QUICK_MESSAGE_DIALOG_ID);
  }




  //============================================================================================
  // IMicrophoneCalibratingController Methods.
  //============================================================================================

  @Override
  public void startAnalyzer()
  {
    // Passes this activity as the listener; stopAnalyzer disconnects the same reference.
    mChromaticTunerManager.connectListener(this);
  }

  @Override
  public void stopAnalyzer()
  {
    mChromaticTunerManager.disconnectListener(this);
  }

  @Override
  public void onThresholdChanged(MicrophoneCalibratingView sender, int thresholdValue)
  {
    // pass threshold to the tuner manager
    mChromaticTunerManager.setThreshold(thresholdValue);

    // save settings
    SharedPreferences.Editor editor = AppUtils.getApplicationPreferences().edit();
    // The manager receives the new threshold first. The value is then committed synchronously
    // under chtTresholdPercent, the key that onResume and onPause also use.
    editor.putInt("chtTresholdPercent", thresholdValue);
    editor.commit();
  }
}
