/*
 * Shows a grid of chords, each with its first chord diagram, taken either from the user's stored
 * "can play" chords or from a list handed in through setChords. onCreateView starts
 * getApplicaturesAndInitView, which reads the stored chords and requests diagrams for guitar and
 * then ukulele. Once both answer, it builds the grid, filter menu and sort spinner, and
 * changeFilterSort then filters, sorts and rebinds the grid after every change. CustomAdapter
 * draws each cell from the server results kept in fields, and the fragment listens to the chords
 * manager while it has a view, re-reading the store in onChordsUpdate. setChords is read when
 * getApplicaturesAndInitView runs, so it must come before the first onCreateView to shape the
 * first grid.
 */
package com.raldara.ui.fragment.guitaristprogress;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.CanPlayChordDbItem;
import com.raldara.entity.entities.Chord;
import com.raldara.manager.applicature.ApplicatureManager;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.model.tab.text.chord.ChordConverter;
import com.raldara.model.tab.text.chord.ChordVariation;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.chords.AddChordActivity;
import com.raldara.ui.dialog.progress.ChordsPagerDialog;
import com.raldara.ui.view.texttab.TabChordVariationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements the chords manager's listener so that changes to stored chords reach onChordsUpdate.
 */
public class MyChordsFragment extends DashboardFragment implements IProgressChordsManager.ChordsCanPlayChangeListener{

    private View filterButton;

    private Spinner sortSpinner;

    private GridView gridView;
    @Inject
    IProgressChordsManager chordsManager;

    /**
     * Chords handed in by setChords. Null means the grid shows the stored chords with long-click
     * delete; non-null switches to checkbox mode.
     */
    private List<Chord> chords;

    /**
     * Tuning and instrument from setChords. In checkbox mode, cells match and store chords with
     * these values rather than with each row's own.
     */
    private String tuning;

    private String instrument;

    private static final String DEFAULT_GUITAR_TUNING = "E A D G B E";

    private static final String DEFAULT_UKU_TUNING = "G C E A";

    private PopupMenu menu;

    /**
     * Diagrams returned by the last guitar request, where the adapter finds a cell's chord by
     * exact name. It starts as an empty list, so lookups made before an answer find nothing
     * instead of failing.
     */
    private List<Chord> chordsGuitarFromServer = new ArrayList<>();

    private List<Chord> chordsUkuFromServer = new ArrayList<>();

    /**
     * Rows that the grid is filtered and sorted from: the stored chords, or in checkbox mode the
     * rows built from chords.
     */
    private List<CanPlayChordDbItem> items;

    /**
     * Stored chords, used only in checkbox mode to decide which checkboxes are ticked.
     */
    private List<CanPlayChordDbItem> dbItems;

    @Inject
    FavoriteTabsSyncManager favoriteTabsSyncManager;

    @Inject
    TabDataNetworkClient tabDataNetworkClient;

    @Inject
    MarketingManager marketingManager;

    @Inject
    IProductManager productManager;

    /**
     * Per-instrument visibility toggled by the filter menu. changeFilterSort unboxes both entries,
     * so initTypesFilterMap must have run first.
     */
    public HashMap<ChordType, Boolean> chordTypesFilter = new HashMap<>();

    /**
     * Starts at TITLE, while the spinner's position 0 stands for DATE.
     */
    private SortType currentSort = SortType.TITLE;

    /**
     * Kept across view recreation so that the inflated layout and grid are reused.
     */
    private View rootView;
    private boolean showHeader = true;

