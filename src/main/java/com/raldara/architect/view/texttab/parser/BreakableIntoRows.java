/*
 * Base for row types that lay out their parsed text as drawable lines and rename their chords. It
 * also supplies the shared rule that moves a line break back to the nearest space.
 */
package com.raldara.architect.view.texttab.parser;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BreakableIntoRows
{
    public abstract ArrayList<DrawableString> breakIntoRows( boolean fitScreen, int maxAvailableWidth, int[] maxRowWidth, Paint mPaint );

    public abstract void replaceChords( HashMap<String, String> chordsReplaceMap );

    /**
     * Returns how many characters to draw from offset so that a word is not cut. If the chunk's
     * last character and the one after it are both non-space, it walks back to the nearest space
     * and ends the chunk before it. Example: with "hello world", offset 0 and 8 characters, the
     * chunk is "hello wo"; the space at index 5 gives 5.
     */
    int getMaxCharsToDrawWithoutWordSplit( String text, int maxCharsToDraw, int offset )
    {
        // break drawing at whitespace
        if( offset + maxCharsToDraw - 1 < text.length() )
        {
            char endChar = text.charAt( offset + maxCharsToDraw - 1 );
            if( endChar != ' ' && text.length() > offset + maxCharsToDraw )
            {
                char charAfterEndChar = text.charAt( offset + maxCharsToDraw );
                if( charAfterEndChar != ' ' )
                {
                    // find closest space and return string till the space

                    int n = maxCharsToDraw;

                    // The scan stops before offset, so a chunk that is one long word keeps the
                    // full count.
                    for( int k = offset + maxCharsToDraw - 1; k > offset; k-- )
                    {
                        n--;
                        char currentCharacter = text.charAt( k );

                        if( currentCharacter == ' ' )
                        {
                            return n;
                        }
                    }
                    return maxCharsToDraw;
                }
            }
        }

        return maxCharsToDraw;
    }
}
