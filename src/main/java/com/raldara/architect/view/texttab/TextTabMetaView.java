/*
 * Shows a tab's metadata: song, artist, version, author, difficulty, key, description, tuning and
 * capo. Each label and value pair is hidden when its data is absent. setMeta fills the fields and
 * then builds a spinner of the tab's versions through VersionsSpinnerAdapter. Picking another
 * version goes to the presenter, and the spinner snaps back to the current tab. The favorite and
 * playlist clicks are also forwarded to the presenter, which attachPresenter must set before any
 * click or version pick.
 */
package com.raldara.architect.view.texttab;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldara.architect.BaseWidgetView;
import com.raldara.architect.presenter.texttab.TextTabMetaPresenter;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.List;

public class TextTabMetaView extends FrameLayout implements BaseWidgetView<TextTabMetaPresenter> {

    TextTabMetaPresenter presenter;
    TabDescriptor tab;

    TextView songNameTv;
    TextView artistNameTv;
    TextView descTv;
    TextView tuningLabelTv;
    TextView tuningTv;
    TextView capoLabelTv;
    TextView capoTv;
    public TextView authorLabelTv;
    public TextView authorTv;
    public TextView difficultyLabelTv;
    public TextView difficultyTv;
    public TextView keyLabelTv;
    public TextView keyTv;
    TextView versionTv;
    public View favoriteBtn;
    ImageView plstBtn;

    View rootView;

    public TextTabMetaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        rootView = LayoutInflater.from(context).inflate(R.layout.view_texttab_meta, this, false);
        addView(rootView);

        songNameTv = (TextView) findViewById(R.id.song_name);
        artistNameTv = (TextView) findViewById(R.id.artist_name);
        descTv = (TextView) findViewById(R.id.desc_label);
        tuningLabelTv = (TextView) findViewById(R.id.tuning_label);
        tuningTv = (TextView) findViewById(R.id.tuning);
        capoLabelTv = (TextView) findViewById(R.id.capo_label);
        capoTv = (TextView) findViewById(R.id.capo);
        authorLabelTv = (TextView) findViewById(R.id.tab_author_label);
        authorTv = (TextView) findViewById(R.id.tab_author);
        difficultyLabelTv = (TextView) findViewById(R.id.tab_difficulty_label);
        difficultyTv = (TextView) findViewById(R.id.tab_difficulty);
        keyLabelTv = (TextView) findViewById(R.id.tab_key_label);
        keyTv = (TextView) findViewById(R.id.tab_key);
        versionTv = (TextView) findViewById(R.id.version);
        favoriteBtn = findViewById(R.id.favorite_btn);
        plstBtn = (ImageView) findViewById(R.id.playlist_btn);

