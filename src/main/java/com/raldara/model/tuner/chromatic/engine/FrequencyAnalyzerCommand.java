/*
 * Runs on a worker thread, reading microphone audio and handing frames to a FourierPDA pitch
 * detector until the thread is interrupted. Detected frequency and volume are posted through a
 * Handler, so ChromaticTunerManager receives them on the handler's thread. The manager's
 * engine-running flag is set on entry and cleared on every path out. If no recorder can be
 * initialized, a microphone error alert is posted instead of starting the loop.
 */
package com.raldara.model.tuner.chromatic.engine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Process;

import com.raldara.manager.tuner.ChromaticTunerManager;
import com.raldara.model.tuner.chromatic.engine.dsp.pda.FrequencyAnalyzeResult;
import com.raldara.model.tuner.chromatic.engine.dsp.pda.fourier.FourierPDA;

public final class FrequencyAnalyzerCommand implements Runnable {
    /**
     * FRAME_LENGTH counts 16-bit samples per read (3000 samples, 6000 bytes), while BUFFER_LENGTH
     * is the recorder's internal buffer size in bytes.
     */
    private static final int FRAME_LENGTH = 3000;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int BUFFER_LENGTH = 16000;
    private static final int CHANNEL_MODE = AudioFormat.CHANNEL_IN_MONO;
    
    protected final ChromaticTunerManager mService;
    private final Handler mHandler;
    private final FourierPDA mPitchDetector;
    private final FrequencyAnalyzeResult mPitchDetectorResult;

    public FrequencyAnalyzerCommand(final ChromaticTunerManager service, final Handler handler,
            final FourierPDA pitchDetector) {
        mService = service;
        mHandler = handler;
        mPitchDetector = pitchDetector;
        mPitchDetectorResult = new FrequencyAnalyzeResult();
    }

    @Override
    public void run() {
        mService.setEngineRunning(true);

        // Urgent audio priority helps the reads keep pace with the recorder so frames are not
        // lost.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        AudioRecord recorder = null;
        boolean failed = true;
        // Up to four attempts to obtain an initialized recorder
        for (int i = 0; i < 4; ++i) {
            try {
                // The recorder's sample rate is taken from the detector so the frames it analyzes
                // match the rate it expects.
                final int frequency = this.mPitchDetector.getSampleRate();
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, CHANNEL_MODE, ENCODING, BUFFER_LENGTH);
                if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                    failed = false;
                    break;
                }
                else {
                    try {
                        Thread.sleep(50);
                    }
                    catch (InterruptedException e) {
                        // Restoring the interrupt flag means that if a later attempt succeeds, the
                        // reading loop sees the interrupt at once and stops and releases the
                        // recorder.
                        Thread.currentThread().interrupt();
                    }
                }
            }
            catch (Exception e) {
                // A constructor exception counts as a failed attempt; the loop goes on with the
                // next attempt without sleeping.
                failed = true;
            }
        }

        if (failed) {
            postAlert();
            mService.setEngineRunning(false);
        }
        else {
            int errors = 0;
            final short[] buffer = new short[FRAME_LENGTH];
            recorder.startRecording();
            // Thread.interrupted clears the flag as it checks it, and an interrupt is the only way
            // out of this loop.
            while (!Thread.interrupted()) {
                recorder.read(buffer, 0, buffer.length);
                // The detector fills the shared result object; the values are read into locals
                // before posting, because the next frame overwrites that object.
                if (this.mPitchDetector.loadForPitchDetection(buffer, this.mPitchDetectorResult)) {
                    final float currentFrequency = this.mPitchDetectorResult.pitchFrequency;
                    final int volumeLevel = this.mPitchDetectorResult.volumeLevelByThreshold;
                    postToUI(currentFrequency, volumeLevel);
                }
                else {
                    // Restart recording after every fourth failed detection
                    ++errors;
                    if (errors % 4 == 0) {
                        errors = 0;
                        recorder.stop();
                        recorder.startRecording();
                    }
                }
            }
            recorder.stop();
            recorder.release();
            mService.setEngineRunning(false);
        }
    }

    private void postToUI(final float currentFrequency, final int volumeLevel) {
        // The frequency and volume are captured as final copies, so the posted task delivers this
        // frame's values even after the worker moves on.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mService.receiveFrequency(currentFrequency, volumeLevel);
            }
        });
    }
    
    private void postAlert() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mService.postMicriphoneErrorAlert();
            }
        });
    }
}
