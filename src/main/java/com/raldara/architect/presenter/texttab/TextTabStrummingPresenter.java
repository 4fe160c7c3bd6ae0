/*
 * Shows the tab's strumming patterns, or hides the section when the descriptor has none.
 */
package com.raldara.architect.presenter.texttab;

import android.view.View;

import com.raldara.architect.BasePresenter;
import com.raldara.architect.view.texttab.TextTabStrummingView;
import com.raldara.entity.entities.TabDescriptor;

public class TextTabStrummingPresenter extends BasePresenter<TextTabStrummingView>
{
    private TabDescriptor tabDescriptor;

    public TextTabStrummingPresenter( TabDescriptor tabDescriptor )
    {
        this.tabDescriptor = tabDescriptor;
    }

    @Override
    public void attachView( TextTabStrummingView view )
    {
        super.attachView( view );
        // getStrummingPatterns must not return null here; an empty list removes the view from
        // layout with GONE.
        if ( tabDescriptor.getStrummingPatterns().size() > 0 )
        {
            view.setStrumming( tabDescriptor.getStrummingPatterns() );
        } else
            view.setVisibility( View.GONE );
    }
}
