/*
 * Builds a WaveformBuffer for a whole audio clip. rebuildWaveformFromFile converts the bytes to
 * 32-bit signed samples and maps their magnitudes onto a log scale in place. It copies them into a
 * fresh buffer, which halves itself as it fills, and then resamples that buffer into a new array
 * sized from the sample rate and a computed compression factor. main prints the log mapping for a
 * fixed set of magnitudes.
 */
package com.syrobex.lib.desktoputilities.audio.ui;

import TimeUtilities.StopWatch;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

public class WaveformBufferUtils {

	/** Builds a log-scaled waveform buffer from the given audio data. */
	public static WaveformBuffer rebuildWaveformFromFile(AudioBytes aAudioData) {
		Preconditions.checkNotNull(aAudioData);
		StopWatch stopWatch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
		stopWatch.start();
		WaveformBuffer newBuffer = new WaveformBuffer();
		DebugUtilities.printTrace("Rebuilding waveform with audio format: " + aAudioData.getAudioFormat());
		byte[] data = aAudioData.getAudioBytes();
		int[] finalBuffer = AudioUtilities.convertTo32BitSigned(data, 0, data.length, aAudioData.getAudioFormat());
		convertToLogarithmic(finalBuffer, 0, finalBuffer.length);
		newBuffer.copyInto(finalBuffer, 0, finalBuffer.length, 0);
		WaveformBuffer result = computeWavefromSampleRate(newBuffer, aAudioData.getAudioFormat(), finalBuffer.length);
		DebugUtilities.printTrace("rebuildWaveformFromFile() took " + stopWatch.getCumulativeTimeUiString());
		return result;
	}

	private static WaveformBuffer computeWavefromSampleRate(WaveformBuffer aBuffer, AudioFormat aAudioFormat, int aRealBufferSize) {
		int realBufferSize = aRealBufferSize;
		int[] wave = aBuffer.getArray();
		// Samples per millisecond
		double bytesInOneMs = (aAudioFormat.getSampleRate() / 1000.0f);
		DebugUtilities.printTrace("Scale factor: " + bytesInOneMs);
		// At 44100 Hz there are 44.1 samples per millisecond, so 441000 samples give a new size of
		// 10000.
		int newBufferSize = (int)(realBufferSize / bytesInOneMs);
		int newCompressionFactor = computeNewCompressionFactor(newBufferSize);
		int[] newWave = new int[newBufferSize / newCompressionFactor];
		AudioUtilities.buildWaveform(newWave, wave, 0, aBuffer.getSize());
		return WaveformBuffer.createWaveformFromScratch(newWave, newCompressionFactor);
	}

	/**
	 * Returns the index of the highest set bit, floor(log2 n): 10000 takes 14 shifts to reach
	 * zero, so the result is 13, and the resampled array gets 10000 / 13 = 769 entries.
	 */
	private static int computeNewCompressionFactor(int aNewSize) {
		int newCompressionFactor = 0;
		int temp = aNewSize;
		while (temp > 0) {
			temp = temp >> 1;
			newCompressionFactor++;
		}
		newCompressionFactor--;
		return newCompressionFactor;
	}

	private static void convertToLogarithmic(int[] aData, int aOffset, int aLength) {
		int scaleFactor = 21474836; //Integer.MAX_VALUE / 100
		double scale = Math.log(Integer.MAX_VALUE / scaleFactor);
		// Each magnitude becomes a whole number of scaleFactor steps, 0 to 100, and is stored as
		// ln(steps) / ln(100) of Integer.MAX_VALUE. Steps 0 and 1 give 0, Integer.MAX_VALUE stays
		// the same, and 1000000000 (46 steps) gives about 0.83 of the maximum.
		for (int i=aOffset; i<aOffset + aLength; i++) {
			aData[i] = (int)(Integer.MAX_VALUE *
					(Math.log(Math.max(1, Math.abs(aData[i])/scaleFactor)) / scale));
		}
	}

	public static void main(String[] argc) {
		int[] data = new int[10];

		data[0] = 1;
		data[1] = 10;
		data[2] = 100;
		data[3] = 1000;
		data[4] = 10000;
		data[5] = 1000000;
		data[6] = 10000000;
		data[7] = 100000000;
		data[8] = 1000000000;
		data[9] = Integer.MAX_VALUE;

		WaveformBufferUtils.convertToLogarithmic(data, 0, 10);
		System.out.println(Arrays.toString(data));
	}
}
