/*
 * Shows a goals summary for three song counts (saved to learn, currently learning, known but
 * needing a video). Each count with a value above zero shows its own clickable container with a
 * plural-aware text. When all three are zero, only a find-a-song container is shown and the title
 * is hidden. Clicks on the three containers and the find-a-song button go to the listener, and the
 * close button dismisses. The content slides in with the shared appear animation.
 */
package com.raldara.ui.dialog.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.raldara.tabs.R;

public class MyGoalsDialog extends Dialog {

    private MyGoalsDialogListener listener;
    private View startLearnContainer;
    private View finishLearnContainer;
    private View recordVideoContainer;
    private View findSongContainer;
    private View myGoalsTitle;
    private View findSongBtn;
    private View closeBtn;
    private TextView startLearnText;
    private TextView finishLearnText;
    private TextView recordVideoText;

    public MyGoalsDialog(Context context, int startLearnSize, int finishLearnSize, int recordVideoSize) {
        super(context, android.R.style.Theme_Translucent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my_goals);
        startLearnContainer = findViewById(R.id.start_learn_container);
        finishLearnContainer = findViewById(R.id.finish_learn_container);
        recordVideoContainer = findViewById(R.id.record_video_container);
        findSongContainer = findViewById(R.id.find_a_song_container);
        myGoalsTitle = findViewById(R.id.my_goals_title);
        startLearnText = (TextView) findViewById(R.id.start_learn_text);
        finishLearnText = (TextView) findViewById(R.id.finish_learn_text);
        recordVideoText = (TextView) findViewById(R.id.record_video_text);
        findSongBtn = findViewById(R.id.find_song_btn);
        closeBtn = findViewById(R.id.close_btn);
        setOnClickListeners();
        setContainersState(startLearnSize, finishLearnSize, recordVideoSize);
        animateAppear(context);
    }

    /**
     * Each count is used both to pick the plural form and as the number in the text. Example:
     * sizes 2, 0, 0 show only the start-learning container and the title, and hide the find-a-song
     * container.
     */
    private void setContainersState(int startLearnSize, int finishLearnSize, int recordVideoSize) {
        startLearnContainer.setVisibility(startLearnSize > 0 ? View.VISIBLE : View.GONE);
        finishLearnContainer.setVisibility(finishLearnSize > 0 ? View.VISIBLE : View.GONE);
        recordVideoContainer.setVisibility(recordVideoSize > 0 ? View.VISIBLE : View.GONE);
        // The find-a-song container and the title are opposites: exactly one is visible, depending
        // on whether all three counts are zero.
        findSongContainer.setVisibility((recordVideoSize == 0 && finishLearnSize == 0 && startLearnSize == 0) ? View.VISIBLE : View.GONE);
        myGoalsTitle.setVisibility((startLearnSize == 0 && finishLearnSize == 0 && recordVideoSize == 0) ? View.GONE : View.VISIBLE);
        startLearnText.setText(getContext().getResources().getQuantityString(R.plurals.you_saved_songs_to_learning, startLearnSize, startLearnSize));
        finishLearnText.setText(getContext().getResources().getQuantityString(R.plurals.currently_learning_songs, finishLearnSize, finishLearnSize));
        recordVideoText.setText(getContext().getResources().getQuantityString(R.plurals.songs_know_need_video, recordVideoSize, recordVideoSize));
    }

    /**
     * Every listener call is null-checked, so clicks before setListener do nothing. Only the close
     * button dismisses, and the other buttons leave the dialog open.
     */
    private void setOnClickListeners() {
        startLearnContainer.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStartLearningClick();
            }
        });
        finishLearnContainer.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFinishLearningClick();
            }
        });
        recordVideoContainer.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRecordVideoClick();
            }
        });
        findSongBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFindASongClick();
            }
        });
        closeBtn.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * Loads the show-from-bottom-with-fade animation, gives it the platform overshoot interpolator
     * and attaches it to the animation container.
     */
    private void animateAppear(Context context) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.dialog_show_from_bottom_with_fade);
        anim.setInterpolator(context, android.R.anim.overshoot_interpolator);
        View v = findViewById(R.id.animation_container);
        v.setAnimation(anim);
        v.animate();
    }

    public void setListener(MyGoalsDialogListener listener) {
        this.listener = listener;
    }

    public interface MyGoalsDialogListener {
        void onStartLearningClick();
        void onFinishLearningClick();
        void onRecordVideoClick();
        void onFindASongClick();
    }
}
