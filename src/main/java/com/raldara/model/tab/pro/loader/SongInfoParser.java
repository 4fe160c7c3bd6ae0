/*
 * Builds a SongInfo layout for one track of a TuxGuitar song. For each measure it records tempo,
 * time signature and repeat data, and for each non-empty beat in voice 0 it records a pixel
 * offset, a time offset and the notes with their effects. Pixel widths come from dimension
 * resources that are loaded into static fields at the start of every call, and beat widths scale
 * with the shortest note in the measure. Times are in milliseconds and divided by the playback
 * rate. Repeats add marker beats and push the start times of later measures past the repeated
 * span, and measures whose beats don't fill the time signature are refilled with rests.
 */
package com.raldara.model.tab.pro.loader;

import android.content.Context;
import android.content.res.Resources;

import com.raldara.entity.entities.ProTab;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.tabs.R;
import com.raldara.utils.StringUtils;

import org.herac.tuxguitar.song.models.TGMeasure;
import org.herac.tuxguitar.song.models.TGNote;
import org.herac.tuxguitar.song.models.TGNoteEffect;
import org.herac.tuxguitar.song.models.TGSong;
import org.herac.tuxguitar.song.models.TGTrack;
import org.herac.tuxguitar.song.models.TGVoice;
import org.herac.tuxguitar.song.models.effects.TGEffectBend;
import org.herac.tuxguitar.song.models.effects.TGEffectTremoloBar;

public final class SongInfoParser {
    /**
     * Pixel sizes read by initDimensions; this is shared static state, overwritten at the start of
     * every generateSongInfoFromTGSong call.
     */
    private static int sMinDistance = 0;
    private static int sMaxDistance = 0;
    private static int sMeasureIndentation = 0;
    private static int sRepeatWidth = 0;
    private static int sNumeratorOneDigitWidth = 0;
    private static int sNumeratorTwoDigitsWidth = 0;
    /**
     * Index of the voice read from each beat; only voice 0 is laid out.
     */
    private static int sVoice = 0;
    /**
     * When true, each beat width is clamped to the range sMinDistance..sMaxDistance.
     */
    private static boolean SHORT_LEN_OF_BEATS = true;
    /**
     * Tolerance, in whole-note units, used when comparing the summed beat lengths with the time
     * signature.
     */
    private static float EPS = 0.006f;

    private static void initDimensions(Resources res) {
        sMinDistance = res.getDimensionPixelSize(R.dimen.tablature_view_beat_min_width);
        sMaxDistance = res.getDimensionPixelSize(R.dimen.tablature_view_beat_max_width);
        sMeasureIndentation = res.getDimensionPixelSize(R.dimen.measure_indentation);
        sRepeatWidth = res.getDimensionPixelSize(R.dimen.repeat_width);
        sNumeratorOneDigitWidth = res.getDimensionPixelSize(R.dimen.numerator_one_digit_width);
        sNumeratorTwoDigitsWidth = res.getDimensionPixelSize(R.dimen.numerator_two_digits_width);
    }

