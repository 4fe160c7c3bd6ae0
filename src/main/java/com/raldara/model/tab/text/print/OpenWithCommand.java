/*
 * Menu command that shares the tab's text as plain text through ACTION_SEND, without a chooser.
 */
package com.raldara.model.tab.text.print;

import android.app.Activity;
import android.content.Intent;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;

public class OpenWithCommand extends PrintMenuCommand {
    
    public TabDescriptor tabDescriptor;

    public OpenWithCommand(Activity activity, TabDescriptor tabDescriptor) {
        super(activity, R.drawable.tab_text_print_menu_open_with, R.string.tabsTextPrintMenuOpenWith);
        this.tabDescriptor = tabDescriptor;
    }

    @Override
    public void run() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Removes the [tab], [/tab], [ch] and [/ch] markers and turns CRLF into LF, so
        // "[ch]Am[/ch]\r\n" becomes "Am\n"; null content is sent as an empty string.
        sendIntent.putExtra(Intent.EXTRA_TEXT,tabDescriptor.content == null ? "" : tabDescriptor.content.replaceAll("\\[tab\\]","").replaceAll("\\[/tab\\]","").replaceAll("\\[ch\\]","").replaceAll("\\[/ch\\]","").replaceAll("\\r\\n", "\n"));
        sendIntent.setType("text/plain");
        mActivity.startActivity(sendIntent);
    }
}
