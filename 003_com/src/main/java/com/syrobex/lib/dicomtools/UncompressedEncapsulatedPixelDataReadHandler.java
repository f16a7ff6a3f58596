/*
 * Reads a frame through the encapsulated superclass, then decodes the bytes from getDataBuffer()
 * into a SampleSink. The decoder is chosen by transfer syntax, and the sample size, byte order and
 * sign come from the pixel data parameters.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;
import com.syrobex.lib.imaging.SampleSink;

import java.io.IOException;

public class UncompressedEncapsulatedPixelDataReadHandler extends EncapsulatedPixelDataReadHandler {

    static final int BYTE_MASK = 0xFF;

    private final SampleSink mTarget;
    private final PixelDataParameters mPixelDataParameters;

    public UncompressedEncapsulatedPixelDataReadHandler(PixelDataParameters pixelDataParameters, SampleSink target) {
        super();
        mPixelDataParameters = pixelDataParameters;
        mTarget = target;
    }

    @Override
    public void readImage(PixelDataIO.PixelDataReader reader, int newPixelMask, PixelFileMetrics metrics)
            throws IOException {
        // Must run before decode, whose input is the array behind getDataBuffer().
        super.readImage(reader, newPixelMask, metrics);
        // decode the pixel data read by the superclass into the target
        try {
            decode(getDataBuffer().array(), mTarget, getPixelDataDecoder(),
                    newPixelMask, mPixelDataParameters.getBytesPerSample(),
                    mPixelDataParameters.isLittleEndian(),
                    mPixelDataParameters.isSigned());
        } catch (DicomException e) {
            // Wraps DicomException so that callers see only the IOException that readImage
            // declares.
            throw new IOException(e);
        }
    }

    private PixelDataDecoding.PixelDataDecoder getPixelDataDecoder() {
        return PixelDataDecoding.getPixelDataDecoder(mPixelDataParameters.getTransferSyntax());
    }
}
