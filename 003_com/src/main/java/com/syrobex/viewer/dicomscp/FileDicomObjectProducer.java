/*
 * Reads a DICOM file's header and pixels and feeds them to a DicomObjectConsumer: startProcessing
 * with the header, processNextImage once per frame, then finishProcessing. Each frame is decoded
 * into a fresh byte array that reserves the consumer's offset hint at its front, uses the byte
 * order of the file's transfer syntax, and has signed samples shifted by 32768.
 */
package com.syrobex.viewer.dicomscp;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.imaging.SampleSink;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class FileDicomObjectProducer implements DicomObjectProducer {

	private final DicomFile mDicomFile;

	public FileDicomObjectProducer(File incomingDicomFile) {
		mDicomFile = new DicomFile(incomingDicomFile);
	}

	@Override
	public void processDicomObject(DicomObjectConsumer dicomObjectConsumer) throws DicomException, IOException {

		// Read before the try block, so a header failure propagates without startProcessing or
		// finishProcessing being called.
		DicomObject dicomHeader = getDicomHeader();
		try {

			dicomObjectConsumer.startProcessing(dicomHeader, mDicomFile.getOutputTransferSyntaxCode());

			int numberOfFrames = DicomScpUtilities.getNumberOfFrames(dicomHeader);

			for (int currentFrameIdx = 0; currentFrameIdx < numberOfFrames; currentFrameIdx++) {
				// The offset hint is asked for again for each frame, so it may differ between
				// frames.
				ImageData image = getImage(dicomHeader, currentFrameIdx, dicomObjectConsumer.getOffsetHint());
				dicomObjectConsumer.processNextImage(image);
			}
		} finally {
			// A close failure is ignored so that finishProcessing still runs.
			try {
				mDicomFile.close();
			} catch (IOException e) {
			}
			dicomObjectConsumer.finishProcessing();
		}
	}

	private DicomObject getDicomHeader() throws IOException, DicomException {
		DicomObject dcmObj = mDicomFile.readHeader();

		DicomScpUtilities.updateColorByPixel(dcmObj);

		return dcmObj;
	}

	private ImageData getImage(DicomObject dcmObj, int frameIdx, int offsetHint) throws DicomException, IOException {
		// Rounds the offset up to an even number, e.g. 7 to 8, so that the short view's index
		// initialOffset / 2 points exactly at the first sample.
		offsetHint += (offsetHint % 2);

		int pixelValueShift = getPixelValueShift(dcmObj);

		ByteBuffer uncompressedBytes = createByteBuffer(dcmObj, offsetHint);

		SampleSink sampleSink = createSampleSink(uncompressedBytes, dcmObj, pixelValueShift);

		// Wraps the buffer before it is filled; readImage then writes into the same array in
		// place.
		ImageData imageData = ImageDataUtilities.createUncompressedImageData(uncompressedBytes);

		mDicomFile.getPixelFile().readImage(frameIdx, sampleSink, pixelValueShift);

		// Leaves position and mark at the first sample, so the consumer skips the reserved prefix
		// and can reset() back to it.
		uncompressedBytes.position(offsetHint);
		uncompressedBytes.mark();

		return imageData;
	}

	private static int getPixelValueShift(DicomObject pDicomObj) throws DicomException {
		int pixelValueShift = 0;
		if (DicomScpUtilities.isSigned(pDicomObj)) {
			pixelValueShift = Short.MAX_VALUE + 1;
		}
		return pixelValueShift;
	}

	private ByteBuffer createByteBuffer(DicomObject pDcmObj, int pOffsetHint) throws DicomException {
		final byte[] array = new byte[getBufferSize(pDcmObj, pOffsetHint)];
		ByteBuffer uncompressedBytes = ByteBuffer.wrap(array);
		// The byte order follows the file's source transfer syntax, not the output syntax passed
		// to startProcessing.
		uncompressedBytes.order(JdtUtil.isLittleEndian(mDicomFile.getTransferSyntaxCode()) ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
		uncompressedBytes.position(pOffsetHint);
		return uncompressedBytes;
	}

	/**
	 * Uses long arithmetic so large dimensions raise an exception instead of overflowing int; e.g.
	 * 512 × 512 pixels, 1 sample, 2 bytes and offset 8 give 8 + 262144 × 2 = 524296 bytes.
	 */
	private static int getBufferSize(DicomObject pDcmObj, int pOffsetHint) throws DicomException {
		int numberOfPixels = DicomScpUtilities.getNumberOfPixels(pDcmObj);
		int samplesPerPixel = DicomScpUtilities.getSamplesPerPixel(pDcmObj);
		int bytesPerSample = DicomScpUtilities.getBytesPerSample(pDcmObj);
		if (pOffsetHint < 0 || numberOfPixels < 0 || samplesPerPixel < 0 || bytesPerSample < 0) {
			throw new DicomException("Invalid image dimensions");
		}
		long numSamples = (long) numberOfPixels * samplesPerPixel;
		if (numSamples > Integer.MAX_VALUE) {
			throw new DicomException("Invalid image dimensions");
		}
		long size = pOffsetHint + numSamples * bytesPerSample;
		if (size > Integer.MAX_VALUE) {
			throw new DicomException("Invalid image dimensions");
		}
		return (int) size;
	}

	private SampleSink createSampleSink(ByteBuffer pByteBuffer, DicomObject pDicomObj, final int pPixelValueShift) throws DicomException {

		// This int product cannot overflow here, because getImage already ran getBufferSize, which
		// rejects it above Integer.MAX_VALUE.
		final int numSamples = DicomScpUtilities.getNumberOfPixels(pDicomObj) * DicomScpUtilities.getSamplesPerPixel(pDicomObj);

		final int bytesPerSample = DicomScpUtilities.getBytesPerSample(pDicomObj);

		final ByteBuffer byteBuffer = pByteBuffer;
		final int initialOffset = byteBuffer.position();
		// Position 0 makes view index 0 equal to byte 0, and the view keeps the byte order set on
		// the buffer.
		byteBuffer.position(0);
		final ShortBuffer shortBuffer = byteBuffer.asShortBuffer();

		return new SampleSink() {

			@Override
			public int numSamples() {
				return numSamples;
			}

			@Override
			public void putSamples(short[] pSamples, int pOffset, int pSize) {
				if (bytesPerSample == 1) {
					final int offset = initialOffset + pOffset;
					for (int index = 0; index < pSize; index++) {
						// Shifting by 32768 does not change the low byte, so a 1-byte sample keeps
						// its low 8 bits in either case.
						byteBuffer.put(offset + index, (byte) ((pSamples[index] & 0xffff) - pPixelValueShift));
					}
				} else {
					final int offset = initialOffset / 2 + pOffset;
					for (int index = 0; index < pSize; index++) {
						// Reads the sample as unsigned and subtracts the shift: with a shift of
						// 32768, 0xFFFF becomes 65535 − 32768 = 32767 and 0 becomes −32768; with a
						// shift of 0 the bits are unchanged.
						shortBuffer.put(offset + index, (short) ((pSamples[index] & 0xffff) - pPixelValueShift));
					}
				}
			}

		};
	}

}
