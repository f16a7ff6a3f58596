/*
 * Contract for how frames and series enter a DICOM cache file: checking frame length, accepting
 * single frames or a whole series, applying the transfer syntax, and reporting readiness.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.CachingImageBuffer;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.imaging.series.SeriesHeader;

public interface DicomFrameHandler
{
	void verifyFrameLength();

	boolean acceptsFrame(DicomObject frame, int i, int j, int k) throws DicomException;

	void applyTransferSyntax(DicomFile dicomFile);

	boolean isReady();

	boolean acceptsSeries(DicomObject firstFrame, CachingImageBuffer[] bufs, SeriesHeader series) throws DicomException;

}
