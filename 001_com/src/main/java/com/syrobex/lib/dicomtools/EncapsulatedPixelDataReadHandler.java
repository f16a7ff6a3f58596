package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.PixelDataDecoding.PixelDataDecoder;
import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataReader;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;
import com.syrobex.lib.imaging.SampleSink;

import java.io.IOException;
import java.nio.ByteBuffer;

public class EncapsulatedPixelDataReadHandler implements PixelDataReadHandler
{
    private ByteBuffer mDataByteBuffer = null;


    /**
     *  Read Efficiency: for efficient read, read() method should read right amounts of image data from the file,
     *  then put data into the imager buffer instead of put small chunk of data into the image buffer.
     */
    @Override
    public void readImage(final PixelDataReader reader, final int frame, final PixelFileMetrics compressedfFileMetrics)
        throws IOException {
        // A null result leaves the earlier buffer unchanged, so getDataBuffer can return data from
        // an earlier read or null.
        final byte[] tBytes = reader.readFramePixelDataFully(compressedfFileMetrics);
        if (tBytes != null) {
            mDataByteBuffer = ByteBuffer.wrap(tBytes);
        }
    }

    public ByteBuffer getDataBuffer() {
        return mDataByteBuffer;
    }

    /**
     * Decode compressed frame (e.g. JPEG, JPEG2000) and put decoded pixels into the SampleSink.
     *
     * @param buffer         the compressed bytes
     * @param sink           SampleSink
     * @param decoder        the decoder
     * @param indexPixelDataSteam the index passed on to the serializer
     * @param bytesStored    the bytes stored
     * @param allocation     the allocation
     * @param pixelRepresentation the pixel representation
     * @throws IOException To indicate I/O error.
     * @throws DicomException if the data cannot be decoded.
     */
    public static void decode(final byte[] buffer, final SampleSink sink, final PixelDataDecoder decoder,
                              final int indexPixelDataSteam, final int bytesStored,
                              final boolean allocation, final boolean pixelRepresentation)
        throws IOException, DicomException {
        // The decoded bytes come from the decoder; the samples array is sized from the sink, not
        // from the decoded length.
        final byte[] patternBytes = decoder.decode(buffer);
        final short[] patternShorts = new short[sink.numSamples()];
        final byte[] dataBytes = patternBytes;
        // For 1-byte samples with no allocation flag and stream index 0, bytes are widened
        // unsigned to shorts. The check fails if the decoder produced more bytes than the sink has
        // samples; fewer leaves zero-filled trailing samples.
        if (bytesStored == 1 && !allocation && indexPixelDataSteam == 0) {
            Preconditions.checkState(patternShorts.length >= dataBytes.length);
            for (int i2 = 0; i2 < dataBytes.length; ++i2) {
                patternShorts[i2] = (short)(0xFF & dataBytes[i2]);
            }
        }
        else {
            PixelDataSerializer.copyByteSourceToShortTarget(dataBytes, patternShorts, sink.numSamples(),
                                                     indexPixelDataSteam, bytesStored, allocation, pixelRepresentation);
        }
        sink.putSamples(patternShorts, 0, patternShorts.length);
    }
}
