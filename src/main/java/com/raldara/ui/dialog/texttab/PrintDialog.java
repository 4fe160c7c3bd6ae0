/*
 * Dialog listing share and print actions for a tab as commands in a ListView. The constructor
 * builds the command list, binds it through PrintMenuAdapter and handles taps itself. A tap runs
 * the chosen command, and only the clipboard copy also shows a toast and closes the dialog.
 */
package com.raldara.ui.dialog.texttab;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.model.tab.text.print.ClipboardCommand;
import com.raldara.model.tab.text.print.CloudPrintCommand;
import com.raldara.model.tab.text.print.EmailCommand;
import com.raldara.model.tab.text.print.OpenWithCommand;
import com.raldara.model.tab.text.print.PrintMenuCommand;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.texttab.PrintMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class PrintDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Activity activity;
    private TabDescriptor tabDescriptor;
    private PrintMenuAdapter printAdapter;
    private ListView listView;
    private LinearLayout linearLayoutView;
    private List<Chord> chords;
    private int transpose;

    public PrintDialog(Activity activity, TabDescriptor tabDescriptor, List<Chord> chords, int transpose) {
        super(activity);
        this.activity = activity;
        this.tabDescriptor = tabDescriptor;
        this.transpose = transpose;
        this.chords = chords;
        linearLayoutView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.tab_text_print_menu_layout,
                null, false);
        listView = (ListView) linearLayoutView.findViewById(R.id.tabs_text_prin_menu_list_view);

        // The command list is fixed here, and setFromPack() later changes only the adapter.
        List <PrintMenuCommand> commands = createCommandsList();
        printAdapter = new PrintMenuAdapter(activity, commands);
        listView.setAdapter(printAdapter);
        listView.setOnItemClickListener(this);
        setContentView(linearLayoutView);
    }

    private List<PrintMenuCommand> createCommandsList() {
        List<PrintMenuCommand> list = new ArrayList<>();
        // The print command receives the HTML-prepared content, so that content is computed here
        // even if printing is never chosen.
        CloudPrintCommand print = new CloudPrintCommand(activity, prepareTabContent(), tabDescriptor, chords, transpose);
        EmailCommand email = new EmailCommand(activity, tabDescriptor);
        ClipboardCommand copy = new ClipboardCommand(activity, tabDescriptor);
        OpenWithCommand openWith = new OpenWithCommand(activity, tabDescriptor);

        list.add(print);
        list.add(openWith);

        // The order matters for onItemClick: print is 0, open-with 1, email 2 and copy 3. Personal
        // tabs get only the first two, and a null access type counts as not personal.
        if (!"personal".equals(tabDescriptor.tab_access_type)) {
            list.add(email);
            list.add(copy);
        }

        return list;
    }

    private String prepareTabContent(){
        // Drops the [tab] markers and turns chord tags into coloured font tags. For example,
        // "[ch]Am[/ch]" becomes "<font color='#1DA9DA'>Am</font>".
        return tabDescriptor.content.replaceAll("\\[tab\\]", "").
                replaceAll("\\[/tab\\]", "").
                replaceAll("\\[ch\\]", "<font color='#1DA9DA'>").
                replaceAll("\\[/ch\\]", "</font>");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PrintMenuCommand command = (PrintMenuCommand) listView.getAdapter().getItem(position);
        command.run();
        // Index 3 is the copy command only in the four-item list. Personal tabs have two items, so
        // no tap reaches this branch. Other commands leave the dialog open.
        if (position == 3){ // it corresponds to ClipboardCommand
            Toast.makeText(view.getContext(), R.string.toastCopiedToClipboard, Toast.LENGTH_SHORT).show();
            dismiss();
        }

    }

    /**
     * Returns the raw content with its tags, not the prepared HTML.
     */
    public String getData() {
        return tabDescriptor.content;
    }

    public void setFromPack(boolean isFromPack) {
        printAdapter.setFromPack(isFromPack);
    }
}
