/*
 * Gives header and pixel-data access to one DICOM file on disk. readHeader parses the header
 * without pixel data and records its transfer syntax. It then checks the element header in front
 * of the pixel data and, if it matches, builds a PixelFile at that offset. writeHeader creates the
 * file from a DicomObject, optionally adding a pixel data element header and a PixelFile for
 * writing after it. rewriteHeader overwrites a header of identical size in place. readHeader or
 * writeHeader must succeed before getPixelFile or rewriteHeader is used.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.UnknownUIDException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class DicomFile
{
    private File mFilename;
	private boolean mSeenHeader = false;

	private PixelFile mPixelFile = null;

	/**
	 * -1 means unknown: checkTransferSyntax, isImplicitVR and isLittleEndian throw
	 * IllegalStateException while it holds that value.
	 */
	private int mTransferSyntax = -1;
	/**
	 * Updated by setTransferSyntax only for supported codes, so setting -1 leaves the previous
	 * flags in place.
	 */
	private boolean mImplicitVR;
	private boolean mLittleEndian;

	static final int UNSIGNED_PIXEL_REPRESENTATION = 0;
	static final int SIGNED_PIXEL_REPRESENTATION = 1;

	/**
	 * Used for writing whenever the current syntax is neither 8196 nor 8197, including while it is
	 * still -1.
	 */
	public static final int OUTPUT_TRANSFER_SYNTAX = 8194;

	private static class ElementHeader
	{
		int mGroup;
		int mElement;
		String mVR;
		long mLength;

		ElementHeader(int group, int element, String vr, long length)
		{
			mGroup = group;
			mElement = element;
			mVR = vr;
			mLength = length;
		}
	}

	/**
	 * One type lets writeHeader and rewriteHeader pass either a buffered stream or a random-access
	 * file to cleanupAfterHeaderWrite. The two subclasses below only add this interface and
	 * inherit close.
	 */
	private interface Closeable
	{
		void close() throws IOException;
	}

	private class CloseableBufferedOutputStream extends BufferedOutputStream implements Closeable
	{
		CloseableBufferedOutputStream(OutputStream outputStream)
		{
			super(outputStream);
		}
	}

	private class CloseableRandomAccessFile extends RandomAccessFile implements Closeable
	{
		CloseableRandomAccessFile(File file, String mode) throws FileNotFoundException
		{
			super(file, mode);
		}
	}

	public static class DicomFileException extends DicomException
	{
		public DicomFileException(File file, String message)
		{
			super(file + ": " + message);
		}

		/**
		 * The cause's message and stack trace are copied, but the cause itself is not attached. A
		 * cause with no message yields the text null after the file name.
		 */
		public DicomFileException(File file, Throwable cause)
		{
			this(file, cause.getMessage());
			setStackTrace(cause.getStackTrace());
		}
	}

	public DicomFile(File filename)
	{
        mFilename = filename;
	}

	public File getFilename()
	{
		return (mFilename);
	}

	public synchronized int getTransferSyntaxCode()
	{
		return (mTransferSyntax);
	}

	/** Gets the output transfer syntax for this file.  This might be different
	 * than the current transfer syntax if the current transfer syntax is not
	 * supported by the output portion of the implementation.
	 *
	 * @return  code for the output transfer syntax
	 */
	public int getOutputTransferSyntaxCode()
	{
		// A stored 8193 or an unknown -1 both give OUTPUT_TRANSFER_SYNTAX, while 8196 is returned
		// unchanged.
		if (isJpegTransferSyntax()) {
			return (mTransferSyntax);
		} else {
			return (OUTPUT_TRANSFER_SYNTAX);
		}
	}

	/**
	 * Returns an object that allows access to the DICOM pixel data.
	 * 
	 * @return pixel file
	 * @throws IllegalStateException if header reading or writing has not yet been done
	 */
	public PixelFile getPixelFile() throws DicomFileException
	{
		// Throws IllegalStateException before any header was read or written. Throws
		// DicomFileException when the header gave no usable pixel data.
		checkSeenHeader();
		checkPixelFile();
		return (mPixelFile);
	}

	public void close() throws IOException
	{
		// The reference is cleared even if closing fails, so a later close does not retry.
		try {
			if (mPixelFile != null) {
				mPixelFile.close();
			}
		} finally {
			mPixelFile = null;
		}
	}

	public boolean exists()
	{
		return (mFilename.exists());
	}

	public DicomObject readHeader() throws IOException, DicomException
	{
		return readHeader(false);
	}
	
	public DicomObject readHeader(boolean append) throws IOException, DicomException
	{		
		mPixelFile = null; // null out in case an exception is thrown

		// create a DicomObject without pixel data
		JdtUtil.DicomObjectItem dicomObjectItem = JdtUtil.getDicomObjectWithoutPixelData(mFilename);
		DicomObject dicomObject = dicomObjectItem.getDicomObject();
		// The syntax must be stored first, because the pixel parameters, the PixelDataIO factory
		// and the byte order of the element header read all depend on it. An unsupported syntax
		// throws here, leaving mPixelFile null.
		parseTransferSyntax(dicomObject);
		mPixelFile = createPixelFileAndSetOffset(createPixelDataParameters(dicomObject), dicomObjectItem.getPixelDataOffset(), append);		
		mSeenHeader = true;
		return (dicomObject);
	}

	private PixelFile createPixelFileAndSetOffset(PixelDataParameters params, long pixelDataOffset, boolean append) throws DicomException
	{
		// Missing pixel parameters or a missing offset are not errors: readHeader still succeeds,
		// just without a PixelFile.
		if (params == null || pixelDataOffset <= 0) {
			return (null);
		}

		ElementHeader elementHeader = readPixelDataHeader(mFilename, pixelDataOffset);
		if (checkPixelDataHeader(elementHeader, PixelFile.getPixelDataLength(params))) {
			PixelFile pixelFile = createPixelFile(params, needPixelSwap(elementHeader, params), append);
			pixelFile.setPixelDataOffset(pixelDataOffset);
			return (pixelFile);
		} else {
			return (null);
		}
	}

	public void writeHeader(DicomObject dicomObject, boolean copyPixelData) throws IOException, DicomException
	{
		Closeable closeable = null;
		boolean success = false;
		try {
			mPixelFile = null;
			// Element 1184 must be absent. The FileOutputStream then creates or truncates the file
			// at once.
			if (dicomObject.get(1184) == null) {
				closeable = new CloseableBufferedOutputStream(new FileOutputStream(mFilename));
			} else {
				throw new DicomFileException(mFilename, "DicomObject should not contain pixel data");
			}

			if (copyPixelData) {
				JdtUtil.ensureNoElementsAfterPixelData(dicomObject);
			}

			if (mTransferSyntax == -1) {
				// make sure there is a valid transfer syntax
				setTransferSyntax(OUTPUT_TRANSFER_SYNTAX);
			}

			// The header is built in memory first, so its byte length is known and gives where
			// pixel data starts.
			ByteArrayOutputStream headerOutputStream = new ByteArrayOutputStream();
			JdtUtil.writeDicomObject(headerOutputStream, dicomObject, mTransferSyntax, "1.2.840.114202.5.2");
			byte[] headerBytes = headerOutputStream.toByteArray();
			long pixelDataOffset = headerBytes.length;
			((OutputStream) closeable).write(headerBytes);

			if (copyPixelData) {
				PixelDataParameters params = createPixelDataParameters(dicomObject);
				PixelFile pixelFile = createPixelFile(params, false, false);
				if (pixelFile != null) {
					byte[] pixelDataHeader = createPixelDataHeader(PixelFile.getPixelDataLength(params));
					// A 1000-byte header plus a 12-byte explicit-VR element header gives a pixel
					// data offset of 1012.
					pixelDataOffset += pixelDataHeader.length;
					((OutputStream) closeable).write(pixelDataHeader);

					pixelFile.setPixelDataOffset(pixelDataOffset);

					pixelFile.setExtendOnClose(true);
					mPixelFile = pixelFile;
				}
			}
			// Without a PixelFile the syntax goes back to -1, so hasPixelData returns false and
			// rewriteHeader is refused.
			if (mPixelFile == null) {
				setTransferSyntax(-1);
			}
			mSeenHeader = true;
			success = true;
		} finally {
			cleanupAfterHeaderWrite(success, closeable);
		}
	}

	/**
	 * A close failure turns success into failure. Any failure resets the syntax and deletes
	 * mFilename, including an existing file when rewriteHeader or a refused writeHeader fails. The
	 * close exception is rethrown only if the write had succeeded, so it never replaces an
	 * exception already propagating.
	 */
	private void cleanupAfterHeaderWrite(boolean success, Closeable closeable) throws IOException
	{
		IOException exception = null;
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			if (success) {
				exception = e;
			}
			success = false;
		}
		if (!success) {
			setTransferSyntax(-1);
			mFilename.delete();
		}
		if (exception != null) {
			throw exception;
		}
	}

	public boolean hasPixelData()
	{
		try {
			checkSeenHeader();
			checkPixelFile();
			checkTransferSyntax();
			return (true);
		} catch (IllegalStateException e) {
			return (false);
		} catch (DicomFileException e) {
			return (false);
		}
	}

	/**
	 * Writes a new header to the file.  It must apply to a file that already
	 * has pixel data and must be the same size as the existing header in the
	 * file.
	 */
	public void rewriteHeader(DicomObject dicomObject) throws IOException, DicomException
	{
		Closeable closeable = null;
		boolean success = false;
		try {
			checkSeenHeader();
			checkPixelFile();
			checkTransferSyntax();
			ByteArrayOutputStream headerOutputStream = new ByteArrayOutputStream();
			JdtUtil.writeDicomObject(headerOutputStream, dicomObject, mTransferSyntax, "1.2.840.114202.5.2");
			// The header fills everything before the pixel data element header. With offset 1012
			// and a 12-byte element header, the new header must serialize to exactly 1000 bytes.
			long existingHeaderSize = mPixelFile.getPixelDataOffset() - JdtUtil.getPixelDataHeaderLength(isImplicitVR());
			if (headerOutputStream.size() != existingHeaderSize) {
				throw new DicomFileException(mFilename, "DICOM header size has changed: expected size = "
					+ existingHeaderSize + ", actual size = " + headerOutputStream.size());
			}

			// Writing from position 0 in rw mode replaces only the header bytes, leaving the pixel
			// data after them in place.
			RandomAccessFile file = new CloseableRandomAccessFile(mFilename, "rw");
			closeable = (Closeable) file;
			file.seek(0);
			file.write(headerOutputStream.toByteArray());
			success = true;
		} finally {
			cleanupAfterHeaderWrite(success, closeable);
		}
	}

	private void checkPixelFile() throws DicomFileException
	{
		if (mPixelFile == null) {
			throw new DicomFileException(mFilename, "File has no pixel data (or is corrupt)");
		}
	}

	private void parseTransferSyntax(DicomObject dicomObject) throws DicomException
	{
		// Both an unknown UID and an unsupported code become DicomFileException, and
		// mTransferSyntax stays unchanged.
		try {
			int transferSyntax = JdtUtil.getTransferSyntaxMayThrow(dicomObject);
			if (isSupportedTransferSyntax(transferSyntax)) {
				setTransferSyntax(transferSyntax);
			} else {
				throw new DicomFileException(mFilename, "Unsupported transfer syntax: " + JdtUtil.getTransferSyntaxName(transferSyntax));
			}
		} catch (UnknownUIDException e) {
			throw new DicomFileException(mFilename, e);
		}
	}

	private static boolean isSupportedTransferSyntax(int transferSyntax)
	{
		return (transferSyntax == 8193
			|| transferSyntax == 8194
			|| transferSyntax == 8195
			|| transferSyntax == 8196
			|| transferSyntax == 8197
			);
	}

	public synchronized void setTransferSyntax(int transferSyntax)
	{
		mTransferSyntax = transferSyntax;

		if (isSupportedTransferSyntax(transferSyntax)) {
			mImplicitVR = JdtUtil.isImplicitVR(transferSyntax);
			mLittleEndian = JdtUtil.isLittleEndian(transferSyntax);
		}
	}

	private PixelFile createPixelFile(PixelDataParameters params, boolean swapBytes, boolean append) throws DicomFileException
	{
		if (params == null) {
			return (null);
		}

		return (new PixelFile(mFilename, params, new PixelDataSerializer(params, swapBytes, append), PixelDataIO.createPixelDataIOFactory(mTransferSyntax)));
	}

	private PixelDataParameters createPixelDataParameters(DicomObject dicomObject) throws DicomException
	{
		try {
			return (PixelDataParametersUtil.createPixelDataParameters(dicomObject, mTransferSyntax));
		} catch (DicomException e) {
			throw new DicomFileException(mFilename, e);
		}
	}

	private ElementHeader readPixelDataHeader(File filename, long pixelDataOffset)
	{
		// The element header lies directly before the pixel data. An offset smaller than its
		// length yields null.
		long elementHeaderOffset = pixelDataOffset - JdtUtil.getPixelDataHeaderLength(isImplicitVR());
		if (elementHeaderOffset < 0) {
			return (null); // -- should this be an exception?
		}

		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(filename, "r");
			FileChannel channel = file.getChannel();
			ByteBuffer buffer = ByteBuffer.allocate(JdtUtil.getPixelDataHeaderLength(isImplicitVR()));
			channel.read(buffer, elementHeaderOffset);
			buffer.rewind();
			setByteOrder(buffer, isLittleEndian());
			// Read in the file's byte order. Masking turns a short read as -2 into 65534.
			int group = buffer.getShort();
			group &= 0xFFFF; // make unsigned
			int element = buffer.getShort();
			element &= 0xFFFF; // make unsigned
			String vr;
			// Implicit VR stores no VR bytes, so OW is assumed. Explicit VR has two characters
			// followed by two skipped bytes.
			if (isImplicitVR()) {
				vr = "OW";
			} else {
				byte[] vrBytes = new byte[2];
				vrBytes[0] = buffer.get();
				vrBytes[1] = buffer.get();
				vr = new String(vrBytes, "ISO-8859-1");
				buffer.getShort(); // dummy
			}
			long length = buffer.getInt();
			length &= 0xFFFFFFFFL; // make unsigned
			return (new ElementHeader(group, element, vr, length));			
		} catch (IOException e) {
			// -- should this be an exception?
			return (null);
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static boolean checkPixelDataHeader(ElementHeader elementHeader, long pixelDataLength)
	{
		// The element must be 1184. Its length must be either 0xFFFFFFFF, which
		// createPixelDataHeader writes for encapsulated syntaxes, or exactly the length PixelFile
		// computes.
		return (elementHeader.mGroup == DDict.getGroup(1184)
			&& elementHeader.mElement == DDict.getElement(1184)
			&& (elementHeader.mLength == 4294967295L || elementHeader.mLength == pixelDataLength));
	}

	private boolean needPixelSwap(ElementHeader elementHeader, PixelDataParameters params) throws DicomException
	{
		// Swapping applies only to big-endian data with one byte per sample stored as OW. Such
		// data needs an even image size, so a size of 9 throws.
		boolean needPixelSwap = !isLittleEndian()
			&& params.getBytesPerSample() == 1
			&& elementHeader.mVR.equals("OW");
		if (needPixelSwap && params.getImageSize() % 2 != 0) {
			throw new DicomFileException(mFilename, "Unsupported DICOM image format: big-endian, 8-bit, OW value representation for pixel data, odd number of pixels");
		}
		return (needPixelSwap);
	}

	public boolean isInitialized()
	{
		return (mSeenHeader);
	}

	private void checkSeenHeader()
	{
		if (!mSeenHeader) {
			throw new IllegalStateException("File header has not been read or written yet");
		}
	}

	private void checkTransferSyntax()
	{
		if (mTransferSyntax == -1) {
			throw new IllegalStateException("Transfer syntax not known yet");
		}
	}

	/**
	 * Throws while the syntax is -1, which stops readPixelDataHeader before it opens the file.
	 */
	private synchronized boolean isImplicitVR()
	{
		checkTransferSyntax();
		return (mImplicitVR);
	}

	private synchronized boolean isLittleEndian()
	{
		checkTransferSyntax();
		return (mLittleEndian);
	}

	private boolean isJpegTransferSyntax()
	{
		return (mTransferSyntax == 8196 || mTransferSyntax == 8197);
	}

	private static void setByteOrder(ByteBuffer buffer, boolean littleEndian)
	{
		buffer.order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
	}

	private byte[] createPixelDataHeader(long pixelDataLength)
	{
		return (createPixelDataHeader(pixelDataLength, getOutputTransferSyntaxCode()));
	}

	public static byte[] createPixelDataHeader(long pixelDataLength, int transferSyntax)
	{
		// Layout: group and element as 16-bit values. For explicit VR, the letters OB
		// (encapsulated) or OW plus two zero bytes follow. Then comes a 32-bit length: 8 bytes
		// total for implicit VR, 12 for explicit.
		boolean implicitVR = JdtUtil.isImplicitVR(transferSyntax);
		boolean encapsulated = JdtUtil.isEncapsulatedTransferSyntax(transferSyntax);
		ByteBuffer buffer = ByteBuffer.allocate(JdtUtil.getPixelDataHeaderLength(implicitVR));
		buffer.rewind();
		setByteOrder(buffer, JdtUtil.isLittleEndian(transferSyntax));
		buffer.putShort((short) DDict.getGroup(1184));
		buffer.putShort((short) DDict.getElement(1184));
		if (!implicitVR) {
			if (encapsulated) {
				buffer.put((byte) 'O');
				buffer.put((byte) 'B');
			} else {
				buffer.put((byte) 'O');
				buffer.put((byte) 'W');
			}
			buffer.put((byte) 0);
			buffer.put((byte) 0);
		}
		if (encapsulated) {
			buffer.putInt((int) 0xFFFFFFFF);
		} else {
			// The cast keeps the low 32 bits, and readPixelDataHeader masks them back. A length
			// such as 3000000000 is stored as a negative int and read back intact.
			buffer.putInt((int) pixelDataLength);
		}
		buffer.rewind();
		return (buffer.array());
	}

	public String toString()
	{
		return (mFilename.toString());
	}
}
