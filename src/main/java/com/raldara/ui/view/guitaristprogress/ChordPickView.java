/*
 * Lets the user choose a chord from a note picker and a chord-type picker and shows the resulting
 * name in a caption. The add button reports the two picker indices plus the name. The name is
 * rebuilt from both pickers whenever either one moves, and setIndexes lets a host restore a
 * selection from indices such as those this view reported.
 */
package com.raldara.ui.view.guitaristprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.raldara.tabs.R;

public class ChordPickView extends FrameLayout {

    private ChordPickViewEventsListener listener;

    public interface ChordPickViewEventsListener {
        void onAddButtonClick(int valueOne, int valueTwo, String currentChordName);
    }

    private String currentChordName = "";

    String[] noteNames;
    String[] noteNamesSecond;

    private ViewGroup rootView;
    private TextView pickerCaption;
    private NumberPicker namePicker;
    private NumberPicker nameSecondPicker;

    /**
     * Builds no child views; only the AttributeSet constructor inflates the layout and sets up the
     * pickers.
     */
    public ChordPickView(Context context) {
        super(context, null);
    }

    public ChordPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.chord_pick_view, null);
        addView(rootView);

        pickerCaption = (TextView) findViewById(R.id.result_chord_name);
        namePicker = (NumberPicker)findViewById(R.id.chord_name_picker);
        nameSecondPicker = (NumberPicker)findViewById(R.id.chord_second_name_picker);
        noteNames = getResources().getStringArray(R.array.progressNoteNamesArray);
        noteNamesSecond = getResources().getStringArray(R.array.chlibChordTypesArray);

        // The pickers get their names and ranges before initStartValues reads the displayed values
        // to build the first caption.
        initPickers();
        initStartValues();
        initButtonListeners();
    }

    public void setIndexes(int indexNote, int indexType) {
        namePicker.setValue(indexNote);
        nameSecondPicker.setValue(indexType);
        // NumberPicker.setValue does not notify the value-change listeners, so the name and
        // caption are rebuilt here by hand.
        initStartValues();
    }

    private void initButtonListeners() {
        findViewById(R.id.add_chord_btn).setOnClickListener(view -> {
            if (listener != null) {
                // Sends the positions in the two name arrays along with the composed name, so a
                // host can keep the indices and pass them back to setIndexes.
                listener.onAddButtonClick(namePicker.getValue(), nameSecondPicker.getValue(), currentChordName);
            }
        });
    }

    private void initStartValues() {
        // Removing "major" and turning "minor" into "m" makes note "D" read "Dm" with type "minor"
        // and just "D" with "major".
        String secondName = nameSecondPicker.getDisplayedValues()[nameSecondPicker.getValue()]
                .replace("major", "").replace("minor", "m");

        currentChordName = namePicker.getDisplayedValues()[namePicker.getValue()] + secondName;
        pickerCaption.setText(currentChordName);
    }

    private void initPickers() {
        namePicker.setDisplayedValues(noteNames);
        nameSecondPicker.setDisplayedValues(noteNamesSecond);
        namePicker.setMinValue(0);
        namePicker.setMaxValue(noteNames.length-1);
        nameSecondPicker.setMinValue(0);
        nameSecondPicker.setMaxValue(noteNamesSecond.length-1);


        // Both listeners read the pickers' current values instead of the old and new arguments, so
        // either picker moving yields the same combined name.
        namePicker.setOnValueChangedListener((numberPicker, i, i1) -> {
            String secondName = nameSecondPicker.getDisplayedValues()[nameSecondPicker.getValue()]
                    .replace("major", "").replace("minor", "m");

            currentChordName = namePicker.getDisplayedValues()[namePicker.getValue()] + secondName;
            pickerCaption.setText(currentChordName);
        });

        nameSecondPicker.setOnValueChangedListener((numberPicker, i, i1) -> {
            String secondName = nameSecondPicker.getDisplayedValues()[nameSecondPicker.getValue()]
                    .replace("major", "").replace("minor", "m");

            currentChordName = namePicker.getDisplayedValues()[namePicker.getValue()] + secondName;
            pickerCaption.setText(currentChordName);
        });
    }

    public void setListener(ChordPickViewEventsListener listener) {
        this.listener = listener;
    }
}