    /**
     * True while showing stored chords, in which case cells get long-click delete and no checkbox.
     * It is set to false for good once chords are given.
     */
    private boolean enableDelete = true;

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is recreated; a reused
        // view whose grid was never built asks for the applicatures again. The listener is added
        // on every call and removed in onDestroyView().
        if(rootView == null) {
            // Inflating with a null parent means the root's layout params are not resolved against
            // container.
            rootView = inflater.inflate(R.layout.dashboard_chords_fragment, null);
            sortSpinner = (Spinner) rootView.findViewById(R.id.sort_spinner);
            filterButton = rootView.findViewById(R.id.filter_button);
            gridView = (GridView) rootView.findViewById(R.id.grid_view);
            getApplicaturesAndInitView();

            if(!showHeader){
                rootView.findViewById(R.id.header).setVisibility(View.GONE);
            }
        }else if(gridView.getAdapter() == null) {
            getApplicaturesAndInitView();
        }
        chordsManager.addListener(this);
        return rootView;
    }

    /**
     * Only stores the values, which take effect the next time getApplicaturesAndInitView runs. The
     * last argument becomes instrument, used for checkbox matching and adding, while each
     * generated row's instrument is derived from tuning.
     */
    public void setChords(List<Chord> chords, String tuning, String intrument){
        this.chords = chords;
        this.tuning = tuning;
        this.instrument = intrument;
    }

    /**
     * Hides the header, or remembers to hide it once the view is created.
     */
    public void hideHeader(){
        if(rootView != null){
            rootView.findViewById(R.id.header).setVisibility(View.GONE);

        }else{
            showHeader = false;
        }
    }

    /**
     * Loads the chord list, then requests guitar and ukulele applicatures one after the other. UI
     * setup happens only once both have answered; when the grid is built already, it is redrawn.
     */
    private void getApplicaturesAndInitView() {


        // Chord names per tuning for the two requests. Rows whose tuning is neither default go
        // into neither list, and their cells get no diagram.
        final ArrayList<Chord> chordsToSend = new ArrayList<>();
        final ArrayList<Chord> chordsUkuToSend = new ArrayList<>();
        // With no stored chords it shows the empty state; no request is made, and the grid, filter
        // and sort controls are still set up.
        if(chords == null){
            items = HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems();
            if(items != null && items.size() != 0) {
                rootView.findViewById(R.id.empty_chords).setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }else{
                rootView.findViewById(R.id.empty_chords).setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
        }else{
            // In checkbox mode, rows are built from the given chords, and dbItems keeps the stored
            // chords so that ticks can be worked out.
            enableDelete = false;
            dbItems = HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems();
            ArrayList<CanPlayChordDbItem> generatedItems = new ArrayList<>();
            for (Chord ch: chords) {
                CanPlayChordDbItem newItem = new CanPlayChordDbItem();
                newItem.name = ch.getName();
                newItem.variation = 0;
                newItem.tuning = tuning;
                // The instrument follows the tuning alone: "E A D G B E" gives guitar, and any
                // other tuning, for example "G C E A", gives ukulele.
                newItem.instrument = tuning.equals("E A D G B E") ?  "guitar" : "ukulele" ;
                generatedItems.add(newItem);
            }
            items = new ArrayList<>();
            items.addAll(generatedItems);
        }

        for (CanPlayChordDbItem canPlayChord: items) {
            if(canPlayChord.tuning.equals(DEFAULT_GUITAR_TUNING)){
                chordsToSend.add(new Chord(canPlayChord.name));
            }else if(canPlayChord.tuning.equals(DEFAULT_UKU_TUNING)){
                chordsUkuToSend.add(new Chord(canPlayChord.name));
            }
        }

        // The ukulele request is sent only from inside the guitar callback, so the two never run
        // at once, and the fifth argument is true only for the guitar request. An error on the
        // guitar side shows a dialog and ends the chain, leaving the grid unbuilt.
        ApplicatureManager.getAplicatures(tabDataNetworkClient, DEFAULT_GUITAR_TUNING, chordsToSend, 0, true, new TabDataNetworkClient.ApplicatureCallback() {
            @Override
            public void onResult(List<Chord> chords, String applicatureJson) {
                // Here chords is the callback's parameter, which shadows the field of the same
                // name.
                chordsGuitarFromServer = chords;
                ApplicatureManager.getAplicatures(tabDataNetworkClient, DEFAULT_UKU_TUNING, chordsUkuToSend, 0, false, new TabDataNetworkClient.ApplicatureCallback() {
                    @Override
                    public void onResult(List<Chord> chords, String applicatureJson) {
                        chordsUkuFromServer = chords;
                        // A fragment that has left its screen has no context to draw with; its
                        // view, when created again, asks for the applicatures anew.
                        if(getContext() == null) {
                            return;
                        }
                        // Asked again after a change of the stored chords, the built grid is only
                        // redrawn, keeping the chosen filter and sort.
                        if(gridView.getAdapter() != null) {
                            changeFilterSort();
                            return;
                        }
                        // The first adapter is built from all stored rows; changeFilterSort below
                        // replaces it right away with the rows in items, filtered and sorted.
                        final List<CanPlayChordDbItem> items = HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems();
                        initGridView(items);
                        setClickListeners();
                        // Runs before initFilterButton and changeFilterSort, so both instruments
                        // start out shown.
                        initTypesFilterMap();
                        initFilterButton();
                        initSortSpinner();
                        changeFilterSort();
                    }

                    @Override
                    public void onError(Status status) {
                        // An ukulele error keeps the guitar results stored but leaves the grid
                        // unbuilt.
                        status.showDialogMessage(getContext());
                    }
                }, true, true);
            }

            @Override
            public void onError(Status status) {
                status.showDialogMessage(getContext());
            }
        }, true, true);
    }

    /**
     * Counts every stored chord, not the filtered or given ones. With 3 stored rows, the plural
     * string gets 3 both as the quantity and as the format argument.
     */
    private void updateCount(){
        List<CanPlayChordDbItem> items  = HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems();
        (((TextView) rootView.findViewById(R.id.chords_num_text))).setText(getResources().getQuantityString(R.plurals.i_know_n_chords, items.size(), items.size()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in onCreateView, so updates stop while there is no view; rootView
        // itself is kept.
        chordsManager.removeListener(this);
    }

    @Override
    public void onChordsUpdate() {
        // In checkbox mode only dbItems is refreshed, so the grid redraws with current checkbox
        // states and the shown list stays unchanged. Until both applicature requests have
        // answered there is no grid to redraw; it is built from the refreshed list then.
        if(chords == null) {
            items = HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems();
            if(gridView.getAdapter() != null) {
                changeFilterSort();
            }
            // A chord added since the applicatures came has none, so they are asked again.
            getApplicaturesAndInitView();
        }else{
            dbItems = HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems();
            if(gridView.getAdapter() != null) {
                ((ArrayAdapter)gridView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    private void initFilterButton() {
        menu = null;
        // The PopupMenu constructor that takes a gravity exists from KitKat on; older versions
        // anchor with the default gravity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            menu = new PopupMenu(getContext(), filterButton, Gravity.END);
        }else{
            menu = new PopupMenu(getContext(), filterButton);
        }

        MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.mychords_filter_menu, menu.getMenu());
        filterButton.setOnClickListener(view -> {
            menu.show();
            menu.setOnMenuItemClickListener(menuItem -> {
                // Menu items are not ticked automatically, so the state is flipped here. show()
                // reopens the menu that the click closed, so both boxes can be toggled in one
                // visit.
                menuItem.setChecked(!menuItem.isChecked());
                menu.show();
                switch (menuItem.getItemId()){
                    case R.id.guitar:
                        chordTypesFilter.put(ChordType.GUITAR, menuItem.isChecked());
                        break;
                    case R.id.ukulele:
                        chordTypesFilter.put(ChordType.UKULELE, menuItem.isChecked());
                        break;
                    default:break;
                }
                // Unticking both instruments leaves the grid empty, while the empty-state view
                // stays hidden because items is not empty.
                changeFilterSort();
                return true;
            });
        });
    }

    private void initTypesFilterMap(){
        chordTypesFilter.put(ChordType.GUITAR, true);
        chordTypesFilter.put(ChordType.UKULELE, true);
    }

    private void initSortSpinner(){
        // A fixed two-entry adapter. Observers are ignored because its data never changes, and
        // getItem returns null because the selection is read by position.
        sortSpinner.setAdapter(new SpinnerAdapter() {

            final int[] titles = {R.string.by_date,R.string.by_name};

            @Override
            public View getDropDownView(int i, View view, ViewGroup viewGroup) {
                final View v = View.inflate(getContext(), R.layout.spinner_period_item_dropdown, null);
                ((TextView) v.findViewById(R.id.text_view)).setText(titles[i]);
                return v;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver dataSetObserver) {}

            @Override
            public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {}

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                TextView tv = (TextView) View.inflate(getContext(), R.layout.spinner_type_item, null);
                tv.setText(titles[i]);

                return tv;
            }

            @Override
            public int getItemViewType(int i) {
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }
        });

        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 (by date) selects DATE and position 1 (by name) selects TITLE,
                // matching the order of titles.
                if(i == 0){
                    currentSort = SortType.DATE;
                    changeFilterSort();
                }else if(i == 1){
                    currentSort = SortType.TITLE;
                    changeFilterSort();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void changeFilterSort(){
        final ArrayList<CanPlayChordDbItem> entitiesOfNeededType = new ArrayList<>();
        updateCount();
        // A null or empty list is refilled from the store, so in checkbox mode an empty given list
        // shows the stored chords.
        if(items == null || items.size() == 0){
            items = HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems();
        }
        // The empty state depends only on the unfiltered rows.
        if(items.size() == 0) {
            rootView.findViewById(R.id.empty_chords).setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.empty_chords).setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            // A row is kept when the flag for its instrument is on. An instrument that is neither
            // "guitar" nor "ukulele" never passes.
            for (CanPlayChordDbItem entity : items) {
                if (chordTypesFilter.get(ChordType.GUITAR) && entity.instrument.equals("guitar")) {
                    entitiesOfNeededType.add(entity);
                }
                if (chordTypesFilter.get(ChordType.UKULELE) && entity.instrument.equals("ukulele")) {
                    entitiesOfNeededType.add(entity);
                }
            }

            if(currentSort == SortType.DATE){
                // Newest first: dates 9 and 5 come out in the order 9, 5.
                Collections.sort(entitiesOfNeededType, (left,right) ->Long.valueOf(right.date).compareTo(Long.valueOf(left.date)));
            }else if(currentSort == SortType.TITLE){
                // Ascending and ignoring case, so "am", "C", "Dm" keep that order.
                Collections.sort(entitiesOfNeededType, (left,right) -> left.name.compareToIgnoreCase(right.name));
            }

            // A new adapter is set each time; the old one is not updated.
            initGridView(entitiesOfNeededType);
        }
    }

    private void setClickListeners(){
        // The grid is redrawn only when onChordsUpdate runs, not on return from the add screen.
        rootView.findViewById(R.id.add_fab).setOnClickListener(view -> startActivity(new Intent(getContext(), AddChordActivity.class)));
    }

    /**
     * DATE orders rows newest first by date; TITLE orders them alphabetically by name.
     */
    private enum SortType{
        DATE, TITLE
    }

    private void initGridView(List<CanPlayChordDbItem> items){
        // Lets the grid scroll together with a parent that supports nested scrolling.
        ViewCompat.setNestedScrollingEnabled(gridView, true);
        gridView.setAdapter(new CustomAdapter(getContext(), 0, items));

    }

    private void showChordsPager(CanPlayChordDbItem item){
        ArrayList<Chord> chords = new ArrayList<>();
        chords.add(new Chord(item.name));
        // Asks for the applicatures of this one chord in the row's own tuning, with the guitar
        // flag following the row's instrument.
        ApplicatureManager.getAplicatures(tabDataNetworkClient, item.tuning, chords, 0, item.instrument.equals("guitar"), new TabDataNetworkClient.ApplicatureCallback() {
            @Override
            public void onResult(List<Chord> list, String s) {
                ChordsPagerDialog dialog = new ChordsPagerDialog(getActivity(),
                        featureManager,
                        null,
                        marketingManager,
                        false,
                        null);
                // Any instrument other than "ukulele" is shown as guitar.
                boolean isUkulele = item.instrument.equals("ukulele");
                dialog.setData(isUkulele, list, item.name, item.tuning);
                dialog.show();
            }

            @Override
            public void onError(Status status) {
                status.showDialogMessage(getContext());
            }
        }, true, true);
    }

    /**
     * Returns true so that the long click is consumed and the cell's click does not also open the
     * chord pager. The grid changes only when onChordsUpdate runs after deleteChord.
     */
    private boolean createDeleteDialog(CanPlayChordDbItem item){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getResources().getString(R.string.delete_chord, item.name))
                .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                    chordsManager.deleteChord(item);
                })
                .setNegativeButton(R.string.no, (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
        return true;
    }

    /**
     * Keeps its own reference to the list it is given. changeFilterSort builds that list fresh and
     * wraps it in a new adapter on each change.
     */
    public class CustomAdapter extends ArrayAdapter<CanPlayChordDbItem>{

        private List<CanPlayChordDbItem> items;
        private LayoutInflater inflater;

        public CustomAdapter(Context context, int resource, List<CanPlayChordDbItem> objects) {
            super(context, resource, objects);
            this.items = objects;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CanPlayChordDbItem getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Cells are recycled, so each piece of cell state below is set on every path. The
            // exception is state that depends on enableDelete, which stays fixed once the grid
            // exists.
            final CanPlayChordDbItem item = items.get(position);
            View v = view;
            if (v == null) {
                v = inflater.inflate(R.layout.gridlist_item_chord, viewGroup, false);
            }
            final TabChordVariationView tabChordVariationView = (TabChordVariationView)v.findViewById(R.id.tab_text_chord_variation_view_small);

            ((TextView)v.findViewById(R.id.tab_text_chord_name)).setText(item.name);
            Chord pickedChord = null;

            // The server chord is picked by exact name within the list for this row's tuning, and
            // the first match wins.
            if(item.tuning.equals(DEFAULT_GUITAR_TUNING)){
                for (Chord chordFromServer : chordsGuitarFromServer) {
                    if(chordFromServer.getName().equals(item.name)){
                        pickedChord = chordFromServer;
                        break;
                    }
                }
            }else if(item.tuning.equals(DEFAULT_UKU_TUNING)){
                for (Chord chordFromServer : chordsUkuFromServer) {
                    if(chordFromServer.getName().equals(item.name)){
                        pickedChord = chordFromServer;
                        break;
                    }
                }
            }

            // Without a server match the diagram is cleared, as the cell may be a recycled one, and
            // the checkbox is unticked and not wired. A match the server sent no shapes for gets no
            // diagram either.
            List<ChordVariation> variations = ChordConverter.convertChord(pickedChord);
            if(!variations.isEmpty()) {
                ChordVariation variation = variations.get(0);
                // The first variation is drawn, with the tuning split into string names: "G C E A"
                // gives four strings.
                tabChordVariationView.setChordVariation(variation, item.tuning.split(" "), false);
            } else {
                tabChordVariationView.setChordVariation(null, null, false);
            }

            if(enableDelete){
                // Stored chords need no checkbox, so the whole container is hidden.
                v.findViewById(R.id.can_play_container).setVisibility(View.GONE);
            } else if(pickedChord != null) {
                final Chord chordToSend = pickedChord;
                final CheckBox checkBox = ((CheckBox) v.findViewById(R.id.can_play_checkbox));
                // Ticked when a stored row has this chord's name together with the fragment's
                // tuning and instrument.
                boolean canPlay = false;
                for (CanPlayChordDbItem chordDb : dbItems) {
                    if (chordToSend.getName().equals(chordDb.name) && tuning.equals(chordDb.tuning) && instrument.equals(chordDb.instrument)) {
                        canPlay = true;
                        break;
                    }
                }
                checkBox.setChecked(canPlay);
                checkBox.setOnClickListener(view1 -> {
                    // CheckBox flips its state before calling the click listener, so isChecked is
                    // already the new state. Unticking deletes the first matching stored row, read
                    // fresh from the store; ticking stores the chord with the fragment's tuning
                    // and instrument.
                    if (!checkBox.isChecked()) {
                        dbItems = HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems();
                        for (CanPlayChordDbItem chordDb : dbItems) {
                            if (chordToSend.getName().equals(chordDb.name) && tuning.equals(chordDb.tuning) && instrument.equals(chordDb.instrument)) {
                                chordsManager.deleteChord(chordDb);
                                break;
                            }
                        }
                    } else {
                        ArrayList<Chord> chordsToSend = new ArrayList<>();
                        chordsToSend.add(chordToSend);
                        chordsManager.addChords(chordsToSend, tuning, instrument);
                    }
                });
            } else {
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.can_play_checkbox);
                checkBox.setChecked(false);
                checkBox.setOnClickListener(null);
            }

            v.setOnClickListener(view1 -> showChordsPager(item));

            if(enableDelete){
                v.setOnLongClickListener(view1 -> createDeleteDialog(item));
            }

            return v;
        }
    }

    /**
     * Keys of chordTypesFilter: GUITAR stands for rows whose instrument is "guitar", UKULELE for
     * "ukulele".
     */
    private enum ChordType{
        GUITAR, UKULELE
    }

    @Override
    public int getIcon() {
        return R.drawable.tab_chords;
    }
}
