/*
 * Shows and submits the user's rating for a tab. attachView displays the descriptor's stored user
 * rating. rateTabClicked sends rating, reason and comment while a progress dialog is up, then
 * offers an invitation dialog on success. On failure it resets the shown rating and hands the
 * status to RatingResponseProcess, whose callbacks handle sign-in errors, other messages and
 * retries.
 */
package com.raldara.architect.presenter.texttab;

import android.content.Intent;

import com.raldara.architect.BasePresenter;
import com.raldara.architect.view.texttab.TextTabRateTabView;
import com.raldara.core.controller.AbsActivity;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.appinvites.AppInviteManager;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.ui.activity.account.SignInAccountActivity;
import com.raldara.utils.DialogsHelper;
import com.raldara.utils.RatingResponseProcess;

public class TextTabRateTabPresenter extends BasePresenter<TextTabRateTabView>
{
    private AbsActivity absActivity;
    private TabDataNetworkClient tabDataNetworkClient;
    private TabDescriptor tabDescriptor;

    public TextTabRateTabPresenter( AbsActivity absActivity, TabDataNetworkClient tabDataNetworkClient, TabDescriptor tabDescriptor )
    {
        this.absActivity = absActivity;
        this.tabDataNetworkClient = tabDataNetworkClient;
        this.tabDescriptor = tabDescriptor;
    }

    @Override
    public void attachView( TextTabRateTabView view )
    {
        super.attachView( view );
        view.setRating( tabDescriptor.userRating );
    }

    public void rateTabClicked(final int rating, final int reason, final String comment)
    {
        // The progress dialog is hidden on both the result and error paths before any follow-up
        // dialog appears.
        absActivity.showProgressDialog();
        tabDataNetworkClient.requestRateTab( tabDescriptor.id, rating, reason, comment, new TabDataNetworkClient.RateTabCallback()
        {
            @Override
            public void onResult()
            {
                absActivity.hideProgressDialog();
                DialogManager.showActionDialog( absActivity, DialogManager.INFO_DIALOG_RATING_ADDED_TO_TAB, new DialogManager.DialogCallback()
                {
                    @Override
                    public void onOK()
                    {
                        // Only confirming the success dialog leads to the invitation; cancel and
                        // the data callbacks do nothing.
                        AppInviteManager.showInvintationDialog( absActivity, tabDescriptor.id );
                    }

                    @Override
                    public void onCancel() {  }
                    @Override
                    public void onData( Object data ) {  }
                    @Override
                    public void onData( Object data, Object data2 ) {  }
                } );
            }

            @Override
            public void onError( final Status status )
            {
                // The view falls back to a zero rating while the failure is handled; onRetry
                // restores it.
                getView().setRating( 0 );
                absActivity.hideProgressDialog();
                new RatingResponseProcess(absActivity, status, rating, new RatingResponseProcess.Callback()
                {
                    @Override
                    public void onCancel()
                    {
                    }

                    @Override
                    public void onError( Status status )
                    {
                        // A 401 status offers the user sign-in instead of the plain status
                        // message.
                        if ( status.code == 401 )
                        {
                            DialogsHelper.showUnauthorizedRateTabError( absActivity, ( dialog, which ) ->
                            {
                                absActivity.startActivity( new Intent( absActivity, SignInAccountActivity.class ) );
                            } );
                        } else
                        {
                            status.showDialogMessage( absActivity );
                        }
                    }

                    @Override
                    public void onRetry(final int reason, final String comment)
                    {
                        getView().setRating( rating );
                        // Retrying resubmits the original rating with the reason and comment from
                        // the retry and runs the whole progress and callback cycle again, so a
                        // failed retry can prompt yet another.
                        rateTabClicked(rating, reason, comment);
                    }
                });

            }
        }, true, true );
    }
}
