/*
 * Turns tab markup into the HTML shown in the text view and supports that view's chord tools. It
 * turns server chord spans into clickable links, wraps the content in one pre block and a font
 * span, and adds an author and rating header. Chord names are transposed or swapped by rewriting
 * their exact markup with string replacement. Transposition maps each chord root to a semitone
 * through two parallel tables and then back to a sharp or flat spelling. Chord variations are
 * reordered so the lowest-fret one leads, and the tab's site URL can be copied to the clipboard.
 * One lazily created instance is shared, and it has no mutable fields.
 */
package com.raldara.model.tab.text;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.Variation;
import com.raldara.ui.activity.texttab.TabTextActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Model class of tab.
 */
public final class TabTextModel {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static TabTextModel instance = null;

    /**
     * Constants
     */
    private static final String DOWN = "down";
    private static final String UP = "up";
    private static final String TRANSPOSE_TEXT = "Transposed %d semitone%s %s ";
    private static final String TAB_LINK = "http://www.songsheets.example/tab/%d";
    
    /**
     * Client-side chord markup that transposePrintContent matches as exact text; a chord wrapped
     * any other way is not transposed.
     */
    private static final String CHORD_LINE = "<font color='#1DA9DA'>%s</font>";
    
    /**
     * Appended after each header line in prepWithTabAddInfo and after the transpose title.
     */
    public static final String NEW_LINE = "</br>";
    public static final String LINE_END = "<span class=\"line_end\"></span>";

    /**
     * Rate Author Info constants
     */
    private static final String sAuthorInfo                 = "Tab author: %s";
    /**
     * Placeholders are filled in order with the star image path from getRateInfoStarsResource,
     * sRatingInfoStartStyle and the vote count.
     */
    private static final String sRatingInfo                 = "Rating: <img id=\"imgRating\" src=\"%s\" style=\"%s\"/> (<span id=\"votesValue\">%d</span>)";
    private static final String sRatingInfoStartStyle        = "width:96px; height:16px; vertical-align:-3px;";
    private static final String sUnregistered               = "unregistered";

    /**
     * Color given to chord links in client markup; prepWithNewChords and convertToSimple only
     * match links with exactly this color.
     */
    private static final String CLIENT_CHORDS_COLOR = "1DA9DA";
    /**
     * Color that marks chord spans in server markup; prepChordsByLinks only matches spans with
     * this color and the chord class.
     */
    private static final String SERVER_CHORDS_COLOR = "0000FF";

    /**
     * Variables
     */
    
    public final int MAX_TAB_SIZE = 300*1024; //300 kb in bytes
    
    /**
     * Private constructor
     */
    private TabTextModel()
    {
    }
    
    /**
     * Get model instance
     * @return
     */
    public synchronized static TabTextModel getInstance()
    {
        // The method is synchronized, so two threads cannot each create an instance.
        if (instance == null) 
        {
            instance = new TabTextModel();
        }
        
        return instance;
    }
    
    /**
     * Row index is the semitone above C; each row holds the sharp spelling after "sharp" and the
     * flat spelling after "flat", e.g. row 10 gives A# or Bb.
     */
    private static final String[][] NOTES = 
    {
        {"sharp", "C", "flat", "C"},
        {"sharp", "C#", "flat", "Db"},
        {"sharp", "D", "flat", "D"},
        {"sharp", "D#", "flat", "Eb"},
        {"sharp", "E", "flat", "E"},
        {"sharp", "F", "flat", "F"},
        {"sharp", "F#", "flat", "Gb"},
        {"sharp", "G", "flat", "G"},
        {"sharp", "G#", "flat", "Ab"},
        {"sharp", "A", "flat", "A"},
        {"sharp", "A#", "flat", "Bb"},
        {"sharp", "B", "flat", "B"},
    };
    
