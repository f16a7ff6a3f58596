/*
 * Reads and writes one file that holds an encoded Dicom header followed by a pixel data element,
 * and exposes a PixelFile placed at that element's value. Either readHeader or writeHeader must
 * run first. Each one sets the transfer syntax, which fixes the byte order and VR style used for
 * the pixel data element header, and each marks the header as seen. readHeader parses the header
 * without pixel data, checks the element header just before the reported offset against the length
 * computed from the image parameters, and builds a PixelFile only on a match. writeHeader encodes
 * the header and can append a pixel data element header; rewriteHeader later overwrites the header
 * in place, but only if its encoded size is unchanged.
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

/**
 * Encapsulates a DICOM image file: a set of Dicom metadata and a pixel data file, all contained in a single file.
 * The following scenarios are supported:
 * <ol>
 * <li>Reading a file, with or without pixel data
 * <li>Writing a file, optionally with pixel data
 * <li>Writing pixel data to an initialized file
 * </ol>
 */
public class DicomFile
{
  @SuppressWarnings("serial")
  public static class DicomFileException extends DicomException
  {
    public DicomFileException(File file, String message)
    {
      super(file + ": " + message);
    }

    /**
     * Only the message and stack trace of ex are carried over, so the trace shows where ex was
     * raised rather than where it was wrapped.
     */
    public DicomFileException(File file, Throwable ex)
    {
      this(file, ex.getMessage());
      this.setStackTrace(ex.getStackTrace());
    }
  }

  /**
   * Lets cleanupAfterHeaderWrite close either output type; both superclasses already declare a
   * matching close() throws IOException, so the implementing classes need no body.
   */
  private interface Closeable
  {
    void close() throws IOException;
  }

  private class CloseableBufferedOutputStream extends BufferedOutputStream implements Closeable
  {
    private CloseableBufferedOutputStream(OutputStream out)
    {
      super(out);
    }
  }

  private class CloseableRandomAccessFile extends RandomAccessFile implements Closeable
  {
    private CloseableRandomAccessFile(File file, String mode) throws FileNotFoundException
    {
      super(file, mode);
    }
  }

  /**
   * Holds the decoded pixel data element header; mLength is the unsigned 32-bit length, kept in a
   * long so 0xffffffff stays positive.
   */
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

  static final int UNSIGNED_PIXEL_REPRESENTATION = 0;
  static final int SIGNED_PIXEL_REPRESENTATION = 1;

  /**
   * Default code for written files; a JPEG syntax from an earlier readHeader is kept instead.
   */
  public static final int OUTPUT_TRANSFER_SYNTAX = 8194;

  private File mFilename;

  private boolean mSeenHeader = false;
  private PixelFile mPixelFile = null;

  /**
   * -1 means unknown. mLittleEndian and mImplicitVR are only updated for supported codes, and
   * checkTransferSyntax guards their readers against -1.
   */
  private int mTransferSyntax = -1;
  private boolean mLittleEndian;
  private boolean mImplicitVR;

  public DicomFile(File filename)
  {
    mFilename = filename;
  }

  public File getFilename()
  {
    return mFilename;
  }

  public synchronized int getTransferSyntaxCode()
  {
    return mTransferSyntax;
  }

  public int getOutputTransferSyntaxCode()
  {
    // Example: after reading a file with code 8197 this returns 8197; after reading one with 8193
    // it returns 8194.
    return isJpegTransferSyntax() ? mTransferSyntax : OUTPUT_TRANSFER_SYNTAX;
  }

  public PixelFile getPixelFile() throws DicomFileException
  {
    // Throws IllegalStateException before any header was read or written, and DicomFileException
    // when no pixel file was built.
    checkSeenHeader();
    checkPixelFile();
    return mPixelFile;
  }

  /**
   * Closes the pixel file, if any.
   */
  public void close() throws IOException
  {
    try
    {
      if (mPixelFile != null)
      {
        mPixelFile.close();
      }
    }
    finally
    {
      // The reference is dropped even if close throws, so later calls see no pixel data.
      mPixelFile = null;
    }
  }

  /**
   * Checks if file exists
   * 
   * @return true if file exists; false otherwise
   */
  public boolean exists()
  {
    return mFilename.exists();
  }

  public DicomObject readHeader() throws IOException, DicomException
  {
    return readHeader(false);
  }

  public DicomObject readHeader(boolean readBuffer) throws IOException, DicomException
  {
    mPixelFile = null;

    JdtUtil.DicomObjectItem dicomObjectItem = JdtUtil.getDicomObjectWithoutPixelData(mFilename);
    DicomObject dicomObject = dicomObjectItem.getDicomObject();

    // The transfer syntax must be set first, because the parameter and pixel file steps read
    // mTransferSyntax and the VR and byte-order flags.
    parseTransferSyntax(dicomObject);
    PixelDataParameters params = createPixelDataParameters(dicomObject);
    // A null result still marks the header as seen; hasPixelData then returns false and
    // getPixelFile throws.
    mPixelFile = createPixelFileAndSetOffset(params, dicomObjectItem.getPixelDataOffset(), readBuffer);

    mSeenHeader = true;
    return dicomObject;
  }

