/*
 * Shows a translucent, untitled dialog that tells the user to learn the named song. It has a
 * single close button and slides in with the shared bottom-fade animation.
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

public class PlayLaterDialog extends Dialog{

    public PlayLaterDialog(Context context, String songName) {
        super(context, android.R.style.Theme_Translucent);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_play_later);
        ((TextView) findViewById(R.id.learn_songname_tv)).setText(context.getResources().getString(R.string.learn_songname, songName));
        // The cast picks the View.OnClickListener type for the lambda; a click only dismisses.
        findViewById(R.id.close_button).setOnClickListener((View.OnClickListener) v -> dismiss());
        animateAppear(context);
    }

    /**
     * Attaches the show-from-bottom-with-fade animation, with an overshoot interpolator, to the
     * animation container.
     */
    private void animateAppear(Context context) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.dialog_show_from_bottom_with_fade);
        anim.setInterpolator(context, android.R.anim.overshoot_interpolator);
        View v = findViewById(R.id.animation_container);
        v.setAnimation(anim);
        v.animate();
    }
}
