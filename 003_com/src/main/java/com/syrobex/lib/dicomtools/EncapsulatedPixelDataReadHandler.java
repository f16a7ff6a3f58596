/*
 * Keeps one frame's stored pixel bytes in a buffer, and separately decodes a compressed frame into
 * 16-bit samples that it hands to a sample sink.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;
import com.syrobex.lib.imaging.SampleSink;

import java.io.IOException;
import java.nio.ByteBuffer;

public class EncapsulatedPixelDataReadHandler implements PixelDataReadHandler {

    private ByteBuffer mDataByteBuffer = null;

    @Override
    public void readImage(PixelDataIO.PixelDataReader dataReader, int dataIndex, PixelFileMetrics metrics)
            throws IOException {

        byte[] framePixelData = dataReader.readFramePixelDataFully(metrics);

        // If the read returns null, any buffer from an earlier call is kept, so getDataBuffer
        // stays null until some read returns data.
        if (framePixelData != null) {
            mDataByteBuffer = ByteBuffer.wrap(framePixelData);
        }
    }

    public ByteBuffer getDataBuffer() {
        return mDataByteBuffer;
    }

    public static void decode(byte[] pixelData, SampleSink sink,
            PixelDataDecoding.PixelDataDecoder decoder, int highBit, int numBytesPerSample, boolean isSigned,
            boolean isLittleEndian)
            throws IOException, DicomException {

        byte[] decodedData = decoder.decode(pixelData);
        // One short is made per sample the sink expects. In the direct copy below, decoded data
        // shorter than this leaves the remaining samples at zero.
        short[] buffer = new short[sink.numSamples()];

        // Create samples from decodedData
        if (numBytesPerSample != 1 || isLittleEndian || highBit != 0) {
            // Multi-byte, little-endian or high-bit-shifted samples go through the serializer.
            // Only single bytes in big-endian order with high bit 0 take the direct copy.
            PixelDataSerializer.copyByteSourceToShortTarget(decodedData, buffer, sink.numSamples(), highBit,
                    numBytesPerSample, isSigned, isLittleEndian);
        } else { // just copy from decodedData
            Preconditions.checkState(buffer.length >= decodedData.length);
            for (int i = 0; i < decodedData.length; i++) {
                // The mask keeps bytes unsigned, so byte -1 becomes sample 255 and not -1.
                buffer[i] = (short) (((int) decodedData[i]) & 0xFF);
            }
        }
        sink.putSamples(buffer, 0, buffer.length);
    }
}
