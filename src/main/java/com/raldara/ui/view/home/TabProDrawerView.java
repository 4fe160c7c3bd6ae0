/*
 * Builds a navigation drawer panel by inflating tab_pro_drawer_layout into this FrameLayout and
 * wiring eight entries to one shared click handler, which passes each tap on to a DrawerCallback.
 * The host supplies that callback through setListener and marks its own screen with
 * setCurrentDrawerPosition. It calls onResume with the enclosing DrawerLayout to close the panel
 * and refill the account header from AccountUtils. currentDrawerPosition is the only state the
 * host can read back, through isCurrentHomePosition.
 */
package com.raldara.ui.view.home;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldara.model.account.AccountUtils;
import com.raldara.tabs.R;
import com.raldara.utils.ImageLoaderUtils;
import com.raldara.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class TabProDrawerView extends FrameLayout {

    /**
     * Position codes accepted by setCurrentDrawerPosition, each mapped to one drawer entry in its
     * switch; currentDrawerPosition starts at 0, which matches none of them.
     */
    public static final int HOME_DRAWER_POSITION = 1;
    public static final int ACCOUNT_DRAWER_POSITION = 2;
    public static final int METRONOME_DRAWER_POSITION = 3;
    public static final int CHROMATIC_TUNER_DRAWER_POSITION = 4;
    public static final int BRAIN_TUNER_DRAWER_POSITION = 5;
    public static final int CHORD_LIBRARY_DRAWER_POSITION = 6;
    public static final int HISTORY_DRAWER_POSITION = 7;
    public static final int SUPPORT_DRAWER_POSITION = 8;

    /**
     * Header views cached once in init and rewritten on every onResume; accountName and
     * accountEmail also take the accent color for ACCOUNT_DRAWER_POSITION.
     */
    private CircleImageView profileImage;
    private TextView accountName;
    private TextView accountEmail;

    private int currentDrawerPosition;

    /**
     * Receiver for drawer taps, with one method per clickable entry; btnListener chooses the
     * method from the tapped view's id.
     */
    public interface DrawerCallback {
        void onAccountClick();

        void onHomeClick();

        void onHistoryClick();

        void onSupportClick();

        void onMetronomeButtonClick();

        void onChordsLibraryButtonClick();

        void onChromaticTunerButtonClick();

        void onBrainTunerButtonClick();
    }

    /**
     * Null until setListener is called; btnListener checks it on every tap, so taps made before
     * then are dropped without error.
     */
    private DrawerCallback listener;

    private OnClickListener btnListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // Dispatches on the id of the tapped entry; init registers this single listener on all
            // eight entries, and an id outside the chain does nothing.
            final int viewId = v.getId();

            if (viewId == R.id.drawer_account_btn) {
                if (listener != null) listener.onAccountClick();
            } else if (viewId == R.id.drawer_home_btn) {
                if (listener != null) listener.onHomeClick();
            } else if (viewId == R.id.drawer_history_btn) {
                if (listener != null) listener.onHistoryClick();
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
            }
        }
    };

    public TabProDrawerView(Context context) {
        super(context);
        init();
    }

    public TabProDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabProDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Paints the entry for the given code in the accent color and makes it non-clickable, so
     * touching the current screen's entry no longer reaches btnListener. The entries are looked up
     * among the views init added. A code outside 1 to 8 is stored but touches no view.
     */
    public void setCurrentDrawerPosition(int position) {

        View view;

        this.currentDrawerPosition = position;

        switch (currentDrawerPosition) {
            case HOME_DRAWER_POSITION:
                // Each of these entries holds a label with id drawer_btn_name, so the lookup is
                // scoped to the entry view to reach that row's label rather than the first match
                // in the panel.
                view = findViewById(R.id.drawer_home_btn);
                ((TextView) view.findViewById(R.id.drawer_btn_name)).setTextColor(getResources().getColor(R.color.main_accent_color));
                view.setClickable(false);
                break;
            case ACCOUNT_DRAWER_POSITION:
                // For the account entry, the header's name and email views cached in init are
                // recolored, not a drawer_btn_name label.
                accountName.setTextColor(getResources().getColor(R.color.main_accent_color));
                accountEmail.setTextColor(getResources().getColor(R.color.main_accent_color));
                findViewById(R.id.drawer_account_btn).setClickable(false);
                break;
            case METRONOME_DRAWER_POSITION:
                view = findViewById(R.id.drawer_metronome_btn);
                ((TextView) view.findViewById(R.id.drawer_btn_name)).setTextColor(getResources().getColor(R.color.main_accent_color));
                view.setClickable(false);
                break;
            case CHROMATIC_TUNER_DRAWER_POSITION:
                view = findViewById(R.id.drawer_chromatic_tuner_btn);
                ((TextView) view.findViewById(R.id.drawer_btn_name)).setTextColor(getResources().getColor(R.color.main_accent_color));
                view.setClickable(false);
                break;
            case BRAIN_TUNER_DRAWER_POSITION:
                view = findViewById(R.id.drawer_brain_tuner_btn);
                ((TextView) view.findViewById(R.id.drawer_btn_name)).setTextColor(getResources().getColor(R.color.main_accent_color));
                view.setClickable(false);
                break;
            case CHORD_LIBRARY_DRAWER_POSITION:
                view = findViewById(R.id.drawer_chord_library_btn);
                ((TextView) view.findViewById(R.id.drawer_btn_name)).setTextColor(getResources().getColor(R.color.main_accent_color));
                view.setClickable(false);
                break;
            case HISTORY_DRAWER_POSITION:
                view = findViewById(R.id.drawer_history_btn);
                ((TextView) view.findViewById(R.id.drawer_btn_name)).setTextColor(getResources().getColor(R.color.main_accent_color));
                view.setClickable(false);
                break;
            case SUPPORT_DRAWER_POSITION:
                view = findViewById(R.id.drawer_support_btn);
                ((TextView) view.findViewById(R.id.drawer_btn_name)).setTextColor(getResources().getColor(R.color.main_accent_color));
                view.setClickable(false);
                break;
        }
    }

    private void init() {
        // Inflated with no parent, so attributes on the layout root that need a parent's
        // LayoutParams are not applied; addView then attaches it with this FrameLayout's default
        // params.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.tab_pro_drawer_layout, null, false);
        this.addView(contentView);

        profileImage = (CircleImageView) contentView.findViewById(R.id.drawer_account_image);
        accountName = (TextView) contentView.findViewById(R.id.drawer_account_name);
        accountEmail = (TextView) contentView.findViewById(R.id.drawer_account_email);

        // All eight entries share btnListener, which tells them apart by view id.
        contentView.findViewById(R.id.drawer_home_btn).setOnClickListener(btnListener);
        contentView.findViewById(R.id.drawer_account_btn).setOnClickListener(btnListener);
        contentView.findViewById(R.id.drawer_history_btn).setOnClickListener(btnListener);
        contentView.findViewById(R.id.drawer_support_btn).setOnClickListener(btnListener);
        contentView.findViewById(R.id.drawer_metronome_btn).setOnClickListener(btnListener);
        contentView.findViewById(R.id.drawer_chord_library_btn).setOnClickListener(btnListener);
        contentView.findViewById(R.id.drawer_chromatic_tuner_btn).setOnClickListener(btnListener);
        contentView.findViewById(R.id.drawer_brain_tuner_btn).setOnClickListener(btnListener);
    }

    public void setListener(DrawerCallback listener) {
        this.listener = listener;
    }

    /**
     * Closes the drawer without animation (the false argument) if it is open, so the screen comes
     * back with the drawer shut, then refreshes the header from the current sign-in state.
     */
    public void onResume(DrawerLayout drawerLayout) {

        if (drawerLayout.isDrawerOpen(this)) {
            drawerLayout.closeDrawer(this, false);
        }

        if (AccountUtils.isUserSigned()) {
            accountName.setText(AccountUtils.getDisplayName());
            accountEmail.setText(AccountUtils.getEmail());

            // ImageLoaderUtils fetches the avatar from the account's display avatar URL into the
            // circular image view.
            ImageLoaderUtils.loadProfileImage(AccountUtils.getDisplayAvatarUrl(), profileImage);
        } else {
            // Signed out: the header shows fixed strings and the placeholder image; the sign_in
            // text is lowercased before StringUtils.getCapitalize, so any uppercase in the
            // resource is dropped before capitalizing.
            accountName.setText(R.string.account_settings);
            accountEmail.setText(StringUtils.getCapitalize(getResources().getString(R.string.sign_in).toLowerCase()));
            profileImage.setImageResource(R.drawable.empty_user_image_placeholder);
        }
    }

    /**
     * True only when the last setCurrentDrawerPosition call passed HOME_DRAWER_POSITION (1);
     * before any call the field is 0, so it returns false.
     */
    public boolean isCurrentHomePosition() {
        return currentDrawerPosition == HOME_DRAWER_POSITION;
    }
}
