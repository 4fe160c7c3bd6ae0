/*
 * Declares what a delegate supplies to the tab text screen. It offers steps that take tab markup
 * and return rewritten markup, and chord transposition with variation ordering. It also covers
 * clipboard copying with a completion callback, font choices, and reading and replacing the
 * original and simple versions of the content.
 */
package com.raldara.model.tab.text;

import com.raldara.entity.entities.Chord;

import java.util.List;

public interface IModelDelegate {

    public String prepWithPre(String cData);
    public String prepWithTabAddInfo(String cData);
    public String transposeChord(String tone, int transpose);
    public String prepChordsByLinks(String cData);
    public String prepWithTranspose(String cData, int offset, List<Chord> chords);
    public void copyToClipboard(boolean isLite);
    public void onCopiedToClipboard();

    public List<Chord> getChordsSortedByVariation(List<Chord> chords);
    public Chord getChordSortedByVariation(Chord chord);

    public String convertToSimpleCData(String modifiedContent);

    public String getOriginalContent();
    public void updateOriginalContent(String originalContent);
    public String getSimpleContent();
    public void updateSimpleContent(String simpleContent);

    public String[] getFontFileNames();
    public String prepWithFont(String cData, int selectedFont);

    public String prepWithNewChords(String originalContent, List<Chord> chordList);

}
