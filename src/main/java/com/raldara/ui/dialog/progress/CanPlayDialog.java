/*
 * Walks the user through a two-step confirmation that they can play a song: step one lists the
 * song's chords and techniques, and step two congratulates them by song name. setData must run
 * before show(), because it stores the song name used by the step-two text and sets skipFirstStep,
 * which makes show() jump straight to step two. Step changes and button presses go to an optional
 * CanPlayDialogListener. The dismiss listener picks out a first-step dismissal by checking which
 * container is still visible.
 */
package com.raldara.ui.dialog.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.CanPlayChordDbItem;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.entity.entities.Chord;
import com.raldara.tabs.R;
import com.raldara.utils.UgLogger;

import java.util.List;

public class CanPlayDialog extends Dialog {

    /**
     * Set by setData when both lists are empty, and read only in show().
     */
    private boolean skipFirstStep;
    private CanPlayDialogListener listener;
    private String songName;

    public CanPlayDialog(Context context) {
        super(context, android.R.style.Theme_Translucent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.canplay_dialog);
        // The dismiss listener treats a visible first container as a dismissal on step one, so
        // this starting state matters.
        findViewById(R.id.first_step_container).setVisibility(View.VISIBLE);
        setClickListeners();
        setDismissLogic();
    }

    /**
     * Attaches a slide-up-with-fade animation using an overshoot interpolator, so the container
     * passes its resting position and settles back.
     */
    private void animateAppear(View container) {
        Animation animation = AnimationUtils.loadAnimation(container.getContext(), R.anim.dialog_show_from_bottom_with_fade);
        animation.setInterpolator(container.getContext(), android.R.anim.overshoot_interpolator);
        container.setAnimation(animation);
        container.animate();
    }