  /**
   * Open the specified file as a PixelFile. The file is assumed to contain pixel data, a pixel data
   * element header (start tag), and a Dicom object header.
   */
  private PixelFile createPixelFileAndSetOffset(PixelDataParameters params, long pixelDataOffset, boolean readBuffer) throws DicomException
  {
    // No parameters or a non-positive offset means the file has no usable pixel data.
    if (params == null || pixelDataOffset <= 0)
    {
      return null;
    }
    ElementHeader elementHeader = readPixelDataHeader(mFilename, pixelDataOffset);
    long imageDataLength = PixelFile.getPixelDataLength(params);

    // The element header is accepted only with the expected tag and either the undefined length
    // 0xffffffff or exactly the computed image length; a null header from a failed read also fails
    // here.
    if (!checkPixelDataHeader(elementHeader, imageDataLength))
    {
      return null;
    }
    PixelFile pixelFile = createPixelFile(params, needPixelSwap(elementHeader, params), readBuffer);
    pixelFile.setPixelDataOffset(pixelDataOffset);
    return pixelFile;
  }

  public void writeHeader(DicomObject dicomObject, boolean writePixelData) throws IOException, DicomException
  {
    // Stays false on any exception, so the cleanup step deletes the partly written file.
    boolean fileIsSuccessfullyWritten = false;
    CloseableBufferedOutputStream out = null;
    try
    {
      mPixelFile = null;
      // Pixel data must go through the PixelFile, not through the DicomObject.
      Object pixelData = dicomObject.get(1184);
      if (pixelData != null)
      {
        throw new DicomFileException(mFilename, "DicomObject should not contain pixel data");
      }

      out = new CloseableBufferedOutputStream(new FileOutputStream(mFilename));
      if (writePixelData)
      {
        // The pixel data element header is appended right after the encoded header, so no element
        // may follow pixel data.
        JdtUtil.ensureNoElementsAfterPixelData(dicomObject);
      }

      // A JPEG syntax from an earlier readHeader is kept; otherwise the default output syntax is used.
      setTransferSyntax(getOutputTransferSyntaxCode());

      // The header is encoded in memory first so that its byte length gives the pixel data offset.
      ByteArrayOutputStream headerBuffer = new ByteArrayOutputStream();

      JdtUtil.writeDicomObject(headerBuffer, dicomObject, mTransferSyntax, "1.2.840.114202.5.2");

      byte[] data = headerBuffer.toByteArray();
      long pos = data.length;
      out.write(data);

      if (writePixelData)
      {
        PixelDataParameters params = createPixelDataParameters(dicomObject);
        PixelFile pixelFile = createPixelFile(params, false, false);
        if (pixelFile != null)
        {
          byte[] pixelDataHeader = createPixelDataHeader(PixelFile.getPixelDataLength(params));
          // pos is the offset of the pixel value. Example: a 1000-byte header plus a 12-byte
          // explicit VR element header gives 1012.
          pos += pixelDataHeader.length;
          out.write(pixelDataHeader);

          pixelFile.setPixelDataOffset(pos);
          pixelFile.setExtendOnClose(true);
          mPixelFile = pixelFile;
        }
      }

      if (mPixelFile == null)
      {
        // Without a pixel file the syntax is reset to -1, so hasPixelData and rewriteHeader refuse
        // this file even though its header counts as seen.
        setTransferSyntax(-1);
      }

      mSeenHeader = true;
      fileIsSuccessfullyWritten = true;
    }
    finally
    {
      cleanupAfterHeaderWrite(fileIsSuccessfullyWritten, out);
    }
  }

  /**
   * A close failure is rethrown only when the write itself succeeded; otherwise the exception
   * already thrown from the try block propagates and the close error is dropped.
   */
  private void cleanupAfterHeaderWrite(boolean fileIsSuccessfullyWritten, Closeable out) throws IOException
  {
    IOException ex = null;
    try
    {
      if (out != null)
      {
        out.close();
      }
    }
    catch (IOException e)
    {
      if (fileIsSuccessfullyWritten)
      {
        ex = e;
      }
      // Reassigning the parameter marks the write as failed, so the reset and delete below still
      // run.
      fileIsSuccessfullyWritten = false;
    }

    if (!fileIsSuccessfullyWritten)
    {
      setTransferSyntax(-1);
      mFilename.delete();
    }

    if (ex != null)
    {
      throw ex;
    }
  }

