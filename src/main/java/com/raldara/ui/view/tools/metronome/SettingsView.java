/*
 * Builds the metronome settings screen in code and turns check box and radio group changes into
 * calls on the settings controller. A radio button's position in the fixed id table is the sound
 * bank number, both when the current bank is shown and when a new one is reported.
 */
package com.raldara.ui.view.tools.metronome;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldara.model.guitartools.metronome.IMetronomeSettingsController;
import com.raldara.tabs.R;

/**
 * Metronome settings: accent on the first beat, and the sound bank (0..4).
 */
public class SettingsView extends ScrollView implements CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * The index in this table is the bank number passed to and from the controller; the names
     * array must hold at least as many entries.
     */
    private static final int[] sBankIds = {
            R.id.met_settings_bank_1, R.id.met_settings_bank_2, R.id.met_settings_bank_3,
            R.id.met_settings_bank_4, R.id.met_settings_bank_5
    };

    private final IMetronomeSettingsController mController;

    public SettingsView(Context context, IMetronomeSettingsController controller, boolean firstEmphasis, int soundBank) {
        super(context);
        // 16 dp in pixels, used for the outer padding and for the gap above the bank title.
        final int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        final CheckBox emphasis = new CheckBox(context);
        emphasis.setId(R.id.met_settings_first_emphasis);
        emphasis.setText(R.string.met_first_emphasis);
        emphasis.setChecked(firstEmphasis);
        content.addView(emphasis);

        final TextView bankTitle = new TextView(context);
        bankTitle.setText(R.string.met_sound_bank);
        bankTitle.setPadding(0, padding, 0, 0);
        content.addView(bankTitle);

        final RadioGroup banks = new RadioGroup(context);
        banks.setId(R.id.met_settings_sound_banks);
        final String[] bankNames = getResources().getStringArray(R.array.metSoundBanksArray);
        for (int i = 0; i < sBankIds.length; i++) {
            final RadioButton bank = new RadioButton(context);
            bank.setId(sBankIds[i]);
            bank.setText(bankNames[i]);
            banks.addView(bank);
        }
        // A bank outside the table leaves no button checked.
        if (soundBank >= 0 && soundBank < sBankIds.length) {
            banks.check(sBankIds[soundBank]);
        }
        content.addView(banks);
        addView(content);

        // listeners last, so that showing the current values is not taken for a change
        mController = controller;
        emphasis.setOnCheckedChangeListener(this);
        banks.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the emphasis box is registered with this listener, so any change here is the
        // emphasis.
        mController.onFirstEmphasisChanged(isChecked);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A cleared group reports an id that is not in the table, so no call is made.
        for (int i = 0; i < sBankIds.length; i++) {
            if (sBankIds[i] == checkedId) {
                mController.onSoundBankChanged(i);
            }
        }
    }
}
