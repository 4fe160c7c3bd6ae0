/*
 * Holds one laid-out line as an ordered list of parts, plus flags that tell drawing code which
 * margins, trimming and background fitting the line needs.
 */
package com.raldara.architect.view.texttab.parser;

import java.util.ArrayList;
import java.util.List;

public class DrawableString
{
    public ArrayList< Part > parts = new ArrayList<>();

    public boolean needTopMargin;
    public boolean needBottomMargin;
    public boolean needMarginBetweenRowInTab;
    public boolean needTrimSpaces;
    public boolean needFitBackground = true;

    public DrawableString( List< Part > partsOfRow, boolean betweenMargin, boolean needTrimSpaces )
    {
        parts.addAll( partsOfRow );
        this.needFitBackground = betweenMargin;
        this.needTrimSpaces = false;
    }
}
