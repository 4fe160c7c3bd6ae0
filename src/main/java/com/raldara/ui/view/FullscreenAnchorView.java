/*
 * A blank view whose job is to hold margins that keep its area clear of the system navigation bar.
 * Each size change reads the current configuration and rebuilds the margins through
 * checkLayoutParams, which callers can also invoke directly with a new configuration. Only a
 * parent that gives it margin layout params is affected; with any other params the view is left as
 * it is.
 */
package com.raldara.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.raldara.tabs.R;
import com.raldara.utils.FullscreenLayoutHelper;

/**
 * Special view to register Video view on it.
 * Anchor initial custom view.
 *
 */
public final class FullscreenAnchorView extends View
{
    public FullscreenAnchorView( Context context )
    {
        super( context );
    }

    public FullscreenAnchorView( Context context, @Nullable AttributeSet attrs )
    {
        super( context, attrs );
    }

    public FullscreenAnchorView( Context context, @Nullable AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
    }

    @TargetApi( Build.VERSION_CODES.LOLLIPOP )
    public FullscreenAnchorView( Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes )
    {
        super( context, attrs, defStyleAttr, defStyleRes );
    }

    @Override
    protected void onSizeChanged( int width, int height, int oldw, int oldh )
    {
        super.onSizeChanged( width, height, oldw, oldh );
        // Recomputes the margins after every resize, so a rotation that resizes the view picks up
        // the new orientation without a separate call.
        checkLayoutParams( getResources().getConfiguration() );
    }

    /**
     * If mobile device has a navigation bar, set layout's margins to
     * prevent display content under the navigation bar
     *
     * @param newConfig new configuration
     */
    public void checkLayoutParams( Configuration newConfig )
    {
        ViewGroup.LayoutParams params = getLayoutParams();
        if ( params instanceof ViewGroup.MarginLayoutParams )
        {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            // All four margins are zeroed first so a margin from the previous orientation never
            // lingers; a device without a navigation bar ends up with no margins at all.
            marginParams.topMargin = 0;
            marginParams.leftMargin = 0;
            marginParams.rightMargin = 0;
            marginParams.bottomMargin = 0;
            if ( FullscreenLayoutHelper.hasNavigationBar() )
            {
                int orientation = newConfig.orientation;
                // Portrait reserves the anchor dimension at the bottom; any other orientation
                // value, landscape included, reserves it on both left and right and leaves top and
                // bottom at zero.
                if ( Configuration.ORIENTATION_PORTRAIT == orientation )
                {
                    marginParams.bottomMargin = getResources().getDimensionPixelSize( R.dimen.video_anchor_size );
                } else
                {
                    marginParams.leftMargin = getResources().getDimensionPixelSize( R.dimen.video_anchor_size );
                    marginParams.rightMargin = getResources().getDimensionPixelSize( R.dimen.video_anchor_size );
                }
            }
            // Reapplying the params requests a new layout pass so the changed margins take effect.
            setLayoutParams( params );
        }
    }
}
