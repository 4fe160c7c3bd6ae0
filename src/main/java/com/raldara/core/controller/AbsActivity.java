/*
 * Base activity that injects its managers when created and tracks whether it is active. It keeps a
 * progress dialog whose failed show or dismiss request is stored and replayed once in onResume. It
 * can also host a navigation drawer. Subclasses call initDrawer once their toolbar exists, then
 * forward their own resume, post-create, configuration, menu, back and permission callbacks to the
 * matching *Drawer methods. The drawer becomes live only when HostApplication reports the TabPro
 * app; otherwise it is locked closed, and those methods fall back to plain behaviour. Drawer
 * clicks open screens with FLAG_ACTIVITY_CLEAR_TOP and pass getAnalyticsScreen() as the
 * creation-source extra.
 */
package com.raldara.core.controller;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.raldara.core.HostApplication;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.dagger2.module.ActivityModule;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.tabs.R;
import com.raldara.ui.activity.account.AccountAndSettingsActivity;
import com.raldara.ui.activity.guitartools.BrainTunerActivity;
import com.raldara.ui.activity.guitartools.BrainTunerTabletActivity;
import com.raldara.ui.activity.guitartools.ChordsLibraryActivity;
import com.raldara.ui.activity.guitartools.ChromaticTunerActivity;
import com.raldara.ui.activity.guitartools.ChromaticTunerTabletActivity;
import com.raldara.ui.activity.guitartools.MetronomeActivity;
import com.raldara.ui.activity.guitartools.MetronomeTabletActivity;
import com.raldara.ui.activity.home.TpuHomeActivity;
import com.raldara.ui.activity.rating.SmartFeedbackActivity;
import com.raldara.ui.view.home.TabProDrawerView;
import com.raldara.utils.AppUtils;
import com.raldara.utils.PermissionsHelper;
import com.raldara.utils.dialog.DialogGenerator;
import com.raldara.utils.dialog.DialogInfo;

import javax.inject.Inject;

public abstract class AbsActivity extends AnalyticsActivity implements DialogGenerator.DialogHost, TabProDrawerView.DrawerCallback
{
    /**
     * Both managers are filled by absComponent.inject in onCreate, so a subclass can use them once
     * its own super.onCreate call has returned.
     */
    @Inject
    public IProductManager productManager;
    @Inject
    public IFeatureManager featureManager;

    /**
     * Per-activity component made from the application component with this activity in its module;
     * it is released in onDestroy.
     */
    private ActivityComponent absComponent;

    /**
     * The dialog is created on first use and then reused. needShow and needHide record a show or
     * dismiss that threw, and every method here leaves at most one of them true.
     */
    protected ProgressDialog progressDialog;
    protected boolean needShow = false;
    protected boolean needHide = false;
    /**
     * Set true in onCreate and onResume, and false in onStop and onDestroy.
     */
    public boolean isActive = false;

