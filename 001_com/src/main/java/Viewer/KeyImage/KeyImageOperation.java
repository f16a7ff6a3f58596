package Viewer.KeyImage;

import MelvaVo.MeasurementCreator;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

import java.util.List;

/**
 * This interface describes a set of operations that can be performed in order
 * to apply a staging operation or pixel spacing (calibration, or 1:1) update
 * from a set of referenced key images.
 */
public interface KeyImageOperation
{
	 /**
	  * An operation for staging a measurement on calibrated series.
	 */
	boolean addIfCalibrated(
	    String tagName,
	    List keyImages,
	    MeasurementCreator creator,
	    ImageGridTransform igt,
	    String version,
	    boolean checkCalibration)
	    throws DicomException;

	 /**
	  * Adds one global measurement if the first key image matches the calibration; tagName is
	  * unused by KeyImageApplier.
	  */
	 boolean addAll(
	     final List keyImages,
	     final MeasurementCreator creator,
	     final ImageGridTransform igt,
	     final String version,
	     String tagName)
	     throws DicomException;

	 /**
	  * Sets pixel spacing on each referenced image whose calibration matches; non-positive spacing
	  * is ignored.
	  */
	 void applyPixelSpacing(
	     final List keyImages,
	     final double validSpacing,
	     final ImageGridTransform igt,
	     final String CREATOR_SOFTWARE)
	     throws DicomException;
}
