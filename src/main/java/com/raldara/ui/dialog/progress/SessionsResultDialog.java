/*
 * Summarizes a practice session against a daily goal, with all three times treated as seconds and
 * shown in whole minutes. If at least a minute of the goal remains, it shows minutes practiced,
 * minutes left and a proportional progress bar. Otherwise it switches to a full green bar, an
 * achievement message, a well-done title and a check icon. The last session's length is shown as
 * separate minute and second fields.
 */
package com.raldara.ui.dialog.progress;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldara.tabs.R;
import com.raldara.utils.UgLogger;

public class SessionsResultDialog extends Dialog {

    private SessionResultDialogClickListener listener;

    public SessionsResultDialog(Context context, long timePracticedToday, long timeGoal, long lastSessionTime){
        super(context, android.R.style.Theme_Translucent);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        UgLogger.logShit("timePracticedToday "+timePracticedToday+" timeGoal "+timeGoal+" lastSessionTime "+lastSessionTime);
        setContentView(R.layout.dialog_session_result);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.todays_goal_progress_bar);

        // Example: practiced 600 and goal 1800 leave 1200, so the text reads 10 minutes with 20
        // left and the bar is at 33. With practiced 1750, only 50 remain, so the goal counts as
        // achieved. For non-negative practiced time, this branch implies a goal of at least 60, so
        // the division below never uses zero.
        if (timeGoal - timePracticedToday >= 60) {

            ((TextView) findViewById(R.id.you_were_practicing_tv)).setText(context.getResources().getString(
                    R.string.your_were_practicing_n_minutes, timePracticedToday/60, (int)Math.ceil(((float)timeGoal-timePracticedToday)/60f)));
            progressBar.setProgress((int)((float)timePracticedToday/timeGoal * 100 ));
        } else {
            progressBar.setProgress(100);
            progressBar.setProgressDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.todays_goal_progress_bar_green, null));
            ((TextView) findViewById(R.id.you_were_practicing_tv)).setText(context.getResources().getString(
                    R.string.you_have_achieved_todays_goal, timeGoal/60));
            ((TextView) findViewById(R.id.title_tv)).setText(R.string.well_done);
            ((ImageView)findViewById(R.id.image)).setImageResource(R.drawable.icon_check_in_circle);
        }

        // Example: 125 seconds shows as 2 minutes and 5 seconds.
        setLastSessionTime(lastSessionTime);
        setOnClickListeners();

        animateAppear(context);


    }

    /**
     * Close dismisses before calling the listener. The other-goals button only calls the listener
     * and leaves the dialog open.
     */
    private void setOnClickListeners() {
        findViewById(R.id.close_button).setOnClickListener((View.OnClickListener) v -> {
            dismiss();
            if (listener != null) {
                listener.onCloseClick();
            }
        });

        findViewById(R.id.see_other_goals_button).setOnClickListener((View.OnClickListener) v -> {
            if (listener != null) {
                listener.onOtherGoalsClick();
            }
        });
    }

    private void setLastSessionTime(long lastSessionTime) {
        // Whole minutes are taken by truncating the float quotient, and seconds are the remainder.
        long minutes = (long) (lastSessionTime / 60f);
        long seconds = lastSessionTime - (minutes * 60);
        ((TextView) findViewById(R.id.minutes_num)).setText(String.valueOf(minutes));
        ((TextView) findViewById(R.id.seconds_num)).setText(String.valueOf(seconds));
    }

    private void animateAppear(Context context) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.dialog_show_from_bottom_with_fade);
        anim.setInterpolator(context, android.R.anim.overshoot_interpolator);
        View v = findViewById(R.id.animation_container);
        v.setAnimation(anim);
        v.animate();
    }

    public void setListener(SessionResultDialogClickListener listener) {
        this.listener = listener;
    }


    public interface SessionResultDialogClickListener{
        void onCloseClick();
        void onOtherGoalsClick();
    }

}
