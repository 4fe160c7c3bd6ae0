/*
 * Shows a tab's metadata (capo, tuning, difficulty, author, rating and key) in a portrait or
 * landscape layout chosen at construction. setMeta fills each field through its own setter. Each
 * setter hides a value and its label when the value carries nothing to show: capo 0, standard
 * tuning, an empty or unregistered author, or an empty key.
 */
package com.raldara.ui.view.tabpro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;

public class MetaView extends FrameLayout {

    public MetaView(Context context, boolean isLand) {
        super(context);
        // isLand picks the landscape layout; both layouts must contain every id the setters below
        // look up.
        addView(LayoutInflater.from(context).inflate(isLand ? R.layout.meta_tabpro_land : R.layout.meta_tabpro, this, false));
    }

    public void setMeta(int mCapo, String difficulty, String tuning, String tabbedBy, int votes, float rating, String key) {
        setCapo(mCapo);
        setTuning(tuning);
        setDifficulty(difficulty);
        setTabbedBy(tabbedBy);
        setRating(votes, rating);
        setKey(key);
    }

    public void setCapo(int mCapo) {
        if (mCapo == 0) {
            findViewById(R.id.capo).setVisibility(GONE);
            findViewById(R.id.capo_label).setVisibility(GONE);
        } else {
            // For example, capo 2 shows "2 " followed by the localized fret string.
            findViewById(R.id.capo).setVisibility(VISIBLE);
            findViewById(R.id.capo_label).setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.capo)).setText(mCapo + " " + getResources().getString(R.string.fret));
        }
    }

    public void setDifficulty(String difficulty) {
        // The value is compared with the string form of the NONE difficulty and must not be null;
        // any other value is shown in lower case.
        if (difficulty.equals(TabDescriptor.Difficulty.NONE.toString())) {
            findViewById(R.id.difficulty).setVisibility(GONE);
            findViewById(R.id.difficulty_label).setVisibility(GONE);
        } else {
            ((TextView) findViewById(R.id.difficulty)).setText(difficulty.toLowerCase());
        }
    }

    public void setTuning(String tuning) {
        // Only this exact standard tuning string is hidden; any difference in spacing or case
        // makes the tuning show.
        if (tuning.equals("E A D G B E")) {
            findViewById(R.id.tunning).setVisibility(GONE);
            findViewById(R.id.tunning_label).setVisibility(GONE);
        } else {
            findViewById(R.id.tunning).setVisibility(VISIBLE);
            findViewById(R.id.tunning_label).setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.tunning)).setText(tuning);
        }
    }

    public void setTabbedBy(String tabbedBy) {
        if (TextUtils.isEmpty(tabbedBy) || tabbedBy.equals("Unregistered")) {
            findViewById(R.id.tabbed).setVisibility(GONE);
            findViewById(R.id.tabbed_label).setVisibility(GONE);
        } else {
            ((TextView) findViewById(R.id.tabbed)).setText(tabbedBy);
        }
    }

    /**
     * Votes are shown in parentheses, so 12 votes give "(12)".
     */
    public void setRating(int votes, float rating) {
        ((TextView) findViewById(R.id.votes)).setText("(" + votes + ")");
        ((ImageView) findViewById(R.id.rating_image)).setImageDrawable(drawableForRatingView(rating));
    }

    private Drawable drawableForRatingView(float rating) {
        Drawable d = null;
        // Round to the nearest half star
        rating = (float) Math.round(2 * rating) / 2;
        // For example, 3.7 becomes round(7.4) / 2 = 3.5, giving the name "drawable/stars_3_5", and
        // 4 becomes 4.0, giving "stars_4_0", because String.valueOf keeps the ".0". A rating that
        // rounds to 0 returns null, which clears the image.
        if (rating != 0) {
            String imgname = "drawable/stars_" + String.valueOf(rating).replace(".", "_");
            // The drawable is looked up by name at run time, so a stars_ drawable must exist for
            // every half-step rating that can occur.
            int image = getResources().getIdentifier(imgname, "drawable", getContext().getPackageName());
            d = ResourcesCompat.getDrawable(getResources(), image, null);
        }
        return d;
    }

    public void setKey(String key) {
        if (key == null || TextUtils.isEmpty(key)) {
            findViewById(R.id.key).setVisibility(GONE);
            findViewById(R.id.key_label).setVisibility(GONE);
        } else {
            findViewById(R.id.key).setVisibility(VISIBLE);
            findViewById(R.id.key_label).setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.key)).setText(key);
        }
    }
}
