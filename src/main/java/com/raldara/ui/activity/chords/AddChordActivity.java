/*
 * Lets the user add one chord, given by name, instrument and tuning, to the chords they can play.
 * On create it reads every stored can-play chord from the database once and then wires up the add
 * view. A click that matches a stored entry on all three fields only shows a toast; any other
 * click hands the chord to the progress chords manager. The activity listens to that manager only
 * between resume and pause, and it closes itself when the manager reports a chord update, so a
 * successful add ends the screen.
 */
package com.raldara.ui.activity.chords;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.CanPlayChordDbItem;
import com.raldara.entity.entities.Chord;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.tabs.R;
import com.raldara.ui.view.guitaristprogress.ChordAddView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AddChordActivity extends AbsActivity implements IProgressChordsManager.ChordsCanPlayChangeListener {

    @Inject IProgressChordsManager chordsManager;
    @Inject FavoriteTabsSyncManager favoriteTabsSyncManager;

    /**
     * Snapshot of the stored can-play chords, read once in onCreate and not reloaded afterwards;
     * the duplicate check in the add handler runs only against this list.
     */
    private List<CanPlayChordDbItem> canPlayChords = new ArrayList<>();

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return null;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_chord);
        setTitle("Add chord");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        canPlayChords = HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems();
        initChordAddView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with removeListener in onPause, so this activity receives chord updates, and can
        // be finished by them, only while it is resumed.
        chordsManager.addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        chordsManager.removeListener(this);
    }

    private void initChordAddView() {
        ChordAddView chordAddView = (ChordAddView) findViewById(R.id.chord_add_view);
        chordAddView.setListener(new ChordAddView.ChordAddViewEventsListener() {
            @Override
            public void onAddButtonClick(String chordName, String instrument, String tuning) {

                // A chord counts as already known only when name, instrument and tuning all match,
                // so the same chord name on a different tuning is still added.
                for (CanPlayChordDbItem canPlayChordDbItem : canPlayChords) {
                    if (canPlayChordDbItem.name.equals(chordName) &&
                            canPlayChordDbItem.instrument.equals(instrument) &&
                            canPlayChordDbItem.tuning.equals(tuning)) {

                        Toast.makeText(AddChordActivity.this, "Вы уже знаете этот аккорд", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The manager takes a list, so the single new chord is wrapped in a one-element
                // list and passed with its tuning and instrument.
                List<Chord> chordList = new ArrayList<>();
                chordList.add(new Chord(chordName));
                chordsManager.addChords(chordList, tuning, instrument);
            }
        });
    }

    /**
     * Any update reported by the manager closes the screen, which is how a successful add returns
     * the user.
     */
    @Override
    public void onChordsUpdate() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
