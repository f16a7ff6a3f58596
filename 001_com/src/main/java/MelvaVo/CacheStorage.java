/*
 * Pixel storage behind a cache file: it reads and writes one image between a CachingImageBuffer
 * and the file, accepts already encoded frame data, and can be flushed. isEncapsulated tells
 * callers which write path applies; the uncompressed implementation rejects writeEncapsulated and
 * ignores setFrames.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.CachingImageBuffer;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface CacheStorage
{

    boolean readImage(CachingImageBuffer buffer, int frameSize, int pixelCount, PixelFileMetrics metrics) 
    throws IOException;
    void writeImage(CachingImageBuffer buffer, int frameSize, int pixelCount, PixelFileMetrics metrics) 
    throws IOException, DicomException;

    void setFrames(ImmutableList frames);
    void writeEncapsulated(ByteBuffer buffer, int frameSize, PixelFileMetrics metrics)
            throws IOException, DicomException;

    void flush() throws IOException;

    boolean isEncapsulated();

}
