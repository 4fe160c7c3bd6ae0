/*
 * Builds the main navigation drawer by inflating tabs_drawer_layout into this FrameLayout and
 * sending taps on its twelve entries, through one shared listener, to a DrawerCallback set with
 * setListener. The host calls onResume with the enclosing DrawerLayout, which shuts the drawer,
 * refills the account header from AccountUtils and sets an unread-news badge from NewsDbItem. It
 * keeps no current-position state and disables no entry.
 */
package com.raldara.ui.view.home;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldara.entity.NewsDbItem;
import com.raldara.model.account.AccountUtils;
import com.raldara.tabs.R;
import com.raldara.utils.ImageLoaderUtils;
import com.raldara.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TabsDrawerView extends FrameLayout {
    private CircleImageView profileImage;
    private TextView accountName;
    private TextView accountEmail;
    /**
     * Count badge for the news entry; onResume sets its text and visibility.
     */
    private TextView newsBadge;

    /**
     * One method per drawer entry; btnListener picks which one to call from the tapped view's id.
     */
    public interface DrawerCallback {
        void onAccountClick();

        void onHistoryClick();

        void onTabPacksClick();

        void onNewsClick();

        void onInviteClick();

        void onSupportClick();

        void onMetronomeButtonClick();

        void onChordsLibraryButtonClick();

        void onChromaticTunerButtonClick();

        void onBrainTunerButtonClick();

        void onLessonsClick();

        void onGuitarProgressClick();
    }

    /**
     * Stays null until setListener is called; every branch in btnListener checks it, so taps made
     * before then do nothing.
     */
    private DrawerCallback listener;

    private OnClickListener btnListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Compared in an if-else chain against the twelve entry ids registered in init; any
            // other id is ignored.
            final int viewId = v.getId();

            if (viewId == R.id.drawer_account_btn) {
                if (listener != null) listener.onAccountClick();
            } else if (viewId == R.id.drawer_history_btn) {
                if (listener != null) listener.onHistoryClick();
            } else if (viewId == R.id.drawer_pack_btn) {
                if (listener != null) listener.onTabPacksClick();
            } else if (viewId == R.id.drawer_news_btn) {
                if (listener != null) listener.onNewsClick();
            } else if (viewId == R.id.drawer_invite_btn) {
                if (listener != null) listener.onInviteClick();
            } else if (viewId == R.id.drawer_support_btn) {
                if (listener != null) listener.onSupportClick();
            } else if (viewId == R.id.drawer_metronome_btn) {
                if (listener != null) listener.onMetronomeButtonClick();
            } else if (viewId == R.id.drawer_chord_library_btn) {
                if (listener != null) listener.onChordsLibraryButtonClick();
            } else if (viewId == R.id.drawer_chromatic_tuner_btn) {
                if (listener != null) listener.onChromaticTunerButtonClick();
            } else if (viewId == R.id.drawer_brain_tuner_btn) {
                if (listener != null) listener.onBrainTunerButtonClick();
            } else if (viewId == R.id.drawer_lessons_btn) {
                if (listener != null) listener.onLessonsClick();
            } else if (viewId == R.id.drawer_progress_btn) {
                if (listener != null) listener.onGuitarProgressClick();
            }
        }
    };

    public TabsDrawerView(Context context) {
        super(context);
        init();
    }

    public TabsDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabsDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with a null parent, so root attributes that need parent LayoutParams are
        // dropped and addView supplies the FrameLayout defaults.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.tabs_drawer_layout, null, false);
        this.addView(contentView);

        profileImage = (CircleImageView) contentView.findViewById(R.id.drawer_account_image);
        accountName = (TextView) contentView.findViewById(R.id.drawer_account_name);
        accountEmail = (TextView) contentView.findViewById(R.id.drawer_account_email);
        newsBadge = (TextView) contentView.findViewById(R.id.drawer_news_badge);


        // Each of the twelve entries, including pack, lessons and progress, gets the same
        // btnListener; an entry added to the layout also needs a line here and a branch in
        // btnListener before it responds.
        contentView.findViewById(R.id.drawer_account_btn).setOnClickListener(btnListener);
        contentView.findViewById(R.id.drawer_history_btn).setOnClickListener(btnListener);
        contentView.findViewById(R.id.drawer_news_btn).setOnClickListener(btnListener);
        contentView.findViewById(R.id.drawer_invite_btn).setOnClickListener(btnListener);
        contentView.findViewById(R.id.drawer_support_btn).setOnClickListener(btnListener);
        contentView.findViewById(R.id.drawer_pack_btn).setOnClickListener(btnListener);
        contentView.findViewById(R.id.drawer_metronome_btn).setOnClickListener(btnListener);
        contentView.findViewById(R.id.drawer_chord_library_btn).setOnClickListener(btnListener);
        contentView.findViewById(R.id.drawer_chromatic_tuner_btn).setOnClickListener(btnListener);
        contentView.findViewById(R.id.drawer_brain_tuner_btn).setOnClickListener(btnListener);
        contentView.findViewById(R.id.drawer_lessons_btn).setOnClickListener(btnListener);
        contentView.findViewById(R.id.drawer_progress_btn).setOnClickListener(btnListener);

    }

    public void setListener(DrawerCallback listener) {
        this.listener = listener;
    }

    /**
     * Closes the drawer at once, without animation, if it is open, then refreshes the header and
     * badge from current account and news data; nothing is cached, so each call repeats these
     * queries.
     */
    public void onResume(DrawerLayout drawerLayout) {

        if (drawerLayout.isDrawerOpen(this)) {
            drawerLayout.closeDrawer(this, false);
        }

        if (AccountUtils.isUserSigned()) {
            accountName.setText(AccountUtils.getDisplayName());
            accountEmail.setText(AccountUtils.getEmail());

            ImageLoaderUtils.loadProfileImage(AccountUtils.getDisplayAvatarUrl(), profileImage);
        } else {
            // Signed out: placeholder avatar and fixed header strings; the sign_in text is
            // lowercased before StringUtils.getCapitalize, so uppercase in the resource is dropped
            // first.
            profileImage.setImageResource(R.drawable.empty_user_image_placeholder);
            accountName.setText(R.string.account_settings);
            accountEmail.setText(StringUtils.getCapitalize(getResources().getString(R.string.sign_in).toLowerCase()));
        }

        // The unread list is fetched once and only its size is used. With 3 unread items the badge
        // is visible and reads 3; with none it is GONE, though its text is still set to 0.
        List<NewsDbItem> newsDbItems = NewsDbItem.getUnreadNewsSorted();
        newsBadge.setVisibility(newsDbItems.size() > 0 ? View.VISIBLE : View.GONE);
        newsBadge.setText(String.valueOf(newsDbItems.size()));
    }
}
