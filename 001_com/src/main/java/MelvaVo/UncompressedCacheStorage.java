/*
 * Plain pixel storage that moves one image between a CachingImageBuffer and the pixel file,
 * through sample sinks and sources sized by getSampleCount. It has no encapsulated path:
 * writeEncapsulated throws and setFrames does nothing.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.CachingImageBuffer;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.PixelFile;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;
import com.syrobex.lib.imaging.SampleSink;
import com.syrobex.lib.imaging.SampleSource;

import java.io.IOException;
import java.nio.ByteBuffer;

public class UncompressedCacheStorage extends PixelFileReader {

    public UncompressedCacheStorage(PixelFile file) {
        super(file);
    }

    @Override
    public boolean readImage(CachingImageBuffer buffer, int frameSize,
            int pixelCount, PixelFileMetrics metrics) throws IOException
    {
        final SampleSink sampleSink = buffer.getSampleSink(getSampleCount());
        pixelFile.readImage(frameSize, sampleSink, pixelCount, metrics);        
        // Always reports success; read failures arrive as IOException from the pixel file.
        return true;
    }

    @Override
    public void writeImage(CachingImageBuffer buffer, int frameSize, int pixelCount, 
            PixelFileMetrics metrics) throws IOException, DicomException 
    {
        final SampleSource sampleSource = buffer.getSampleSource(getSampleCount());
        pixelFile.writeImage(frameSize, sampleSource, pixelCount, metrics);
    }

    @Override
    public void writeEncapsulated(ByteBuffer buffer, int frameSize, PixelFileMetrics metrics) 
    throws IOException, DicomException 
    {
        // Callers must check isEncapsulated first, since this storage rejects encoded frame data.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFrames(ImmutableList frames) {

    }

    @Override
    public boolean isEncapsulated() {
        return false;
    }

}
