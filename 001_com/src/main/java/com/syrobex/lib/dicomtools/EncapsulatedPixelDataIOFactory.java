/*
 * Supplies readers and writers for encapsulated (fragmented) pixel data. Both methods pass the
 * file, parameters, frame index and pixel data start offset straight through to a new instance.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataIOFactory;
import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataReader;
import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataWriter;

import java.io.File;
import java.io.IOException;

public class EncapsulatedPixelDataIOFactory implements PixelDataIOFactory
{
    @Override
    public PixelDataReader getPixelDataReader(final File file, final PixelDataParameters parameters,
                                              final int frame,
                                              final long startOfPixelData)
        throws IOException {

        // The reader opens the file in its constructor and keeps it open until close(), so each
        // call here needs its own close().
        return new EncapsulatedPixelDataReader(file, parameters, frame, startOfPixelData);
    }

    @Override
    public PixelDataWriter getPixelDataWriter(final File file, final PixelDataParameters parameters,
                                              final int frame,
                                              final long startOfPixelData)
        throws IOException {
        return new EncapsulatedPixelDataWriter(file, parameters, frame, startOfPixelData);
    }
}