    /**
     * Builds the SongInfo for track index track. Dividing by rate means a rate of 2 halves every
     * time value while the pixel layout stays the same. Measures must be processed in order,
     * because the repeat and alternative state (jump, indexOfOpenMeasure, timePositionOfTab)
     * carries from one measure to the next.
     */
    public static SongInfo generateSongInfoFromTGSong(Context context, ProTab proTab, int track, float rate) {
        initDimensions(context.getResources());

        TGSong tgSong = proTab.getTgSong();
        SongInfo songInfo = new SongInfo();

        songInfo.stringsCount = tgSong.getTrack(track).stringCount();
        songInfo.tuning = "";

        //Get track tuning as string
        for (int i = songInfo.stringsCount - 1; i > -1; i--) {
            // TuxGuitar strings are numbered from 1, hence i + 1. The loop runs from the highest
            // string number down, so with six strings string 6 comes first and string 1 last.
            int noteValue = tgSong.getTrack(track).getString(i + 1).getValue();
            songInfo.tuning += songInfo.getNameOfNote(noteValue);
        }

        //Get capo
        songInfo.capo = tgSong.getTrack(track).getOffset();
        songInfo.indentationOfMeasure = sMeasureIndentation;

        //Get name of track (for multitrack tabs)
        songInfo.trackName = tgSong.getTrack(track).getName();

        // State carried across measures: indexOfOpenMeasure is the last measure that opened a
        // repeat, timePositionOfTab is the running start time in seconds including repeated
        // passes, measurePixelPosition is the running x offset, and jump is the current
        // alternative value (0 outside an alternative).
        int indexOfOpenMeasure = 0;
        double timePositionOfTab = 0;
        double measurePixelPosition = 0;
        double pixelPositionOfTab = 0;
        int jump = 0;

        TGTrack tgTrack = tgSong.getTrack(track);
        int countMeasures = tgTrack.countMeasures();

        SongInfo.Measure siPreviousMeasure = null;
        SongInfo.Measure siMeasure;

        int i, j, k;

        for (i = 0; i < countMeasures; i++) {

            TGMeasure tgMeasure = tgTrack.getMeasure(i);
            siMeasure = songInfo.addNewMeasure();
            siMeasure.bpm = tgMeasure.getTempo().getValue();
            siMeasure.numerator = tgMeasure.getTimeSignature().getNumerator();
            siMeasure.denominator = tgMeasure.getTimeSignature().getDenominator().getValue();

            siMeasure.repeatOpen = tgMeasure.isRepeatOpen();
            siMeasure.repeatCount = tgMeasure.getRepeatClose();

            // An alternative set in a header stays in jump for the following measures until a
            // measure opens a repeat or a measure closes one (reset at the end of the loop).
            if (tgMeasure.getHeader().getRepeatAlternative() > 0) {
                jump = tgMeasure.getHeader().getRepeatAlternative();
            }

            if (siMeasure.repeatOpen) {
                jump = 0;
            }

            siMeasure.repeatAlternative = jump;
            siMeasure.marker = tgMeasure.getMarker();
            // At this point measurePixelPosition is the sum of the widths of all earlier measures.
            siMeasure.pixelPosition = (int) measurePixelPosition;

            if (siMeasure.repeatOpen) {
                indexOfOpenMeasure = i;
            }

            double timePosition = 0;
            double restSize = 0;
            // pixelPositionOfTab is the x offset inside this measure; it first reserves room for
            // the repeat sign and the time signature.
            pixelPositionOfTab = 0;

            if (siMeasure.repeatOpen) {
                pixelPositionOfTab += sRepeatWidth;
            }

            // The time signature is drawn on the first measure and wherever it differs from the
            // previous measure; the i > 0 test ensures siPreviousMeasure is already set.
            boolean numeratorVisibled = i > 0 ? ((siMeasure.denominator != siPreviousMeasure.denominator) || (siMeasure.numerator != siPreviousMeasure.numerator)) : true;

            if (numeratorVisibled) {
                // The one-digit width is used only when both parts are below 10; 12/8, for
                // example, takes the two-digit width.
                if (siMeasure.denominator < 10 && siMeasure.numerator < 10) {
                    pixelPositionOfTab += sNumeratorOneDigitWidth;
                } else {
                    pixelPositionOfTab += sNumeratorTwoDigitsWidth;
                }
            }

            // Saved so the rest refill below can restart after the space taken by the repeat sign
            // and time signature.
            double indentationOfTab = pixelPositionOfTab;

            // Entering an alternative from a measure without one appends a jump = 1 beat to the
            // previous measure. It is placed at that measure's end minus one indentation and timed
            // at that measure's full duration.
            if (jump > 0 && siPreviousMeasure != null && siPreviousMeasure.repeatAlternative == 0) {
                SongInfo.Measure.Beat siBeat = siPreviousMeasure.addNewBeat();
                siBeat.jump = 1;
                siBeat.deltaPixelPosition = siMeasure.pixelPosition - siPreviousMeasure.pixelPosition - sMeasureIndentation;
                siBeat.deltaTimePosition = siPreviousMeasure.timeDuration;
            }

            int voiceDuration = 0;
            int beatsCount = tgMeasure.countBeats();
            TGVoice tgVoice;

            // voiceDuration is the largest duration value, meaning the shortest note, across all
            // beats, empty voices included; a quarter and an eighth, for example, give 8.
            for (j = 0; j < beatsCount; j++) {
                tgVoice = tgMeasure.getBeat(j).getVoice(sVoice);
                if (tgVoice.getDuration().getValue() > voiceDuration) {
                    voiceDuration = tgVoice.getDuration().getValue();
                }
            }

            for (j = 0; j < beatsCount; j++) {
                tgVoice = tgMeasure.getBeat(j).getVoice(sVoice);
                // Empty voices produce no beat, so they take no width and no time.
                if (!tgVoice.isEmpty()) {

                    SongInfo.Measure.Beat siBeat = songInfo.getLastMeasure().addNewBeat();

                    if (tgMeasure.getBeat(j).getText() != null) {
                        siBeat.text = tgMeasure.getBeat(j).getText().getValue();
                    }

                    siBeat.duration = tgVoice.getDuration().getValue();
                    siBeat.chord = tgMeasure.getBeat(j).getChord();
                    siBeat.deltaPixelPosition = (int) pixelPositionOfTab;

                    if (tgMeasure.getBeat(j).getStroke() != null) {
                        siBeat.stroke = (byte) tgMeasure.getBeat(j).getStroke().getDirection();
                    }

                    // dotted is 2 for double-dotted, 1 for dotted and 0 for plain; both duration
                    // helpers read it.
                    if (tgVoice.getDuration().isDoubleDotted()) {
                        siBeat.dotted = 2;
                    } else if (tgVoice.getDuration().isDotted()) {
                        siBeat.dotted = 1;
                    } else {
                        siBeat.dotted = 0;
                    }

                    siBeat.tuplet = (byte) tgVoice.getDuration().getDivision().getEnters();
                    siBeat.rest = tgMeasure.getBeat(j).isRestBeat() || tgVoice.isRestVoice();

                    // Width scales so that the shortest note gets about sMinDistance. With
                    // voiceDuration 16, a plain quarter gives 16 × 1/4 = 4 × sMinDistance before
                    // clamping to sMaxDistance.
                    restSize = sMinDistance * voiceDuration * getBeatPixelDuration(siBeat);

                    if (SHORT_LEN_OF_BEATS) {
                        if (restSize > sMaxDistance) {
                            restSize = sMaxDistance;
                        } else if (restSize < sMinDistance) {
                            restSize = sMinDistance;
                        }
                    }

                    pixelPositionOfTab += restSize;

                    // Seconds for this beat, shortened by rate and stored in milliseconds.
                    // timePosition then advances so the next beat starts where this one ends.
                    double timeRestSize = getBeatTimeDuration(siBeat, siMeasure.bpm);
                    timeRestSize = timeRestSize / rate;

                    siBeat.timeDuration = 1000 * timeRestSize;

                    siBeat.deltaTimePosition = 1000 * timePosition;
                    timePosition += timeRestSize;

                    TGNote tgNote;
                    int noteValue;
                    int stringName;

                    int n = tgVoice.countNotes();
                    for (int m = 0; m < n; m++) {

                        tgNote = tgVoice.getNote(m);
                        SongInfo.Measure.Beat.Note siNote = siBeat.addNewNote();
                        noteValue = tgNote.getValue();
                        siNote.fret = (byte) noteValue;
                        stringName = tgNote.getString();
                        siNote.string = (byte) stringName;

                        TGNoteEffect noteEffects = tgNote.getEffect();

                        // The tied flag is read from the note itself, not from its effects.
                        siNote.effect = retrieveEffectMask(noteEffects, tgNote.isTiedNote());

                        // These helpers add the per-effect data (grace fret, harmonic type,
                        // tremolo bar points, bend points) that the mask bits only flag.
                        applyGraceAndHarmonicsEffects(noteEffects, siBeat, siNote);
                        applyTremoloBarEffect(noteEffects, siBeat, siNote);
                        applyBendEffect(noteEffects, siNote);
                    }
                }
            }

            // Sums beat lengths in whole-note units via getBeatPixelDuration; four plain quarters,
            // for example, give 1.0.
            double durationOfMeasureInPixels = 0;
            int n = siMeasure.beats.size();
            int x;

            for (x = 0; x < n; x++) {
                SongInfo.Measure.Beat siBeat = siMeasure.beats.get(x);
                durationOfMeasureInPixels += getBeatPixelDuration(siBeat);
            }

            // f1 is the measure length in whole notes, so 3/4 gives 0.75. A measure with no
            // non-empty beats sums to 0 and is refilled as well.
            double f1 = (1.0 * siMeasure.numerator) / (1.0 * siMeasure.denominator);
            // Beats don't fill the time signature: replace them with rests that do
            if (Math.abs(durationOfMeasureInPixels - f1) >= EPS) {
                siMeasure.beats.clear();
                durationOfMeasureInPixels = 0;
                k = 1;

                // Greedy fill with halving values. For 3/4, k = 1 overshoots (1 > 0.75) and
                // doubles to 2, a half is added (0.5), the next half would overshoot so k becomes
                // 4, and a quarter brings the total to 0.75. The cap of 20 passes stops the loop
                // if the total never reaches f1.
                for (x = 0; durationOfMeasureInPixels < f1 && x < 20; x++) {
                    double f2 = 1.0 / k;
                    if (f2 + durationOfMeasureInPixels <= f1) {
                        durationOfMeasureInPixels += 1.0 / k;
                        SongInfo.Measure.Beat siBeat = siMeasure.addNewBeat();
                        siBeat.duration = k;
                    } else {
                        k *= 2;
                    }
                }

                // The refill recomputes widths and times with the same rules as above and marks
                // every beat as a rest.
                n = siMeasure.beats.size();
                voiceDuration = 1;

                for (x = 0; x < n; x++) {
                    SongInfo.Measure.Beat siBeat = siMeasure.beats.get(x);
                    if (voiceDuration < siBeat.duration) {
                        voiceDuration = siBeat.duration;
                    }
                }

                pixelPositionOfTab = indentationOfTab;
                timePosition = 0;

                for (x = 0; x < n; x++) {
                    SongInfo.Measure.Beat siBeat = siMeasure.beats.get(x);
                    restSize = sMinDistance * voiceDuration * getBeatPixelDuration(siBeat);

                    if (SHORT_LEN_OF_BEATS) {
                        if (restSize > sMaxDistance) {
                            restSize = sMaxDistance;
                        } else if (restSize < sMinDistance) {
                            restSize = sMinDistance;
                        }
                    }

                    double timeRestSize = getBeatTimeDuration(siBeat, siMeasure.bpm) / rate;
                    siBeat.rest = true;
                    siBeat.timeDuration = 1000 * timeRestSize;
                    siBeat.deltaTimePosition = 1000 * timePosition;
                    siBeat.deltaPixelPosition = (int) pixelPositionOfTab;
                    timePosition += timeRestSize;
                    pixelPositionOfTab += restSize;
                }
            }

            // Each measure takes its content width plus one indentation on each side.
            measurePixelPosition += 2 * sMeasureIndentation + pixelPositionOfTab;
            // Measure length in seconds: 240 / bpm is one whole note, multiplied by numerator /
            // denominator and divided by rate. For example, 4/4 at 120 bpm with rate 1 gives 2 s,
            // stored as 2000 ms.
            double t2 = 240000.0 / rate / siMeasure.bpm * siMeasure.numerator / siMeasure.denominator / 1000;
            siMeasure.timeDuration = 1000 * t2;

            if (siMeasure.repeatCount > 0) {
                siMeasure.indexOfRepeatOpenMeasure = indexOfOpenMeasure;
            }

            // timePosition is the measure's start time before any repeat of this measure is added
            // to the running total.
            siMeasure.timePosition = 1000 * timePositionOfTab;
            timePositionOfTab += t2;

            // A repeat close outside an alternative appends a jump = 3 beat at the measure's end
            // (its width minus one indentation), timed where the last beat ends. The running time
            // then moves past the repeated span: three 2 s measures from the open up to here with
            // repeatCount 1 add 6 s.
            if (siMeasure.repeatCount > 0 && jump == 0) {
                SongInfo.Measure.Beat siBeat = songInfo.getLastMeasure().getLastBeat();
                SongInfo.Measure.Beat siBeat1 = songInfo.getLastMeasure().addNewBeat();
                siBeat1.jump = 3;
                siBeat1.deltaPixelPosition = (int) (measurePixelPosition - siMeasure.pixelPosition - sMeasureIndentation);
                siBeat1.deltaTimePosition = siBeat.deltaTimePosition + siBeat.timeDuration;

                for (j = indexOfOpenMeasure; j <= i; j++) {
                    timePositionOfTab += songInfo.measures.get(j).timeDuration / 1000 * siMeasure.repeatCount;
                }
            }

            // A repeat close inside an alternative appends a jump = 2 beat the same way. The count
            // x that getCountOfBitsIs1 returns for this alternative value multiplies the time of
            // measures outside any alternative. Measures with the same alternative value count x −
            // 1 times, and measures of other alternatives add nothing.
            if (siMeasure.repeatCount > 0 && jump > 0) {

                SongInfo.Measure.Beat siBeat = songInfo.getLastMeasure().getLastBeat();
                SongInfo.Measure.Beat siBeat1 = songInfo.getLastMeasure().addNewBeat();
                siBeat1.jump = 2;
                siBeat1.deltaPixelPosition = (int) (measurePixelPosition - siMeasure.pixelPosition - sMeasureIndentation);
                siBeat1.deltaTimePosition = siBeat.deltaTimePosition + siBeat.timeDuration;

                x = songInfo.getCountOfBitsIs1(siMeasure.repeatAlternative);

                for (j = indexOfOpenMeasure; j <= i; j++) {
                    if (songInfo.measures.get(j).repeatAlternative == 0) {
                        timePositionOfTab += songInfo.measures.get(j).timeDuration / 1000 * x;
                    } else if (songInfo.measures.get(j).repeatAlternative == siMeasure.repeatAlternative) {
                        timePositionOfTab += songInfo.measures.get(j).timeDuration / 1000 * (x - 1);
                    }
                }
            }

            siPreviousMeasure = siMeasure;

            // A closed repeat ends the current alternative, so the next measure starts with jump 0
            // unless its own header sets one.
            if (siPreviousMeasure.repeatCount > 0) {
                jump = 0;
            }
        }

        // The last measure's width comes from its own content; every other measure's width is the
        // gap to the next measure's pixelPosition. The track must have at least one measure here.
        songInfo.measures.get(countMeasures - 1).pixelDuration = (int) (2 * sMeasureIndentation + pixelPositionOfTab);

        for (j = 0; j < countMeasures - 1; j++) {
            songInfo.measures.get(j).pixelDuration = songInfo.measures.get(j + 1).pixelPosition - songInfo.measures.get(j).pixelPosition;
        }

        // Song and artist names come from the tab descriptor, not from the TuxGuitar song.
        String songName = proTab.getTabDescriptor().name;
        String artistName  = proTab.getTabDescriptor().artist;

        songInfo.songName = songName;
        songInfo.capitalizedSongName = StringUtils.getCapitalize(songName);

        songInfo.artistName = artistName;
        songInfo.capitalizedArtistName = StringUtils.getCapitalize(artistName);

        return songInfo;
    }

