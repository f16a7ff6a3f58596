/*
 * Reads one DICOM object from a stream and feeds it frame by frame to a DicomObjectConsumer.
 * processDicomObject runs a DicomReader with a listener on the pixel data tag. When top-level
 * pixel data starts, the listener hands the header to consumer.startProcessing and reads each
 * frame itself, either decoding encapsulated frames or copying fixed-size uncompressed frames into
 * buffers from the shared ByteBufferPool. Each pooled buffer goes back to the pool after
 * consumer.processNextImage. Objects without top-level pixel data get startProcessing after the
 * read instead, finishProcessing runs in every case, and any exception the listener caught is
 * rethrown once reading stops.
 */
package com.syrobex.viewer.dicomscp;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomReader;
import com.archimed.dicom.TagReadEvent;
import com.archimed.dicom.TagReadListener;
import com.syrobex.lib.dicomtools.EncapsulatedImageStreamReader;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PixelDataDecoding;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StreamDicomObjectProducer implements DicomObjectProducer {
	private final InputStream mInput;
	private final ByteBufferPool mPool;
	private final int mTransferSyntax;

	public StreamDicomObjectProducer(InputStream input, ByteBufferPool pool, int transferSyntax) {
		mPool = pool;
		mInput = input;
		mTransferSyntax = transferSyntax;
	}

	public void processDicomObject(final DicomObjectConsumer consumer) throws DicomException, IOException {
		final BufferedInputStream bufferedInputStream = new BufferedInputStream(mInput);

		TagReadListener pixelDataReadListener;
		// One-element arrays act as mutable holders the anonymous listener can write to, since it
		// can capture only final locals; afterHeader declares no checked exceptions, so failures
		// are parked here instead of thrown.
		final boolean[] pixelDataFound = new boolean[] { false };
		final Exception[] exceptionToThrow = new Exception[] { null };
		pixelDataReadListener = createPixelReadListener(consumer, pixelDataFound, exceptionToThrow);
		DicomReader dicomReader = new DicomReader();
		// 1184: pixel data tag
		dicomReader.addTagReadListener(pixelDataReadListener, 1184);
		try {
			DicomObject dicomHeader = readDicomObject(bufferedInputStream, dicomReader);
			Exception exception = exceptionToThrow[0];
			// The listener stores only DicomException or IOException, which are rethrown with
			// their own type; the IllegalStateException branch covers anything else.
			if (exception != null) {
				if (exception instanceof DicomException) {
					throw (DicomException)exception;
				} else if (exception instanceof IOException) {
					throw (IOException)exception;
				}
				throw new IllegalStateException("Unexpected exception while reading dicom object", exception);
			}
			boolean hasPixelData = pixelDataFound[0];
			// Without top-level pixel data the consumer has not been started yet, so it is started
			// here with the whole header.
			if (!hasPixelData) {
				consumer.startProcessing(dicomHeader, getOutputTransferSyntax());
			}
		} finally {
			// Runs even when reading or the consumer threw, and even if startProcessing was never
			// called.
			consumer.finishProcessing();
		}
	}

	private int getOutputTransferSyntax() {
		// Encapsulated input keeps its own transfer syntax; any other input is reported to the
		// consumer as 8194.
		return JdtUtil.isEncapsulatedTransferSyntax(mTransferSyntax)
				? mTransferSyntax
				: 8194;
	}

	/**
	 * Protected so a subclass can change how the object is read; it must still use the given
	 * reader, or the pixel listener never fires.
	 */
	protected DicomObject readDicomObject(BufferedInputStream bufferedInputStream, DicomReader dicomReader)
			throws IOException, DicomException {
		return dicomReader.read(bufferedInputStream, mTransferSyntax, true);
	}

	private TagReadListener createPixelReadListener(final DicomObjectConsumer consumer, final boolean[] hasPixelData,
													final Exception[] exceptionToThrow) {
		return new TagReadListener() {
			public void afterHeader(TagReadEvent event) {
				event.setDataReadStatus(0);
				final DicomObject dicomObject = event.getDicomObject();
				if (dicomObject.getParent() != null) {
					// we are only interested in top dataset
					return;
				}
				// Set before processing so processDicomObject does not start the consumer a second
				// time, even if the processing below fails.
				hasPixelData[0] = true;
				event.setDataReadStatus(3);
				long length = event.getLength();
				Exception ex = null;
				try {
					InputStream inputStream = event.getInputStream();
					// The listener reads the element's stream itself from here and gets back the
					// number of bytes consumed, so the rest can be skipped.
					long readBytes = processHeaderAndImages(consumer, dicomObject, inputStream);
					// Example: a 600000-byte element from which two 262144-byte frames were read
					// leaves 75712 bytes to skip.
					if (readBytes < length) {
						// in case we have not finished reading all the bytes
						// we will skip them
						inputStream.skip(length - readBytes);
					}
				} catch (DicomException e) {
					ex = e;
				} catch (IOException e) {
					ex = e;
				}
				if (ex != null) {
					// Stops the reader before it parses past a half-read element;
					// processDicomObject rethrows the stored exception.
					event.setStopReading(true);
					// this will be thrown when processDicomObject exits
					exceptionToThrow[0] = ex;
				}
			}
		};
	}

	private long processHeaderAndImages(DicomObjectConsumer consumer, DicomObject dicomHeader,
									   InputStream inputStream) throws DicomException, IOException {
		consumer.startProcessing(dicomHeader, getOutputTransferSyntax());
		// The frame count and image geometry below come from this same header.
		int frames = DicomScpUtilities.getNumberOfFrames(dicomHeader);

		long readBytes;
		if (JdtUtil.isEncapsulatedTransferSyntax(mTransferSyntax)) {
			readBytes = processEncodedJpegImages(consumer, inputStream, frames);
		} else {
			readBytes = processUncompressedImages(consumer, dicomHeader, inputStream, frames);
		}
		return readBytes;
	}

	private long processUncompressedImages(DicomObjectConsumer consumer, DicomObject dicomHeader,
										  InputStream inputStream, int frames) throws IOException, DicomException {
		int sizeInBytes = 0;
		// With zero frames the size stays 0 and no frame is read, so the listener skips the whole
		// element.
		if (frames != 0) {
			int numberOfPixels = DicomScpUtilities.getNumberOfPixels(dicomHeader);
			int samplesPerPixel = DicomScpUtilities.getSamplesPerPixel(dicomHeader);
			int bytesPerSample = DicomScpUtilities.getBytesPerSample(dicomHeader);
			if (numberOfPixels < 0 || samplesPerPixel < 0 || bytesPerSample < 0) {
				throw new IOException("Invalid image dimensions in DICOM header");
			}
			// The size is built up as a long and checked after each multiplication. Example:
			// 512x512 pixels with 1 sample of 2 bytes gives 262144 samples and 524288 bytes per
			// frame, while 2000000000 pixels with 3 samples already fails the first check.
			long size = (long)numberOfPixels * samplesPerPixel;
			if (size > Integer.MAX_VALUE) {
				throw new IOException("Image size exceeds supported maximum: " + size + " samples");
			}
			size *= bytesPerSample;
			if (size > Integer.MAX_VALUE) {
				throw new IOException("Image size exceeds supported maximum: " + size + " bytes");
			}
			sizeInBytes = (int)size;
		}
		int readBytesTotal = 0;
		for (int frame = 0; frame < frames; frame++) {
			ByteBuffer imageBuffer = getByteBufferForFilling(consumer.getOffsetHint(), sizeInBytes);
			// A short read at the end of the stream is not an error here; the buffer is still
			// passed on, and the smaller count is what the listener compares with the element
			// length.
			readBytesTotal += readIntoBuffer(inputStream, imageBuffer);

			consumer.processNextImage(ImageDataUtilities.createUncompressedImageData(imageBuffer));
			// Returned to the pool right after processNextImage, so the consumer cannot rely on
			// the buffer afterwards, as the pool may hand it out again.
			releaseImage(imageBuffer);
		}
		return readBytesTotal;
	}

	private long processEncodedJpegImages(final DicomObjectConsumer consumer, final InputStream inputStream, int frames)
			throws IOException, DicomException {
		EncapsulatedImageStreamReader encapsulatedImageStreamReader = new EncapsulatedImageStreamReader(new StreamDataReader(inputStream), frames);
		for (int i = 0; i < frames; i++) {
			EncapsulatedImageStreamReader.EncapsulatedFrameData frameData = encapsulatedImageStreamReader.readNextFrame();

			byte[] compressedData = frameData.getCompressedData();

			// The decoder is looked up from the input transfer syntax again for every frame.
			PixelDataDecoding.PixelDataDecoder pixelDataDecoding = PixelDataDecoding.getPixelDataDecoder(mTransferSyntax);
			byte[] decode = pixelDataDecoding.decode(compressedData);
			// The decoded pixels live in a plain heap array and never pass through the pool.
			ByteBuffer decompressedDataBuffer = ByteBuffer.wrap(decode);

			//copy binary/byte offset data
			byte[] binaryData = frameData.getAllBinaryData();
			ByteBuffer binaryDataBuffer = getByteBufferForFilling(consumer.getOffsetHint(), binaryData.length);
			// mark and reset move the position back to the even offset after put, so the consumer
			// finds the copied bytes between position and limit.
			binaryDataBuffer.mark();
			binaryDataBuffer.put(binaryData);
			binaryDataBuffer.reset();

			consumer.processNextImage(ImageDataUtilities.createCompressedImageData(decompressedDataBuffer, binaryDataBuffer));
			releaseImage(binaryDataBuffer);
		}
		// The reader's own byte count lets the listener skip whatever is left of the element.
		return encapsulatedImageStreamReader.getTotalReadBytes();
	}

	private static int readIntoBuffer(InputStream inputStream, ByteBuffer imageBuffer) throws IOException {
		// Writes straight into the backing array from position to limit, so the buffer must expose
		// an accessible array; mark and reset leave the position where it started.
		imageBuffer.mark();
		int currentPosition = imageBuffer.position();
		int targetPosition = currentPosition + imageBuffer.remaining();
		byte[] array = imageBuffer.array();
		int readBytes;

		// read until the buffer is full or the stream ends
		while (currentPosition < targetPosition && (readBytes = inputStream.read(array, currentPosition, targetPosition - currentPosition)) != -1) {
			currentPosition += readBytes;
		}
		imageBuffer.reset();
		return currentPosition - imageBuffer.position();
	}

	private ByteBuffer getByteBufferForFilling(int offsetHint, int sizeInBytes) {
		// for image data, we want the base offset to be an even value.
		int offset = offsetHint + (offsetHint % 2);
		// The pool buffer must hold at least offset plus size; position and limit then mark out
		// exactly the requested window.
		ByteBuffer imageBuffer = mPool.getBuffer(offset + sizeInBytes);
		imageBuffer.position(offset).limit(offset + sizeInBytes);
		imageBuffer.order(ByteOrder.LITTLE_ENDIAN);
		return imageBuffer;
	}

	private void releaseImage(ByteBuffer buffer) {
		mPool.recycleBuffer(buffer);
	}

	private static class StreamDataReader implements EncapsulatedImageStreamReader.EncapsulatedImageDataReader {

		private final InputStream mInputStream;

		public StreamDataReader(InputStream inputStream) {
			mInputStream = inputStream;
		}

		public int readNextBytes(ByteBuffer buffer) throws IOException {
			return readIntoBuffer(mInputStream, buffer);
		}

		public int skipBytes(int count) throws IOException {
			// Skipping reads the bytes into a freshly allocated array and throws them away,
			// returning how many were actually read.
			return readNextBytes(ByteBuffer.allocate(count));
		}
	}
}
