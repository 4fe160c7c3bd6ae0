/*
 * Builds a translucent chat-style dialog whose two bubbles and visible buttons depend on the STEIN
 * mode. show() logs the screen and shows the dialog, then queues the mode's messages on the chat
 * controller and starts drawing. This object listens to the controller and keeps the button row
 * invisible until every message is revealed. Every button does its own action, then dismisses the
 * dialog and reports onCancel to the callback.
 */
package com.raldara.ui.dialog.steinberger;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.entity.Message;
import com.raldara.tabs.R;
import com.raldara.ui.dialog.callback.DialogCallback;
import com.raldara.utils.AppUtils;

public class SteinbergerDialog implements SteinbergerChatController.SteinbergChatListener {

    /**
     * The chat controller draws into the layout's chat container and reports to this dialog as its
     * listener.
     */
    private SteinbergerChatController chatView;
    private Dialog dialog;
    private Context context;
    private DialogCallback dialogCallBack;

    private View btnContainer;
    private Button btnClose;
    private Button btnRate;
    private Button btnFeedback;
    /**
     * The mode is fixed at construction and chooses the messages and visible buttons in
     * setUpChat().
     */
    private STEIN steinSettings;

    public SteinbergerDialog(Context context, DialogCallback dialogCallBack, STEIN steinSettings) {
        this.context = context;
        this.dialogCallBack = dialogCallBack;
        this.steinSettings = steinSettings;
        init();
    }

    private void init() {
        dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.steinberger_dialog);
        // Back cancels the dialog and reaches onCancel here. The button handlers call onCancel
        // themselves after dismiss(), so each way out reaches the callback once.
        dialog.setOnCancelListener(dialog1 -> {
            if (dialogCallBack != null) {
                dialogCallBack.onCancel();
            }
        });
        // Only outside touches are ignored. Back still cancels the dialog, which then goes through
        // the cancel listener.
        dialog.setCanceledOnTouchOutside(false);

        btnContainer = dialog.findViewById(R.id.btnContainer);
        btnClose = (Button) dialog.findViewById(R.id.btnClose);
        btnRate = (Button) dialog.findViewById(R.id.btnRate);
        btnFeedback = (Button) dialog.findViewById(R.id.btnFeedback);

        LinearLayout chatLay = (LinearLayout) dialog.findViewById(R.id.chat);
        chatView = new SteinbergerChatController(context, chatLay);
        chatView.setListener(this);

        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
            if (dialogCallBack != null) {
                dialogCallBack.onCancel();
            }
        });
        // Opens the rating page and logs the click before closing.
        btnRate.setOnClickListener(v -> {
            AppUtils.openRateApp(context);
            HostApplication.getInstance().analytics.logCLick(AnalyticNames.STEINBERGER, AnalyticNames.RATE_APP);
            dialog.dismiss();
            if (dialogCallBack != null) {
                dialogCallBack.onCancel();
            }
        });
        btnFeedback.setOnClickListener(v -> {
            // Records the not-enjoyed state and logs the click, then opens the feedback screen
            // before closing.
            AppUtils.setNotEnjoyed();
            HostApplication.getInstance().analytics.logCLick(AnalyticNames.STEINBERGER, AnalyticNames.USER_VOICE);
            HostApplication.getInstance().showUserVoice(context, true);
            dialog.dismiss();
            if (dialogCallBack != null) {
                dialogCallBack.onCancel();
            }
        });
        // Buttons start hidden so none can be tapped before the chat has finished drawing.
        enableButtons(false);
    }

    private void setUpChat() {
        enableButtons(false);
        // THANKS and the final branch (XMAS) show Rate and Close, while USER_VOICE shows Feedback
        // and Close. Each mode queues two type 1 (gray) messages.
        if (steinSettings == STEIN.THANKS) {
            btnFeedback.setVisibility(View.GONE);
            btnRate.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.VISIBLE);
            chatView.addNewMessage(new Message(getString(R.string.stein_thanks_message_1), 1));
            chatView.addNewMessage(new Message(getString(R.string.stein_thanks_message_2), 1));

        } else if (steinSettings == STEIN.USER_VOICE) {
            btnFeedback.setVisibility(View.VISIBLE);
            btnRate.setVisibility(View.GONE);
            btnClose.setVisibility(View.VISIBLE);
            chatView.addNewMessage(new Message(getString(R.string.stein_message_1), 1));
            chatView.addNewMessage(new Message(getString(R.string.stein_message_2), 1));
        } else {
            btnFeedback.setVisibility(View.GONE);
            btnRate.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.VISIBLE);
            chatView.addNewMessage(new Message(getString(R.string.stein_thanks_xmas_message_1), 1));
            chatView.addNewMessage(new Message(getString(R.string.stein_thanks_xmas_message_2), 1));
        }
        // Passing false clears the chat container first, so the chat starts empty.
        chatView.drawChat(false);
    }

    @Override
    public void onDrawStart() {
        // Hides the buttons again whenever a draw begins.
        enableButtons(false);
    }

    @Override
    public void onDrawFinished() {
        enableButtons(true);
    }

    /**
     * INVISIBLE rather than GONE keeps the row's space in the layout, so the chat does not shift
     * when the buttons appear.
     */
    private void enableButtons(boolean vision) {
        btnContainer.setVisibility(vision ? View.VISIBLE : View.INVISIBLE);
    }

    private String getString(int resId) {
        return context.getResources().getString(resId);
    }

    public void show() {
        HostApplication.getInstance().analytics.logScreenShow(AnalyticNames.STEINBERGER);
        dialog.show();
        // Runs after dialog.show(), so the bubbles are revealed while the dialog is on screen.
        setUpChat();
    }

    public enum STEIN {
        USER_VOICE,
        THANKS,
        XMAS
    }
}
