/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models;

/** numerator beats of the denominator's duration. */
public class TGTimeSignature {
    private int numerator = 4;
    private TGDuration denominator = new TGDuration();

    public int getNumerator() { return numerator; }
    public void setNumerator(int numerator) { this.numerator = numerator; }
    public TGDuration getDenominator() { return denominator; }
    public void setDenominator(TGDuration denominator) { this.denominator = denominator; }
}