  /**
   * Returns true only when the header was seen, a pixel file exists and the transfer syntax is
   * known; each failed check is turned into false.
   */
  public boolean hasPixelData()
  {
    try
    {
      checkSeenHeader();
      checkPixelFile();
      checkTransferSyntax();
      return true;
    }
    catch (IllegalStateException e)
    {
      return false;
    }
    catch (DicomFileException e)
    {
      return false;
    }
  }

  public void rewriteHeader(DicomObject dicomObject) throws IOException, DicomException
  {
    boolean success = false;
    CloseableRandomAccessFile out = null;
    try
    {
      checkSeenHeader();
      checkPixelFile();
      checkTransferSyntax();

      ByteArrayOutputStream headerBuffer = new ByteArrayOutputStream();
      JdtUtil.writeDicomObject(headerBuffer, dicomObject, mTransferSyntax, "1.2.840.114202.5.2");

      // The new header must fill exactly the bytes before the pixel data element header. Example:
      // offset 1012 with a 12-byte element header requires a 1000-byte header, since any other
      // size would shift the pixel data.
      long expectedHeaderSize = mPixelFile.getPixelDataOffset() - JdtUtil.getPixelDataHeaderLength(isImplicitVR());
      if (headerBuffer.size() != expectedHeaderSize)
      {
        throw new DicomFileException(mFilename, "DICOM header size has changed: expected size = " + expectedHeaderSize + ", actual size = " + headerBuffer.size());
      }

      // Mode "rw" does not truncate, so only the leading header bytes are replaced and the pixel
      // data after them stays in place.
      out = new CloseableRandomAccessFile(mFilename, "rw");
      out.seek(0);
      out.write(headerBuffer.toByteArray());
      success = true;
    }
    finally
    {
      if (out != null)
      {
        try
        {
          out.close();
        }
        catch (IOException e)
        {
          // A close error is rethrown only after a successful write, so it cannot hide an earlier
          // exception.
          if (success)
          {
            throw e;
          }
        }
      }
    }
  }

  public synchronized void setTransferSyntax(int transferSyntax)
  {
    mTransferSyntax = transferSyntax;
    // For unsupported codes, including -1, the VR and byte-order flags keep their previous values.
    if (isSupportedTransferSyntax(transferSyntax))
    {
      mImplicitVR = JdtUtil.isImplicitVR(transferSyntax);
      mLittleEndian = JdtUtil.isLittleEndian(transferSyntax);
    }
  }

  private void checkPixelFile() throws DicomFileException
  {
    if (mPixelFile == null)
    {
      throw new DicomFileException(mFilename, "File has no pixel data (or is corrupt)");
    }
  }

  private void parseTransferSyntax(DicomObject dicomObject) throws DicomException
  {
    try
    {
      int transferSyntax = JdtUtil.getTransferSyntaxMayThrow(dicomObject);
      if (!isSupportedTransferSyntax(transferSyntax))
      {
        throw new DicomFileException(mFilename, "Unsupported transfer syntax: " + JdtUtil.getTransferSyntaxName(transferSyntax));
      }
      setTransferSyntax(transferSyntax);
    }
    catch (UnknownUIDException e)
    {
      throw new DicomFileException(mFilename, e);
    }
  }

  /**
   * Only these five codes are accepted by readHeader; parseTransferSyntax rejects any other code.
   */
  private static boolean isSupportedTransferSyntax(int transferSyntax)
  {
    return transferSyntax == 8193 || transferSyntax == 8194 || transferSyntax == 8195
      || transferSyntax == 8196 || transferSyntax == 8197;
  }

  private PixelFile createPixelFile(PixelDataParameters params, boolean swapBytes, boolean readBuffer) throws DicomFileException
  {
    return params == null ? null : new PixelFile(
        mFilename,
        params,
        new PixelDataSerializer(params, swapBytes, readBuffer),
        PixelDataIO.createPixelDataIOFactory(mTransferSyntax));
  }

  private PixelDataParameters createPixelDataParameters(DicomObject dicomObject) throws DicomException
  {
    try
    {
      return PixelDataParametersUtil.createPixelDataParameters(dicomObject, mTransferSyntax);
    }
    catch (DicomException e)
    {
      throw new DicomFileException(mFilename, e);
    }
  }

