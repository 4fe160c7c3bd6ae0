/*
 * Reveals queued chat messages one at a time in a LinearLayout. Each bubble first shows ". . ."
 * and its real text two seconds later, and then the next queued message is drawn. addNewMessage()
 * only queues a message, and drawChat() starts the chain. The listener hears onDrawStart before
 * the chain begins and onDrawFinished once the queue is empty.
 */
package com.raldara.ui.dialog.steinberger;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.entity.Message;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.List;

public class SteinbergerChatController {

    private Context context;
    private LinearLayout container;
    private LayoutInflater inflanter;

    private List<Message> messages;
    private SteinbergChatListener listener;

    public SteinbergerChatController(Context context, LinearLayout container) {
        messages = new ArrayList<>();
        this.context = context;
        this.container = container;
        init();
    }

    private void init() {
        inflanter = LayoutInflater.from(context);
    }

    /**
     * Nothing is drawn here. The message waits until drawChat() or a chain that is already running
     * reaches it.
     */
    public void addNewMessage(Message message) {
        messages.add(message);
    }

    private void drawMessage(final Message message) {
        View root = null;
        // Type 1 uses the gray bubble layout, and every other type uses the blue one.
        if (message.getType() == 1) {
            root = inflanter.inflate(R.layout.steinberger_message_gray, null, false);
        } else {
            root = inflanter.inflate(R.layout.steinberger_message_blue, null, false);
        }

        final TextView text = (TextView) root.findViewById(R.id.text);
        text.setText(". . .");
        container.addView(root);
        // Handler() binds to the calling thread's Looper, so drawing must start on a thread that
        // has one, such as the UI thread. The delayed callback continues the chain. With two
        // queued messages, onDrawFinished fires about four seconds after drawChat().
        new Handler().postDelayed(() -> {
            text.setText(message.getMessage());
            runLogic();
        }, 2000);
    }

    private void drawMessages(boolean add) {
        if (!add)
            container.removeAllViews();

        runLogic();
    }

    private void runLogic() {
        // Always takes the head of the queue, so messages appear in the order they were added.
        if (messages.size() > 0) {
            Message message = messages.get(0);
            messages.remove(0);
            drawMessage(message);
        } else if (listener != null) {
            listener.onDrawFinished();
        }
    }

    public void drawChat(boolean add) {
        if (listener != null) {
            listener.onDrawStart();
        }
        drawMessages(add);
    }

    public void setListener(SteinbergChatListener listener) {
        this.listener = listener;
    }

    public interface SteinbergChatListener {
        void onDrawStart();

        void onDrawFinished();
    }
}
