/*
 * A list cell with two text lines and a radio button, exposing Checkable so the radio button
 * follows the cell's stored checked flag. Callers fill each line separately through setText1 and
 * setText2.
 */
package com.raldara.ui.view.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raldara.tabs.R;

public class CheckableItemTwoTexts extends FrameLayout implements Checkable
{
    protected final RadioButton mCheckbox;
    protected final TextView mTitle1;
    protected final TextView mTitle2;

    protected boolean mChecked;


    public CheckableItemTwoTexts( Context context )
    {
        this( context, R.layout.checkable_item_two_texts );
    }

    /**
     * The layout passed in must supply both text views and the radio button under the two_texts
     * ids, because the final fields are looked up right after inflation.
     */
    public CheckableItemTwoTexts( Context context, int layoutId )
    {
        super( context );
        LayoutInflater.from( context ).inflate( layoutId, this );
        mChecked = false;

        mTitle1 = (TextView) findViewById( R.id.two_texts_item_text1 );
        mTitle2 = (TextView) findViewById( R.id.two_texts_item_text2 );
        mCheckbox = (RadioButton) findViewById( R.id.two_texts_item_checkbox );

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
        // Runs on every call, changed or not, so the radio button is brought back in line with
        // mChecked even if it was toggled some other way.
        mCheckbox.setChecked( mChecked );
    }

    public void toggle()
    {
        setChecked( !mChecked );
    }

    public void setText1( CharSequence title )
    {
        mTitle1.setText( title );
    }

    public void setText2( CharSequence title )
    {
        mTitle2.setText( title );
    }
}
