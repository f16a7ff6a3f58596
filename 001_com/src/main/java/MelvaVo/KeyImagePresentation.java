/*
 * Describes one key image presentation: its identifiers, the image it references, and the display
 * parameters, shutter and renderable objects used to draw that image. Two of these methods can
 * throw DicomException.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.rendering.DisplayParameters;

public interface KeyImagePresentation {

	String getSopInstanceUid();

	String getSeriesInstanceUid();

	ReferencedImageIdentifier getReferencedImageId();

	DisplayParameters getDisplayParameters(ImageDicomValueAccessor imageDicom) throws DicomException;

	DisplayShutter getDisplayShutter();

	ImmutableList getRenderableObjects() throws DicomException;

}
