/*
 * Supplies the encapsulated-data reader and writer for a pixel data file. Each call builds a new
 * object from the file, the image parameters, the frame index and the byte offset where the pixel
 * data starts.
 */
package com.syrobex.lib.dicomtools;

import java.io.File;
import java.io.IOException;

public class EncapsulatedPixelDataIOFactory implements PixelDataIO.PixelDataIOFactory {

    @Override
    public PixelDataIO.PixelDataReader getPixelDataReader(File filename, PixelDataParameters imageData,
            int frameNumber, long pixelDataStreamOffset) throws IOException {
        return new EncapsulatedPixelDataReader(filename, imageData, frameNumber, pixelDataStreamOffset);
    }

    @Override
    public PixelDataIO.PixelDataWriter getPixelDataWriter(File filename, PixelDataParameters imageMetadata,
            int frameNumber, long pixelDataStreamOffset) throws IOException {
        return new EncapsulatedPixelDataWriter(filename, imageMetadata, frameNumber, pixelDataStreamOffset);
    }

}
