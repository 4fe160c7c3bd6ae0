/*
 * Tools page that inflates a composite view and makes itself the click listener of its
 * ToolsButtonsView. Each button starts a tool activity, picking the tablet or phone variant from
 * AppUtils.isTablet. Every launch carries AnalyticNames.GUITAR_TOOLS as the creation source extra.
 * The chromatic tuner is first routed through a RECORD_AUDIO permission request. An options menu
 * with history and packs entries is contributed only between onResume and onPause.
 */
package com.raldara.ui.fragment.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.tabs.R;
import com.raldara.ui.activity.guitartools.BrainTunerActivity;
import com.raldara.ui.activity.guitartools.BrainTunerTabletActivity;
import com.raldara.ui.activity.guitartools.ChordsLibraryActivity;
import com.raldara.ui.activity.guitartools.ChromaticTunerActivity;
import com.raldara.ui.activity.guitartools.ChromaticTunerTabletActivity;
import com.raldara.ui.activity.guitartools.MetronomeActivity;
import com.raldara.ui.activity.guitartools.MetronomeTabletActivity;
import com.raldara.ui.activity.pack.PacksActivity;
import com.raldara.ui.view.home.ToolsButtonsView;
import com.raldara.utils.AppUtils;
import com.raldara.utils.PermissionsHelper;

/**
 * Guitar Tools fragment
 */
public final class GuitarToolsCompositeFragment extends AbsFragment implements View.OnClickListener {
    /**
     * Request code handed to PermissionsHelper for the microphone request, so that result can be
     * told apart from others.
     */
    public static final int MY_PERMISSIONS_REQUEST_GET_MICROPHONE = 139;
    private ToolsButtonsView mToolsButtonsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = retrieveContentCompositeViews(inflater, container);

        return view;
    }

    /**
     * Retrieve view for extras screen
     */
    protected View retrieveContentCompositeViews(LayoutInflater inflater, ViewGroup container) {
        View compostiteView = inflater.inflate(R.layout.extras_composite_view, container, false);
        mToolsButtonsView = (ToolsButtonsView) compostiteView.findViewById(R.id.guitar_tools_button_view);
        // Every tool button's clicks arrive in onClick below, which dispatches on the view id.
        mToolsButtonsView.setButtonsOnClickListener(this);
        return compostiteView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enabling the menu in onResume and disabling it in onPause means its items appear only
        // while this fragment is resumed.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        setHasOptionsMenu(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_options_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        if (menuItemId == R.id.home_menu_history) {
            AppUtils.openHistory(getActivity());
        } else if (menuItemId == R.id.home_menu_show_packs) {
            openTabPacks();
        }
        // Returns true for every item, including ids not matched above, so the selection is always
        // reported as handled.
        return true;
    }

    /**
     * Open tabs packs
     */
    private void openTabPacks() {
        Intent intent = new Intent(getActivity(), PacksActivity.class);
        startActivity(intent);
    }

    /**
     * On extras button click method
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.tools_buttons_metronome_btn) {
            onMetronomeButtonClick();
        } else if (viewId == R.id.tools_buttons_chords_btn) {
            onChordsLibraryButtonClick();
        } else if (viewId == R.id.tools_buttons_chromatic_btn) {
            // Asks for RECORD_AUDIO with two explanatory dialog strings and passes
            // onChromaticTunerButtonClick as the callback that opens the tuner.
            PermissionsHelper.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, this,
                    R.string.tuner_permission_dialog, R.string.tuner_permission_dialog_2,
                    MY_PERMISSIONS_REQUEST_GET_MICROPHONE,
                    () -> onChromaticTunerButtonClick());
        } else if (viewId == R.id.tools_buttons_brain_btn) {
            onBrainTunerButtonClick();
        }
    }

    private void onMetronomeButtonClick() {
        // For example, on a tablet this launches MetronomeTabletActivity, otherwise
        // MetronomeActivity; the tuners follow the same pattern.
        Class activityClass = isTablet() ? MetronomeTabletActivity.class :
                MetronomeActivity.class;
        Intent launchIntent = new Intent(getActivity(), activityClass);
        // The extra key is a string literal repeated in all four launch methods, so renaming it
        // means changing each one.
        launchIntent.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", AnalyticNames.GUITAR_TOOLS);
        startActivity(launchIntent);
    }

    private void onChordsLibraryButtonClick() {
        Intent chordsIntent = new Intent(getActivity(), ChordsLibraryActivity.class);
        chordsIntent.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", AnalyticNames.GUITAR_TOOLS);
        startActivity(chordsIntent);
    }

    public void onChromaticTunerButtonClick() {
        Class activityClass = isTablet() ? ChromaticTunerTabletActivity.class :
                ChromaticTunerActivity.class;
        Intent tunerIntent = new Intent(getActivity(), activityClass);
        tunerIntent.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", AnalyticNames.GUITAR_TOOLS);
        startActivity(tunerIntent);
    }

    private void onBrainTunerButtonClick() {
        Class activityClass = isTablet() ? BrainTunerTabletActivity.class :
                BrainTunerActivity.class;
        Intent brainTunerIntent = new Intent(getActivity(), activityClass);
        brainTunerIntent.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", AnalyticNames.GUITAR_TOOLS);
        startActivity(brainTunerIntent);
    }

    /**
     * Delegates to the static AppUtils.isTablet, which all three tablet-aware launches use.
     */
    private boolean isTablet() {
        return AppUtils.isTablet();
    }

}
