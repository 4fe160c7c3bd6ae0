/*
 * Lets the user compose a chord name from two pickers, choose an instrument and a tuning, and
 * submit them through a listener. The constructor that takes an AttributeSet inflates the layout
 * and loads the note and chord-type names from resources. It then wires the pickers, the
 * instrument radio, the starting values and the add button, in that order. Three strings hold the
 * current chord name, instrument and tuning; each picker or radio change rewrites them, and the
 * add button passes all three as they stand.
 */
package com.raldara.ui.view.guitaristprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raldara.tabs.R;

public class ChordAddView extends FrameLayout {

    private ChordAddViewEventsListener listener;

    public interface ChordAddViewEventsListener {
        void onAddButtonClick(String chordName, String instrument, String tuning);
    }

    private String currentChordName = "";
    private String currentTuning = "";
    private String currentInstrument = "";

    /**
     * Each entry lists six note names, one per string, and is passed on unchanged as the tuning.
     */
    String[] tuningsGuitar= {"E A D G B E","D# G# C# F# A# D#","B E A D F# B","C F A# D# G C","C# G# E B F# C#"
            , "D G C F A D","A E A D F# B","A# F A# D# G C","B F# B E G# C#","C G C F A D","C# G# C# F# A# D#",
    "D A D G B E", "C G C G C E", "D A D F# A D", "E B E G# B E","D G D G B D"};

    /**
     * The ukulele has a single tuning, so its picker range is one position.
     */
    String[] tuningsUku= {"G C E A"};

    String[] noteNames;
    String[] noteNamesSecond;

    private ViewGroup rootView;
    private TextView pickerCaption;
    private NumberPicker namePicker;
    private NumberPicker nameSecondPicker;
    private NumberPicker tuningsPicker;
    private RadioButton guitarRadio;

    /**
     * Builds no child views; the pickers and listeners are set up only by the constructor that
     * takes an AttributeSet.
     */
    public ChordAddView(Context context) {
        super(context, null);
    }

    public ChordAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.chord_add_view, null);
        addView(rootView);

        pickerCaption = (TextView) findViewById(R.id.result_chord_name);
        namePicker = (NumberPicker)findViewById(R.id.chord_name_picker);
        nameSecondPicker = (NumberPicker)findViewById(R.id.chord_second_name_picker);
        tuningsPicker = (NumberPicker)findViewById(R.id.tuner_picker);
        guitarRadio = (RadioButton)findViewById(R.id.radio_guitar);

        noteNames = getResources().getStringArray(R.array.progressNoteNamesArray);
        noteNamesSecond = getResources().getStringArray(R.array.chlibChordTypesArray);

        // initPickers must run before initStartValues, which indexes getDisplayedValues and would
        // find none before they are set.
        initPickers();
        initRadioButtons();
        initStartValues();
        initButtonListeners();
    }

    private void initButtonListeners() {
        findViewById(R.id.add_chord_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAddButtonClick(currentChordName, currentInstrument, currentTuning);
                }
            }
        });
    }

    private void initStartValues() {
        // The type has "major" removed and "minor" turned into "m", then follows the note: note
        // "A" with type "minor" gives "Am", and with "major" gives just "A".
        String secondName = nameSecondPicker.getDisplayedValues()[nameSecondPicker.getValue()]
                .replace("major", "").replace("minor", "m");

        currentChordName = namePicker.getDisplayedValues()[namePicker.getValue()] + secondName;
        pickerCaption.setText(currentChordName);

        currentTuning = tuningsPicker.getDisplayedValues()[tuningsPicker.getValue()];
        // Starts as guitar, matching the guitar tunings that initPickers loads.
        currentInstrument = "guitar";
    }

    private void initPickers() {
        // The arrays are set while the range is still the default 0 to 0, then the maximum opens
        // to the last index, for example 15 for the sixteen guitar tunings.
        namePicker.setDisplayedValues(noteNames);
        nameSecondPicker.setDisplayedValues(noteNamesSecond);
        tuningsPicker.setDisplayedValues(tuningsGuitar);
        namePicker.setMinValue(0);
        namePicker.setMaxValue(noteNames.length-1);
        nameSecondPicker.setMinValue(0);
        nameSecondPicker.setMaxValue(noteNamesSecond.length-1);
        tuningsPicker.setMinValue(0);
        tuningsPicker.setMaxValue(tuningsGuitar.length-1);


        namePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // Both name listeners rebuild the name from the two pickers' current values, not
                // from the old and new arguments, so the name is the same whichever picker moved.
                String secondName = nameSecondPicker.getDisplayedValues()[nameSecondPicker.getValue()]
                        .replace("major", "").replace("minor", "m");

                currentChordName = namePicker.getDisplayedValues()[namePicker.getValue()] + secondName;
                pickerCaption.setText(currentChordName);
            }
        });

        nameSecondPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                String secondName = nameSecondPicker.getDisplayedValues()[nameSecondPicker.getValue()]
                        .replace("major", "").replace("minor", "m");

                currentChordName = namePicker.getDisplayedValues()[namePicker.getValue()] + secondName;
                pickerCaption.setText(currentChordName);
            }
        });
        tuningsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                currentTuning = tuningsPicker.getDisplayedValues()[tuningsPicker.getValue()];
            }
        });
    }


    private void initRadioButtons() {
        guitarRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // For guitar, the longer array goes in first and only then is the range
                    // widened.
                    tuningsPicker.setDisplayedValues(tuningsGuitar);
                    tuningsPicker.setMinValue(0);
                    tuningsPicker.setMaxValue(tuningsGuitar.length - 1);
                    currentInstrument = "guitar";
                    currentTuning = tuningsPicker.getDisplayedValues()[tuningsPicker.getValue()];
                } else {
                    // For ukulele, the range is narrowed to one position before the one-entry
                    // array goes in, so the range never outgrows the displayed values. The value
                    // is clamped to 0, which gives "G C E A", and switching back leaves the guitar
                    // picker at its first tuning.
                    tuningsPicker.setMinValue(0);
                    tuningsPicker.setMaxValue(tuningsUku.length - 1);
                    tuningsPicker.setDisplayedValues(tuningsUku);
                    currentInstrument = "ukulele";
                    currentTuning = tuningsPicker.getDisplayedValues()[tuningsPicker.getValue()];
                }
            }
        });
    }

    public void setListener(ChordAddViewEventsListener listener) {
        this.listener = listener;
    }
}