    private void setClickListeners() {
        findViewById(R.id.confirm_btn).setOnClickListener(view -> {
            findViewById(R.id.first_step_container).setVisibility(View.GONE);
            findViewById(R.id.second_step_container).setVisibility(View.VISIBLE);
            setDescTwoText();
            if (listener != null) {
                listener.onConfirmClick();
            }
        });

        // Dismissing here leaves the first container visible, so the dismiss listener also calls
        // onFirstStepDismiss.
        findViewById(R.id.not_yet_btn).setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onNotYetClick();
            }
        });

        findViewById(R.id.record_video_btn).setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onRecordVideoClick();
            }
        });

    }

    private void setDescTwoText() {
        ((TextView)findViewById(R.id.description_row_2)).setText(getContext().getResources().getString(R.string.you_have_just_learned, songName));
    }

    @Override
    public void show() {
        super.show();
        // With no chords or techniques, the confirm step is done for the user, including the
        // onConfirmClick callback that a confirm click would have sent.
        if (skipFirstStep) {
            findViewById(R.id.first_step_container).setVisibility(View.GONE);
            findViewById(R.id.second_step_container).setVisibility(View.VISIBLE);
            setDescTwoText();
            if (listener != null) {
                listener.onConfirmClick();
            }
            animateAppear(findViewById(R.id.second_step_container));
        } else {
            animateAppear(findViewById(R.id.first_step_container));
        }
    }

    /**
     * Returns true only if every chord matches a stored can-play chord for the same instrument and
     * tuning, and every technique has a stored row with the same id and canPlay set. It returns
     * false at the first item without such a match. Empty lists pass, so two empty lists give true
     * without reading the database.
     */
    private boolean userKnowAllTechsAndChords(List<Chord> chords, List<TechniqueDbItem> techs, String tuning, String instrument) {

        if (chords.size() > 0) {
            List<CanPlayChordDbItem> chordDbItems = HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems();
            boolean foundChord = false;
            for (Chord chord : chords) {
                foundChord = false;
                for (CanPlayChordDbItem canPlayChordDbItem : chordDbItems) {
                    if (canPlayChordDbItem.equalsToChord(chord, instrument, tuning)) {
                        foundChord = true;
                        break;
                    }
                }

                if (!foundChord) {
                    return false;
                }
            }
        }

        if (techs.size() > 0) {
            List<TechniqueDbItem> techniqueDbItems = HelperFactory.getHelper().getTechniquesDAO().getAllTechniquesItems();
            boolean foundTech;
            for (TechniqueDbItem tech : techs) {
                foundTech = false;
                for (TechniqueDbItem techDb : techniqueDbItems) {
                    // A matching id with canPlay false does not count; the scan goes on in case
                    // another row with this id is playable.
                    if (techDb.id == tech.id) {
                        if (techDb.canPlay) {
                            foundTech = true;
                            break;
                        }
                    }
                }
                if (!foundTech) {
                    return false;
                }
            }
        }

        UgLogger.logShit("User know all techs and chords");
        return true;
    }

    public void setDismissLogic() {
        setOnDismissListener(dialogInterface -> {
            // Only a dismissal while step one is showing is reported; once confirm has swapped the
            // containers, dismissing sends nothing.
            if (CanPlayDialog.this.findViewById(R.id.first_step_container).getVisibility() == View.VISIBLE){
                // first step
                if (CanPlayDialog.this.listener != null) {
                    CanPlayDialog.this.listener.onFirstStepDismiss();
                }
            }
        });
    }

    /**
     * Both lists must be non-null, because size() is called on them.
     */
    public void setData(List<Chord> chords, List<TechniqueDbItem> techs, String songName, String tuning, String instrument) {

        this.songName = songName;

        if (chords.size() == 0 && techs.size() == 0) {
            // нет аккордов и техник для изучения: сразу показываем второй шаг, без прогресс-бара
            skipFirstStep = true;
            findViewById(R.id.tech_progress_container).setVisibility(View.GONE);
            findViewById(R.id.chords_progress_container).setVisibility(View.GONE);
        } else {

            TextView tv = (TextView) findViewById(R.id.description_row);

            // Picks one of three format strings according to which lists are non-empty; the case
            // where both are empty never reaches here.
            String strTemp = "";
            if (chords.size() > 0 && techs.size() > 0) {
                strTemp = getContext().getResources().getString(R.string.there_are_chords_and_techs, chords.size(), techs.size(), songName);
            } else if (chords.size() > 0 && techs.size() == 0) {
                strTemp = getContext().getResources().getString(R.string.there_are_chords, chords.size(), songName);
            } else if (techs.size() > 0 && chords.size() == 0) {
                strTemp = getContext().getResources().getString(R.string.there_are_techs, techs.size(), songName);
            }
            tv.setText(strTemp);

            // chords
            if (chords.size() == 0) {
                // An empty list hides both its name row and its progress row, leaving only the
                // other list's rows.
                findViewById(R.id.chords_container).setVisibility(View.GONE);
                findViewById(R.id.chords_progress_container).setVisibility(View.GONE);
            } else {
                strTemp = "";
                // Joins the names with ", ", e.g. Am, C, G gives "Am, C, G" with no trailing
                // separator.
                for (int i = 0; i < chords.size(); i++) {
                    strTemp += chords.get(i).getName();
                    if (i != chords.size() - 1) {
                        strTemp += ", ";
                    }
                }
                ((TextView)findViewById(R.id.chords_row)).setText(strTemp);
                ((TextView)findViewById(R.id.chords_count)).setText(chords.size() + "/" + chords.size());
            }

            // techs
            if (techs.size() == 0) {
                findViewById(R.id.techs_container).setVisibility(View.GONE);
                findViewById(R.id.tech_progress_container).setVisibility(View.GONE);
            } else {
                strTemp = "";
                for (int i = 0; i < techs.size(); i++) {
                    strTemp += techs.get(i).name;
                    if (i != techs.size() - 1) {
                        strTemp += ", ";
                    }
                }
                ((TextView)findViewById(R.id.techs_row)).setText(strTemp);
                ((TextView)findViewById(R.id.tech_count)).setText(techs.size() + "/" + techs.size());
            }

        }
    }

    /**
     * May be null; every callback site checks it before calling.
     */
    public void setListener(CanPlayDialogListener listener) {
        this.listener = listener;
    }

    public interface CanPlayDialogListener {

        void onConfirmClick();

        void onNotYetClick();

        void onRecordVideoClick();

        void onFirstStepDismiss();
    }
}
