/*
 * Chooses how pixel data is read from and written to files, based on whether the data is
 * encapsulated. The int overload asks JdtUtil whether the transfer syntax is encapsulated and
 * passes that flag to the boolean overload. The boolean overload builds a new encapsulated factory
 * when true and a new uncompressed factory otherwise. A factory then gives out a reader bound to
 * one frame or a writer sized for a number of frames.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class PixelDataIO {

    public static PixelDataIOFactory createPixelDataIOFactory(final int transferSyntax) {
        final boolean encapsulated = JdtUtil.isEncapsulatedTransferSyntax(transferSyntax);
        return createPixelDataIOFactory(encapsulated);
    }

    public static PixelDataIOFactory createPixelDataIOFactory(final boolean encapsulated) {
        if (encapsulated) {
            return new EncapsulatedPixelDataIOFactory();
        } else {
            return new UncompressedPixelDataIOFactory();
        }
    }

    public static interface PixelDataIOFactory {

        /**
         * The reader is tied to the single frame index given here, unlike the writer, which takes
         * a frame count.
         */
        public PixelDataReader getPixelDataReader(final File filename, final PixelDataParameters pixelDataParameters,
                final int frame, final long requestedMemory) throws IOException;

        public PixelDataWriter getPixelDataWriter(final File filename, final PixelDataParameters pixelParameters,
                final int nFrames, final long requestedMemory) throws IOException;

    }

    public static interface PixelDataReader {

        public void close() throws IOException;

        public byte[] readFramePixelDataFully(final PixelFileMetrics pixelFileMetrics) throws IOException;

        /**
         * Fills the caller's array starting at dataBufferPos instead of returning a new array as
         * readFramePixelDataFully does.
         */
        public void readBufferFromFile(final byte[] data, final int dataBufferPos, final PixelFileMetrics pixelFileMetrics)
                throws IOException;

        public File getFilename();
    }

    public static interface PixelDataWriter {
        public void writeBufferToFile(final byte[] pixeldata, final int srcBufferPos, final int bufferLength,
                final PixelFileMetrics pixelFileMetrics) throws IOException;

        /**
         * The ByteBuffer and frame offset info make this the encapsulated write path;
         * writeBufferToFile instead takes a byte slice given by srcBufferPos and bufferLength.
         */
        public void writeEncapsulatedImage(final ByteBuffer pixelData,
                final EncapsulatedFrameOffsetInfo encapsulatedFrameOffsetInfo, final PixelFileMetrics pixelFileMetrics)
                throws IOException;

        public void close() throws IOException;
    }
}
