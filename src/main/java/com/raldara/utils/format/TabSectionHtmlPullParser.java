/*
 * Copies an HTML document through an XML pull parser, escaping text, and replaces each div whose
 * class list contains tab-without-wrap with a generated column layout. For such a div,
 * getUnformattedLines collects the text of its header and content pre blocks.
 * parseTabLinesToSection cuts those equal-length lines into columns at character positions that
 * are blank or dash in every line, and appendFormattedTabSection writes the columns out as nested
 * div and span elements. The input must parse as XML; on a parser or I/O error the markup built so
 * far is returned.
 */
package com.raldara.utils.format;

import android.text.TextUtils;

import com.raldara.entity.exception.ParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class TabSectionHtmlPullParser implements ITabSectionHtmlParser {
    // A position where every line holds one of these symbols ends a column
    private static final Set<Character> END_COLUMN_SYMBOLS;

    static {
        END_COLUMN_SYMBOLS = new HashSet<Character>();
        END_COLUMN_SYMBOLS.add(' ');
        END_COLUMN_SYMBOLS.add('-');
    }

    /**
     * br is written self-closed and its end tag is skipped in buildHtmlWithTabFormatting, so the
     * output never holds a separate closing br.
     */
    private static void appendStartTag(StringBuilder sb, XmlPullParser xpp) {
        sb.append("<").append(xpp.getName());

        int n = xpp.getAttributeCount();
        for (int i = 0; i < n; i++) {
            String attrName = xpp.getAttributeName(i);
            String attrValue = xpp.getAttributeValue(i);
            sb.append(" ").append(attrName).append("=\"").append(attrValue).append("\"");
        }

        if (xpp.getName().equals(TAG_BR)) {
            sb.append("/>");
        } else {
            sb.append(">");
        }
    }

    private static void appendEndTag(StringBuilder sb, XmlPullParser xpp) {
        sb.append("</").append(xpp.getName()).append(">");
    }

    /**
     * Reads forward from the current event until the first div end tag, which ends the scan. A pre
     * with class header or content has its text taken as lines of that type, and any other content
     * is dropped. The parser is left on that end tag.
     */
    public static List<UnformattedLine> getUnformattedLines(XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        List<UnformattedLine> lines = new ArrayList<UnformattedLine>();
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_TAG || !xpp.getName().equals(TAG_DIV)) {
            if (eventType == XmlPullParser.START_TAG && xpp.getName().equals(TAG_PRE)) {
                String attrClassValue = xpp.getAttributeValue(null, ATTR_CLASS);
                if (attrClassValue != null) {
                    // The class attribute may list several space-separated classes; header is
                    // checked before content, so a pre carrying both counts as header.
                    List<String> classes = Arrays.asList(attrClassValue.split(" "));
                    if (classes.contains(CLASS_HEADER)) {
                        extractLines(xpp, lines, UnformattedLine.Type.HEADER);
                    } else if (classes.contains(CLASS_CONTENT)) {
                        extractLines(xpp, lines, UnformattedLine.Type.CONTENT);
                    }
                }
            }
            eventType = xpp.next();
        }
        return lines;
    }

    private static void extractLines(XmlPullParser xpp, List<UnformattedLine> lines, UnformattedLine.Type type)
            throws XmlPullParserException, IOException {
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_TAG || !xpp.getName().equals(TAG_PRE)) {
            if (eventType == XmlPullParser.TEXT) {
                // Each text event inside the pre becomes one line with its newline characters
                // removed, so a pre whose text arrives as a single event yields a single line.
                String text = xpp.getText().replaceAll("\n", "");
                UnformattedLine line = new UnformattedLine(type, text);
                lines.add(line);
            }
            eventType = xpp.next();
        }
    }

    /**
     * Each column becomes a span holding a header div and a text div, each written only when its
     * array is non-null, with every line escaped and followed by a line break.
     */
    private static void appendFormattedTabSection(StringBuilder sb, FormattedTabSection section) {
        sb.append("<div class=\"tab has-wrap\">");
        int columnCount = section.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            sb.append("<span class=\"tab-section\">");
            sb.append("<div>");
            FormattedTabColumn column = section.getColumn(i);
            if (column.headers != null) {
                sb.append("<div class=\"tab-header tab-color\">");
                for (String string : column.headers) {
                    sb.append(TextUtils.htmlEncode(string)).append("<br />");
                }
                sb.append("</div>");
            }
            if (column.texts != null) {
                sb.append("<div class=\"tab-text\">");
                for (String string : column.texts) {
                    sb.append(TextUtils.htmlEncode(string)).append("<br />");
                }
                sb.append("</div>");
            }
            sb.append("</div>");
            sb.append("</span>");
        }
        sb.append("</div>");
    }

    /**
     * Returns the list size when no line is of type content, which makes every line a header line.
     */
    private static int getIndexOfFirstContentLine(List<UnformattedLine> lines) {
        int size = lines.size();
        int firstContentLine = size;
        for (int i = 0; i < size; i++) {
            if (lines.get(i).type == UnformattedLine.Type.CONTENT) {
                firstContentLine = i;
                break;
            }
        }
        return firstContentLine;
    }

    @Override
    public String buildHtmlWithTabFormatting(InputStream source) {
        StringBuilder sb = new StringBuilder();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(source, "UTF-8");
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    boolean unformattedTab = false;
                    if (xpp.getName().equals(TAG_DIV)) {
                        String attrClassValue = xpp.getAttributeValue(null, ATTR_CLASS);
                        if (attrClassValue != null) {
                            unformattedTab = Arrays.asList(attrClassValue.split(" ")).contains(CLASS_TAB_WITHOUT_WRAP);
                        }
                    }
                    // The tab div is consumed through its end tag, so neither its start nor its
                    // end tag is echoed. If its lines differ in length, the ParserException skips
                    // the whole div and nothing is written for it.
                    if (unformattedTab) {
                        try {
                            List<UnformattedLine> lines = getUnformattedLines(xpp);
                            FormattedTabSection section = parseTabLinesToSection(lines);
                            appendFormattedTabSection(sb, section);
                        } catch (ParserException e) {
                        }
                    } else {
                        appendStartTag(sb, xpp);
                    }

                } else if (eventType == XmlPullParser.END_TAG) {
                    if (!xpp.getName().equals(TAG_BR)) {
                        appendEndTag(sb, xpp);
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    // Text is HTML-escaped again because the pull parser hands back decoded text.
                    sb.append(TextUtils.htmlEncode(xpp.getText()));
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }
        return sb.toString();
    }

    @Override
    public FormattedTabSection parseTabLinesToSection(List<UnformattedLine> unformattedLines)
            throws ParserException {
        // An empty list yields a section with no columns.
        int lineCount = unformattedLines.size();
        List<FormattedTabColumn> columns = new ArrayList<FormattedTabColumn>();
        if (lineCount > 0) {
            int lineLength = unformattedLines.get(0).length();
            for (int i = 1; i < lineCount; i++) {
                if (unformattedLines.get(i).length() != lineLength) {
                    throw new ParserException("Lines should have same length");
                }
            }
            int indexOfFirstContentLine = getIndexOfFirstContentLine(unformattedLines);
            // Lines before the first content line become headers, and every line from it on
            // becomes text whatever its type.
            StringBuilders stringBuilders = new StringBuilders(indexOfFirstContentLine, lineCount);
            for (int i = 0; i < lineLength; i++) {
                boolean shouldEndBlock = true;
                for (int j = 0; j < lineCount; j++) {
                    char character = unformattedLines.get(j).charAt(i);
                    if (!END_COLUMN_SYMBOLS.contains(character)) {
                        shouldEndBlock = false;
                    }
                    stringBuilders.append(j, character);
                }
                // A column ends after a position where every line has a space or dash, or at the
                // last position, and it includes that position. For "ab cd" and "12-34", position
                // 2 closes the column "ab ","12-" and position 4 closes "cd","34".
                if (shouldEndBlock || i == lineLength - 1) {
                    FormattedTabColumn column = stringBuilders.createColumn();
                    columns.add(column);
                    stringBuilders.clear();
                }
            }
        }
        int columnCount = columns.size();
        // A trailing column narrower than two characters is merged into the one before it. With
        // content lines "ab c" and "12-3", the last column "c","3" has width 1, so the result is
        // one column "ab c","12-3".
        if (columnCount > 1) {
            FormattedTabColumn lastColumn = columns.get(columnCount - 1);
            if (lastColumn.getLength() < 2) {
                FormattedTabColumn penultimateColumn = columns.get(columnCount - 2);
                // The last column is removed before the penultimate one so that index columnCount
                // - 2 still points at the penultimate column.
                columns.remove(columnCount - 1);
                columns.remove(columnCount - 2);
                columns.add(FormattedTabColumn.merge(penultimateColumn, lastColumn));
            }
        }
        return new FormattedTabSection(columns);
    }

    /**
     * Keeps one builder per input line, each collecting that line's characters for the column in
     * progress. createColumn snapshots them split at the first content line, and clear empties
     * them for the next column.
     */
    private static class StringBuilders {
        private final int mIndexOfFirstContentLine;
        private final StringBuilder[] mStringBuilders;

        public StringBuilders(int indexOfFirstContentLine, int lineCount) {
            mIndexOfFirstContentLine = indexOfFirstContentLine;
            mStringBuilders = new StringBuilder[lineCount];
            for (int i = 0; i < lineCount; i++) {
                mStringBuilders[i] = new StringBuilder();
            }
        }

        public void append(int index, char character) {
            mStringBuilders[index].append(character);
        }

        public FormattedTabColumn createColumn() {
            // Returns null only when there are no lines, a case parseTabLinesToSection never
            // reaches because it skips empty input.
            FormattedTabColumn column = null;
            int length = mStringBuilders.length;
            if (length > 0) {
                String[] headers = null;
                if (mIndexOfFirstContentLine > 0) {
                    headers = new String[mIndexOfFirstContentLine];
                    for (int i = 0; i < mIndexOfFirstContentLine; i++) {
                        headers[i] = mStringBuilders[i].toString();
                    }
                }
                String[] texts = null;
                if (mIndexOfFirstContentLine < length) {
                    texts = new String[length - mIndexOfFirstContentLine];
                    for (int i = mIndexOfFirstContentLine; i < length; i++) {
                        texts[i - mIndexOfFirstContentLine] = mStringBuilders[i].toString();
                    }
                }
                column = new FormattedTabColumn(headers, texts);
            }
            return column;
        }

        public void clear() {
            for (StringBuilder sb : mStringBuilders) {
                sb.delete(0, sb.length());
            }
        }
    }
}
