/*
 * Animates a progress bar toward today's practice seconds as a share of a goal, and writes either
 * the remaining minutes or a well-done message. The bar and the text both treat the goal as met
 * once fewer than 60 seconds remain.
 */
package com.raldara.architect.view.tabtracker;

import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldara.architect.BaseView;
import com.raldara.tabs.R;

import java.util.concurrent.TimeUnit;

/**
 * Добавляет прогресс бар на экран (или любую вью), чтобы отображать общее время практики сегодня по отношению к цели
 */
public class TodaysGoalView implements BaseView {

    /**
     * Progress runs from 0 to 1000, giving tenth-of-a-percent steps.
     */
    private static final int PROGRESS_MAX = 1000;

    private ProgressBar progressBar;
    private TextView taskTextView;

    public TodaysGoalView(ProgressBar progressBar, TextView taskTextView) {
        this.progressBar = progressBar;
        this.progressBar.setMax(PROGRESS_MAX);
        this.taskTextView = taskTextView;
    }

    public void setDailyProgress(long goalSeconds, long todaysSeconds) {
        int progress;
        // Being within a minute of the goal, or past it, fills the bar; otherwise, for example,
        // goal 3600 and today 900 give (900/3600)*1000 = 250. A zero goal with non-negative
        // today's seconds always takes this branch, so the division never sees it.
        if ((goalSeconds - todaysSeconds) < 60) {
            progress = PROGRESS_MAX;
            animateProgressBar(progress);
        } else {
            progress = (int) ((todaysSeconds / (float) goalSeconds) * PROGRESS_MAX);
            animateProgressBar(progress);
        }
        setTaskTextView(goalSeconds, todaysSeconds);
    }

    private void animateProgressBar(int progress) {
        // ObjectAnimator drives setProgress from the bar's current value to the target over one
        // second, slowing toward the end.
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progress);
        animation.setDuration(1000);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    private void setTaskTextView(long goalSeconds, long todaysSeconds) {
        String taskProgress = "";
        if ((goalSeconds - todaysSeconds) < 60) {
            taskProgress = progressBar.getResources().getString(R.string.well_done) + "!";
        } else {
            taskProgress += getTimeStringFromSecs(goalSeconds - todaysSeconds);
        }
        taskTextView.setText(taskProgress);
    }

    private String getTimeStringFromSecs(long seconds) {
        // Truncates to whole minutes, so 150 seconds become 2 and 119 become 1, followed by the m
        // string resource.
        long diffInMinutes = TimeUnit.SECONDS.toMinutes(seconds);
        return diffInMinutes + progressBar.getResources().getString(R.string.m);
    }


}
