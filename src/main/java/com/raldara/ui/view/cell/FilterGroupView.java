/*
 * A vertical group with a header view above a nested container of item views, all built from a
 * FilterGroupAdapter, with its own single, multiple or no-choice check tracking. setAdapter must
 * come first, since fillView, performItemClick and setupCheckedItems read the adapter without a
 * null check. One shared listener turns a clicked view into a position by its index in the
 * container, so the header, which sits outside it, arrives as HEADER_POSITION. Checked positions
 * live in a SparseBooleanArray, and setupCheckedItems copies them onto each Checkable child after
 * every change.
 */
package com.raldara.ui.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.raldara.ui.adapter.FilterGroupAdapter;

public class FilterGroupView extends LinearLayout
{
    /**
     * Equals the -1 that indexOfChild returns for the header, which is not a child of the items
     * container.
     */
    public static final int HEADER_POSITION = -1;
    /**
     * Returned by getCheckedItemPosition when no single checked item can be named.
     */
    public static final int INVALID_POSITION = -2;

    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;


    protected LinearLayout mItemsContainer;

    protected FilterGroupAdapter mAdapter;
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;
    protected OnHeaderCheckedChangeListener mOnHeaderCheckedChangeListener;

    /**
     * In single-choice mode it only ever holds true entries, at most one; in multiple-choice mode
     * an unchecked item can remain as a false entry.
     */
    protected SparseBooleanArray mCheckStates;
    protected boolean mHeaderChecked;
    protected int mChoiceMode;

    protected View mHeader;

    /**
     * One LayoutParams instance, full width and wrap content, is shared by the container, the
     * header and every item, so changing it for one view changes it for all.
     */
    private LayoutParams mLayoutParams;


    public FilterGroupView( Context context )
    {
        super( context );
        init();
    }