    /**
     * These are assigned only in the TabPro branch of initDrawer and stay null otherwise, which is
     * why each *Drawer method checks isTabProApp first.
     */
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private TabProDrawerView drawerView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection runs right after super.onCreate, so analytics setup in AnalyticsActivity has
        // already happened and the fields are set before subclass code continues.
        absComponent = HostApplication.getComponent().plusActivityComponent(new ActivityModule(this));
        absComponent.inject(this);
        isActive = true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        isActive = true;
        // Example: showProgressDialog threw while the activity was in the background, leaving
        // needShow true; here the dialog is created if needed and shown.
        if (needShow || needHide)
        {
            try
            {
                if (needShow)
                {
                    if (progressDialog == null)
                    {
                        progressDialog = DialogManager.createProgressDialog(
                                AbsActivity.this);
                    }
                    // Both flags are cleared before show(), so the hide branch below is skipped in
                    // the same pass and a second failure is not queued again.
                    needShow = false;
                    needHide = false;
                    if (progressDialog != null && !progressDialog.isShowing())
                    {
                        progressDialog.show();
                    }
                }
                if (needHide)
                {
                    needShow = false;
                    needHide = false;
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e)
            {
                // A failure during the replay drops the request for good, so each stored request
                // is retried only once.
                needShow = false;
                needHide = false;
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Releases this reference before the superclass teardown and the analytics destroy event.
        absComponent = null;
        isActive = false;
        super.onDestroy();

    }

    @Override
    public void onStop()
    {
        isActive = false;
        super.onStop();
    }

    /**
     * Creates the dialog if it is absent and shows it unless it is already showing. If either step
     * throws, the request is stored as needShow, any pending hide is cancelled, and onResume
     * replays it.
     */
    public void showProgressDialog()
    {
        try
        {
            if (progressDialog == null)
            {
                progressDialog = DialogManager.createProgressDialog(
                        AbsActivity.this);
            }
            if (progressDialog != null && !progressDialog.isShowing())
            {
                progressDialog.show();
            }
        } catch (Exception e)
        {
            needHide = false;
            needShow = true;
        }
    }

    /**
     * Drops any pending show, then does nothing more when the dialog was never created or is not
     * showing. A failed dismiss is recorded as a pending hide.
     */
    public void hideProgressDialog()
    {
        needShow = false;
        try
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        } catch (Exception e)
        {
            needHide = true;
            needShow = false;
        }
    }

    //region DialogHost
    @Override
    public void onDialogCallback(DialogInfo dialogCallbackInfo)
    {
    }

    /**
     * Both DialogHost callbacks do nothing here; subclasses override them to react to dialog
     * results and dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
    }
    //endregion DialogHost

    //region Drawer

    public void initDrawer(DrawerLayout drawerLayout, TabProDrawerView drawerView, Toolbar actionBarToolbar, int position)
    {
        // The toolbar setup runs in every build. The title comes from the position; for example, 3
        // gives the metronome string. The toolbar then becomes the support action bar with its
        // home button shown.
        actionBarToolbar.setTitle(getTitleForDrawer(position));
        setSupportActionBar(actionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Outside the TabPro app the drawer cannot be swiped open, and a null drawerLayout is
        // tolerated. In the TabPro branch, drawerLayout and drawerView must both be non-null.
        if (!HostApplication.getInstance().isTabProApp())
        {
            if (drawerLayout != null)
            {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        } else
        {
            this.drawerLayout = drawerLayout;
            this.drawerView = drawerView;
            drawerView.setCurrentDrawerPosition(position);
            drawerLayout.setDrawerElevation(getResources().getDimension(R.dimen.mg_padding_micro));
            // The toggle ties the drawer to the toolbar's home button; the two string resources
            // are its open and close descriptions. Invalidating the options menu on each open and
            // close makes the menu be prepared again.
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, actionBarToolbar, R.string.tab_title_home, R.string.close)
            {

                public void onDrawerClosed(View view)
                {
                    supportInvalidateOptionsMenu();
                }

                public void onDrawerOpened(View drawerView)
                {
                    supportInvalidateOptionsMenu();
                }
            };

            // With this activity as listener, drawer item clicks arrive in the DrawerCallback
            // methods below. syncState matches the toggle icon to the drawer's current state.
            drawerView.setListener(this);
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
        }
    }

    private String getTitleForDrawer(int pos)
    {
        // Positions 2 to 8 each map to a string resource; any other position, including 0 and 1,
        // leaves the title empty.
        String string = "";
        switch (pos)
        {
            case 2:
                string = getString(R.string.authorize_activity_title);
                break;
            case 3:
                string = getString(R.string.metronome);
                break;
            case 4:
                string = getString(R.string.chromatic_tuner);
                break;
            case 5:
                string = getString(R.string.brain_tuner);
                break;
            case 6:
                string = getString(R.string.chord_library);
                break;
            case 7:
                string = getString(R.string.history);
                break;
            case 8:
                string = getString(R.string.contact_us);
                break;
            default:
        }
        return string;
    }

    public void onResumeDrawer()
    {
        if (HostApplication.getInstance().isTabProApp())
        {
            // In the TabPro app this needs initDrawer to have run first, because drawerView is
            // otherwise null.
            drawerView.onResume(drawerLayout);
        }
    }

    public void onPostCreateDrawer()
    {
        if (HostApplication.getInstance().isTabProApp())
        {
            // The toggle is synced again here, for example after the drawer's open state has been
            // restored. In the TabPro app it needs initDrawer first, because drawerToggle is null
            // until then.
            drawerToggle.syncState();
        }
    }

    public void onConfigurationChangedDrawer(Configuration newConfig)
    {
        if (HostApplication.getInstance().isTabProApp())
        {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    public boolean onOptionsItemSelectedDrawer(MenuItem item)
    {
        // Trace: in the TabPro app, a click the toggle consumes returns true. Otherwise the home
        // item calls onBackPressed and returns true, and any other item returns false so the
        // caller can handle it.
        boolean result = true;
        if (!HostApplication.getInstance().isTabProApp() || !drawerToggle.onOptionsItemSelected(item))
        {
            if (item.getItemId() == android.R.id.home)
            {
                onBackPressed();
            } else
            {
                result = false;
            }
        }
        return result;
    }

    public boolean onBackButtonHandledDrawer()
    {
        // Returns true only when the TabPro drawer was open and has now been closed with
        // animation. The caller should then skip its own back handling.
        boolean result = true;
        if (HostApplication.getInstance().isTabProApp() && drawerLayout.isDrawerOpen(drawerView))
        {
            drawerLayout.closeDrawer(drawerView, true);
        } else
        {
            result = false;
        }
        return result;
    }
    //endregion

    //region Permissions
    public boolean onRequestPermissionsResultDrawer(int requestCode,
                                                    String permissions[], int[] grantResults)
    {
        // Request code 139 is the one used in onChromaticTunerButtonClick. It counts as handled
        // even when denied, but the tuner opens only if the first result is granted. Other codes,
        // and any code outside the TabPro app, return false.
        boolean result = false;
        if (HostApplication.getInstance().isTabProApp())
        {
            switch (requestCode)
            {
                case 139:
                {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        launchChromaticTuner();
                    }
                    result = true;
                    break;
                }
                default:
                    break;
            }
        }
        return result;
    }
    //endregion

    //region DrawerCallback
    @Override
    public void onHomeClick()
    {
        // With FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the task, the activities above
        // it are closed rather than stacking another copy on top.
        Intent intent = new Intent(this, TpuHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onAccountClick()
    {
        Intent intent = new Intent(this, AccountAndSettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onHistoryClick()
    {
        AppUtils.openHistory(this);
    }

    @Override
    public void onSupportClick()
    {
        Intent intent = new Intent(this, SmartFeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onMetronomeButtonClick()
    {
        // The tablet or phone variant is picked at click time. The extra becomes the new screen's
        // mCreationCause in AnalyticsActivity.onCreate.
        Class clazz = AppUtils.isTablet() ? MetronomeTabletActivity.class : MetronomeActivity.class;
        Intent call = new Intent(this, clazz);
        call.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        call.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", getAnalyticsScreen());
        startActivity(call);
    }

    @Override
    public void onChordsLibraryButtonClick()
    {
        Intent call = new Intent(this, ChordsLibraryActivity.class);
        call.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        call.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", getAnalyticsScreen());
        startActivity(call);
    }

    @Override
    public void onChromaticTunerButtonClick()
    {
        // The request code must stay equal to the case in onRequestPermissionsResultDrawer. The
        // lambda passed last calls launchChromaticTuner.
        PermissionsHelper.requestPermissions(
                new String[]{Manifest.permission.RECORD_AUDIO},
                this,
                R.string.tuner_permission_dialog,
                R.string.tuner_permission_dialog_2,
                139,
                () -> launchChromaticTuner());
    }

    public void launchChromaticTuner()
    {
        // Public, because it is reached both from the permission helper's callback and from
        // onRequestPermissionsResultDrawer; it chooses the tablet or phone tuner the same way the
        // other tools do.
        Class clazz = AppUtils.isTablet() ? ChromaticTunerTabletActivity.class : ChromaticTunerActivity.class;
        Intent call = new Intent(this, clazz);
        call.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        call.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", getAnalyticsScreen());
        startActivity(call);
    }

    @Override
    public void onBrainTunerButtonClick()
    {
        Class clazz = AppUtils.isTablet() ? BrainTunerTabletActivity.class : BrainTunerActivity.class;
        Intent call = new Intent(this, clazz);
        call.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        call.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", getAnalyticsScreen());
        startActivity(call);
    }
    //endregion DrawerCallback
}
