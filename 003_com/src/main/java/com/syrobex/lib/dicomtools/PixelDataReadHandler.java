package com.syrobex.lib.dicomtools;

import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

import java.io.IOException;

/**
 * Implementations receive a reader already positioned over all frames and must not assume it is
 * per frame.
 */
public interface PixelDataReadHandler {

		/**
		 * Read the entire image (all frames) and pass the PixelDataReader to the handler.
		 *
		 * Calling {@link PixelDataIO.PixelDataReader#readBufferFromFile(byte[], int, PixelFileMetrics)} is permitted.
		 *
		 *
		 * @param pdr
		 *            the {@link PixelDataIO.PixelDataReader} containing the raw image data (all frames).
		 * @throws IOException
		 *             if an error occurs while reading or processing image data
		 */
		public void readImage(PixelDataIO.PixelDataReader pdr, int numberOfFrames, PixelFileMetrics pixelFileMetrics)
				throws IOException;
	}
