// Stand-in for the roughike BottomBar library (not served): one tab, an icon over a title, with
// an optional badge count; the selected tab shows its title in the accent colour.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.tabs.R;

public class BottomBarTab extends LinearLayout {
    /**
     * Fixed colours here, where the library takes the active and inactive tab colours from its
     * bb_activeTabColor and bb_inactiveTabColor attributes.
     */
    private static final int SELECTED_COLOR = Color.rgb(0xF5, 0xA6, 0x23);
    private static final int NORMAL_COLOR = Color.rgb(0x8A, 0x8F, 0x96);

    private final AppCompatImageView icon;
    private final TextView title;
    private final TextView badge;

    BottomBarTab(Context context, int id, int iconRes, String titleText) {
        super(context);
        setId(id);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        icon = new AppCompatImageView(context);
        icon.setId(R.id.bb_bottom_bar_icon);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        title = new TextView(context);
        title.setId(R.id.bb_bottom_bar_title);
        title.setText(titleText);
        title.setTextColor(NORMAL_COLOR);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        badge = new TextView(context);
        badge.setId(R.id.bb_bottom_bar_badge);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.RED);
        badge.setVisibility(View.GONE);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setBadgeCount(int count) {
        if (count <= 0) {
            removeBadge();
        } else {
            badge.setText(String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        }
    }

    public void removeBadge() {
        badge.setVisibility(View.GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        title.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
    }
}