    /**
     * Seconds for one beat: 240 / (duration × bpm), scaled by the dot and tuplet factor. A dotted
     * quarter (duration 4) at 120 bpm gives 240 / (4 × 120 / 1.5) = 0.75 s.
     */
    private static double getBeatTimeDuration(SongInfo.Measure.Beat beat, int bpm) {
        double retdouble;
        if (beat.dotted == 0) {
            retdouble = 1.0;
        } else {
            if (beat.dotted == 1) {
                retdouble = 1.5;
            } else {
                retdouble = 1.75;
            }
        }
        // Tuplets of 3 and above scale the length; the default branch applies (n − 1) / n, so a
        // triplet gives 2/3 and a quintuplet 4/5.
        if (beat.tuplet > 2) {
            switch (beat.tuplet) {
                case 2:
                case 4:
                    retdouble = retdouble * 3.0 / 2.0;
                    break;
                case 6:
                    retdouble = retdouble * 2.0 / 3.0;
                    break;
                case 7:
                    retdouble = retdouble * 4.0 / 7.0;
                    break;
                case 10:
                    retdouble = retdouble * 4.0 / 5.0;
                    break;
                default:
                    retdouble = retdouble * (beat.tuplet - 1) / beat.tuplet;
                    break;
            }
        }
        retdouble = (240.0 / (beat.duration * bpm / retdouble));
        return retdouble;
    }

