/*
 * Lets the user edit the text and metadata of the currently selected tab and save it as a personal
 * tab. onCreate reads the selected TabDescriptor from HostApplication and strips its markup into a
 * working copy. It keeps name, artist, capo and tuning in fields, which EditMetaActivity edits
 * through startActivityForResult and onActivityResult. saveContent checks sign-in, connectivity
 * and whether anything changed, then writes the edits into the descriptor and passes it to
 * TextTabPersonalModel. Results come back through the PersonalTabsSyncManager listener, registered
 * only between onResume and onPause; a successful edit reloads the tab from the network before the
 * activity closes.
 */
package com.raldara.ui.activity.texttab;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.model.texttab.TextTabPersonalModel;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.manager.personal.PersonalTabsSyncManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.personal.PersonalTabNetworkClient;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.account.SignInAccountActivity;
import com.raldara.utils.AppUtils;
import com.raldara.utils.DialogsHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

public class EditContentActivity extends AbsActivity implements PersonalTabsSyncManager.PersonalManagerListener
{
	private static final int META_REQUEST_CODE = 24;
	private static final int SIGN_IN_REQUEST_CODE = 25;

	private Button mSaveContentBtn;
	private EditText mContentET;
	private TextView mMetaTv;
	private TextView mGotItTv;
	private LinearLayout mHelperLayout;

	private TextTabPersonalModel textTabPersonalModel;

	/**
	 * Working copy of the tab being edited: content is the markup-stripped text, and tuning holds
	 * a key of the tuning map rather than the descriptor's stored tuning value.
	 */
	private String content;
	private String name;
	private String artist;
	private int capo;
	private String tuning;

	@Nullable
	private TabDescriptor tabDescriptor;

	@Inject
	PersonalTabsSyncManager personalTabsSyncManager;
	@Inject
	TabDataNetworkClient tabDataNetworkClient;

	@Override
	public void injectActivity(ActivityComponent activityComponent)
	{
		activityComponent.inject(this);
	}

	@Override
	public AnalyticNames getAnalyticsScreen()
	{
		return AnalyticNames.EDIT_TABS_ACTIVITY;
	}

	@Override
	public AnalyticNames getPurchaseFeature()
	{
		return null;
	}