    /**
     * Returns the spelling of semitone i (0 to 11) for type "sharp" or "flat"; any other index or
     * type throws IllegalArgumentException, so callers must reduce the index into range first.
     */
    private static String getNoteByType(int i, String type)
    {
        if (i < 0 || i > NOTES.length - 1 || type == null || type.equals("") ||
                !(type.equals("sharp") || type.equals("flat")))
        {
            throw new IllegalArgumentException("getNoteByType(int i, String type) illegal args");
        }
        
        return type.equals(NOTES[i][0]) ? NOTES[i][1] : type.equals(NOTES[i][2]) ? NOTES[i][3] : "";
    }
    /**
     * Every root spelling transposeChord recognizes, with the spelling family its result keeps; H
     * is read as semitone 11 and comes back spelled B.
     */
    private static final String[][] VARIATIONS_NOTES = 
    {
        {"note", "C", "type", "sharp"},
        {"note", "C#", "type", "sharp"},
        {"note", "D", "type", "sharp"},
        {"note", "Db", "type", "flat"},
        {"note", "D#", "type", "sharp"},
        {"note", "E", "type", "sharp"},
        {"note", "Eb", "type", "flat"},
        {"note", "F", "type", "sharp"},
        {"note", "F#", "type", "sharp"},
        {"note", "G", "type", "sharp"},
        {"note", "Gb", "type", "flat"},
        {"note", "G#", "type", "sharp"},
        {"note", "A", "type", "sharp"},
        {"note", "Ab", "type", "flat"},
        {"note", "A#", "type", "sharp"},
        {"note", "B", "type", "sharp"},
        {"note", "Bb", "type", "flat"},
        {"note", "H", "type", "sharp"}
    };
    /**
     * Parallel to VARIATIONS_NOTES: entry i is the semitone of row i, e.g. index 3 (Db) gives 1
     * and index 17 (H) gives 11.
     */
    private static final int[] NOTE_STEPS = {0,1,2,1,3,4,3,5,6,7,6,8,9,8,10,11,10,11};

    
    /**
     * Transpose given tone
     * @param tone
     * @param transpose
     * @return
     */
    public static String transposeChord(String tone, int transpose)
    {
        // Null or empty input yields an empty string rather than throwing.
        if (tone == null || tone.equals(""))
        {
            return "";
        }
        
        if (transpose == 0) return tone;

        // Slash chords are transposed part by part, so "C/E" up 2 becomes "D/F#".
        String[] notes = tone.split("/");
        String[] newNotes = new String[notes.length];

        for (int j = 0; j < notes.length; ++j)
        {
            // Only the first letter is upper-cased for matching, so "am" matches A; the suffix
            // appended later comes from the untouched segment.
            String note = notes[j].substring(0, 1).toUpperCase() + notes[j].substring(1);

            // Scanning from the end checks two-letter spellings such as C# or Db before their
            // one-letter prefix, so "C#m" is not read as C followed by "#m".
            for (int i = VARIATIONS_NOTES.length - 1; i >= 0; i--)
            {
                if (note.startsWith(VARIATIONS_NOTES[i][1]))
                {
                    int k = NOTE_STEPS[i];
                    // Example: "Am" up 2 matches A at index 12, so k is 9, (9 + 2 + 12) % 12 = 11,
                    // the sharp spelling is B and the rest "m" is kept, giving "Bm". The +12 keeps
                    // shifts down to -12 from going negative.
                    String newChordNote = getNoteByType((k + transpose + 12) % 12, VARIATIONS_NOTES[i][3]) + notes[j].substring(VARIATIONS_NOTES[i][1].length());
                    newNotes[j] = newChordNote;
                    break;
                }
            }
        }

        // Segments are rejoined with slashes in their original order.
        StringBuilder sb = new StringBuilder("");

        for (int i = 0; i < newNotes.length; ++i)
        {
            if (i != 0)
            {
                sb.append("/");
            }
            sb.append(newNotes[i]);
        }
        tone = sb.toString();

        return tone;
    }
    
