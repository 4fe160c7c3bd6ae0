/*
 * Menu command that shares the tab through an ACTION_SEND intent of type text/html, offered in a
 * chooser. The subject is "Artist - Song" with both parts capitalized. The body fills the
 * tabsTextForEmail string resource with the artist, the song, the display version, a link to the
 * tab on the site and a Play Store link built from the app's package name.
 */
package com.raldara.model.tab.text.print;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.model.tab.text.TabTextModel;
import com.raldara.tabs.R;
import com.raldara.utils.StringUtils;

public class EmailCommand extends PrintMenuCommand {

	private static final String MAIL_SUBJECT = "%s - %s";
	private static final String TAB_FULL_LINK = "<a href=\"%s\">%s</a>"; 
	private static final String APP_LINK = 
			"<a href=\"https://play.google.com/store/apps/details?id=%s\">%s</a>";
	private TabDescriptor tabDescriptor;
	
	public EmailCommand(Activity activity, TabDescriptor tabDescriptor) {
		super(activity, R.drawable.tab_text_print_menu_email, R.string.tabsTextPrintMenuEmail);
		this.tabDescriptor = tabDescriptor;
	}

	@Override
	public void run() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, createEmailSubject(tabDescriptor));
		// Html.fromHtml turns the built markup into styled text, so the anchors arrive as links
		// rather than raw tags.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(createEmailText(tabDescriptor)));
		mActivity.startActivity(Intent.createChooser(emailIntent, mActivity.getString(R.string.tabsTextEmailAppsMenu)));
	}

	private String createEmailSubject(TabDescriptor tabDescriptor) {
		final String artist = StringUtils.getCapitalize(tabDescriptor.artist);
		final String song = StringUtils.getCapitalize(tabDescriptor.name);
		return String.format(MAIL_SUBJECT, artist, song);
	}
	
	private String createEmailText(TabDescriptor tabDescriptor) {
		final String tmp = mActivity.getString(R.string.tabsTextForEmail);
		final String artist = StringUtils.getCapitalize(tabDescriptor.artist);
		final String song = StringUtils.getCapitalize(tabDescriptor.name);
		final int ver = tabDescriptor.getDisplayVersion();
		final String pack = mActivity.getPackageName();
		final String appName = mActivity.getString(R.string.full_app_name);
		final String tabLink = TabTextModel.getSiteTabUrl(tabDescriptor.id);
		// The tab URL serves as both the href and the visible link text.
		final String tabFullLink = String.format(TAB_FULL_LINK, tabLink, tabLink);
		final String appLink = String.format(APP_LINK, pack, appName);
		// The resource template must take five arguments in this order, and the third one is an
		// int.
		return String.format(tmp, artist, song, ver, tabFullLink, appLink);
	}


}
