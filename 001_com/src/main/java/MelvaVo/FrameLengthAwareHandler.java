/*
 * Frame handler that accepts no single frames and no series, and always reports itself ready. Its
 * only effects are enforcing that the frame length is known and stamping its compression code onto
 * a DICOM file as the transfer syntax.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.CachingImageBuffer;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.imaging.series.SeriesHeader;

public class FrameLengthAwareHandler implements DicomFrameHandler
{

	private final boolean lengthKnown;
	private final int compression;

	public FrameLengthAwareHandler(boolean lengthKnown, int compression)
	{
		this.lengthKnown = lengthKnown;
		this.compression = compression;		
	}

	@Override
	public void verifyFrameLength()
	{
		// Throws instead of returning a flag, so any caller that needs frame lengths fails at once
		// when the length is unknown.
		if (!lengthKnown)
		{
			throw new IllegalStateException("DicomCacheFile does not know the frame length information.");
		}
	}

	@Override
	public boolean acceptsFrame(DicomObject frame, int frameNumber, int frameCount, int frameLength) throws DicomException
	{
		return false;
	}

	@Override
	public void applyTransferSyntax(DicomFile dicomFile)
	{
		dicomFile.setTransferSyntax(compression);
	}

	@Override
	public boolean isReady()
	{
		return true;
	}

	@Override
	public boolean acceptsSeries(DicomObject firstFrame, CachingImageBuffer[] bufs, SeriesHeader series) throws DicomException
	{
		return false;
	}

}