        setClickListeners();
    }

    /**
     * The favorite button's selected state is the only record of favorite status; its click
     * listener reads it to choose between add and remove.
     */
    public void setInFavorites(boolean isInFavorites) {
        if (isInFavorites) {
            favoriteBtn.setSelected(true);
        } else {
            favoriteBtn.setSelected(false);
        }
    }

    /**
     * Must be called before the spinner is usable, because initVersionsSpinner reads the tab
     * stored here.
     */
    public void setMeta(TabDescriptor tab) {
        this.tab = tab;
        songNameTv.setText(tab.name);
        artistNameTv.setText(tab.artist);
        versionTv.setText("ver " + tab.getDisplayVersion());

        // A capo of 0 gives an empty string, which hides the capo pair below. A capo of 2 gives "2
        // " followed by the fret string.
        String capo = tab.capo == 0 ? "" : tab.capo + " " + getContext().getString(R.string.fret);

        // The author pair is hidden when the username is empty or is exactly "Unregistered".
        if (!TextUtils.isEmpty(tab.username) && !tab.username.equals("Unregistered")) {
            authorTv.setText(tab.username);
        } else {
            authorTv.setVisibility(GONE);
            authorLabelTv.setVisibility(GONE);
        }
        // Shows the enum constant's name in lower case. A null or NONE difficulty hides the pair.
        if (tab.difficulty != null && tab.difficulty != TabDescriptor.Difficulty.NONE) {
            difficultyTv.setText(tab.difficulty.toString().toLowerCase());
        } else {
            difficultyTv.setVisibility(GONE);
            difficultyLabelTv.setVisibility(GONE);
        }
        if (tab.key != null && !TextUtils.isEmpty(tab.key)) {
            keyTv.setText(tab.key);
        } else {
            keyTv.setVisibility(GONE);
            keyLabelTv.setVisibility(GONE);
        }
        // The meta_about text is followed by the description wrapped in a black font tag and
        // parsed as HTML.
        if (TextUtils.isEmpty(tab.versionDescription)) {
            descTv.setVisibility(GONE);
        } else {
            descTv.setText(Html.fromHtml(getContext().getResources().getString(R.string
                    .meta_about) + " <font color='#000000'>" + tab.versionDescription +
                    "</font>"));
        }
        if (TextUtils.isEmpty(tab.tuning)) {
            tuningTv.setVisibility(GONE);
            tuningLabelTv.setVisibility(GONE);
        } else {
            tuningTv.setText(tab.tuning);
        }
        if (TextUtils.isEmpty(capo)) {
            capoTv.setVisibility(GONE);
            capoLabelTv.setVisibility(GONE);
        } else {
            capoTv.setText(capo);
        }
        // The spinner gets a new adapter and listener on every setMeta call.
        initVersionsSpinner();
    }

    private void initVersionsSpinner() {
        final ArrayList<TabDescriptor> tabVersions = new ArrayList<>();

        // The current tab always sits at position 0, followed by its other versions
        tabVersions.add(tab);
        tabVersions.addAll(tab.getVersions());

        final Spinner spinner = (Spinner) findViewById(R.id.version_spinner);

        // A resource id of 0 is passed because the adapter builds both its views itself and never
        // uses a resource id.
        spinner.setAdapter(new VersionsSpinnerAdapter(rootView.getContext(), 0, tabVersions));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long
                    id) {
                // Position 0 is the tab already shown, so it is ignored, including the selection
                // Spinner reports when the adapter is first set. Any other pick goes to the
                // presenter and the spinner resets to 0.
                if (position != 0) {
                    presenter.versionPicked(tabVersions.get(position));
                    spinner.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // With no other versions the spinner becomes INVISIBLE rather than GONE, so it still takes
        // up its space.
        if (tab.getVersions().size() == 0) {
            findViewById(R.id.version_spinner).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Renders the closed spinner as a plain version row and the dropdown as rows with vote counts
     * and a star rating built from each tab's rating.
     */
    public class VersionsSpinnerAdapter extends ArrayAdapter<TabDescriptor> {
        private Context context;
        private List<TabDescriptor> items;
        private LayoutInflater inflater;
        /**
         * The highest votes value among the items, or 0 when every item has 0 votes. For example,
         * votes 3, 7 and 0 give 7.
         */
        private int maxVotes;

        public VersionsSpinnerAdapter(Context context, int textViewResourceId, List<TabDescriptor> items) {
            super(context, textViewResourceId, items);
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.items = items;

            for (int i = 0; i < items.size(); i++) {
                int votesNum = items.get(i).votes;
                if (votesNum > maxVotes) {
                    maxVotes = votesNum;
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            View view = inflater.inflate(R.layout.spinner_item_tab_versions, null);
            ((TextView) view.findViewById(R.id.ver_text)).setText("ver " + items.get(position).getDisplayVersion());
            // When no version has votes, the votes text and stars are GONE. Otherwise they are
            // INVISIBLE, which keeps their space in the closed row without showing them.
            view.findViewById(R.id.votes_text).setVisibility(maxVotes == 0 ? View.GONE : View.INVISIBLE);
            view.findViewById(R.id.stars_image_container).setVisibility(maxVotes != 0 ? View.INVISIBLE : View.GONE);
            ((TextView) view.findViewById(R.id.votes_text)).setText(maxVotes + "");
            ((ImageView) view.findViewById(R.id.arrow_ic)).setImageResource(R.drawable.expand_off);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.spinner_item_tab_versions_dropdown, null);

            final LinearLayout starsImageContainer = (LinearLayout) view.findViewById(R.id.stars_image_container);
            TabDescriptor tab = items.get(position);

            // Row 0 is the current tab, marked by the arrow and a light gray background.
            view.findViewById(R.id.arrow_ic).setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            view.setBackgroundColor(position == 0 ? Color.parseColor("#F2F2F2") : Color.WHITE);

            ((TextView) view.findViewById(R.id.ver_text)).setText("ver " + tab.getDisplayVersion());

            // Only rows with votes show a count and five star icons built in code.
            if (tab.votes != 0) {
                ((TextView) view.findViewById(R.id.votes_text)).setText(tab.votes + "");
                starsImageContainer.setVisibility(View.VISIBLE);
                // The container is cleared of whatever the inflated layout holds before the stars
                // are added.
                starsImageContainer.removeAllViews();
                // Rating rounded to the nearest half star
                float startsToDraw = Math.round(tab.rating * 2.0f) / 2.0f;
                boolean hasHalfStar = false;
                // For example, a rating of 3.7 becomes round(7.4) / 2 = 3.5. That gives 3 filled
                // stars, one half star and 5 - 3 - 1 = 1 empty star. A rating of 4.8 becomes 5.0,
                // giving five filled stars and no empty ones.
                int fullStars = (int) startsToDraw;
                if (startsToDraw - fullStars == 0.5f) {
                    hasHalfStar = true;
                }
                int starsLeft = 5;

                for (int i = 0; i < fullStars; i++) {
                    ImageView iv = new ImageView(context);
                    iv.setImageResource(R.drawable.ic_tab_rating_star_filled);
                    iv.setAdjustViewBounds(true);
                    starsImageContainer.addView(iv);
                    starsLeft--;
                }

                if (hasHalfStar) {
                    ImageView iv = new ImageView(context);
                    iv.setImageResource(R.drawable.ic_tab_rating_star_half);
                    iv.setAdjustViewBounds(true);
                    starsImageContainer.addView(iv);
                    starsLeft--;
                }

                for (int i = 0; i < starsLeft; i++) {
                    ImageView iv = new ImageView(context);
                    iv.setImageResource(R.drawable.ic_tab_rating_star_empty);
                    iv.setAdjustViewBounds(true);
                    starsImageContainer.addView(iv);
                }
            } else {
                view.findViewById(R.id.votes_text).setVisibility(View.GONE);
                view.findViewById(R.id.stars_image_container).setVisibility(View.GONE);
            }

            return view;
        }
    }

    private void setClickListeners() {
        // A click does not change the selected state itself; it changes only when setInFavorites
        // is called.
        favoriteBtn.setOnClickListener(v -> {
            if (v.isSelected()) {
                presenter.removeFromFavorites();
            } else {
                presenter.addToFavorites();
            }
        });

        plstBtn.setOnClickListener(v -> {
            presenter.addToPlaylist();
        });

    }

    @Override
    public void attachPresenter(TextTabMetaPresenter presenter) {
        this.presenter = presenter;
    }
}
