/*
 * Supplies readers and writers that access uncompressed pixel data in a file by direct byte
 * offsets. Each reader or writer opens its own RandomAccessFile in its constructor and seeks to
 * the start of the requested frame. From there it reads or writes sequentially, timing each
 * transfer through the PixelFileMetrics it is given. Frame offsets assume frames are stored back
 * to back, each exactly getImageSize() bytes long. Callers must call close() on the returned
 * object to release the file handle.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataIOFactory;
import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataReader;
import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataWriter;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class UncompressedPixelDataIOFactory implements PixelDataIOFactory {

	/**
	 * Shared base that holds the open file handle; subclasses choose the open mode and whether a
	 * frame's offset must already lie inside the file.
	 */
	public abstract static class UncompressedPixelDataIO {
		protected PixelDataParameters mParameters = null;
		protected File mFilename = null;
		protected RandomAccessFile mFile = null;

		/**
		 * Open the filehandle and position the readpointer at the position for the specified frame
		 */
		public UncompressedPixelDataIO(UncompressedPixelDataIOFactory factory,
				File filename,
				PixelDataParameters parameters,
				int frameNum,
				long pixelDataStartPos) throws IOException {
			
			// The filename must be set before initializeFile(), which opens it; if opening fails,
			// no handle is held yet, so there is nothing to close.
			mFilename = filename;
			initializeFile();
			mParameters = parameters;
			// A failed bounds check or seek would otherwise leave the handle opened above open, so
			// it is closed before the exception is rethrown.
			try {
				setPositionFrame(frameNum, pixelDataStartPos);
			} catch (IOException e) {
				close();
				throw e;
			}
		}
		
		/**
		 * Seek to the beginning of the pixeldata for the specified frame
		 */
		protected void setPositionFrame(int frameNum, long pixelDataStartPos) throws IOException {
			// Frames are contiguous: with a start of 1000 and an image size of 524288 bytes, frame
			// 2 begins at 1000 + 2 * 524288 = 1049576.
			long imagePos = pixelDataStartPos + frameNum * mParameters.getImageSize();
			checkFrameOffset(imagePos, frameNum);
			// Later reads and writes continue from this position, so consecutive buffer calls walk
			// through the frame in order.
			mFile.seek(imagePos);
		}
		
		protected abstract void checkFrameOffset(long imagePos, int frameNum) throws IOException;

		protected abstract void initializeFile() throws IOException;
		
		/**
		 * Close the filehandle
		 */
		protected void close() throws IOException {
			// mFile is still null when the constructor failed while opening, so close() is safe to
			// reach from that path.
			if (mFile != null) {
				mFile.close();
			}
		}
	}
	
	public static class UncompressedPixelDataReader extends UncompressedPixelDataIO implements PixelDataReader {
		public UncompressedPixelDataReader(
				UncompressedPixelDataIOFactory factory,
				File filename,
				PixelDataParameters parameters,
				int frameNum,
				long pixelDataStartPos) throws IOException {
			
			super(factory, filename, parameters, frameNum, pixelDataStartPos);
		}
		
		/**
		 * Close the filehandle
		 */
		public void close() throws IOException {
			super.close();
		}
		
		/**
		 * Read a block of data, as a byte array, from file at current read point.
		 * Reads exactly bytesToRead bytes into the start of the byte cache.
		 */
		public void readBufferFromFile(byte[] byteCache, int bytesToRead, PixelFileMetrics metrics) throws IOException {
			// readFully blocks until all bytes arrive or throws EOFException at end of file, so it
			// never returns partial data. The finally block stops the read timer even on failure,
			// and addDataRead counts only completed reads.
			try {
				metrics.readIOStarted();
				mFile.readFully(byteCache, 0, bytesToRead);
				metrics.addDataRead(bytesToRead);
			} finally {
				metrics.readIOFinished();
			}
		}

		@Override
		protected void initializeFile() throws IOException {
			// Read-only mode, so opening fails if the file does not exist.
			mFile = new RandomAccessFile(mFilename, "r");
		}

		@Override
		protected void checkFrameOffset(long imagePos, int frameNum)
				throws IOException {
			// The whole frame, not just its first byte, must already be in the file; frame 2 above
			// needs a length of at least 1049576 + 524288 = 1573864 bytes.
			if (imagePos + mParameters.getImageSize() > mFile.length())
				throw new IOException(mFilename + ": Cannot read frame " + frameNum + ": it has not been written yet");
		}
		
		@Override
		public byte[] readFramePixelDataFully(PixelFileMetrics metrics) throws IOException {
			throw new UnsupportedOperationException("UncompressedPixelDataReader.readFrameFully() is not implemented.");
		}

		@Override
		public File getFilename() {
			return mFilename;
		}
	}
	
	public static class UncompressedPixelDataWriter extends UncompressedPixelDataIO implements PixelDataWriter {
		public UncompressedPixelDataWriter(UncompressedPixelDataIOFactory factory, File filename,
				PixelDataParameters parameters,
				int frameNum,
				long pixelDataStartPos)	throws IOException {
			super(factory, filename, parameters, frameNum, pixelDataStartPos);
		}

		/**
		 * Close the filehandle
		 */
		@Override
	    public void close() throws IOException {
            super.close();
    }

		@Override
        public void writeEncapsulatedImage (ByteBuffer buffer, EncapsulatedFrameOffsetInfo offsetInfo, PixelFileMetrics metrics) throws IOException {
			throw new UnsupportedOperationException("UncompressedPixelDataWriter does not support encapsulated data.");
		}

		@Override
		public void writeBufferToFile(byte[] buffer, int bufferOffset, int byteLength, PixelFileMetrics metrics) throws IOException {
			// Writes only the requested slice of buffer at the current position, overwriting
			// existing bytes or extending the file. The write timer is stopped even if the write
			// throws.
			try {
				metrics.writeIOStarted();
				mFile.write(buffer, bufferOffset, byteLength);
				metrics.addDataWritten(byteLength);
			} finally {
				metrics.writeIOFinished();
			}
		}

		@Override
		protected void initializeFile() throws IOException {
			// Read-write mode creates the file if it is absent. Seeking past the end is permitted,
			// and a later write extends the file, so the writer can start at any frame.
			mFile = new RandomAccessFile(mFilename, "rw");
		}

		/**
		 * There is no bounds check here, because a frame beyond the current end is written by
		 * growing the file.
		 */
		@Override
		protected void checkFrameOffset(long imagePos, int frameNum)
				throws IOException {
			// do nothing for a writer
		}
	}

	@Override
	public PixelDataReader getPixelDataReader(File mDicomFile,
			PixelDataParameters pixelDataParameters, int frameNumber,
			long pixelDataStartPos) throws IOException {
		// Each call opens a new file handle positioned at the given frame; the factory keeps no
		// state of its own.
		return new UncompressedPixelDataReader(this, mDicomFile, pixelDataParameters, frameNumber, pixelDataStartPos);
	}

	@Override
	public PixelDataWriter getPixelDataWriter(File file, PixelDataParameters pixelDataParameters, int frameNumber, long pixelDataStartPos) throws IOException {
		return new UncompressedPixelDataWriter(this, file, pixelDataParameters, frameNumber, pixelDataStartPos);
	}
}
