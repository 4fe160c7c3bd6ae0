/*
 * Shows a single-choice list of taper names and keeps the chromatic tuner manager's taper mode in
 * step with a stored preference. onCreate loads the stored mode into the manager, onCreateView
 * checks the matching row, and each row tap writes the new mode to both the manager and the
 * preferences under the same key. The row position itself is the mode value, so the order of
 * entries in the taper string array decides which number each taper stores.
 */
package com.raldara.ui.fragment.tuner.chromatic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.manager.tuner.ChromaticTunerManager;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.tools.chords.CheckableOneTextListAdapter;
import com.raldara.utils.AppUtils;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class TapersListFragment extends AbsFragment
        implements AdapterView.OnItemClickListener
{
    public static final String TAG = TapersListFragment.class.getSimpleName();

    @Inject
    ChromaticTunerManager mChromaticTunerManager;


    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        SharedPreferences prefs = AppUtils.getApplicationPreferences();
        // Falls back to mode 0, the first row, when nothing has been stored yet. The injected
        // manager must already be set at this point, or the next line dereferences null.
        int taperMode = prefs.getInt( "chtTaperMode", 0 );
        mChromaticTunerManager.setTaperMode( taperMode );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        ListView view = (ListView) inflater.inflate( R.layout.simple_list_view_layout, container, false );

        TapersListAdapter adapter = new TapersListAdapter( getActivity() );
        view.setAdapter( adapter );

        view.setOnItemClickListener( this );
        view.setChoiceMode( ListView.CHOICE_MODE_SINGLE );
        view.setDivider( null );
        // Checks the row whose index equals the current mode, so with mode 2 the third row appears
        // selected.
        view.setItemChecked( mChromaticTunerManager.getTaperMode(), true );

        return view;
    }

    public void onItemClick( AdapterView<?> parent, View view, int position, long id )
    {
        if ( position >= 0 )
        {
            // Tapping the third row stores 2 in the manager and under the same key that onCreate
            // reads, so the next creation restores that choice; commit writes the preference
            // before returning.
            mChromaticTunerManager.setTaperMode( position );
            AppUtils.getApplicationPreferences().edit().putInt( "chtTaperMode", position ).commit();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the manager reference after the superclass teardown, so nothing in this fragment
        // may reach the manager afterwards.
        mChromaticTunerManager = null;
    }


    @Override
    public void injectFragment( FragmentComponent component )
    {
        component.inject( TapersListFragment.this );
    }


    /**
     * Feeds the taper names from resources into the checkable one-line list adapter.
     */
    public class TapersListAdapter extends CheckableOneTextListAdapter
    {
        public TapersListAdapter( Context context )
        {
            super( context );
        }

        public List< String > getItemsList( Context context )
        {
            String[] texts = context.getResources().getStringArray( R.array.chtTapersArray );
            // The returned list is fixed in size and backed by the resource array.
            return Arrays.asList( texts );
        }
    }
}
