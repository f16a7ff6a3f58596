/*
 * Reads one uncompressed frame from a PixelDataReader into a SampleSink in fixed-size chunks. Each
 * chunk is read as raw bytes, converted to 16-bit samples by the PixelDataSerializer, and stored
 * at its running offset in the target. Colour data stored plane by plane is first collected in a
 * temporary array and then rearranged into the real target. The reader must already sit at the
 * start of the frame, since reads continue from its current position.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataReader;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;
import com.syrobex.lib.imaging.ArraySampleBuffer;
import com.syrobex.lib.imaging.SampleSink;

import java.io.File;
import java.io.IOException;

public class UncompressedPixelDataReadHandler implements PixelDataReadHandler {
	private final PixelDataParameters mPixelDataParameters;
	private final SampleSink mPixelTarget;
	private final PixelDataSerializer mPixelDataSerializer;
	private final int mReadBufferSize;
	
	public UncompressedPixelDataReadHandler(PixelDataParameters pixelDataParameters,
			SampleSink pixelTarget,
			PixelDataSerializer pixelDataSerializer,
			int readBufferSize) {
		mPixelDataParameters = pixelDataParameters;
		mPixelTarget = pixelTarget;
		mPixelDataSerializer = pixelDataSerializer;
		mReadBufferSize = readBufferSize;
	}
	
	@Override
	public void readImage(PixelDataReader reader, int frameNumber, PixelFileMetrics metrics) throws IOException {
		// The target must hold exactly one frame; 1000 samples at 2 bytes each require an image
		// size of 2000 bytes, otherwise an IllegalStateException is thrown.
		checkImageSize(mPixelTarget.numSamples(), reader.getFilename());
		
		boolean needsRearrange = PixelDataParametersUtil.isColourByPlane(mPixelDataParameters);
		
		SampleSink pixelTarget = mPixelTarget;
		if (needsRearrange) {
			pixelTarget = new ArraySampleBuffer(new short[(int)mPixelTarget.numSamples()]);
		}
		
		// Each chunk holds up to half the buffer size in samples. With an 8192-byte buffer and
		// 10000 samples, the loop reads 4096, 4096 and then 1808 samples.
		short[] sampleCache = new short[mReadBufferSize/2];
		byte[] byteCache = new byte[mReadBufferSize];
		
		for (long n = 0; n < pixelTarget.numSamples(); ) {
			int samplesToRead = (int) Math.min(pixelTarget.numSamples()-n, sampleCache.length);
			int bytesToRead = samplesToRead * mPixelDataParameters.getBytesPerSample();
			reader.readBufferFromFile(byteCache, bytesToRead, metrics);
			
			// Only the first samplesToRead entries of each cache are meaningful on the last chunk;
			// the rest still hold data from the previous chunk.
			mPixelDataSerializer.deserializePixels(byteCache, sampleCache, samplesToRead, frameNumber);
			pixelTarget.putSamples(sampleCache, (int)n, samplesToRead);
			
			n += samplesToRead;
		}
		
		// Until this point, the caller's sink has received nothing; rearrangePlanes copies the
		// whole temporary buffer into it in one step.
		if (needsRearrange) {
			short[] pixels = ((ArraySampleBuffer)pixelTarget).getSampleBuffer();
			mPixelDataSerializer.rearrangePlanes(pixels, mPixelTarget);
		}
	}

	private void checkImageSize(long sourceSizeInSamples, File fileName) {
		if (sourceSizeInSamples*mPixelDataParameters.getBytesPerSample() != mPixelDataParameters.getImageSize()) {
			throw new IllegalStateException("Image size in file " + fileName
					+ " (" + mPixelDataParameters.getImageSize() + " bytes)"
					+ " does not match size of SampleSource (" + sourceSizeInSamples + " samples x " + mPixelDataParameters.getBytesPerSample() + " bytes)");
		}
	}
}