    /**
     * Rewrites chord spans in print markup to the transposed names and puts a title line right
     * after the first <pre>. With a null list or a zero offset the content is returned as it is.
     */
    public static String transposePrintContent(String cData, int offset, List<Chord> chord)
    {
        String tmpCData = cData;
        if ( !(chord == null || offset == 0) )
        {
            // Preparing title
            int off = Math.abs(offset);
            StringBuilder sb = new StringBuilder();
            String toned = null;
            
            // For offset -3 this gives "Transposed 3 semitones down "; for 1 or -1 the plural s is
            // dropped.
            String s = String.format(TRANSPOSE_TEXT, off, off == 1 ? "" : 's', offset > 0 ? UP : DOWN);
            sb.append("<pre>");
            sb.append(s).append(NEW_LINE).append(NEW_LINE);
            // replaceFirst treats "<pre>" as a regex, which here matches only the literal tag;
            // content without that tag gets no title.
            tmpCData = tmpCData.replaceFirst("<pre>", sb.toString());
            
            for(int i=0, count = chord.size(); i< count; i++){
                String old = chord.get(i).getName();
                old = String.format(CHORD_LINE, old);
                toned = TabTextModel.transposeChord(chord.get(i).getName(), offset);
                // The trailing space marks a span as already transposed. With chords C and D up 2,
                // C becomes "D ", so the later replacement of D's exact span cannot shift it again
                // to E.
                toned = String.format(CHORD_LINE, toned + " ");
                tmpCData = tmpCData.replace(old, toned);
            }
            // Once every chord is done, the marker spaces are removed.
            tmpCData = tmpCData.replace(" </font>", "</font>");
        }
        return tmpCData;
    }
    
    /**
     * Get link of web-site tab
     * @param tabId
     * @return
     */
    public static String getSiteTabUrl(long tabId)
    {
        // The id is encoded by formattingTabId before it is put into TAB_LINK.
        long formattedId = formattingTabId(tabId);
        return String.format(TAB_LINK, formattedId);
    }
    
    /**
     * Format tabId to web-tabId
     * @param tabId
     * @return web-tab id
     */
    private static long formattingTabId(long tabId)
    {
        // Add magic number
        long linkId = 20000000 + tabId;
        
        // linkId is written in base 9, its digits are read as a decimal number, and 1 is added.
        long id2 = convertToNewBase(linkId, 10, 9) + 1; // base 9
        
        return id2;
    }
    
    /**
     * 
     * @param number - number to convert
     * @param oldBase - current base
     * @param newBase - new base
     * @return
     */
    private static long convertToNewBase(long number, int oldBase, int newBase)
    {
        // Writes the base-newBase digits of number as a decimal long: for 10 and base 9, 10 % 9 =
        // 1 goes in the units place, then 1 % 9 = 1 in the tens place, giving 11. Zero or negative
        // input returns 0.
        long newNumber = 0;
        
        long tmp = number;
        for (int i = 0; tmp > 0; ++i)
        {
            newNumber += (tmp % newBase) * Math.pow(10, i);
            tmp /= newBase;
        }
        return newNumber;
    }
    
    /**
     * Walks the message in 120-char chunks; nothing is logged
     * @param message
     */
    public static void logByLine(String tag, String message)
    {
        int maxCharsPerLog = 120;
        
        // A null tag returns before message is touched.
        if (tag == null)
        {
            return;
        }
        
        int len = message.length();
        
        int n = len / maxCharsPerLog;
        if(len % maxCharsPerLog == 0)
        {
            ++n;
        }
        
        for (int i = 0; i <= n; ++i)
        {
            int start = i * maxCharsPerLog;
            int end = start + maxCharsPerLog < len ? start + maxCharsPerLog : len - 1;
        }
    }
    
