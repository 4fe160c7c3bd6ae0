/*
 * Shows a translucent dialog whose body is a vertical list of buttons built at run time from an
 * array of descriptors, each giving a title, a click action and a dismiss flag. The constructor
 * inflates the layout and hands its container to generateButtons, which adds one full-width button
 * per descriptor in array order.
 */
package com.raldara.utils.dialog.debug;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.raldara.tabs.R;

public class DebugButtonsDialog extends Dialog {
    public DebugButtonsDialog(Context context, DebugButtonsDialogButton[] buttons) {
        super(context, android.R.style.Theme_Translucent);
        // Window features have to be requested before setContentView, so this call must stay ahead
        // of it.
        requestWindowFeature(1);
        setContentView(R.layout.debug_buttons_dialog);
        LinearLayout buttonsContainer = (LinearLayout) findViewById(R.id.buttons_container);
        generateButtons(buttonsContainer, buttons);
    }

    private void generateButtons(LinearLayout buttonsContainer, DebugButtonsDialogButton[] buttons) {
        for (final DebugButtonsDialogButton button : buttons) {
            Button buttonView = new Button(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonView.setLayoutParams(layoutParams);

            int padding = 48;
            buttonView.setPadding(padding, padding, padding, padding);
            buttonView.setText(button.title);
            // The descriptor's listener runs first, and the dialog is dismissed only afterwards
            // and only when dismissAfterClick is set. clickListener is invoked without a null
            // check, so every descriptor needs one.
            buttonView.setOnClickListener(view -> {
                button.clickListener.onClick(view);
                if (button.dismissAfterClick) {
                    dismiss();
                }
            });

            buttonsContainer.addView(buttonView);
        }
    }

    public static class DebugButtonsDialogButton {
        private String title;
        private View.OnClickListener clickListener;
        private boolean dismissAfterClick;

        public DebugButtonsDialogButton(String title, View.OnClickListener onClickListener, boolean dismissAfterClick) {
            this.title = title;
            this.clickListener = onClickListener;
            this.dismissAfterClick = dismissAfterClick;
        }
    }
}
