/*
 * Base fragment that injects its managers through a fragment component created in onCreate. It
 * offers the same deferred progress dialog as AbsActivity, built with the host activity from
 * getActivity(), created once and then reused. A show or dismiss that throws is saved in needShow
 * or needHide and replayed a single time in the next onResume.
 */
package com.raldara.core.controller;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.raldara.core.HostApplication;
import com.raldara.dagger2.DaggerFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.dagger2.module.FragmentModule;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;

import javax.inject.Inject;

public abstract class AbsFragment extends DaggerFragment
{
    @Inject
    public IProductManager productManager;

    @Inject
    public IFeatureManager featureManager;

    private FragmentComponent absComponent;

    /**
     * Unlike AbsActivity, this dialog state is private, so subclasses reach it only through
     * showProgressDialog and hideProgressDialog.
     */
    private ProgressDialog progressDialog;
    private boolean needShow = false;
    private boolean needHide = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The component is built after super.onCreate and released in onDestroy, so injected
        // managers are available from the end of onCreate onward.
        absComponent = HostApplication.getComponent().plusFragmentComponent(new FragmentModule(this));
        absComponent.inject(this);
    }

    @Override
    public void onDestroy()
    {
        absComponent = null;
        super.onDestroy();
    }

    public void showProgressDialog()
    {
        try
        {
            if (progressDialog == null)
            {
                progressDialog = DialogManager.createProgressDialog(getActivity());
            }

            if (progressDialog != null && !progressDialog.isShowing())
            {
                progressDialog.show();
            }
        } catch (Exception e)
        {
            // Stores the failed show and cancels any pending hide, keeping at most one flag set.
            needHide = false;
            needShow = true;
        }
    }

    /**
     * Drops any pending show, then is a no-op when the dialog is absent or hidden. A failed
     * dismiss is recorded as a pending hide.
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

    @Override
    public void onResume()
    {
        super.onResume();
        if (needShow || needHide)
        {
            try
            {
                if (needShow)
                {
                    if (progressDialog == null)
                    {
                        progressDialog = DialogManager.createProgressDialog(
                                getActivity());
                    }
                    // The flags are cleared before the retry, so the hide branch is skipped after
                    // a show, and a failure in the catch below drops the request instead of
                    // queuing it again.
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
                needShow = false;
                needHide = false;
            }
        }
    }
}