    /**
     * Uses the same dot and tuplet factors as getBeatTimeDuration but divides by duration alone,
     * giving the beat's length in whole notes; a dotted quarter is 1.5 / 4 = 0.375.
     */
    private static double getBeatPixelDuration(SongInfo.Measure.Beat beat) {
        double retDouble;
        if (beat.dotted == 0) {
            retDouble = 1.0;
        } else {
            if (beat.dotted == 1) {
                retDouble = 1.5;
            } else {
                retDouble = 1.75;
            }
        }
        if (beat.tuplet > 2) {
            switch (beat.tuplet) {
                case 2:
                case 4:
                    retDouble = retDouble * 3.0 / 2.0;
                    break;
                case 6:
                    retDouble = retDouble * 2.0 / 3.0;
                    break;
                case 7:
                    retDouble = retDouble * 4.0 / 7.0;
                    break;
                case 10:
                    retDouble = retDouble * 4.0 / 5.0;
                    break;
                default:
                    retDouble = retDouble * (beat.tuplet - 1) / beat.tuplet;
                    break;
            }
        }
        retDouble = retDouble / beat.duration;
        return retDouble;
    }

    /**
     * The grace fret is stored on the note, but the harmonic type is stored on the beat, so the
     * last note in a beat that has a harmonic sets it.
     */
    private static void applyGraceAndHarmonicsEffects(TGNoteEffect noteEffects, SongInfo.Measure.Beat siBeat, SongInfo.Measure.Beat.Note siNote) {
        if (noteEffects.isGrace() && noteEffects.getGrace() != null) {
            siNote.grace = (byte) noteEffects.getGrace().getFret();
        }

        if (noteEffects.isHarmonic() && noteEffects.getHarmonic() != null) {
            siBeat.harmonic = (byte) noteEffects.getHarmonic().getType();
        }
    }

