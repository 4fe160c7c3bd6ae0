/*
 * Hosts a ChordPickView initialised with the given note and chord type indexes, using the app's
 * DialogTheme rather than the translucent full-screen theme; setListener forwards the view's pick
 * events to the caller.
 */
package com.raldara.ui.dialog.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.raldara.tabs.R;
import com.raldara.ui.view.guitaristprogress.ChordPickView;

public class ChordsPickDialog extends Dialog {

    private ChordPickView chordPickView;

    public ChordsPickDialog(Context context, int noteIndex, int typeIndex) {
        super(context, R.style.DialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chord_pick_dialog);
        chordPickView = (ChordPickView) findViewById(R.id.chord_pick_view);
        chordPickView.setIndexes(noteIndex, typeIndex);
    }

    public void setListener(ChordPickView.ChordPickViewEventsListener listener) {
        chordPickView.setListener(listener);
    }
}
