/*
 * Drives a microphone calibration screen. MicrophoneCalibratingView shows an intensity bar and a
 * threshold control, and calls back into this fragment as its IMicrophoneCalibratingController.
 * startAnalyzer and stopAnalyzer connect and disconnect the fragment as a ChromaticTunerManager
 * listener, and each reading only moves the intensity bar. Threshold changes are passed to the
 * tuner manager and saved under "chtTresholdPercent", which onResume reads back to set up the
 * view.
 */
package com.raldara.ui.fragment.tuner.chromatic;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.manager.tuner.ChromaticTunerManager;
import com.raldara.model.tuner.chromatic.microphone.IMicrophoneCalibratingController;
import com.raldara.tabs.R;
import com.raldara.ui.view.tools.tuner.MicrophoneCalibratingView;
import com.raldara.utils.AppUtils;

import javax.inject.Inject;

public class MicrophoneCalibratingTabletFragment extends AbsFragment implements IMicrophoneCalibratingController {

    public static final String TAG = MicrophoneCalibratingTabletFragment.class.getSimpleName();

    //injection
    @Inject
    ChromaticTunerManager mChromaticTunerManager;

    //views
    private MicrophoneCalibratingView mMicrophoneView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code rather than inflated. It is given this fragment as its
        // controller, so its start, stop and threshold actions reach the methods below.
        mMicrophoneView = new MicrophoneCalibratingView(getActivity());
        mMicrophoneView.setController(this);
        return mMicrophoneView;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences appSharedPreferences = AppUtils.getApplicationPreferences();
        // Falls back to 50 when no value has been saved. The stored value only refreshes the view
        // here and is not passed to the tuner manager.
        int tresholdPercent = appSharedPreferences.getInt("chtTresholdPercent", 50);
        mMicrophoneView.refreshView(tresholdPercent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing disconnects whether or not the view had started the analyzer; analysis resumes
        // only when the view calls startAnalyzer again.
        stopAnalyzer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this point, startAnalyzer, stopAnalyzer and onThresholdChanged must not run,
        // because they use this reference without a null check.
        mChromaticTunerManager = null;
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMicrophoneView = null;
    }

    @Override
    public void onReceiveFrequency(float frequency, int intensity) {
        // Only the intensity is shown; the frequency is not used on this screen.
        mMicrophoneView.setIntensityBarValue(intensity);
    }

    @Override
    public void onMicrophoneError() {
        stopAnalyzer();
        DialogManager.showQuickDialog(getActivity(), R.string.microphone_sensitivity, R.string.chtMicrophoneErrorDialogText);
    }

    @Override
    public void startAnalyzer() {
        mChromaticTunerManager.connectListener(this);
    }

    @Override
    public void stopAnalyzer() {
        mChromaticTunerManager.disconnectListener(this);
        // Resetting the bar to 0 keeps it from showing the last level read before the disconnect.
        mMicrophoneView.setIntensityBarValue(0);
    }

    @Override
    public void onThresholdChanged(MicrophoneCalibratingView sender, int thresholdValue) {
        mChromaticTunerManager.setThreshold(thresholdValue);
        SharedPreferences.Editor editor = AppUtils.getApplicationPreferences().edit();
        editor.putInt("chtTresholdPercent", thresholdValue);
        // The tuner manager receives the threshold before it is saved; commit then writes
        // synchronously.
        editor.commit();
    }

}
