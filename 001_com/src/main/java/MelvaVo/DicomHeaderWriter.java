/*
 * Copies patient, study and series fields from a SeriesHeader onto a DicomObject. It also writes
 * per-image identifiers and the acquisition date and time from values the caller passes in.
 * setAllAttributes runs the patient, study and series setters in that order. Image attributes are
 * written only by setImageAttributes, because they change from image to image. The methods are
 * static and keep no state of their own, and every write can throw DicomException.
 */
package MelvaVo;

import DateUtilities.DateUtilities;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UID;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Date;

/**
 * Helper that writes PACS-relevant headers onto DICOM instances.
 *
 */
public class DicomHeaderWriter
{
    /**
     * Fills the provided DicomObject with attributes from the given header.
     */
    public static void setAllAttributes(DicomObject dicomObject, SeriesHeader header) throws DicomException
    {
        // Image-level attributes are not written here; callers add them for each image with
        // setImageAttributes.
        setPatientAttributes(dicomObject, header);
        setStudyAttributes(dicomObject, header);
        setSeriesAttributes(dicomObject, header);
    }

    /**
     * Sets patient attributes.
     */
    public static void setPatientAttributes(DicomObject dicomObject, SeriesHeader header) throws DicomException
    {
        dicomObject.set(147, header.getPatientName());
        dicomObject.set(148, header.getPatientId());
        dicomObject.set(150, header.getPatientBirthDate());
        dicomObject.set(152, header.getPatientSex());
    }

    /**
     * Sets study attributes.
     */
    public static void setStudyAttributes(DicomObject dicomObject, SeriesHeader header) throws DicomException
    {
        dicomObject.set(425, header.getStudyInstanceUid());
        dicomObject.set(64, header.getStudyDate());
        dicomObject.set(70, header.getStudyTime());
        dicomObject.set(88, header.getStudyReferringPhysiciansName());
        dicomObject.set(427, header.getStudyId());
        dicomObject.set(77, header.getStudyAccessionNumber());
        dicomObject.set(95, header.getStudyDescription());
    }

    /**
     * Sets series attributes.
     */
    public static void setSeriesAttributes(DicomObject dicomObject, SeriesHeader header) throws DicomException
    {
        // Only the institution name comes from the header; the other three series values are a
        // fixed vendor string and the viewer's own application name and display version.
        dicomObject.set(84, "EXAMPLE VENDOR");
        dicomObject.set(105, ViewerInfo.getAppName());
        dicomObject.set(236, ViewerInfo.getDisplayVersion());
        dicomObject.set(85, header.getSeriesInstitutionName());
    }

    /**
     * Sets image-specific attributes.
     */
    public static void setImageAttributes(DicomObject dicomObject, int modality, String seriesInstanceUid,
        int imageNumber, Date acquisitionDate) throws DicomException
    {
        try
        {
            // Any IllegalValueException from the UID lookup or from the four writes is rethrown
            // below as a DicomException, so callers handle a single checked type.
            dicomObject.set(62, UID.getUIDEntry(modality).getValue());
            dicomObject.set(63, seriesInstanceUid + "." + imageNumber);
            dicomObject.set(59, DateUtilities.getDicomDateString(acquisitionDate));
            dicomObject.set(60, DateUtilities.getDicomTimeString(acquisitionDate));
        }
        catch (IllegalValueException e)
        {
            // Convert IllegalValueException to DicomException.
            DicomException returnedException = new DicomException(e.getMessage());
            // Copying the stack trace keeps the original throw site visible; only the message and
            // the trace carry over, not the exception as a cause.
            returnedException.setStackTrace(e.getStackTrace());
            throw returnedException;
        }
    }
}