    public FilterGroupView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init();
    }

    private void init()
    {
        mLayoutParams = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );

        this.setOrientation( LinearLayout.VERTICAL );

        mItemsContainer = new LinearLayout( getContext() );
        mItemsContainer.setOrientation( LinearLayout.VERTICAL );
        mItemsContainer.setLayoutParams( mLayoutParams );
        addView( mItemsContainer );

        mOnItemClickListener = null;
        mOnItemLongClickListener = null;

        mHeaderChecked = false;
        mCheckStates = new SparseBooleanArray();
        // Single choice is the mode until setChoiceMode is called.
        mChoiceMode = CHOICE_MODE_SINGLE;
    }


    public View getHeader()
    {
        return mHeader;
    }

    public final FilterGroupAdapter getAdapter()
    {
        return mAdapter;
    }

    public final void setAdapter( FilterGroupAdapter pAdapter )
    {
        mAdapter = pAdapter;
        fillView();
    }

    public final int getCount()
    {
        int result = 0;
        if ( mAdapter != null )
        {
            result = mAdapter.getCount();
        }
        return result;
    }

    public int getChoiceMode()
    {
        return mChoiceMode;
    }

    public void setChoiceMode( int mode )
    {
        // Stored states and views are left as they are; after switching from multiple to single
        // with two items checked, getCheckedItemPosition returns INVALID_POSITION until a new
        // selection clears the array.
        mChoiceMode = mode;
    }

    public boolean isItemChecked( int position )
    {
        // Under CHOICE_MODE_NONE this reports false even if states were stored earlier.
        return mChoiceMode != CHOICE_MODE_NONE ? mCheckStates.get( position ) : false;
    }

    public boolean isHeaderChecked()
    {
        return mChoiceMode != CHOICE_MODE_NONE ? mHeaderChecked : false;
    }

    /**
     * Updates the flag and the header view without calling the header listener.
     */
    public void setHeaderChecked( boolean checked )
    {
        mHeaderChecked = checked;
        if ( mHeader instanceof Checkable )
        {
            ((Checkable) mHeader).setChecked( mHeaderChecked );
        }
    }

    public int getCheckedItemPosition()
    {
        // Exactly one entry is required: with only item 3 checked this returns 3, and with none it
        // returns INVALID_POSITION.
        if ( mChoiceMode == CHOICE_MODE_SINGLE && mCheckStates.size() == 1 )
        {
            return mCheckStates.keyAt( 0 );
        }
        return INVALID_POSITION;
    }

    public void setCheckedItem( int position, boolean value )
    {
        // Negative positions, including the header's -1, are ignored; no upper bound is checked
        // here.
        if ( mChoiceMode == CHOICE_MODE_NONE || position < 0 )
        {
            return;
        }

        if ( mChoiceMode == CHOICE_MODE_MULTIPLE )
        {
            mCheckStates.put( position, value );
        } else
        {
            // With item 2 checked in single mode, checking 1 clears the array and stores 1,
            // unchecking 2 clears it so nothing is checked, and unchecking 1 changes nothing.
            if ( value || isItemChecked( position ) )
            {
                mCheckStates.clear();
            }
            if ( value )
            {
                mCheckStates.put( position, true );
            }
        }
        setupCheckedItems();
    }

    public boolean isCollapsed()
    {
        return mItemsContainer.getVisibility() == GONE;
    }

    public void collapse( boolean isCollapsed )
    {
        if ( isCollapsed )
        {
            mItemsContainer.setVisibility( GONE );
        } else
        {
            mItemsContainer.setVisibility( VISIBLE );
        }

        // The header's checked look follows the collapsed state here without touching
        // mHeaderChecked, so the next setupCheckedItems outside CHOICE_MODE_NONE sets it back to
        // mHeaderChecked.
        if ( mHeader instanceof Checkable )
        {
            ((Checkable) mHeader).setChecked( isCollapsed );
        }
    }

    public SparseBooleanArray getCheckedItemPositions()
    {
        // Hands back the live array rather than a copy, so a caller that changes it changes the
        // view's stored selection.
        return (mChoiceMode != CHOICE_MODE_NONE) ? mCheckStates : null;
    }

    public void performItemClick( View view, int position, long id )
    {
        // Only item positions from 0 to count minus one take part in checking; mAdapter must
        // already be set.
        if ( position > HEADER_POSITION && position < mAdapter.getCount() && mChoiceMode != CHOICE_MODE_NONE )
        {
            boolean newValue;
            if ( !mCheckStates.get( position, false ) )
            {
                newValue = true;
            } else
            {
                newValue = false;
            }
            // In single mode a click on the checked item keeps it checked, so the choice can move
            // but cannot be cleared by clicking; in multiple mode each click toggles the item.
            setCheckedItem( position, (mChoiceMode == CHOICE_MODE_SINGLE) && !newValue ? true : newValue );
        }

        // The header flag flips only when a header listener is set; without one a header click
        // changes no checked state.
        if ( position == HEADER_POSITION && mChoiceMode != CHOICE_MODE_NONE && mOnHeaderCheckedChangeListener != null )
        {
            // Get new value for checked state
            mHeaderChecked = !mHeaderChecked;
            mOnHeaderCheckedChangeListener.onCheckedChangeListener( this, mHeader, mHeaderChecked );
        }

        // The item listener hears every click, the header's included with position -1, after any
        // check update above.
        if ( mOnItemClickListener != null )
        {
            mOnItemClickListener.onItemClick( this, view, position, id );
        }

        // Refreshes the views again so a header toggle also reaches the header view.
        setupCheckedItems();
    }

    public void performItemLongClick( View view, int position, long id )
    {
        if ( mOnItemLongClickListener != null )
        {
            mOnItemLongClickListener.onItemLongClick( this, view, position, id );
        }
    }

    protected void fillView()
    {
        // Removes the previous header so repeated setAdapter calls never stack headers.
        if ( mHeader != null )
        {
            removeView( mHeader );
        }
        mItemsContainer.removeAllViews();
        ItemOnClicksListener listener = new ItemOnClicksListener();

        // fill header
        mHeader = mAdapter.newHeader();
        mHeader.setLayoutParams( mLayoutParams );
        mAdapter.bindHeader( mHeader );
        // Index 0 places the header above the items container added in init.
        addView( mHeader, 0 );
        mHeader.setOnClickListener( listener );
        mHeader.setOnLongClickListener( listener );

        // fill items
        int items = mAdapter.getCount();
        // Items are added in adapter order, so each item's child index equals its adapter
        // position, which the click listener relies on.
        for (int i = 0; i < items; i++)
        {
            View itemView = mAdapter.newView( i );
            mAdapter.bindView( i, itemView );
            itemView.setLayoutParams( mLayoutParams );
            mItemsContainer.addView( itemView );
            itemView.setOnClickListener( listener );
            itemView.setOnLongClickListener( listener );
        }

        if ( mCheckStates != null )
        {
            // A new adapter starts with no checked items and an unchecked header.
            mCheckStates.clear();
        }
        mHeaderChecked = false;
        setupCheckedItems();
    }

    private void setupCheckedItems()
    {
        // Under CHOICE_MODE_NONE the views are not touched and keep whatever state they had.
        if ( mChoiceMode != CHOICE_MODE_NONE )
        {
            if ( mHeader instanceof Checkable )
            {
                ((Checkable) mHeader).setChecked( mHeaderChecked );
            }

            int size = mAdapter.getCount();
            for (int j = 0; j < size; j++)
            {
                View itemView = mItemsContainer.getChildAt( j );
                if ( itemView instanceof Checkable )
                {
                    ((Checkable) itemView).setChecked( mCheckStates.get( j, false ) );
                }
            }
        }
    }


    private class ItemOnClicksListener implements View.OnClickListener, View.OnLongClickListener
    {
        public ItemOnClicksListener()
        {
        }


        public void onClick( View view )
        {
            // The header is not inside the items container, so it gets HEADER_POSITION
            int pos = mItemsContainer.indexOfChild( view );
            // For the header pos is -1, so the adapter's getItemId must accept -1.
            long id = getAdapter().getItemId( pos );
            performItemClick( view, pos, id );
        }

        @Override
        public boolean onLongClick( View view )
        {
            int pos = mItemsContainer.indexOfChild( view );
            long id = getAdapter().getItemId( pos );
            performItemLongClick( view, pos, id );
            // Returning false leaves the long press unconsumed, so the framework also delivers a
            // normal click when the touch is released.
            return false;
        }
    }

    public void setOnHeaderCheckedChangeListener( OnHeaderCheckedChangeListener listener )
    {
        mOnHeaderCheckedChangeListener = listener;
    }

    public void setOnItemClickListener( OnItemClickListener listener )
    {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener( OnItemLongClickListener listener )
    {
        mOnItemLongClickListener = listener;
    }


    public interface OnItemLongClickListener
    {
        void onItemLongClick( FilterGroupView parent, View view, int position, long id );
    }

    public interface OnHeaderCheckedChangeListener
    {
        /**
         * Receives the header state after it has been flipped.
         */
        void onCheckedChangeListener( FilterGroupView parent, View view, boolean headerChecked );
    }

    public interface OnItemClickListener
    {
        void onItemClick( FilterGroupView parent, View view, int position, long id );
    }
}
