/*
 * A list cell holding one radio button whose check mark mirrors the cell's Checkable state and
 * whose label carries the row text, so a list in single-choice mode can drive it directly.
 */
package com.raldara.ui.view.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.raldara.tabs.R;

public class CheckableItemOneText extends FrameLayout implements Checkable
{
    protected boolean mChecked;
    private RadioButton mRadioButton;


    public CheckableItemOneText( Context context )
    {
        this( context, R.layout.checkable_item_one_text );
    }

    /**
     * The given layout must contain a RadioButton with the one_text_item_checkbox id, or the cast
     * fails or the field stays null.
     */
    public CheckableItemOneText( Context context, int layoutId )
    {
        super( context );
        LayoutInflater.from( context ).inflate( layoutId, this );
        mRadioButton = (RadioButton) findViewById( R.id.one_text_item_checkbox );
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
        // Pushes the state to the button even when it did not change, so the constructor's
        // setChecked(false) clears a button that the layout marks as checked.
        mRadioButton.setChecked( mChecked );
    }

    public void toggle()
    {
        setChecked( !mChecked );
    }

    public void setText( CharSequence title )
    {
        mRadioButton.setText( title );
    }
}
