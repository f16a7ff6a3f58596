/*
 * Reads encapsulated frames from a pixel file and hands the raw frame bytes to the image buffer.
 * Each frame travels with a decoder chosen from the compression code and with the file's sample
 * count, bytes per sample, endianness and signedness. Writing whole images is unsupported.
 * Encapsulated frames can be written only after setFrames has supplied the frame list from which
 * the offset table is built.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.CachingImageBuffer;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.EncapsulatedFrameOffsetInfo;
import com.syrobex.lib.dicomtools.EncapsulatedPixelDataReadHandler;
import com.syrobex.lib.dicomtools.PixelDataDecoding;
import com.syrobex.lib.dicomtools.PixelDataDecoding.PixelDataDecoder;
import com.syrobex.lib.dicomtools.PixelFile;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

import java.io.IOException;
import java.nio.ByteBuffer;

public class DecodingPixelReader extends PixelFileReader
{
	private final PixelDataDecoder decoder;
	private EncapsulatedFrameOffsetInfo frameOffsets = null;

	public DecodingPixelReader(PixelFile pixelFile, int compressed)
	{
		super(pixelFile);
		decoder = PixelDataDecoding.getPixelDataDecoder(compressed);
	}

	@Override
	public boolean readImage(CachingImageBuffer buffer, int frameNumber, int line, PixelFileMetrics metrics) throws IOException
	{
		EncapsulatedPixelDataReadHandler readHandler = new EncapsulatedPixelDataReadHandler();
		pixelFile.readImage(frameNumber, readHandler, line, metrics);
		ByteBuffer dataBuffer = readHandler.getDataBuffer();
		// A null data buffer means the read produced no frame data, and false tells the caller
		// that nothing was loaded into the buffer.
		if (dataBuffer == null)
		{
			return false;
		}
		buffer.setCompressedData(dataBuffer, decoder, pixelFile.getNumberOfSamples(), pixelFile.getBytesPerSample(), pixelFile
				.isLittleEndian(), pixelFile.isSigned());
		return true;
	}

	@Override
	public void writeImage(CachingImageBuffer buffer, int frameNumber, int line, PixelFileMetrics metrics) throws IOException,
	DicomException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void writeEncapsulated(ByteBuffer buf, int frameNumber, PixelFileMetrics metrics) throws IOException, DicomException
	{
		// setFrames must run before any encapsulated write, because the offsets that place the
		// frame in the file come from it.
		if (frameOffsets == null)
		{
			throw new IllegalStateException("Missing frame offset info.");
		}
		pixelFile.writeEncapsulatedImage(buf, frameNumber, frameOffsets,metrics);
	}

	@Override
	public void setFrames(ImmutableList frames) 
	{
		// Each call replaces the previous offset table with one built from the new frame list.
		frameOffsets = new EncapsulatedFrameOffsetInfo(frames);
	}
	
	@Override
	public boolean isEncapsulated()
	{
		return true;
	}
	
}
