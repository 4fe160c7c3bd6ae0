/*
 * Menu command that opens PrintDialogActivity with the tab's title, artist and printable content
 * in intent extras. Content passed to the constructor is used as is; when it is null, the
 * descriptor's raw content is converted to HTML first. Chord tabs with a nonzero transpose are
 * transposed against the chord list before they are sent.
 */
package com.raldara.model.tab.text.print;

import android.app.Activity;
import android.content.Intent;

import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.model.tab.text.TabTextModel;
import com.raldara.tabs.R;
import com.raldara.ui.activity.texttab.PrintDialogActivity;

import java.util.List;

public class CloudPrintCommand extends PrintMenuCommand {

	private String content;
	private TabDescriptor tabDescriptor;
	private int transpose;
	private List<Chord> chords;

	public CloudPrintCommand(Activity activity, final String content, TabDescriptor tabDescriptor, List<Chord> chords, int transpose) {
		super(activity, R.drawable.tab_text_print_menu_cloud, R.string.tabsTextPrintMenuCloudPrint);
		this.content = content;
		this.tabDescriptor = tabDescriptor;
		this.transpose = transpose;
		this.chords = chords;
	}

	@Override
	public void run() {
		Intent intent = new Intent(mActivity, PrintDialogActivity.class);
		intent.putExtra("com.raldara.intent.extra.PRINT_SONG_TITLE", tabDescriptor.name);
		intent.putExtra("com.raldara.intent.extra.PRINT_ARTIST_TITLE", tabDescriptor.artist);
		
		String browserCOntent = content;
		if (browserCOntent == null) {
			browserCOntent = TabDescriptor.converContentToHtmlView(tabDescriptor.content);
		}
		String printContent = prepPrintContent(browserCOntent, tabDescriptor.type, chords, transpose);
		intent.putExtra("com.raldara.intent.extra.PRINT_CONTENT", printContent);

		mActivity.startActivity(intent);
	}

	/**
	 * Returns the content unchanged unless the tab type is CHORDS and transpose is not zero; for
	 * other types, transpose and chords are ignored.
	 */
	private String prepPrintContent(String tabContent, TabDescriptor.TabType type, List<Chord> chords, int transpose) {	
		String tmp = tabContent;
		StringBuilder sb = new StringBuilder();
		if (type == TabDescriptor.TabType.CHORDS && transpose != 0) {
			final String transposedContent = TabTextModel.transposePrintContent(tmp, transpose, chords);
			sb.append(transposedContent);
		}else {
			sb.append(tmp);
		}

		return sb.toString();
	}

}
