/*
 * Screen for editing a tab's song name, artist, capo and tuning, started by EditContentActivity
 * with those values as intent extras. onCreate fills two text fields and two spinners from the
 * extras. The capo spinner's position is itself the capo number, and the tuning spinner lists
 * tuning keys. finish is overridden so every exit, including the home button, returns RESULT_OK
 * with the current values under the same extra keys.
 */
package com.raldara.ui.activity.texttab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.raldara.rest.api.personal.PersonalTabNetworkClient;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EditMetaActivity extends AppCompatActivity
{
	private EditText mSongNameET;
	private EditText mArtistNameET;
	private Spinner mCapoSpn;
	private Spinner mTuningSpn;

	//sending param
	private String tuningKey;

	/**
	 * event
	 */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_meta);

		initToolbar();

		mSongNameET = (EditText) findViewById(R.id.song_name);
		mSongNameET.setText(getIntent().getStringExtra("song"));
		mArtistNameET = (EditText) findViewById(R.id.artist_name);
		mArtistNameET.setText(getIntent().getStringExtra("artist"));
		mCapoSpn = (Spinner) findViewById(R.id.capo);
		spinnerCapoInitialize();
		mTuningSpn = (Spinner) findViewById(R.id.tuning);
		spinnerTuningInitialize();
	}

	private void initToolbar()
	{
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getString(R.string.meta_information));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish()
	{
		Intent intent = new Intent();
		intent.putExtra("song", mSongNameET.getText().toString());
		intent.putExtra("artist", mArtistNameET.getText().toString());
		intent.putExtra("capo", mCapoSpn.getSelectedItemPosition());
		intent.putExtra("tuning", tuningKey);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	/**
	 * spinner init
	 */

	private String[] capoInitialize()
	{
		// Thirteen entries, so positions 0 to 12 map straight to capo numbers. Positions 0, 2 and
		// 3 use their own strings; the rest use a quantity string with the number as both count
		// and format argument, so position 5 calls getQuantityString(R.plurals.capo, 5, 5).
		String[] capoList = new String[13];
		for (int i = 0; i < capoList.length; i++)
		{
			if (i == 0)
			{
				capoList[i] = getString(R.string.capo_zero);
			}
			else if (i == 2)
			{
				capoList[i] = getString(R.string.capo_second);
			}
			else if (i == 3)
			{
				capoList[i] = getString(R.string.capo_third);
			}
			else
			{
				capoList[i] = getResources().getQuantityString(R.plurals.capo, i, i);
			}
		}
		return capoList;
	}

	private void spinnerCapoInitialize()
	{
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, capoInitialize());
		mCapoSpn.setAdapter(adapter);
		// The position equals the capo value and defaults to 0 when no extra is given.
		mCapoSpn.setSelection(getIntent().getIntExtra("capo", 0));
		mCapoSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { }

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
	}

	private void spinnerTuningInitialize()
	{
		// The spinner entries are the map's keys in HashMap iteration order, which is undefined,
		// so the list order is not fixed.
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, new ArrayList(tuningValuesInitialize().keySet()));
		mTuningSpn.setAdapter(adapter);
		// Selects the entry equal to the incoming tuning key by searching the adapter for it.
		mTuningSpn.setSelection(adapter.getPosition(getIntent().getStringExtra("tuning")));
		mTuningSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				tuningKey = mTuningSpn.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
	}

	/**
	 * Builds the same map as EditContentActivity: tuning ids to names, or a single "Standard"
	 * entry when AppUtils has no tuning list.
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
				System.out.println(tuning.id + " - " + tuning.name);

			}
		}
		return tunings;
	}
}