    /**
     * Turn server chord markup into clickable chord links
     * @param cData
     */
    public String prepChordsByLinks(String cData)
    {
        // Null or empty content returns an empty string.
        if (TextUtils.isEmpty(cData))
        {
            return "";
        }
        
        String tmpCData = cData;
        // The lazy group (.+?) makes each font span match on its own, instead of one match running
        // from the first opening tag to the last closing one.
        Pattern p = Pattern.compile("<font color=\"#" + SERVER_CHORDS_COLOR + "\" class=\"chord\">(.+?)</font>");
        // Example: a server span around Am becomes an anchor whose onclick passes 'Am' to
        // accordClick and whose text is Am, in the client chord color.
        String chordPatternReplace = "<a onclick=\"accordClick('$1')\" style=\"color:#" + CLIENT_CHORDS_COLOR + "\">$1</a>"; //'$1. is chord name
        
        Matcher m = p.matcher(tmpCData);
        tmpCData = m.replaceAll(chordPatternReplace);
        
        return tmpCData;
    }
    
    /**
     * Returns the content unchanged
     */
    public String prepWithTranspose(String cData, int offset, List<Chord> chord)
    {
        return cData;
    }
    
    /**
     * Wrap the content in a single pre block
     */
    public String prepWithPre(String cData)
    {
        try {
            String tmpData = cData;
            
            // Only these four exact spellings are removed, so the result has one pre block even if
            // the input had several or only half of one.
            String[] pres = new String[]{"<pre>", "</pre>", "<PRE>", "</PRE>"};
            for (String pre : pres)
            {
                if (tmpData.contains(pre))
                {
                    tmpData = tmpData.replace(pre, "");
                }
            }
            
            tmpData = String.format("<pre>%s</pre>", tmpData);
            
            return tmpData;
        } catch (Exception e) {
            // Null content makes contains throw, and the input, null, is returned here.
            return cData;
        }
    }
    
    /**
     * Replace old to new chords for simple content
     */
    public String prepWithNewChords(String cData, List<Chord> original, List<Chord> now)
    {
        // Replacement runs in two passes through a temporary * mark, so a new name is never
        // renamed again. With original [C, G] and now [G, D], a single pass would turn C into G
        // and then that G into D.
        String tmpCData = new String(cData);
        String MARK = "*";
        
        int count = original.size();
        
        for (int i = 0; i < count; ++i)
        {
            String old = original.get(i).getName();
            String pattern = String.format("<a onclick=\"accordClick('%s')\" style=\"color:#"+CLIENT_CHORDS_COLOR+"\">%s</a>", old, old);
            String withMark = String.format("<a onclick=\"accordClick('%s%s')\" style=\"color:#"+CLIENT_CHORDS_COLOR+"\">%s</a>", MARK, old, old);
            tmpCData = tmpCData.replace(pattern, withMark);
        }
        
        for (int i = 0; i < count; ++i)
        {
            String old = original.get(i).getName();
            String withMark = String.format("<a onclick=\"accordClick('%s%s')\" style=\"color:#"+CLIENT_CHORDS_COLOR+"\">%s</a>", MARK, old, old);
            
            // Chord i takes now's name at the same index. Past the end of now it takes now's last
            // name, and when now is empty it keeps its old name.
            String newChord = null;
            if (i < now.size())
            {
                newChord = now.get(i).getName();
            } else if (i > 0) {
                if (now.size() > 0)
                {
                    newChord = now.get(now.size() - 1).getName();
                } else {
                    newChord = old;
                }
            } else {
                if (now.size() > 0)
                {
                    newChord = now.get(i).getName();
                } else {
                    newChord = old;
                }
            }
            
            String newPattern = String.format("<a onclick=\"accordClick('%s')\" style=\"color:#"+CLIENT_CHORDS_COLOR+"\">%s</a>", newChord, newChord);
            tmpCData = tmpCData.replace(withMark, newPattern);
        }
        
        return tmpCData;
    }
    
