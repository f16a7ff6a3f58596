package com.syrobex.lib.desktoputilities.audio.ui;

import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.lib.logging.DebugManager;

/**
 * Peak waveform that keeps at most MAX_SIZE slots by halving its resolution each time it fills up.
 */
public class WaveformBuffer {

	static final int MAX_SIZE = 4096;

	private int[] mBuffer = new int[MAX_SIZE];
	private int mCompression = 1;
	private int mSize = 0;

	/**
	 * Create a new waveform from an original array and compression of an audio file.
	 *
	 * @param aWaveformArray The original array that make up the waveform.
	 * @param aCompressionFactor The compression factor of the original array.
	 * @return The new waveform.
	 */
	public static WaveformBuffer createWaveformFromScratch(int[] aWaveformArray,
			int aCompressionFactor) {
		WaveformBuffer buffer = new WaveformBuffer();
		// The caller's array is used as it is, not copied.
		buffer.mBuffer = aWaveformArray;
		buffer.mCompression = aCompressionFactor;
		buffer.mSize = aWaveformArray.length;
		return buffer;
	}

	/**
	 * Create a new waveform or copy an additional array into the current waveform from a pre-existing
	 * wave byte array. Buffers in the a segment of the pre-existing array into the current array.
	 * Allocating a new buffer or using the pre-existing buffer are both valid.
	 *
	 * @param aOriginalBuffer The buffer of the pre-existing data.
	 * @param aOriginalBufferOffset The offset from the original buffer where the byte buffer is read.
	 * @param aWriteSize The size of the buffer to write into this buffer.
	 * @param aWriteOffset The offset from which the buffer is written into. Copying a buffer at
	 *        different offsets allows you to append a buffer after an existing buffer, pre-insert a
	 *        buffer before other buffers, or replace an old buffer portion.
	 */
	public void copyInto(int[] aOriginalBuffer, int aOriginalBufferOffset, int aWriteSize, int aWriteOffset) {

		for (int i=aOriginalBufferOffset; i<aOriginalBufferOffset + aWriteSize; i++) {
			int currIndex = aWriteOffset + i - aOriginalBufferOffset;
			int realIndex = currIndex / mCompression;
			ensureCapacity(realIndex);

			// Each slot holds the peak of mCompression consecutive input samples. It is reset on
			// the first sample of its group and then takes the maximum.
			if (currIndex % mCompression == 0) {
				mBuffer[realIndex] = 0;
			}
			mBuffer[realIndex] = Math.max(aOriginalBuffer[i], mBuffer[realIndex]);

			mSize = Math.max(realIndex+1, mSize);
			
			// When the buffer reaches 4096 slots it is halved to 2048 slots, and each slot then
			// covers twice as many samples.
			if (mSize >= MAX_SIZE) {
				compress();
			}
		}
	}

	private void compress() {
		int buffLen = mSize;
		// Rounds an odd size up, so 4097 slots become 2049 rather than dropping the last one.
		if (buffLen % 2 == 1) {
			buffLen++;
		}
		int[] buff = new int[buffLen >> 1];

		AudioUtilities.buildWaveform(buff, mBuffer, 0, mSize, 2.0);

		mBuffer = buff;
		mSize = mBuffer.length;
		// The index arithmetic in copyInto depends on this doubling staying in step with the
		// halved buffer.
		mCompression <<= 1;
	}

	int getCompression() {
		return mCompression;
	}

	private void ensureCapacity(int aSize) {
		// Doubles the array until it has room for index aSize; a failed allocation is logged and
		// rethrown.
		while (aSize >= mBuffer.length) {
			try {
				int[] localBuffer = new int[mBuffer.length << 1];
				System.arraycopy(mBuffer, 0, localBuffer, 0, mBuffer.length);
				mBuffer = localBuffer;
			} catch (Throwable t) {
				DebugManager.getDefault().printException("", t);
				throw t;
			}
		}
	}

	public int[] getArray() {
		return mBuffer;
	}

	public int getSize() {
		return mSize;
	}

	public void clear() {
		// Starts at twice MAX_SIZE, unlike the initial allocation.
		mBuffer = new int[MAX_SIZE * 2];
		mSize = 0;
		mCompression = 1;
	}
}
