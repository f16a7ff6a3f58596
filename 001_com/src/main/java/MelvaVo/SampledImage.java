/*
 * Holds the pixel samples of one image or multi-frame image together with its size, intensity
 * range, pixel spacing and signedness. The constructor checks that the sizes match the buffer
 * length. The samples array is stored and returned without a copy, so changes made by a caller
 * show up through getSamples.
 */
package MelvaVo;

import com.google.common.base.Preconditions;

/**
 * A collection of pixel samples with associated imaging attributes.
 */
public class SampledImage {
	private final int columns;
	private final int rows;
	private final int frames;
	private final short[] samples;
	private final int intensityMin;
	private final int intensityMax;
	private final double pixelSpacing;
	private final boolean signed;

	public SampledImage(int columns, int rows, int frames, short[] samples,
			int intensityMin, int intensityMax, double pixelSpacing,
			boolean signed) {
		// The product is computed in int. For a 512x512 image with 1 frame, samples must hold
		// 262144 values, or IllegalStateException is thrown.
		Preconditions.checkState(
				columns * rows * frames == samples.length,
				"Image attributes not consistent with specified image samples buffer");

		this.columns = columns;
		this.rows = rows;
		this.frames = frames;
		this.samples = samples;
		this.intensityMin = intensityMin;
		this.intensityMax = intensityMax;
		this.pixelSpacing = pixelSpacing;
		this.signed = signed;
	}

	public int getColumns() {
		return columns;
	}

	public int getRows() {
		return rows;
	}

	public int getFrames() {
		return frames;
	}

	public int getIntensityMin() {
		return intensityMin;
	}

	public int getIntensityMax() {
		return intensityMax;
	}

	public double getPixelSpacing() {
		return pixelSpacing;
	}

	public boolean isSigned() {
		return signed;
	}

	public short[] getSamples() {
		return samples;
	}
}
