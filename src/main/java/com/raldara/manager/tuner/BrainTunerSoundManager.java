/*
 * Plays six recorded open-string samples through a SoundPool, pitch-shifted to match the Tuning
 * that was last set. The constructor builds an equal-tempered note table and starts a background
 * thread that loads the six samples into the pool in string order, so each sample id sits at the
 * same index as its recorded frequency in mBaseFrequencies. setTuning must be called before
 * playSound, which plays a string's sample at the target frequency divided by the recorded
 * frequency.
 */
package com.raldara.manager.tuner;

import android.content.Context;
import android.media.SoundPool;

import com.raldara.entity.Note;
import com.raldara.entity.Tuning;
import com.raldara.entity.temperament.Temperament;
import com.raldara.manager.applicationscope.BaseApplicationScopeManager;
import com.raldara.manager.applicationscope.IApplicationScopeManager;
import com.raldara.model.guitartools.notation.MusicFacade;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.List;

public class BrainTunerSoundManager extends BaseApplicationScopeManager
{
	public static final int SERVICE_ID = R.id.service_brain_tuner;

    /** Frequencies of the open strings the bundled samples were recorded at. */
    private final float[] mBaseFrequencies = { 82.4f, 110.0f, 146.8f, 196.0f, 246.9f, 329.6f };
	private final SoundPool mSoundPool;
    private final List<Note> mFrequencies;
    private final Context mContext;
    private final List<Integer> mSoundIds;
    private Tuning mTuning;

    private volatile boolean process;
    private volatile boolean mReady;

    public BrainTunerSoundManager( final Context context, SoundPool sp )
	{
        super();

        mContext = context;
        mSoundPool = sp;
        mFrequencies = MusicFacade.generateNoteSystem( Temperament.TemperamentTypes.EQUAL_12, MusicFacade.BASENOTE )
                .getListNotes();
        mSoundIds = new ArrayList<Integer>();

        prepareOnWorkerThreadIfNeeded( null );
    }

    @Override
    public void prepareOnWorkerThreadIfNeeded( final IApplicationScopeManager.OnPrepareProgressListener listener )
    {
        // The two volatile flags, read and written across threads, stop a second loader thread
        // from starting while one is running or after loading has finished.
        if( !mReady && !process )
        {
            process = true;
            new Thread( new Runnable()
            {
                @Override
                public void run()
                {
                    final int[] soundsData = { R.raw.brt_e2, R.raw.brt_a2, R.raw.brt_d3, R.raw.brt_g3, R.raw.brt_b3, R.raw.brt_e4 };

                    for( int sound : soundsData )
                    {
                        mSoundIds.add( mSoundPool.load( mContext, sound, 1 ) );
                    }

                    // The inherited state field and then the ready flag are set before process is
                    // cleared, so a call arriving in between already sees mReady and starts no
                    // second load.
                    BrainTunerSoundManager.this.mState = 1;
                    mReady = true;
                    process = false;
                }
            } ).start();
        }
    }

    public void setTuning( final Tuning tuning )
    {
        mTuning = tuning;
    }

    public void playSound( int index )
    {
        int noteId = mTuning.getNote( index ).fullIndex;
        // playback rate shifts the recorded sample to the tuning's note
        final float ratio = mFrequencies.get( noteId ).frequency / mBaseFrequencies[ index ];
        mSoundPool.play( mSoundIds.get( index ), .99f, .99f, 1, 0, ratio );
    }
}
