/*
 * A frame that shows a thanks button only in the layout editor or when SteinbergerUtils allows the
 * THANKS dialog; otherwise it inflates nothing and stays empty. Tapping the button, when the
 * context is an Activity, opens that dialog and then removes the button from the frame, so it
 * cannot be tapped twice. With any other context the tap does nothing.
 */
package com.raldara.ui.view.rating;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;

import com.raldara.tabs.R;
import com.raldara.ui.dialog.steinberger.SteinbergerDialog;
import com.raldara.ui.dialog.steinberger.SteinbergerUtils;

public class SayThanksView extends FrameLayout {

    private Button mButton;

    public SayThanksView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (canShow()) {
            LayoutInflater.from(context).inflate(R.layout.say_thanks_view, this, true);
            mButton = findViewById(R.id.button);
            mButton.setOnClickListener(v -> {
                if (context instanceof Activity) {
                    SteinbergerUtils.showUstinovFace((Activity) context, null, SteinbergerDialog.STEIN.THANKS, true);
                    removeAllViews();
                }
            });
        }
    }

    /**
     * In edit mode this is always true, so the layout preview shows the button.
     */
    public boolean canShow() {
        return isInEditMode() || SteinbergerUtils.canShow(SteinbergerDialog.STEIN.THANKS);
    }
}
