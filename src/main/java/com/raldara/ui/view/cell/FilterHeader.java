/*
 * A header without checked state that shows a title line and an info line, inflated from its own
 * layout and filled through plain setters; unlike the checkable header it has no arrow.
 */
package com.raldara.ui.view.cell;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldara.tabs.R;

public class FilterHeader extends FrameLayout
{
    protected final Context mContext;
    protected final TextView mHeaderTitle;
    protected final TextView mChildInfoTitle;


    public FilterHeader( Context context )
    {
        super( context );
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // The layout must contain both simple_filter_header ids, since the final fields are looked
        // up right after inflation.
        layoutInflater.inflate( R.layout.tpu_filer_header, this );

        mHeaderTitle = (TextView) findViewById( R.id.simple_filter_header_title );
        mChildInfoTitle = (TextView) findViewById( R.id.simple_filter_header_child_info );
    }


    public void setTextForHeader( CharSequence title )
    {
        mHeaderTitle.setText( title );
    }

    public void setTextForChildInfo( CharSequence title )
    {
        mChildInfoTitle.setText( title );
    }

    /**
     * Sets the same face on both lines at once.
     */
    public void setTypeface( Typeface typeface )
    {
        mHeaderTitle.setTypeface( typeface );
        mChildInfoTitle.setTypeface( typeface );
    }
}