	/**
	 * event
	 */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_content);
		textTabPersonalModel = new TextTabPersonalModel(personalTabsSyncManager);

		// dataInitialize has already called finish when no tab is selected, and skipping the view
		// setup then keeps the null descriptor from being used.
		if (dataInitialize())
		{
			toolbarInitialize();

			mMetaTv = (TextView) findViewById(R.id.meta_btn);
			// Giving focus to the meta button keeps the EditText from holding focus when the
			// screen opens.
			mMetaTv.requestFocus();
			mMetaTv.setOnClickListener(v -> startMetaActivity());

			mContentET = (EditText) findViewById(R.id.editable_content);
			// No wrapping and fixed-width glyphs keep the columns of a text tab lined up.
			mContentET.setHorizontallyScrolling(true);
			mContentET.setTypeface(Typeface.MONOSPACE);
			mContentET.setText(content);

			mSaveContentBtn = (Button) findViewById(R.id.save_btn);
			mSaveContentBtn.setText(textTabPersonalModel.isTabInPersonal(tabDescriptor)
					? getString(R.string.save_tab)
					: getString(R.string.save_as_personal));
			mSaveContentBtn.setOnClickListener(v -> saveContent());

			mGotItTv = (TextView) findViewById(R.id.got_it);
			mGotItTv.setOnClickListener(v -> hideHelp());
			mHelperLayout = (LinearLayout) findViewById(R.id.help_layout);
			// The help panel is shown until AppUtils reports it dismissed; hideHelp records that
			// dismissal.
			mHelperLayout.setVisibility(AppUtils.getEditTabHelpState() ? View.GONE : View.VISIBLE);
		}
	}

	private boolean dataInitialize()
	{
		tabDescriptor = HostApplication.getInstance().getSelectedTabDescriptor();
		if (tabDescriptor == null)
		{
			finish();
			return false;
		}
		// Removes the [tab], [/tab], [ch] and [/ch] markers and turns CRLF into LF, so
		// "[ch]Am[/ch]\r\n" becomes "Am\n". checkDifferencesForPersonalTab compares the editor
		// against this stripped text, so an untouched editor counts as unchanged.
		content = tabDescriptor.content == null ? "" : tabDescriptor.content
			.replaceAll("\\[tab\\]", "")
			.replaceAll("\\[/tab\\]", "")
			.replaceAll("\\[ch\\]", "")
			.replaceAll("\\[/ch\\]", "")
			.replaceAll("\\r\\n", "\n");
		name = tabDescriptor.name;
		artist = tabDescriptor.artist;
		capo = tabDescriptor.capo;
		// The descriptor holds the tuning value, which is turned back into its map key for the
		// meta screen; with the fallback map, "E A D G B E" gives "Standard".
		tuning = getKeyByValue(tuningValuesInitialize(), tabDescriptor.tuning);
		return true;
	}

	private void toolbarInitialize()
	{
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.edit_mode);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The listener is attached only while resumed, so edit results that arrive while paused
		// reach no handler here.
		personalTabsSyncManager.addListener(this);
	}

	@Override
	protected void onPause()
	{
		personalTabsSyncManager.removeListener(this);
		super.onPause();
	}

	/**
	 * EditMetaActivity finishes with RESULT_OK on every exit, including the home button, so any
	 * return overwrites all four fields; capo keeps its old value only when the extra is absent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == META_REQUEST_CODE && resultCode == RESULT_OK)
		{
			name = data.getStringExtra("song");
			artist = data.getStringExtra("artist");
			capo = data.getIntExtra("capo", capo);
			tuning = data.getStringExtra("tuning");
		}
	}

	private void startMetaActivity()
	{
		Intent intent = new Intent(this.getApplicationContext(), EditMetaActivity.class);
		intent.putExtra("song", name);
		intent.putExtra("artist", artist);
		intent.putExtra("capo", capo);
		intent.putExtra("tuning", tuning);
		startActivityForResult(intent, META_REQUEST_CODE);
	}

	/**
	 * save param
	 */

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		savedInstanceState.putString("song", name);
		savedInstanceState.putString("artist", artist);
		savedInstanceState.putInt("capo", capo);
		savedInstanceState.putString("tuning", tuning);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so these saved values replace the ones dataInitialize read from the
		// descriptor and keep the user's metadata edits across recreation.
		name = savedInstanceState.getString("song");
		artist = savedInstanceState.getString("artist");
		capo = savedInstanceState.getInt("capo");
		tuning = savedInstanceState.getString("tuning");
	}

	/**
	 * toolbar
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * personal tab sync
	 */

	private void saveContent()
	{
		// The checks run in order: sign-in, then connectivity, then the no-change shortcut. A
		// network edit is sent only when all of them pass.
		boolean isUserSigned = AccountUtils.isUserSigned();
		if (!isUserSigned)
		{
			openLogin();
		}
		else if (!AppUtils.isInternetEnabled(HostApplication.getInstance()))
		{
			DialogManager.showErrorDialog(this, 302);
		}
		else if (checkDifferencesForPersonalTab())
		{
			// Nothing changed and the tab is already personal, so the activity closes with the
			// usual toast and does not contact the server.
			showTabSavedToast();
			finish();
		}
		else
		{
			// The edits are copied into the descriptor object that is then passed to editTab;
			// tuning is stored as the key chosen on the meta screen.
			tabDescriptor.name = name;
			tabDescriptor.artist = artist;
			tabDescriptor.content = mContentET.getText().toString();
			tabDescriptor.capo = capo;
			tabDescriptor.tuning = tuning;

			// Stays unclickable until the edit is answered, which stops repeat taps from sending a
			// second edit.
			mSaveContentBtn.setClickable(false);
			textTabPersonalModel.editTab(tabDescriptor);
		}
	}

	private void hideHelp()
	{
		mHelperLayout.setVisibility(View.GONE);
		AppUtils.hideEditTabHelp();
	}

	private void openLogin()
	{
		DialogsHelper.showUnauthorizedEditError(this, (dialog, which) ->
		{
			Intent intent = new Intent(EditContentActivity.this, SignInAccountActivity.class);
			startActivityForResult(intent, SIGN_IN_REQUEST_CODE);
		});
	}

	/**
	 * True only when name, artist, content, capo and tuning equal the stored values and the tab is
	 * already personal.
	 */
	private boolean checkDifferencesForPersonalTab()
	{
		// && short-circuits, so isTabInPersonal is consulted only when every field matches.
		return name.equals(tabDescriptor.name)
			&& artist.equals(tabDescriptor.artist)
			&& content.equals(mContentET.getText().toString())
			&& capo == tabDescriptor.capo
			&& sameTuning()
			&& textTabPersonalModel.isTabInPersonal(tabDescriptor);
	}

	private boolean sameTuning()
	{
		String storedTuning = getKeyByValue(tuningValuesInitialize(), tabDescriptor.tuning);
		// A null-safe comparison: when both are null they count as the same, and when only one is
		// null they count as different.
		return tuning == null ? storedTuning == null : tuning.equals(storedTuning);
	}

	@Override
	public void onTabEdit(Status status, TabDescriptor tab)
	{
		// Reloads the edited tab by id and access type. Either reply closes the activity, but the
		// fresh descriptor replaces the selected one only on success.
		tabDataNetworkClient.requestTabDescriptor(tab.id, tab.tab_access_type, new TabDataNetworkClient.TabInfoCallback()
		{
			@Override
			public void onResult(TabDescriptor tabDescriptor)
			{
				HostApplication.getInstance().setSelectedTabDescriptor(tabDescriptor);
				finish();
			}

			@Override
			public void onError(Status error)
			{
				finish();
			}
		}, true, true);
		// Runs right after the reload request is sent and before its reply, so the button is
		// usable again while the reload is pending.
		mSaveContentBtn.setClickable(true);
		showTabSavedToast();
	}

	private void showTabSavedToast()
	{
		if (textTabPersonalModel.isTabInPersonal(tabDescriptor))
		{
			Toast.makeText(this, R.string.toast_edited_in_personal, Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(this, R.string.toast_added_to_personal, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onAddTabToPersonal(Status status)
	{
		// The edit's failure arrives here, not through onTabEdit; the save button is freed for
		// another try.
		status.showDialogMessage(this);
		mSaveContentBtn.setClickable(true);
	}

	@Override
	public void onDeletedFromPersonal(Status status)
	{
	}

	@Override
	public void onSyncPersonalStarted()
	{
	}

	@Override
	public void onSyncPersonalFinished()
	{
	}

	@Override
	public void onSyncPersonalStopped()
	{
	}

	@Override
	public void onSyncPersonalError(Status status)
	{
	}

	/**
	 * Builds an id-to-name map from the tuning list AppUtils holds, or a single "Standard" entry
	 * when no list is loaded. A new map is built on each call.
	 */
	private Map<String, String> tuningValuesInitialize()
	{
		Map<String, String> tunings;

		if (AppUtils.getTuning() == null)
		{
			tunings = new HashMap<>();
			tunings.put("Standard", "E A D G B E");
		}
		else
		{
			tunings = new HashMap<>();
			for (PersonalTabNetworkClient.Tuning tuning : AppUtils.getTuning().tuning)
			{
				tunings.put(tuning.id, tuning.name);
			}
		}
		return tunings;
	}

	/**
	 * A linear scan that returns the first key whose value equals the argument, or null when none
	 * matches. HashMap iteration order is unspecified, so when two ids share a name either one may
	 * be returned.
	 */
	public static String getKeyByValue(Map<String, String> map, String value)
	{
		for (Map.Entry<String, String> entry : map.entrySet())
		{
			if (value.equals(entry.getValue()))
			{
				return entry.getKey();
			}
		}
		return null;
	}

	@Nullable
	@Override
	public ActionMode startActionMode(ActionMode.Callback callback)
	{
		// Returning null suppresses the action mode on the matching devices, so no text-selection
		// toolbar starts; on other devices the default applies.
		return isBrokenSamsungDevice() ? null : super.startActionMode(callback);
	}

	@Nullable
	@Override
	public ActionMode startActionMode(ActionMode.Callback callback, int type)
	{
		return isBrokenSamsungDevice() ? null : super.startActionMode(callback, type);
	}

	/**
	 * @return whether this is a Samsung device on Android 7.0, where action modes are suppressed.
	 */
	private static boolean isBrokenSamsungDevice() {
		String deviceString = (Build.MODEL == null) ? "" : Build.MODEL;
		String manufacturerString = (Build.MANUFACTURER == null) ? "" : Build.MANUFACTURER;
		deviceString = deviceString.toLowerCase(Locale.ENGLISH);
		manufacturerString = manufacturerString.toLowerCase(Locale.ENGLISH);

		// Matches by manufacturer or by a model that starts with "sm-", for example "SM-G930F"
		// once lowercased; only SDK level N (API 24) qualifies.
		return ("samsung".equals(manufacturerString) || deviceString.startsWith("sm-")
		) && Build.VERSION.SDK_INT == Build.VERSION_CODES.N;
	}
}