    /**
     * Only the first note in a beat that has a tremolo bar fills the beat's data; for later notes
     * tremoloBarYCoords is already set, so they are skipped.
     */
    private static void applyTremoloBarEffect(TGNoteEffect noteEffects, SongInfo.Measure.Beat siBeat, SongInfo.Measure.Beat.Note siNote) {
        if (noteEffects.isTremoloBar() && noteEffects.getTremoloBar() != null) {
            if (siBeat.tremoloBarYCoords == null) {
                int tremoloBarNotesCount = 0;
                int previous, current;
                // The first pass counts the kept points and the second copies them, using the same
                // rule: the first two points are always kept, and a later point is dropped only
                // when it equals both previous points. Values 0, 0, 0, −2, for example, keep 0, 0,
                // −2.
                for (int i = 0; i < noteEffects.getTremoloBar().getPoints().size(); i++) {

                    current = ((TGEffectTremoloBar.TremoloBarPoint) noteEffects.getTremoloBar().getPoints().get(i)).getValue();
                    if (i < 2) {
                        tremoloBarNotesCount++;
                    } else {
                        previous = ((TGEffectTremoloBar.TremoloBarPoint) noteEffects.getTremoloBar().getPoints().get(i - 1)).getValue();
                        int previous2 = ((TGEffectTremoloBar.TremoloBarPoint) noteEffects.getTremoloBar().getPoints().get(i - 2)).getValue();
                        if (previous != current || previous2 != current) {
                            tremoloBarNotesCount++;
                        }
                    }
                }

                // Stored as the note's string number minus one.
                siBeat.tremoloBarBeginString = (byte) (siNote.string - 1);
                siBeat.tremoloBarYCoords = new byte[tremoloBarNotesCount];
                int countOfTremoloBarNotes = 0;

                for (int i = 0; i < noteEffects.getTremoloBar().getPoints().size(); i++) {
                    current = ((TGEffectTremoloBar.TremoloBarPoint) noteEffects.getTremoloBar().getPoints().get(i)).getValue();
                    if (i < 2) {
                        siBeat.tremoloBarYCoords[countOfTremoloBarNotes] = (byte) ((TGEffectTremoloBar.TremoloBarPoint) noteEffects.getTremoloBar().getPoints().get(i)).getValue();
                        countOfTremoloBarNotes++;
                    } else {
                        previous = ((TGEffectTremoloBar.TremoloBarPoint) noteEffects.getTremoloBar().getPoints().get(i - 1)).getValue();
                        int previous2 = ((TGEffectTremoloBar.TremoloBarPoint) noteEffects.getTremoloBar().getPoints().get(i - 2)).getValue();
                        if (previous != current || previous2 != current) {
                            siBeat.tremoloBarYCoords[countOfTremoloBarNotes] = (byte) ((TGEffectTremoloBar.TremoloBarPoint) noteEffects.getTremoloBar().getPoints().get(i)).getValue();
                            countOfTremoloBarNotes++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the first bend point and every point that differs from the one before it, counting
     * first to size the array and then copying; 0, 4, 4, 0 becomes 0, 4, 0. Values are cast to
     * byte.
     */
    private static void applyBendEffect(TGNoteEffect noteEffects, SongInfo.Measure.Beat.Note siNote) {
        if (noteEffects.isBend() && noteEffects.getBend() != null) {
            int bendNotesCount = 0;
            int previous, current;
            for (int i = 0; i < noteEffects.getBend().getPoints().size(); i++) {
                current = ((TGEffectBend.BendPoint) noteEffects.getBend().getPoints().get(i)).getValue();
                if (i < 1) {
                    bendNotesCount++;
                } else {
                    previous = ((TGEffectBend.BendPoint) noteEffects.getBend().getPoints().get(i - 1)).getValue();
                    if (previous != current) {
                        bendNotesCount++;
                    }
                }
            }


            siNote.bendYCoords = new byte[bendNotesCount];
            int countOfBendNotes = 0;
            for (int i = 0; i < noteEffects.getBend().getPoints().size(); i++) {
                current = ((TGEffectBend.BendPoint) noteEffects.getBend().getPoints().get(i)).getValue();
                if (i < 1) {
                    siNote.bendYCoords[countOfBendNotes] = (byte) ((TGEffectBend.BendPoint) noteEffects.getBend().getPoints().get(i)).getValue();
                    countOfBendNotes++;
                } else {
                    previous = ((TGEffectBend.BendPoint) noteEffects.getBend().getPoints().get(i - 1)).getValue();
                    if (previous != current) {
                        siNote.bendYCoords[countOfBendNotes] = (byte) ((TGEffectBend.BendPoint) noteEffects.getBend().getPoints().get(i)).getValue();
                        countOfBendNotes++;
                    }
                }
            }
        }
    }

    /**
     * Each effect adds its own power of two, so flags combine without overlap; a bend with a
     * hammer gives 4 + 8 = 12, and a tied note adds 512. Bend, tremolo bar, grace and harmonic
     * count only when their data object is present, matching the checks in the apply helpers.
     */
    private static int retrieveEffectMask(TGNoteEffect noteEffects, boolean isNoteTiedNote) {
        int returnValue = 0;
        if (noteEffects.isDeadNote()) {
            returnValue += 1;
        }
        if (noteEffects.isGhostNote()) {
            returnValue += 2;
        }
        if (noteEffects.isBend() && noteEffects.getBend() != null) {
            returnValue += 4;
        }
        if (noteEffects.isHammer()) {
            returnValue += 8;
        }
        if (noteEffects.isSlide()) {
            returnValue += 16;
        }
        if (noteEffects.isPalmMute()) {
            returnValue += 32;
        }
        if (noteEffects.isTapping()) {
            returnValue += 64;
        }
        if (noteEffects.isPopping()) {
            returnValue += 128;
        }
        if (noteEffects.isSlapping()) {
            returnValue += 256;
        }
        if (isNoteTiedNote) {
            returnValue += 512;
        }
        if (noteEffects.isTrill()) {
            returnValue += 1024;
        }
        if (noteEffects.isVibrato()) {
            returnValue += 2048;
        }
        if (noteEffects.isAccentuatedNote()) {
            returnValue += 4096;
        }
        if (noteEffects.isHeavyAccentuatedNote()) {
            returnValue += 8192;
        }
        if (noteEffects.isFadeIn()) {
            returnValue += 16384;
        }
        if (noteEffects.isTremoloPicking()) {
            returnValue += 32768;
        }

        if (noteEffects.isTremoloBar() && noteEffects.getTremoloBar() != null) {
            returnValue += 65536;
        }

        if (noteEffects.isGrace() && noteEffects.getGrace() != null) {
            returnValue += 131072;
        }

        if (noteEffects.isHarmonic() && noteEffects.getHarmonic() != null) {
            returnValue += 262144;
        }
        return returnValue;
    }

}
