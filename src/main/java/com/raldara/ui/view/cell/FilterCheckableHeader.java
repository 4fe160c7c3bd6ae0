/*
 * A collapsible-section header that shows a title, an arrow and an info line, all restyled from
 * one checked flag. Each setChecked call swaps the arrow drawable and the title weight and, when
 * hiding is enabled, shows or hides the info line. Both arrow drawables are loaded once in the
 * constructor and reused for every state change.
 */
package com.raldara.ui.view.cell;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.tabs.R;

public class FilterCheckableHeader extends FrameLayout implements Checkable
{
    protected final Context mContext;
    protected final TextView mHeaderTitle;
    protected final ImageView mHeaderArrow;
    protected final Drawable mArrowDown;
    protected final Drawable mArrowUp;
    protected final TextView mChildInfoTitle;

    protected boolean mChecked;
    /**
     * Read only inside setChecked, so changing it through the setter takes effect on the next
     * setChecked or toggle call.
     */
    protected boolean mHideInfoContainerWhenUnchecked;


    public FilterCheckableHeader( Context context )
    {
        super( context );
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        layoutInflater.inflate( R.layout.tpu_filter_header_checkable, this );

        mHeaderTitle = (TextView) findViewById( R.id.simple_filter_header_title );
        mHeaderArrow = (ImageView) findViewById( R.id.simple_filter_header_arrow );
        mChildInfoTitle = (TextView) findViewById(R.id.simple_filter_header_child_info);

        mArrowDown = mContext.getResources().getDrawable( R.drawable.expand_off );
        mArrowUp = mContext.getResources().getDrawable( R.drawable.expand_on );

        mChecked = false;
        mHideInfoContainerWhenUnchecked = false;

        setChecked( false );
    }


    public boolean isChecked()
    {
        return mChecked;
    }

    public void setChecked( boolean checked )
    {
        if ( mChecked != checked )
        {
            mChecked = checked;
        }

        if ( mHideInfoContainerWhenUnchecked )
        {
            // INVISIBLE keeps the line's space in the layout, so the header height stays the same
            // while unchecked.
            mChildInfoTitle.setVisibility( mChecked ? VISIBLE : INVISIBLE );
        }
        // Checked shows the expand_off drawable with a normal-weight title; unchecked shows
        // expand_on with a bold title.
        mHeaderArrow.setImageDrawable( mChecked ? mArrowDown : mArrowUp );
        if ( !mChecked )
        {
            // A null typeface with a style selects the default family, so a face set through
            // setTypeface lasts on the title only until the next setChecked.
            mHeaderTitle.setTypeface( null, Typeface.BOLD );
        } else
        {
            mHeaderTitle.setTypeface( null, Typeface.NORMAL );
        }
    }

    public void setHideInfoContainerWhenUnchecked( boolean hide )
    {
        mHideInfoContainerWhenUnchecked = hide;
    }

    public void toggle()
    {
        setChecked( !mChecked );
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
     * Applies one face to both lines; the info line keeps it, but the title's face is replaced by
     * the next setChecked.
     */
    public void setTypeface( Typeface typeface )
    {
        mHeaderTitle.setTypeface( typeface );
        mChildInfoTitle.setTypeface(typeface);
    }
}
