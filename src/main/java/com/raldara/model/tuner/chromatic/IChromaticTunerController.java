/*
 * Receives the chromatic tuner's settings actions and, through the parent interface, the manager's
 * callbacks.
 */
package com.raldara.model.tuner.chromatic;

import com.raldara.manager.tuner.ChromaticTunerManager;
import com.raldara.utils.dialog.DialogInfo;

public interface IChromaticTunerController extends ChromaticTunerManager.IChromaticTunerManagerListener {
    /**
     * The item numbers match the rows of the chromatic settings dialog; 2 is tunings and 3 is
     * tapers, as used when that dialog's texts are set.
     */
    public static final int ALL_NOTES_ITEM = 0;
    public static final int LINEAR_SCALE_ITEM = 1;
    public static final int TAPERS_ITEM = 3;
    public static final int CHROMATIC_TUNINGS_ITEM = 2;
    public static final int ORCHESTRA_ITEM = 4;
    public static final int MICROPHONE_ITEM = 5;

    void onTuningSettingClick(int itemIndex);
    void onOrchestraTuningClick();
    void onMicrophoneSettingClick();
    void onChromaticSettingsClick(DialogInfo dialogInfo);
    void onTaperSettingClick(int itemIndex);
}
