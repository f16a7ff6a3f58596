/*
 * Copies one uncompressed image from a pixel data reader into a sample sink, one chunk at a time.
 * readImage first requires that the target's sample count times the bytes per sample equals the
 * image size held in the parameters. It then repeatedly reads raw bytes, has the serializer turn
 * them into short samples for the given image number, and appends them to the sink. When the
 * parameters mark colour by plane, samples go into a temporary array buffer of the same length,
 * and the serializer rearranges its planes into the real target afterwards.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;
import com.syrobex.lib.imaging.ArraySampleBuffer;
import com.syrobex.lib.imaging.SampleSink;

import java.io.File;
import java.io.IOException;

public class UncompressedPixelDataReadHandler
    implements PixelDataReadHandler
{
    private final PixelDataParameters mPixelDataParameters;
    private final SampleSink mPixelTarget;
    private final PixelDataSerializer mPixelDataSerializer;
    private final int mReadBufferSize;

    public UncompressedPixelDataReadHandler( PixelDataParameters pixelDataParameters, SampleSink pixelTarget,
            PixelDataSerializer pixelDataSerializer, int readBufferSize )
    {
        mPixelDataParameters = pixelDataParameters;
        mPixelTarget = pixelTarget;
        mPixelDataSerializer = pixelDataSerializer;
        mReadBufferSize = readBufferSize;
    }

    @Override
    public void readImage( PixelDataIO.PixelDataReader reader, int imageNumber, PixelFileMetrics metrics )
        throws IOException
    {
        checkImageSize( mPixelTarget.numSamples(), reader.getFilename() );
        boolean colourByPlane = PixelDataParametersUtil.isColourByPlane( mPixelDataParameters );
        SampleSink sampleSink = colourByPlane
                ? new ArraySampleBuffer( new short[mPixelTarget.numSamples()] )
                : mPixelTarget;

        // Both buffers are sized from the same byte count, so a 4096-byte read buffer gives 2048
        // samples per pass.
        short[] samples = new short[mReadBufferSize / Short.BYTES];
        byte[] bytes = new byte[mReadBufferSize];
        for ( int samplesRead = 0; samplesRead < sampleSink.numSamples(); ) {

            // The last pass takes only what is left: 5000 samples at 2048 per pass are read as
            // 2048, 2048, then 904.
            int samplesToRead = Math.min( sampleSink.numSamples() - samplesRead, samples.length );
            reader.readBufferFromFile( bytes, samplesToRead * mPixelDataParameters.getBytesPerSample(), metrics );
            mPixelDataSerializer.deserializePixels( bytes, samples, samplesToRead, imageNumber );
            sampleSink.putSamples( samples, samplesRead, samplesToRead );

            samplesRead += samplesToRead;
        }

        if ( colourByPlane ) {
            // samples were read into an intermediate buffer; rearrange its planes into the target
            short[] sampleBuffer = ((ArraySampleBuffer) sampleSink).getSampleBuffer();
            mPixelDataSerializer.rearrangePlanes( sampleBuffer, mPixelTarget );
        }
    }

    private void checkImageSize( long numSamples, File filename )
    {
        // A mismatch fails before any bytes are read; for example, 262144 samples at 2 bytes each
        // must match an image size of 524288.
        if ( numSamples * mPixelDataParameters.getBytesPerSample() != mPixelDataParameters.getImageSize() ) {
            throw new IllegalStateException( "Image size in file " + filename + " (" +
                    mPixelDataParameters.getImageSize() + " bytes) does not match size of SampleSource"
                    + " (" + numSamples + " samples x " + mPixelDataParameters.getBytesPerSample() +
                    " bytes)" );
        }
    }
}