    /**
     * Convert saved to simple content (with lost chord)
     */
    public String convertToSimple(String cData, List<Chord> original, Map<Integer, String> lostChordsMap)
    {
        String tmpCData = new String(cData);
        // Without a map the content is returned unchanged.
        if (lostChordsMap == null)
        {
            return tmpCData;
        }        
        
        // Same two-pass marking as prepWithNewChords, but the replacement for chord i is looked up
        // in lostChordsMap by its index.
        String MARK = "*";
        
        int count = original.size();
        
        for (int i = 0; i < count; ++i)
        {
            String old = original.get(i).getName();
            String pattern = String.format("<a onclick=\"accordClick('%s')\" style=\"color:#"+CLIENT_CHORDS_COLOR+"\">%s</a>", old, old);
            String withMark = String.format("<a onclick=\"accordClick('%s%s')\" style=\"color:#"+CLIENT_CHORDS_COLOR+"\">%s</a>", MARK, old, old);
            tmpCData = tmpCData.replace(pattern, withMark);
        }
        
        for (int i = 0; i < count; ++i)
        {
            String old = original.get(i).getName();
            String withMark = String.format("<a onclick=\"accordClick('%s%s')\" style=\"color:#"+CLIENT_CHORDS_COLOR+"\">%s</a>", MARK, old, old);
            
            String newChord = lostChordsMap.get(i);    
            
            String newPattern = String.format("<a onclick=\"accordClick('%s')\" style=\"color:#"+CLIENT_CHORDS_COLOR+"\">%s</a>", newChord, newChord);
            tmpCData = tmpCData.replace(withMark, newPattern);
        }
        
        return tmpCData;
    }
    
    /**
     * Prepare with font while changing
     */
    public String prepWithFont(String cData, int selectedFont)
    {
        // Only font indexes 0 to 5 are wrapped; any other value returns the content as it is.
        if (!(selectedFont > -1 && selectedFont < 6))
        {
            return cData;
        }
        
        String tmpCData = cData;
        
        // Example: font 2 wraps the content in a span with id content and class font_2, with a
        // newline before the content.
        tmpCData = String.format("<span id=\"content\" class=\"font_%d\">\n%s</span>", selectedFont, tmpCData);
 
        return tmpCData;
    }
    
    /**
     * Prepend author and rating info to the content
     * */
    public String prepWithTabAddInfo(String cData, String userName, float rating, int votes)
    {
        String tmpCData = cData;
        StringBuilder result = new StringBuilder();
        
        // The author line is skipped for a null or empty name and for "unregistered" in any letter
        // case. Null is tested first, so toLowerCase never sees it, and a shown name is
        // HTML-escaped.
        if (!(userName == null || userName.toLowerCase().equals(sUnregistered) || userName.equals("")))
        {
            String authorInfo = String.format(sAuthorInfo, TextUtils.htmlEncode(userName));
            result.append(authorInfo).append(NEW_LINE).append(LINE_END);
        }
        
        // The rating line is always added, after any author line and before the content.
        String rateInfo = String.format(sRatingInfo, getRateInfoStarsResource(rating), sRatingInfoStartStyle, votes);
        result.append(rateInfo).append(NEW_LINE).append(LINE_END);
        
        result.append(tmpCData);
        return result.toString();
    }
    
    private String getRateInfoStarsResource(float rating)
    {
        // Rounds to the nearest half star: 3.74 gives 7.48, rounded to 7, then 3.5, so the file is
        // stars_3.5.png. A rating of 4 gives stars_4.0.png because String.valueOf prints the float
        // with a decimal.
        float r = Math.round(rating * 2.0f) / 2.0f;
        return "file:///android_asset/text_tabs/stars_" + String.valueOf(r) + ".png";
    }

    /**
     * Make shallow copy of chord list
     * @param in
     * @return
     */
    public List<Chord> cloneChords(List<Chord> in)
    {
       // A null or empty input gives a new empty list; the Chord objects themselves are shared,
       // not copied.
       List<Chord> out = new ArrayList<Chord>();

        if (in != null)
        {
            int count = in.size();
            if (count > 0)
            {
                for (int i = 0; i < count; ++i)
                {
                    out.add(in.get(i));
                }
            }
        }
        
        return out;
    }
    
