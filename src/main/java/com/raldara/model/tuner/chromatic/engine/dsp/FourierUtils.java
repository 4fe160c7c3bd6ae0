/*
 * Provides the FFT and spectral helpers that the pitch detectors run on each frame. Audio shorts
 * are windowed into an interleaved complex buffer, with the real part at even indices and the
 * imaginary part at odd ones. That buffer is transformed forward and reduced to bin magnitudes, or
 * turned into a cepstrum through a log step and an inverse transform. Every buffer belongs to the
 * caller and is overwritten in place, so arrays are reused across frames; a signal of N samples
 * needs arrays of 2N floats.
 */
package com.raldara.model.tuner.chromatic.engine.dsp;

import com.raldara.model.tuner.chromatic.engine.dsp.tapering.RectangularWindow;
import com.raldara.model.tuner.chromatic.engine.dsp.tapering.SignalWindow;

public final class FourierUtils {

    /**
     * Does 1D Fast Fourier Transform.
     *
     * @param inData generated signal frames
     * @param sign   if -1 => transform, if 1 =>  inverse transform
     */
    private static void fastFourierTransform(float[] inData, float[] outData, int sign) {
        // The input is copied first so the transform can run in place on outData; outData must be
        // at least as long as inData.
        System.arraycopy(inData, 0, outData, 0, inData.length);

        // size is the count of complex values; the radix-2 stages below pair every element only
        // when it is a power of two.
        int size = outData.length / 2;
        int n = size << 1;
        int j = 1;
        // Bit-reversal reordering with 1-based i and j, hence the -1 offsets. For size 4, the walk
        // swaps complex element 1 with element 2 and leaves 0 and 3 alone, so the butterflies can
        // then run in natural order.
        for (int i = 1; i < n; i += 2) {
            if (j > i) {
                float tmp = outData[j - 1];
                outData[j - 1] = outData[i - 1];
                outData[i - 1] = tmp;
                tmp = outData[j];
                outData[j] = outData[i];
                outData[i] = tmp;
            }
            int m = size;
            while (m >= 2 && j > m) {
                j -= m;
                m >>= 1;
            }
            j += m;
        }
        int mmax = 2;
        while (n > mmax) {
            int istep = mmax << 1;
            // Each stage doubles the butterfly span mmax. wpr equals cos(theta)-1 and wpi equals
            // sin(theta), so the twiddle (wr, wi) is rotated by theta through a recurrence instead
            // of calling sin and cos for every butterfly.
            double theta = sign * 2 * Math.PI / mmax;
            double wtemp = Math.sin(0.5 * theta);
            double wpr = -2.0 * wtemp * wtemp;
            double wpi = Math.sin(theta);
            double wr = 1.0;
            double wi = 0.0;
            for (int m = 1; m < mmax; m += 2) {
                for (int i = m; i <= n; i += istep) {
                    j = i + mmax;
                    float tempr = (float) (outData[j - 1] * wr - outData[j] * wi);
                    float tempi = (float) (outData[j] * wr + outData[j - 1] * wi);
                    outData[j - 1] = outData[i - 1] - tempr;
                    outData[j] = outData[i] - tempi;
                    outData[i - 1] += tempr;
                    outData[i] += tempi;
                }
                wtemp = wr;
                wr = wr + wr * wpr - wi * wpi;
                wi = wi + wi * wpr + wtemp * wpi;
            }
            mmax = istep;
        }

        // Only the forward direction divides by size, so a forward transform followed by an
        // inverse one restores the input.
        if (sign == -1) {  // normalizing by the forward transform is needed
            for (int i = 0; i < n; i++) {
                outData[i] /= (float) size;
            }
        }
    }

    /**
     * Выполняет прямое преобразование Фурье
     *
     * @param outData - выходной буфер
     */
    public static void straightTransform(float[] inData, float[] outData) {
        fastFourierTransform(inData, outData, -1);
    }

    /**
     * Выполняет обратное преобразование Фурье
     *
     * @param outData - выходной буфер
     */
    public static void inverseTransform(float[] inData, float[] outData) {
        fastFourierTransform(inData, outData, 1);
    }

    /**
     * Writes the magnitude hypot(re, im) of the first volume.length complex bins and returns that
     * same array. When volume is half the signal length, these are the bins up to the Nyquist
     * frequency.
     */
    public static float[] spectrumToVolume(float[] spectrum, float[] volume) {
        int size = volume.length;
        for (int i = 0; i < size; i++) {
            volume[i] = (float) Math.hypot(spectrum[i * 2], spectrum[i * 2 + 1]);
        }
        return volume;
    }

    public static boolean audioShortArrayToFloatArray(short[] frameData, float[] signal) {
        return audioShortArrayToFloatArray(frameData, signal, RectangularWindow.getInstance());
    }

    /**
     * Перевод массива данных в float value
     *
     * @param frameData - массив данных в текущем переданном интервале
     * @param signal    - массив данных после трансформации
     * @return - превышает ли максимальный отсчёт порог 1.0
     */
    public static boolean audioShortArrayToFloatArray(short[] frameData, float[] signal, SignalWindow signalWindow) {
        // max_level tracks the largest raw sample before windowing; it starts at zero, so only
        // positive samples can raise it.
        float max_level = 0;
        int length = frameData.length;

        for (int i = 0; i < length; i++) {
            signal[i * 2] = frameData[i];

            if (signal[i * 2] > max_level) max_level = signal[i * 2];

            signal[i * 2] *= signalWindow.getValue(i, length);
            signal[i * 2 + 1] = 0;
        }
        // Success needs a raw sample above 1.0, so a frame whose samples are all at most 1 returns
        // false. On success, the complex slots from frameData.length up to signal.length/2 are
        // zeroed, which zero-pads a short frame.
        boolean succeed = (max_level > 1.0F);

        if (succeed) {
            length = signal.length / 2;
            for (int i = frameData.length; i < length; i++) {
                signal[i * 2] = 0;
                signal[i * 2 + 1] = 0;
            }
        }
        return succeed;
    }

    public static void spectrumToCepstrum(float[] spectrum, float[] spectrumIntermediate, float[] cepstrum,
                                          SignalWindow signalWindow) {
        System.arraycopy(spectrum, 0, spectrumIntermediate, 0, spectrum.length);
        int cepstrumLength = spectrumIntermediate.length / 2;
        for (int i = 0; i < cepstrumLength; i++) {
            // Each bin becomes log((|re|+|im|)^2), weighted by the window over bin position, with
            // its imaginary part cleared; an all-zero bin gives negative infinity from Math.log.
            // The inverse transform of this log spectrum is the cepstrum.
            double value = Math.log(Math.pow(Math.abs(spectrumIntermediate[i * 2])
                    + Math.abs(spectrumIntermediate[i * 2 + 1]), 2));
            spectrumIntermediate[i * 2] = (float) value * signalWindow.getValue(i, cepstrumLength);
            spectrumIntermediate[i * 2 + 1] = 0;
        }
        inverseTransform(spectrumIntermediate, cepstrum);
    }


}
