/*
 * Declares the two steps of tab formatting: turning an HTML stream into reformatted markup, and
 * turning collected header and content lines into a column section. It also holds the tag,
 * attribute and class names both steps match on.
 */
package com.raldara.utils.format;

import com.raldara.entity.exception.ParserException;

import java.io.InputStream;
import java.util.List;

public interface ITabSectionHtmlParser {
    public static final String TAG_BR = "br";
    public static final String TAG_DIV = "div";
    public static final String CLASS_TAB_WITHOUT_WRAP = "tab-without-wrap";
    public static final String TAG_PRE = "pre";
    public static final String ATTR_CLASS = "class";
    public static final String CLASS_HEADER = "header";
    public static final String CLASS_CONTENT = "content";

    String buildHtmlWithTabFormatting(InputStream source);

    FormattedTabSection parseTabLinesToSection(List<UnformattedLine> unformattedLines)
            throws ParserException;
}