    /**
     * Get font file names
     * @return
     */
    public String[] getFontFileNames()
    {
        return new String[] {
            "anonymous_pro-webfont.ttf",
            "envy_code_r-webfont.ttf",
            "liberationmono-regular-webfont.ttf",
            "monof55-webfont.ttf",
            "mplus-1m-regular-webfont.ttf"
        };
    }
    
    /*Orders variations by fret; unparsable frets compare as equal*/
    public class VariationComparator implements Comparator<Variation>
    {
        /**
         * Compares fret strings as integers. If either fails to parse the pair compares as 0, so
         * such variations keep their relative order under Collections.sort, which is stable.
         */
        @Override
        public int compare(Variation object1, Variation object2)
        {
            int res = 0;
            try
            {
                int f1 = Integer.parseInt(object1.getFret());
                int f2 = Integer.parseInt(object2.getFret());
                
                if (f1 < f2)
                {
                    res = -1;
                } else if ( f1 > f2) {
                    res = 1;
                }
            } catch (Exception e) {}
           
            return res;
        }
    }
    
    /**
     * Get chord list sorted by variation
     * @param chord
     * @return
     */
    public List<Chord> getChordsSortedByVariation(List<Chord> chord) throws NumberFormatException
    {
        List<Chord> tmpChordList = null;
        try
        {
            // The copy is shallow, so the reordering below goes through getVariations of the same
            // Chord objects the caller passed.
            tmpChordList = cloneChords(chord);

            int count = tmpChordList.size();
            
            int [] indexOf1 = new int[count];
            Variation [] firsVarList = new Variation[count];
            Chord curChord;
            List <Variation> curChordVarlist;
            
            for (int i = 0; i < count; ++i)
            {
                curChord = tmpChordList.get(i);
                curChordVarlist = curChord.getVariations();
                
                // 999 is a start value above any expected fret.
                int minFret = 999;
                int firstMinVar = -1;
                int size = curChordVarlist.size();
                for (int j = 0; j < size; ++j)
                {
                    Variation v = curChordVarlist.get(j);
                    
                    // A non-numeric fret throws NumberFormatException, which is not caught here
                    // and reaches the caller.
                    int curFret = Integer.parseInt(v.getFret());
                    // A fret of -1 always takes over, so the last -1 wins; otherwise the first
                    // strictly lowest fret is kept. Example: frets 5, 3, -1, 7 select the -1
                    // variation at index 2.
                    if(curFret == -1 || curFret < minFret)
                    {
                        minFret = curFret;
                        firstMinVar = j;
                    }
                }
                indexOf1[i] = firstMinVar;
                firsVarList[i] = curChordVarlist.get(firstMinVar);
            }
            
            // Sort varlist
            for (int i = 0; i < count; ++i){
                List<Variation> varList =tmpChordList.get(i).getVariations();
                // indexOf1[i] is an int, so this removes by position. The chosen variation is
                // taken out before sorting and put back at the front, so in the example the order
                // becomes -1, 3, 5, 7.
                varList.remove(indexOf1[i]);
                Collections.sort(varList, new VariationComparator());
                varList.add(0, firsVarList[i]);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // On this exception the caller's own list is returned instead of the copy.
            tmpChordList = chord;
        }
        
        return tmpChordList;
    }
    
    public Chord getChordSortedByVariation(Chord chord) throws NumberFormatException
    {
        List<Chord> chords = new ArrayList<Chord>();
        chords.add(chord);
        // Because the copy is shallow, the returned element is the same Chord object that was
        // passed in.
        return getChordsSortedByVariation(chords).get(0);
    }
    
    /**
     * Copy to Clipboard
     * @param activity 
     */
    public void copyToClipboard(final TabTextActivity activity)
    {
        // The clipboard receives the site URL built from the tab id, not the tab text, and the
        // activity is told afterwards through onCopiedToClipboard.
        long tabId = activity.getTabDescriptor().id;
        
        ClipboardManager cb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String tabUrl = getSiteTabUrl(tabId);
        cb.setText(tabUrl);
        activity.onCopiedToClipboard();
    }
}
