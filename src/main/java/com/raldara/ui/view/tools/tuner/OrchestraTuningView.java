/*
 * Orchestra tuning panel that measures a reference pitch and lets the user adjust it. Start asks
 * the controller to analyze and shows the top apply/cancel row. The plus/minus buttons change the
 * frequency by 1 Hz or 0.1 Hz, and a base note picked from the spinner differs from the current
 * one; both show the bottom row. The two rows are never shown together, and the start button
 * returns whenever the top row hides. redrawScreen prints the measured frequency, the table
 * frequency and the offset in cents from results the controller pushes in.
 */
package com.raldara.ui.view.tools.tuner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldara.entity.Note;
import com.raldara.model.tuner.chromatic.orchestra.IOrchestraTuningController;
import com.raldara.model.tuner.chromatic.orchestra.OrchestraResult;
import com.raldara.tabs.R;

import java.util.ArrayList;

public final class OrchestraTuningView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final Note.NamingConvention sNamingConvention = Note.NamingConvention.ENGLISH_NAMING_CONVENTION_WITH_SPECIAL_SYMBOLS;

    private final Button mStartButton;
    private final Spinner mOverrideSpinner;

    private final TextView mDefaultValueText;
    private final TextView mCustomValueText;
    private final TextView mCentsValueText;

    private IOrchestraTuningController mController;

    private final LinearLayout mButtonsTop;
    private final LinearLayout mButtonsBottom;
    /**
     * Note index last set by refreshView, or -1 before that call, so any spinner selection made
     * before then counts as a change.
     */
    private int mCurrentNoteIndex = -1;

    public OrchestraTuningView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.cht_orchestra_view, this);

        mStartButton = (Button) findViewById(R.id.cht_orchestra_start_button);
        mOverrideSpinner = (Spinner) findViewById(R.id.cht_orchestra_override_spinner);
        final Button buttonApplyTop = (Button) findViewById(R.id.cht_orchestra_ok_button_top);
        final Button buttonApplyBottom = (Button) findViewById(R.id.cht_orchestra_ok_button_bottom);
        final Button buttonCancelTop = (Button) findViewById(R.id.cht_orchestra_cancel_button_top);
        final Button buttonCancelBottom = (Button) findViewById(R.id.cht_orchestra_cancel_button_bottom);

        final ImageButton buttonTenthPlus = (ImageButton) findViewById(R.id.cht_orchestra_tenth_plus_button);
        final ImageButton buttonTenthMinus = (ImageButton) findViewById(R.id.cht_orchestra_tenth_minus_button);
        final ImageButton buttonHerzPlus = (ImageButton) findViewById(R.id.cht_orchestra_herz_plus_button);
        final ImageButton buttonHerzMinus = (ImageButton) findViewById(R.id.cht_orchestra_herz_minus_button);

        mDefaultValueText = (TextView) findViewById(R.id.cht_orchestra_default_value_text);
        mCustomValueText = (TextView) findViewById(R.id.cht_orchestra_adjusted_value_text);
        mCentsValueText = (TextView) findViewById(R.id.cht_orchestra_distance_value_text);
        mButtonsTop = (LinearLayout) findViewById(R.id.cht_orchestra_buttons_layout_top);
        mButtonsBottom = (LinearLayout) findViewById(R.id.cht_orchestra_buttons_layout_bottom);

        buttonApplyTop.setOnClickListener(this);
        buttonApplyBottom.setOnClickListener(this);
        buttonCancelTop.setOnClickListener(this);
        buttonCancelBottom.setOnClickListener(this);

        buttonTenthPlus.setOnClickListener(this);
        buttonTenthMinus.setOnClickListener(this);
        buttonHerzPlus.setOnClickListener(this);
        buttonHerzMinus.setOnClickListener(this);
        mStartButton.setOnClickListener(this);

        // Spinner positions serve as note indices, both for onBaseNoteSelected and for the
        // comparison with currentNote, so the list order must match those indices.
        final ArrayList<String> spinnerArray = new ArrayList<String>(sNamingConvention.getNoteNameList(false));
        final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mOverrideSpinner.setAdapter(spinnerArrayAdapter);
        mOverrideSpinner.setOnItemSelectedListener(this);
    }

    public void setController(IOrchestraTuningController controller) {
        this.mController = controller;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Every branch below calls mController, so setController must be called before any button
        // is used.
        if (id == R.id.cht_orchestra_start_button) {
            mController.startAnalyzer();

            refreshTopButtons(true);
        } else if (id == R.id.cht_orchestra_ok_button_top) {
            mController.onApplyClick();

            refreshTopButtons(false);
        } else if (id == R.id.cht_orchestra_ok_button_bottom) {
            mController.onApplyClick();

            refreshBottomButtons(false);
        } else if (id == R.id.cht_orchestra_cancel_button_top) {
            mController.onCancelClick();

            refreshTopButtons(false);
        } else if (id == R.id.cht_orchestra_cancel_button_bottom) {
            mController.onCancelClick();

            refreshBottomButtons(false);
        } else {
            // Unknown ids leave delta at 0, so the click is ignored.
            float delta = 0;

            if (id == R.id.cht_orchestra_herz_plus_button) {
                delta = 1;
            } else if (id == R.id.cht_orchestra_herz_minus_button) {
                delta = -1;
            } else if (id == R.id.cht_orchestra_tenth_minus_button) {
                delta = -.1f;
            } else if (id == R.id.cht_orchestra_tenth_plus_button) {
                delta = .1f;
            }

            if (delta != 0) {
                mController.onManualFrequencyChanged(delta);

                refreshBottomButtons(true);
            }
        }
    }

    /**
     * Showing the top row hides the bottom one. The recursive call passes false and does not
     * recurse again, so the pair cannot loop.
     */
    private void refreshTopButtons(boolean isActive) {
        mStartButton.setVisibility(isActive ? View.GONE : View.VISIBLE);

        mButtonsTop.setVisibility(isActive ? View.VISIBLE : View.GONE);
        if (isActive) {
            refreshBottomButtons(false);
        }
    }

    /**
     * Showing the bottom row calls refreshTopButtons(false), which hides the top row and brings
     * the start button back.
     */
    private void refreshBottomButtons(boolean isActive) {
        mButtonsBottom.setVisibility(isActive ? View.VISIBLE : View.GONE);
        if (isActive) {
            refreshTopButtons(false);
        }
    }

    /**
     * Syncs the spinner to the note the controller reports and closes both rows, leaving the start
     * button visible.
     */
    public void refreshView(int currentNote) {
        final int position = mOverrideSpinner.getSelectedItemPosition();

        // Recorded before setSelection, so the selection callback that follows sees pos equal to
        // it and does not show the bottom row; recorded also when the spinner already shows it.
        mCurrentNoteIndex = currentNote;

        if (position != currentNote) {
            mOverrideSpinner.setSelection(currentNote, true);
        }

        refreshTopButtons(false);
    }

    public void redrawScreen(OrchestraResult orchestraResultEntity) {

        final float adjustedValue = orchestraResultEntity.frequency;
        final float distance = orchestraResultEntity.cents;

        // A non-positive frequency means no reading, and the previous text is left as it was.
        if (adjustedValue > 0) {
            // Rounds to one decimal by scaling by ten and adding .5: 440.26 gives 4403.1,
            // truncated to 4403, shown as "440.3".
            int intAdjusted = (int) (10 * adjustedValue + .5);
            mCustomValueText.setText((intAdjusted / 10) + "." + (intAdjusted % 10));

            intAdjusted = (int) (10 * orchestraResultEntity.tableNote.frequency + .5);
            mDefaultValueText.setText((intAdjusted / 10) + "." + (intAdjusted % 10));

            // Cents are truncated toward zero and positive values get a plus sign: 12.7 shows
            // "+12", -3.9 shows "-3", and 0 shows "0".
            if (distance > 0) {
                mCentsValueText.setText("+" + ((int) distance));
            } else {
                mCentsValueText.setText("" + ((int) distance));
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // A selection that matches the controller's current note leaves the rows alone. The
        // controller is notified in every case, including selections made by refreshView.
        if (mCurrentNoteIndex != pos) {
            refreshBottomButtons(true);
        }

        mController.onBaseNoteSelected(pos);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
