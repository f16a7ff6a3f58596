/*
 * Streams a series header, built from a list of header files, as deflate-compressed data cut into
 * length-prefixed blocks, and records an estimate of the compressed size. write runs the combined
 * header input through a DeflaterOutputStream layered on a VariableBlockOutputStream, so the
 * receiver gets blocks of at most 4096 bytes ending in a zero-length block. The size estimate is
 * set only inside write or by setCompressedBytes, so getLength returns 0 before either has run.
 * read takes nothing from the stream.
 */
package com.syrobex.lib.j2cprotocol;

import FileUtilities.FileOperations;

import com.google.common.collect.ImmutableList;
import com.google.common.io.Closeables;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.zip.DeflaterOutputStream;

public class SeriesHeaderMessage
    extends Message
{
    /**
     * Size of the scratch buffer used to copy the header input into the compressing stream.
     */
    protected static final int BUFFER_SIZE = 4096;
    private String mSeriesUid;
    private ImmutableList mSeriesHeaderFiles;
    private int mCompressedBytes = 0;

    public SeriesHeaderMessage()
    {}

    public SeriesHeaderMessage(ImmutableList seriesHeaderFiles, String seriesUid)
    {
        mSeriesHeaderFiles = seriesHeaderFiles;
        mSeriesUid = seriesUid;
    }

    public ImmutableList getSeriesHeaderFiles()
    {
        return mSeriesHeaderFiles;
    }

    @Override
    public void read(DataInputStream inputStream)
        throws IOException, J2cProtocolException
    {
        // Nothing is read for this message.
    }

    @Override
    public void write(DataOutputStream dataOutputStream)
        throws IOException
    {
        long timeBefore = System.currentTimeMillis();

        // Write all series-header files in the input stream.
        OutputStream variableOutputStream = new DeflaterOutputStream(new VariableBlockOutputStream(dataOutputStream));
        InputStream seriesHeaderInputStream = null;
        try
        {
            seriesHeaderInputStream = XmlSeriesHeaderFileUtils.createSeriesHeaderInputStream(mSeriesHeaderFiles);
            // copy returns only the uncompressed byte count; the compressed count is never
            // measured here, so an estimate is stored instead.
            long uncompressedBytes = FileOperations.copy(seriesHeaderInputStream, variableOutputStream, new byte[BUFFER_SIZE]);
            mCompressedBytes = estimateCompressedBytes((int) uncompressedBytes);

            DebugUtilities.printTrace(MessageFormat.format("SeriesHeaderMessage: wrote an estimated {0} bytes for series {1} over {2} ms. Uncompressed size was {3} numTransferedBytes.",
                                                           mCompressedBytes,
                                                           mSeriesUid,
                                                           (System.currentTimeMillis() - timeBefore),
                                                           uncompressedBytes));
        }
        finally
        {
            // The nested finally closes the output stream even if closing the input throws, so the
            // compressed data is finished and the zero-length terminator still follows whatever
            // was written; the blocked stream's close only writes that terminator and does not
            // close dataOutputStream.
            try
            {
                Closeables.closeQuietly(seriesHeaderInputStream);
            }
            finally
            {
                // Closing finishes the compressed data and writes the
                // terminating block to the underlying output.
                variableOutputStream.close();
            }
        }
    }

    /**
     * Estimate the compressed bytes size of the series header.
     *
     * @param numBytesToCompress the uncompressed size in bytes
     * @return the estimated compressed size in bytes
     */
    protected static int estimateCompressedBytes(int numBytesToCompress)
    {
        // Assumes a 40:1 compression ratio plus 2000 bytes of headroom: 400000 uncompressed bytes
        // give 10000 + 2000 = 12000.
        return (numBytesToCompress / 40) + 2000;
    }

    @Override
    public int getLength()
    {
        return mCompressedBytes;
    }

    @Override
    public int getCode()
    {
        return 3;
    }

    @Override
    public void validateMessage(State estate) throws J2cProtocolException
    {
        // Passes SERIES_HEADER_TRANSFER to the base check; State reaches it from
        // ESTABLISHING_REQUEST on a message that is neither DICOM nor a disconnect.
        validateMessage(estate, State.SERIES_HEADER_TRANSFER);
    }

    /**
     * Lets subclasses or package code set the length reported by getLength without running write.
     */
    protected void setCompressedBytes(int length)
    {
        mCompressedBytes = length;
    }
}
