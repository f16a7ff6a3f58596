/*
 * Reads an image through the given PixelDataReader, using a limitPointVolume value and the file's
 * PixelFileMetrics.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

import java.io.IOException;

public interface PixelDataReadHandler {

   void readImage(final PixelDataIO.PixelDataReader pixelDataReader,
                  final int limitPointVolume,
                  final PixelFileMetrics pixelFileMetrics) throws IOException;

}
