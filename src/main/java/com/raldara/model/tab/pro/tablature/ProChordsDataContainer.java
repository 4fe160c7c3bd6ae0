/*
 * Holds the chord hit areas for the current frame in a lazily created singleton. The drawing code
 * clears it at the start of each frame, add records a chord's position and beat, and
 * findChordByCords hit-tests a touch against the recorded chords. A hit logs a click analytics
 * event.
 */
package com.raldara.model.tab.pro.tablature;

import android.content.Context;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.model.tab.text.chord.ChordVariation;

import java.util.ArrayList;

public class ProChordsDataContainer {

    /**
     * Inner (non-static) class, so each entity is tied to a container instance; add sets width and
     * height to pxPadding.
     */
    public class ProChordEntity{
        public float x;
        public float y;
        public float width;
        public float height;

        public String name;
        public SongInfo.Measure.Beat beat;
        public ProChordEntity(float x, float y, float width, float height,
                              String name, SongInfo.Measure.Beat beat){

            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.name = name;
            this.beat = beat;


        }
    }


    private static ProChordsDataContainer instance;

    /**
     * 33 scaled once by display density when the singleton is created, for example 66 at density
     * 2.
     */
    public int pxPadding = 33;

    ArrayList<ProChordEntity> chordsOnScreen;

    private ProChordsDataContainer(){

        chordsOnScreen = new ArrayList<ProChordEntity>();
    }

    public static ProChordsDataContainer getInstance(){

        if (instance == null){
            instance = new ProChordsDataContainer();
            instance.pxPadding *= HostApplication.getInstance().getResources().getDisplayMetrics().density;
        }

        return instance;
    }


    private Context lastContext = null;
    /**
     * Logs the screen-show event whenever context differs by reference from the one in the
     * previous call. Returns whether the beat's chord has any nonzero string value, as computed by
     * beatGotApplicature.
     */
    public boolean add(float x, float y, String name, SongInfo.Measure.Beat beat, Context context){
        chordsOnScreen.add(new ProChordEntity(x, y, pxPadding, pxPadding, name, beat));

        if (lastContext != context) {
            lastContext = context;
            HostApplication.getInstance().analytics.logScreenShow(AnalyticNames.PRO_TAB_WITH_CHORDS);
        }

        return beatGotApplicature(beat);
    }


    /**
     * False when the chord is null or every string value is 0.
     */
    public boolean beatGotApplicature(SongInfo.Measure.Beat beat){
        if (beat.chord != null){
            for (int i = 0; i < beat.chord.getStrings().length; i++) {
                if (beat.chord.getStrings()[i] != 0){
                    return true;
                }
            }
        }

        return false;
    }

    public void clear(){
        chordsOnScreen.clear();
    }

    public boolean findChordByCords(Context con, float _x, float _y){

        // Iterates a shallow copy, so clearing or adding to the list during the loop does not
        // disturb it.
        ArrayList<ProChordEntity> array = (ArrayList<ProChordsDataContainer.ProChordEntity>) chordsOnScreen.clone();
        for (ProChordEntity chord : array){
            // The hit box reaches pxPadding left of and above the stored point, and width and
            // height right of and below it. Example: with pxPadding 66, a chord at (100, 200)
            // accepts x from 34 to 166 and y from 134 to 266.
            if (_x >= chord.x - pxPadding && _x <= chord.x + chord.width
                    &&
                    _y >= chord.y - pxPadding && _y <= chord.y + chord.height){
                // we have got the chord.
                ArrayList<ChordVariation> array1 = new ArrayList<ChordVariation>();
                // On the first hit, a ChordVariation marked fromProTab is built from the beat's
                // string values and the chord name, the click is logged, and true is returned.
                ChordVariation fromProTab = new ChordVariation(new int[6], chord.beat.chord.getStrings(), new ArrayList<>(), new int[6], chord.name);
                fromProTab.fromProTab = true;
                array1.add(fromProTab);
                HostApplication.getInstance().analytics
                        .logCLick(AnalyticNames.PRO_TAB_WITH_CHORDS, AnalyticNames.FEATURE_VIEW_CHORD);
                return true;

            }
        }


        return false;
    }




}
