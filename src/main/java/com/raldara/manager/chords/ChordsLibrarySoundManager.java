/*
 * Plays guitar notes and chords from twelve recorded string samples, pitch-shifting each one
 * through SoundPool's playback rate. The constructor builds an equal-tempered note table and
 * starts a thread that loads the samples, adding their ids in the same order as sBaseFrequencies.
 * playSound turns a note index into a frequency, picks the sample with the nearest base pitch and
 * plays it at the ratio of the two. playChord steps through a note array on a Timer, from the last
 * entry to the first.
 */
package com.raldara.manager.chords;

import android.content.Context;
import android.media.SoundPool;

import com.raldara.entity.ChordVariation;
import com.raldara.entity.Note;
import com.raldara.entity.temperament.Temperament;
import com.raldara.manager.applicationscope.BaseApplicationScopeManager;
import com.raldara.manager.applicationscope.IApplicationScopeManager;
import com.raldara.model.guitartools.notation.MusicFacade;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class ChordsLibrarySoundManager extends BaseApplicationScopeManager{
    public static final int SERVICE_ID = R.id.service_chords;
    //music sounds
    /*Frequencies of open string notes:
    E 82.4
    A 110
    D 146.8
    G 196
    B 246.9
    ee 329.6

    E 164.8
    A 220
    D 293.7
    G 392
    B 493.9
    ee 659.2*/
    // sBaseFrequencies order matches soundIds order
    protected static final float[] sBaseFrequencies = {329.6f, 246.9f, 196, 146.8f, 110, 82.4f, 659.2f, 493.9f, 392, 293.7f, 220, 164.8f };
    protected final Context mContext;
    protected final SoundPool mSoundPool;
    protected final List<Note> mFrequencies;

    /**
     * Both flags are volatile because the loader thread writes them while callers read them;
     * process keeps a second load from starting while one runs.
     */
    private volatile boolean mReady;
    private volatile boolean process; // sounds are being loaded

    // sound id. first is ee4 sound, second is b3 sound (upper)
    protected final List<Integer> mSoundIds;

    public ChordsLibrarySoundManager(Context context, SoundPool soundPool){
        mContext = context;
        mSoundPool = soundPool;
        mFrequencies = MusicFacade.generateNoteSystem(Temperament.TemperamentTypes.EQUAL_12, MusicFacade.BASENOTE).getListNotes();
        mSoundIds = Collections.synchronizedList(new ArrayList<Integer>());
        prepareOnWorkerThreadIfNeeded(null);
    }

    @Override
    public void prepareOnWorkerThreadIfNeeded(IApplicationScopeManager.OnPrepareProgressListener listener) {
        // Only a call that finds neither flag set starts the loader; the listener argument is not
        // used.
        if(!mReady && !process){ // if it's not ready and not in process
            process = true;
            // put all sound load to the thread (so we honestly sure that it load in background)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //upper
                    //ee4-b3-G3-d3-a2-e2
                    //ee5-b4-g4-d4-a3-e3
                    int[] soundsData = {R.raw.chlib_e4,R.raw.chlib_b3,R.raw.chlib_g3,
                            R.raw.chlib_d3,R.raw.chlib_a2,R.raw.chlib_e2,
                            R.raw.chlib_e5, R.raw.chlib_b4, R.raw.chlib_g4, R.raw.chlib_d4,
                            R.raw.chlib_a3, R.raw.chlib_e3};
                    // Each load returns an id at once while SoundPool keeps decoding, so mReady
                    // means every id has been queued, not that every sample is decoded.
                    for (int soundData : soundsData) {
                        mSoundIds.add(mSoundPool.load(mContext, soundData, 1/* ~ priority*/));
                    }
                    // mark as ready
                    mState = 1;
                    mReady = true;
                    process = false;
                }
            }).start();
        }
    }

    public void playSound(int string, ChordVariation variation) {
        int[] playNotes = variation.getNoteFullIndexes();
        // string indexes the variation's note array directly, with no range check.
        playSound(playNotes[string]);
    }

    public void playSound(int noteFullIndex){
        Note noteToPlayFrequency = mFrequencies.get(noteFullIndex);
        float realFrequency = noteToPlayFrequency.frequency;
        // Starts far from 1 so the first sample always wins the first comparison; after that it
        // holds the best rate found so far.
        float receivedFreqUpperCompenser = 2.1474836E09f;
        float selectedSample = -1;
        // pick the sample closest in pitch; the ratio becomes the playback rate
        for (int i = 0, n = sBaseFrequencies.length; i < n; i++) {
            float baseNoteFrequency = sBaseFrequencies[i];
            float currentRate = realFrequency / baseNoteFrequency;
            // Strict < keeps the earlier sample on a tie. Example: a 233 Hz note gives 233/220 ≈
            // 1.059 against index 10 and 233/246.9 ≈ 0.944 against index 1; 0.056 < 0.059, so
            // sample 1 plays at rate 0.944.
            if(Math.abs(currentRate - 1) < Math.abs(receivedFreqUpperCompenser - 1)){
                selectedSample = i;
                receivedFreqUpperCompenser = currentRate;
            }
        }
        // Ids are added in order, so the chosen sample plays only after the loader has reached its
        // slot.
        if(mSoundIds.size() > selectedSample)
            mSoundPool.play(mSoundIds.get((int) selectedSample), 0.99f, 0.99f, 1, 0, receivedFreqUpperCompenser);
    }

    public void playChord(final int playNotes[]){
        final Timer timerMus = new Timer();
        playEmptySound();
        timerMus.schedule(new TimerTask() {
            // Counts down, so the last array entry sounds first and each later tick comes 60 ms
            // after the one before.
            private int i = playNotes.length-1;

            @Override
            public void run() {
                // Negative entries make no sound but still use up a 60 ms tick.
                if(i >= 0 && playNotes[i] >= 0)
                    playSound(playNotes[i]);
                i--;
                // Cancelling after index 0 ends the Timer thread; an empty array cancels on the
                // first tick.
                if (i < 0){
                    timerMus.cancel();
                }
            }
        }, 0, 60);
    }

    public void playChord(ChordVariation variation) {
        int[] playNotes = variation.getNoteFullIndexes();
        playChord(playNotes);
    }

    /**
     * Plays the first loaded sample at zero volume, so nothing is heard; it does nothing before
     * any id is loaded.
     */
    private void playEmptySound(){
        if(mSoundIds != null && mSoundIds.size() > 0)
            mSoundPool.play((int) mSoundIds.get(0), 0f, 0f, 1, 0, 1f);
    }
}
