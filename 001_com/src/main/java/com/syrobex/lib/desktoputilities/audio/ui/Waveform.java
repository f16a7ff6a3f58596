/*
 * Paints a WaveformBuffer as a bar graph centred on the middle row, one column per pixel of inner
 * width. Changes go through copyInto and clear, which drop the cached column array mToWrite. The
 * next paint then rebuilds the cache from the buffer with AudioUtilities.buildWaveform, and it is
 * also rebuilt whenever the width changes.
 */
package com.syrobex.lib.desktoputilities.audio.ui;

import com.syrobex.lib.desktoputilities.audio.AudioUtilities;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

@SuppressWarnings("serial")
class Waveform extends JPanel {

	private final WaveformBuffer mWaveformData;
	private int[] mToWrite = null;

	public Waveform(WaveformBuffer aFromBuffer) {
		if (aFromBuffer == null) {
			mWaveformData = new WaveformBuffer();
		} else {
			mWaveformData = aFromBuffer;
		}
	}

	public void copyInto(int[] aOriginalBuffer, int aOriginalBufferOffset, int aWriteSize, int aWriteOffset) {
		mWaveformData.copyInto(aOriginalBuffer, aOriginalBufferOffset, aWriteSize, aWriteOffset);
		mToWrite = null;
	}

	public void clear() {
		mWaveformData.clear();
		mToWrite = null;
	}


	@Override
	protected void paintComponent(Graphics aGraphics) {
		super.paintComponent(aGraphics);
		Insets insets = getInsets();

		int width = getSize().width - insets.left - insets.right;
		int height = getSize().height - insets.top - insets.bottom;
		// Too small to draw; also avoids dividing by a zero mid point
		if (width <= 0 || height < 2) {
			return;
		}

		aGraphics.translate(insets.left, insets.top);

		initToWrite(width);

		int midPoint = height / 2;
		// Scales values so that Integer.MAX_VALUE reaches half the height: with height 100,
		// midPoint is 50 and maxAmplitude is 42949672, so a value of MAX_VALUE / 2 draws 25 pixels
		// above and 25 below the centre.
		int maxAmplitude = Integer.MAX_VALUE / midPoint;

		for (int i=0; i<mToWrite.length; ++i) {
			int currentHeight = mToWrite[i] / maxAmplitude;
			aGraphics.fillRect(i, midPoint - currentHeight, 1, currentHeight << 1);
		}

		aGraphics.translate(-insets.left, -insets.top);
 	}

	private void initToWrite(int aWidth) {
		if (null == mToWrite || aWidth != mToWrite.length) {
			mToWrite = new int[aWidth];
			int[] data = mWaveformData.getArray();
			AudioUtilities.buildWaveform(mToWrite, data, 0, mWaveformData.getSize());
		}
	}
}