  private ElementHeader readPixelDataHeader(File file, long pixelDataOffset)
  {
    // The element header sits immediately before the pixel value; an offset smaller than the
    // header length yields null.
    long pixelDataHeaderStart = pixelDataOffset - JdtUtil.getPixelDataHeaderLength(isImplicitVR());
    if (pixelDataHeaderStart < 0)
    {
      return null;
    }

    RandomAccessFile io = null;
    try
    {
      io = new RandomAccessFile(file, "r");
      FileChannel channel = io.getChannel();
      ByteBuffer header = ByteBuffer.allocate(JdtUtil.getPixelDataHeaderLength(isImplicitVR()));
      channel.read(header, pixelDataHeaderStart);
      header.rewind();
      setByteOrder(header, isLittleEndian());

      // Masking reads the 16-bit group and element as unsigned values.
      int group = header.getShort() & 0xffff;
      int element = header.getShort() & 0xffff;
      String vr;
      if (!isImplicitVR())
      {
        // Explicit VR stores two VR characters and then two reserved bytes, which are skipped;
        // implicit VR has no VR field, so OW is assumed.
        vr = new String(new byte[] { header.get(), header.get() }, "ISO-8859-1");
        header.getShort();
      }
      else
      {
        vr = "OW";
      }
      long length = header.getInt() & 0xffffffffL;
      return new ElementHeader(group, element, vr, length);
    }
    catch (IOException ex)
    {
      return null;
    }
    finally
    {
      if (io != null)
      {
        try
        {
          io.close();
        }
        catch (IOException e)
        {
        }
      }
    }
  }

  private static boolean checkPixelDataHeader(ElementHeader elementHeader, long expectedLength)
  {
    return elementHeader != null
      && elementHeader.mGroup == DDict.getGroup(1184)
      && elementHeader.mElement == DDict.getElement(1184)
      && (elementHeader.mLength == 0xffffffffL || elementHeader.mLength == expectedLength);
  }

  private boolean needPixelSwap(ElementHeader elementHeader, PixelDataParameters params) throws DicomException
  {
    // Swapping applies only to big-endian files with 1-byte samples stored as OW.
    boolean result = !isLittleEndian() && params.getBytesPerSample() == 1 && elementHeader.mVR.equals("OW");
    // With 8-bit samples packed into 16-bit OW words, an odd image size leaves a half-filled word,
    // so this case is rejected.
    if (result && (params.getImageSize() % 2) != 0)
    {
      throw new DicomFileException(
          mFilename,
          "Unsupported DICOM image format: big-endian, 8-bit, OW value representation for pixel data, odd number of pixels");
    }
    return result;
  }

  public boolean isInitialized()
  {
    return mSeenHeader;
  }

  private void checkSeenHeader()
  {
    if (!mSeenHeader)
    {
      throw new IllegalStateException("File header has not been read or written yet");
    }
  }

  private void checkTransferSyntax()
  {
    if (mTransferSyntax == -1)
    {
      throw new IllegalStateException("Transfer syntax not known yet");
    }
  }

  private synchronized boolean isImplicitVR()
  {
    // Both flag readers throw IllegalStateException while the syntax is still -1.
    checkTransferSyntax();
    return mImplicitVR;
  }

  private synchronized boolean isLittleEndian()
  {
    checkTransferSyntax();
    return mLittleEndian;
  }

  private boolean isJpegTransferSyntax()
  {
    return mTransferSyntax == 8196 || mTransferSyntax == 8197;
  }

  private static void setByteOrder(ByteBuffer bb, boolean littleEndian)
  {
    bb.order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
  }

  private byte[] createPixelDataHeader(long length)
  {
    return createPixelDataHeader(length, getOutputTransferSyntaxCode());
  }

  /**
   * Builds the pixel data element header: group and element, then, for explicit VR only, the VR
   * (OB when encapsulated, otherwise OW) followed by two zero bytes, then a 4-byte length. The
   * length is 0xffffffff (undefined) when encapsulated.
   */
  public static byte[] createPixelDataHeader(long length, int transferSyntax)
  {
    boolean implicitVR = JdtUtil.isImplicitVR(transferSyntax);
    boolean rle = JdtUtil.isEncapsulatedTransferSyntax(transferSyntax);

    ByteBuffer header = ByteBuffer.allocate(JdtUtil.getPixelDataHeaderLength(implicitVR));
    header.rewind();
    setByteOrder(header, JdtUtil.isLittleEndian(transferSyntax));
    header.putShort((short) DDict.getGroup(1184));
    header.putShort((short) DDict.getElement(1184));
    if (!implicitVR)
    {
      if (rle)
      {
        header.put((byte) 'O');
        header.put((byte) 'B');
      }
      else
      {
        header.put((byte) 'O');
        header.put((byte) 'W');
      }
      header.put((byte) 0);
      header.put((byte) 0);
    }
    if (rle)
    {
      header.putInt(0xffffffff);
    }
    else
    {
      // The cast keeps the low 32 bits, which is the unsigned length for values up to 0xffffffff.
      header.putInt((int) length);
    }
    header.rewind();
    return header.array();
  }

  @Override
  public String toString()
  {
    return mFilename.toString();
  }

}
