package com.syrobex.lib.imaging.series;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.lib.dicomtools.AbstractImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DicomTagMultiplicity;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageAcquisitionMatrix;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ViewCode;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Abstracts all DICOM attributes related to a series. Provides accessors for:
 *
 * <ul>
 * <li>in-storage SeriesHeader index order, or explicit ImageId</li>
 * <li>series level and image level attributes</li>
 * </ul>
 */
public abstract class SeriesHeader
{
    /**
     * Passed as the index to getElementValue(int, int) to ask for a value from any frame rather
     * than one in-storage index; the single-argument getters use it for series-wide lookups.
     */
    public static final int ANY_FRAME = -1;

    /**
     * Negative ids so they cannot collide with the non-negative tag ids listed in
     * getSupportedTags, which puts both of them first.
     */
    static public final int dImsSourceAeTitle     = -1;  // Only returns the source AE title if the source AE title exists, else
                                                         // null is returned.
    static public final int dImsInstitutionCode   = -2;  // Only return the first InstitutionCodeSequence CodeMeaning field.

    /**
     * Built eagerly but computes nothing until first use, so subclass state need not be ready when
     * this field is initialised.
     */
    private final PersistentImageIdMapSupplier mPersisentImageIdMapSupplier = new PersistentImageIdMapSupplier(this);

    /**
     * Checks that a value's shape matches the tag's multiplicity: array tags must give Object[],
     * all others a scalar. Null passes, since a missing value has no shape. The check runs only
     * when assertions are enabled.
     */
    private static void checkArrayReturn(int aTagId,
            Object aReturnValue)
    {
        if (aReturnValue == null)
        {
            return;
        }
        if (DicomTagMultiplicity.isArray(aTagId))
        {
            assert (aReturnValue instanceof Object[]) : "Expected array but got scalar [" + aReturnValue + "]";
        }
        else
        {
            assert (!(aReturnValue instanceof Object[])) : "Expected scalar but got array";
        }
    }

    /**
     * Add the element to the series header. If the sop instance already exists, return empty List.
     *
     * @param aDicomObject
     * @return the list of image ids added to the series. If the sop instance already exists, return empty List.
     */
    @SuppressWarnings("unchecked")
    public List addSopInstance(DicomObject aDicomObject)
    {
        // Base headers accept nothing; subclasses that can grow override this and must call
        // updatePersistentImageIdMap afterwards.
        return Collections.EMPTY_LIST;
    }

    /**
     * Returns true if this object is supported
     *
     * @param aDicomObject the object
     * @return true if this object is supported
     */
    public boolean replaceSopInstance(DicomObject aDicomObject)
    {
        return false;
    }

    /** Returns true if the image has encapsulated image data */
    public boolean hasEncapsulatedImageData(ImageId aImageId)
    {
        return false;
    }

    /**
     * Returns true if the associated attribute exists for any frame of the series.
     *
     * @param aTagId integer (from DDict*) id
     * @return true if the element exists
     */
    public final boolean hasElement(int aTagId)
    {
        // Goes through the ANY_FRAME getter, so it also runs the multiplicity assertion.
        return getElementValue(aTagId) != null;
    }

    /**
     * Returns true if the associated attribute exists for the ImageId.
     *
     * @param aImageId image Id.
     * @param aTagId semi-cannonical UID (DICOM) id
     * @return true if the element exists
     */
    public final boolean hasElement(ImageId aImageId,
            int aTagId)
    {
        return getElementValue(aImageId, aTagId) != null;
    }

    /**
     * Returns the raw value for the associated attribute (w/ aDicomTagId) for aImageId, or null if not found.
     *
     * @param aImageId image Id.
     * @param aTagId integer tag id
     * @return an Object value for the given tag or null if not found or an array if the tag supports multiplicity. In the case of an array,
     *      the image index determines which element of the array is returned.
     */
    public final Object getElementValue(ImageId aImageId,
            int aTagId)
    {
        return getElementValue(aImageId.getSeriesHeaderIndex(), aTagId);
    }

    /**
     * Returns the raw value for the associated attribute (w/ tag) for index aSeriesHeaderIndex, or null if not found.
     *
     * @param aSeriesHeaderIndex in-storage index. See other methods re: uncertainty in ordering; see ANY_FRAME for scalar-like retrieval -
     *            e.g., for queries lacking order dependence.
     * @param aTagId uniquely identifying tag id (DICOM) for element.
     * @return the raw value for the associated attribute (w/ tag) for index aSeriesHeaderIndex, or null if not found.
     */
    public abstract Object getElementValue(int aSeriesHeaderIndex,
            int aTagId);

    /**
     * Returns the raw value for the associated attribute (w/ aDicomTagId) for any frame in the series, or null if not found.
     *
     * Note. Any method fetching an unique value based on its tag can only correctly be used if and only if the tag has a unique value in the
     * series.
     *
     * @param aTagId integer tag number
     * @return the value related to this tag found in the series header
     */
    public final Object getElementValue(int aTagId)
    {
        // Lookups with ANY_FRAME are only meaningful when the tag has a single value across the
        // series; with differing values, the one returned is up to the subclass.
        Object value = getElementValue(ANY_FRAME, aTagId);
        checkArrayReturn(aTagId, value);
        return value;
    }

    /**
     * Returns the raw value for the associated attribute (w/ aTagId) for only the aImageId, or the passed default if not found. Note. Any
     * method fetching an unique value based on its tag can only correctly be used if and only if the tag has an unique value in the series.
     *
     * @param aImageId image Id.
     * @param aTagId integer tag number
     * @param aDefault default to return if value is not found
     * @return a value for the given tag
     */
    public final Object getElementValue(ImageId aImageId,
            int aTagId,
            Object aDefault)
    {
        Object value = getElementValue(aImageId, aTagId);
        checkArrayReturn(aTagId, value);
        return value == null ? aDefault : value;
    }

    /**
     * Returns the raw value for the associated attribute (w/ aDicomTagId) for any frame in the series, or the passed default if not found.
     * Note. Any method fetching an unique value based on its tag can only correctly be used if and only if the tag has an unique value in
     * the series.
     *
     * @param aTagId integer tag number
     * @param aDefault default to return if value is not found
     * @return the value related to this tag found in the series header
     */
    public final Object getElementValue(int aTagId,
            Object aDefault)
    {
        Object value = getElementValue(aTagId);
        checkArrayReturn(aTagId, value);
        return value == null ? aDefault : value;
    }

    /**
     * Returns the string value for associated attribute (w/ tag) for any frame, or the passed default if not found.
     *
     * @param aTagId integer tag number
     * @param aDefault default to return if value is not found
     * @return a value for the given tag or the passed default if not found.
     */
    public final String getElementValueString(int aTagId,
            String aDefault)
    {
        // The cast runs before the null check, so a non-String value raises ClassCastException
        // instead of returning the default.
        String value = (String) getElementValue(aTagId);
        checkArrayReturn(aTagId, value);
        return value == null ? aDefault : value;
    }

    /**
     * Returns the string value for the associated attribute of the given image, or the passed default if not found.
     *
     * @param aImageId the image id; its in-storage index is used along with aTagId.
     * @param aTagId uniquely identifying tag id (DICOM) for element.
     * @param aDefault default to return if value is not found
     * @return string value
     */
    public final String getElementValueString(ImageId aImageId,
            int aTagId,
            String aDefault)
    {
        String value = (String) getElementValue(aImageId, aTagId);
        checkArrayReturn(aTagId, value);
        return value == null ? aDefault : value;
    }

    /**
     * Returns the double value for the associated attribute of the given image, or the passed default if not found.
     *
     * @param aImageId the image id; its in-storage index is used along with aTagId.
     * @param aTagId uniquely identifying tag id (DICOM) for element.
     * @param aDefault default to return if value is not found
     * @return double value of this element
     */
    public final double getElementValueDouble(ImageId aImageId,
            int aTagId,
            double aDefault)
    {
        // A non-Number value throws ClassCastException; the default covers only a missing value.
        Number value = (Number) getElementValue(aImageId, aTagId);
        checkArrayReturn(aTagId, value);
        return value == null ? aDefault : value.doubleValue();
    }

    /**
     * Returns the int value for the associated attribute (w/ aTagId) for any frame, or the passed default if not found.
     *
     * @param aTagId integer tag number
     * @param aDefault default to return if value is not found
     * @return a value for the given tag or the passed default if not found.
     */
    public final int getElementValueInt(int aTagId,
            int aDefault)
    {
        // intValue truncates fractions and wraps on overflow, e.g. 2.9 gives 2.
        Number value = (Number) getElementValue(aTagId);
        checkArrayReturn(aTagId, value);
        return value == null ? aDefault : value.intValue();
    }

    /**
     * Returns the int value for the associated attribute of the given image, or the passed default if not found.
     *
     * @param aImageId the image id; its in-storage index is used along with aTagId.
     * @param aTagId uniquely identifying tag id (DICOM) for element.
     * @param aDefault default to return if value is not found
     * @return int value of this element
     */
    public final int getElementValueInt(ImageId aImageId,
            int aTagId,
            int aDefault)
    {
        Number value = (Number) getElementValue(aImageId, aTagId);
        checkArrayReturn(aTagId, value);
        return value == null ? aDefault : value.intValue();
    }

    /**
     * Returns the UI string rep for the element of the given image.
     *
     * @param aImageId the image id; its in-storage index is used along with aTagId.
     * @param aTagId uniquely identifying tag id (DICOM) for element.
     * @return string rep for element identified by aTagId, or an empty string if not found.
     */
    public final String getElementUiString(ImageId aImageId,
            int aTagId)
    {
        return getElementUiString(aTagId, getElementValue(aImageId, aTagId));
    }

    /**
     * Returns the UI string rep for the element of any frame of the series.
     *
     * @param aTagId uniquely identifying tag id (DICOM) for element.
     * @return string rep for element identified by aTagId, or an empty string if not found.
     */
    public final String getElementUiString(int aTagId)
    {
        return getElementUiString(aTagId, getElementValue(aTagId));
    }

    /**
     * Returns a string rep for the element identified by the specified tag at the given in-storage index.
     *
     * @param aSeriesHeaderIndex in-storage index.
     * @param aTagId uniquely identifying tag id (DICOM) for element.
     */
    public final String getElementUiString(int aSeriesHeaderIndex,
            int aTagId)
    {
        return getElementUiString(aTagId, getElementValue(aSeriesHeaderIndex, aTagId));
    }

    /**
     * Converts the object argument to a UI string for display in the user interface. Arrays are enclosed in square brackets and their elements
     * are separated by commas (','). Person object values are converted to a PN string and DDate object values are converted to DA string.
     *
     * @param aTagId the DICOM Tag ID of the attribute value
     * @param aValue the value
     * @return a string for UI rendering or an empty string if the value is null.
     */
    public static String getElementUiString(int aTagId,
            Object aValue)
    {
        checkArrayReturn(aTagId, aValue);
        if (aValue == null)
        {
            return "";
        }

        if (aValue instanceof String)
        {
            return (String) aValue;
        }

        // Most arrays display as "[a, b]", but tags 0x0066 and 0x009a display without brackets as
        // "a, b". Tag 0x01d9 needs exactly two elements: any other length gives "", two elements
        // give the bracketed form.
        if (aValue instanceof Object[])
        {
            Object[] array = (Object[]) aValue;
            switch (aTagId)
            {
                case 0x0066:
                case 0x009a:
                    return StringJoin.arrayJoin(array, ", ");
                case 0x01d9:
                    if (array.length != 2)
                    {
                        return "";
                    }
                    // Fall-through
            }
            return "[" + StringJoin.arrayJoin(array, ", ") + "]";
        }

        if (aValue instanceof DDate)
        {
            return ((DDate) aValue).toDICOMString();
        }

        if (aValue instanceof Person)
        {
            return ((Person) aValue).toDICOMString();
        }
        // Any other type falls back to toString, so numbers display in Java's default format, e.g.
        // 1.0E-4.
        return aValue.toString();
    }

    /**
     * Helper method, checks a series index to be valid
     *
     * @param aSeriesIndex index of a series raises an exception if not sane
     */
    protected void checkIndex(int aSeriesIndex)
    {
        // Valid indexes are 0 to getNumberOfImages()-1. The base count is 0, so every per-image
        // getter here throws IndexOutOfBoundsException unless a subclass overrides the count.
        if (aSeriesIndex >= 0 && aSeriesIndex < getNumberOfImages())
        {
            return;
        }
        throw new IndexOutOfBoundsException("SeriesHeader index out of range: " + aSeriesIndex);
    }

    /**
     * Returns the value for element (0x0020, 0x000d), Study Instance UID
     *
     * @return Study Instance UID
     */
    public String getStudyInstanceUid()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0020, 0x0010), Study ID
     *
     * @return Study ID
     */
    public String getStudyId()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0008, 0x0020), Study Date
     *
     * @return Study Date
     */
    public String getStudyDate()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0008, 0x0030), Study Time
     *
     * @return Study Time
     */
    public String getStudyTime()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0008, 0x1030), Study Description
     *
     * @return Study Description
     */
    public String getStudyDescription()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0008, 0x0050), Accession Number
     *
     * @return Accession Number
     */
    public String getStudyAccessionNumber()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0008, 0x0090), Referring Physician's Name
     *
     * @return Referring Physician's Name
     */
    public String getStudyReferringPhysiciansName()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0040, 0x1001), Requested Procedure ID
     *
     * @return Requested Procedure ID
     */
    public String getRequestedProcedureId()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0040, 0x0009), Scheduled Procedure Step ID
     *
     * @return Scheduled Procedure Step ID
     */
    public String getScheduledProcedureStepId()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0020, 0x000e), Series Instance UID
     *
     * @return Series Instance UID
     */
    public String getSeriesInstanceUid()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0008, 0x0021), Series Date
     *
     * @return Series Date
     */
    public String getSeriesDate()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0008, 0x0031), Series Time
     *
     * @return Series Time
     */
    public String getSeriesTime()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0008, 0x103e), Series Description
     *
     * @return Series Description
     */
    public String getSeriesDescription()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0020, 0x0011), Series Number
     *
     * @return Series Number
     */
    public String getSeriesNumber()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0008, 0x0060), Modality
     *
     * @return Modality
     */
    public String getSeriesModality()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0008, 0x0080), Institution Name
     *
     * @return Institution Name
     */
    public String getSeriesInstitutionName()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0020, 0x0052), Frame of Reference UID
     *
     * @return Frame of Reference UID
     */
    public String getFrameOfReferenceUid()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0020, 0x0012), Acquisition Number
     *
     * @param aIndex in-storage index
     * @return Acquisition Number
     */
    public String getImageAcquisitionNumber(int aIndex)
    {
        return "";
    }

    /**
     * Returns the value for element (0x0010, 0x0010), Patient Name
     *
     * @return Patient Name
     */
    public String getPatientName()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0010, 0x0020), Patient Id
     *
     * @return Patient Id
     */
    public String getPatientId()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0010, 0x0030), Patient Birth Date
     *
     * @return Patient Birth Date
     */
    public String getPatientBirthDate()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0010, 0x0040), Patient Sex
     *
     * @return Patient Sex
     */
    public String getPatientSex()
    {
        return "";
    }

    /**
     * Returns the value for element (0x0010, 0x1010), Patient's Age
     *
     * @return Patient's Age
     */
    public String getPatientAge()
    {
        return "";
    }

    /**
     * Returns the number of images.
     *
     * @return number of images
     */
    public int getNumberOfImages()
    {
        return 0;
    }

    /**
     * Returns the pixel value shift of the image.
     *
     * @param aImageIndex in storage image index.
     * @return Pixel value shift factor
     * @throws SeriesHeaderMissingValueException if the tag doesn't exist
     */
    public int getImagePixelValueShift(int aImageIndex)
        throws SeriesHeaderMissingValueException
    {
        checkIndex(aImageIndex);
        // Only reached after a valid index; the base class never has the value, so subclasses must
        // override this to supply it.
        throw new SeriesHeaderMissingValueException();
    }

    /**
     * Returns the pixel value shift of the image.
     *
     * @param aImageId Image Id of an image on this series
     * @return Pixel value shift factor
     * @throws SeriesHeaderMissingValueException if the tag doesn't exist
     */
    public final int getImagePixelValueShift(ImageId aImageId)
        throws SeriesHeaderMissingValueException
    {
        return getImagePixelValueShift(aImageId.getSeriesHeaderIndex());
    }

    /**
     * Returns the value for element (0x0008, 0x0018), SOP Instance UID of the given image
     *
     * @param aImageId Image Id of an image on this series
     * @return SOP Instance UID
     */
    public final String getImageSopInstanceUid(ImageId aImageId)
    {
        return getImageSopInstanceUid(aImageId.getSeriesHeaderIndex());
    }

    /**
     * Returns the value for element (0x0008, 0x0018), SOP Instance UID
     *
     * @param aImageIndex in-storage image index
     * @return SOP Instance UID
     */
    public String getImageSopInstanceUid(int aImageIndex)
    {
        checkIndex(aImageIndex);
        return "";
    }

    /**
     * Returns the value for element (0x0020, 0x0013), Instance Number (integer in the series).
     *
     * @param aImageIndex in storage image index.
     * @return Instance Number.
     * @throws SeriesHeaderMissingValueException if the tag doesn't exist
     */
    public int getImageInstanceNumber(int aImageIndex)
        throws SeriesHeaderMissingValueException
    {
        checkIndex(aImageIndex);
        throw new SeriesHeaderMissingValueException();
    }

    /**
     * Returns the value for element (0x0018, 0x0086), Echo Number.
     *
     * @param aImageIndex in storage image index.
     * @return Echo Number.
     * @throws SeriesHeaderMissingValueException if the tag doesn't exist
     */
    public int getImageEchoNumber(int aImageIndex)
        throws SeriesHeaderMissingValueException
    {
        checkIndex(aImageIndex);
        throw new SeriesHeaderMissingValueException();
    }

    /**
     * Returns the frame number of the image.
     *
     * @param aImageId Image Id of an image on this series
     * @return frame number
     * @throws SeriesHeaderMissingValueException if the value doesn't exist
     */
    public final int getImageFrameNumber(ImageId aImageId)
        throws SeriesHeaderMissingValueException
    {
        return getImageFrameNumber(aImageId.getSeriesHeaderIndex());
    }

    /**
     * Returns the frame number of the image, or 0 if it is missing.
     */
    public final int getImageFrameNumberNoThrow(ImageId aImageId)
    {
        try
        {
            return getImageFrameNumber(aImageId);
        }
        catch (SeriesHeaderMissingValueException e)
        {
            // 0 stands for a missing frame number. Persistent ids for such images are built with
            // frame 0, so findImageId(uid, 0) matches them.
            return 0;
        }
    }
    
    /**
     * Returns the frame number of the image.
     *
     * @param aImageIndex in storage image index.
     * @return frame number
     * @throws SeriesHeaderMissingValueException if the value doesn't exist
     */
    public int getImageFrameNumber(int aImageIndex)
        throws SeriesHeaderMissingValueException
    {
        checkIndex(aImageIndex);
        throw new SeriesHeaderMissingValueException();
    }

    /**
     * Returns the value for element (0x0028, 0x0008), Number of Frames of the image.
     *
     * @param aImageIndex in storage image index.
     * @return image's number of frames
     * @throws SeriesHeaderMissingValueException if the tag doesn't exist
     */
    public int getImageNumberOfFrames(int aImageIndex)
        throws SeriesHeaderMissingValueException
    {
        checkIndex(aImageIndex);
        throw new SeriesHeaderMissingValueException();
    }

    /**
     * Returns the value for element (0x0028, 0x0004), Photometric Interpretation of the image.
     *
     * @param aImageIndex in storage image index.
     * @return Photometric Interpretation
     */
    public String getImagePhotometricInterpretation(int aImageIndex)
    {
        checkIndex(aImageIndex);
        return "";
    }

    /**
     * Returns the value for element (0x0028, 0x0010), Rows of the image.
     *
     * @param aImageIndex in storage image index.
     * @return number of Rows
     * @throws SeriesHeaderMissingValueException if the tag doesn't exist
     */
    public int getImageRows(int aImageIndex)
        throws SeriesHeaderMissingValueException
    {
        checkIndex(aImageIndex);
        throw new SeriesHeaderMissingValueException();
    }

    /**
     * Returns the value for element (0x0028, 0x0011), Columns of the image.
     *
     * @param aImageIndex in storage image index.
     * @return number of Columns
     * @throws SeriesHeaderMissingValueException if the tag doesn't exist
     */
    public int getImageColumns(int aImageIndex)
        throws SeriesHeaderMissingValueException
    {
        checkIndex(aImageIndex);
        throw new SeriesHeaderMissingValueException();
    }

    /**
     * Returns true if the image is associated with a Percentile
     *
     * @param aImageId Identifies an image in this series
     * @param aPercentileName name of the percentile
     * @return true if the image is associated with a percentile for the given Name
     */
    public final boolean hasImagePercentile(ImageId aImageId,
            String aPercentileName)
    {
        return hasImagePercentile(aImageId.getSeriesHeaderIndex(), aPercentileName);
    }

    /**
     * Returns true if the image is associated with a Percentile
     *
     * @param aImageIndex in storage image index.
     * @param aPercentileName name of the percentile
     * @return true if the image is associated with a percentile for the given Name
     */
    public boolean hasImagePercentile(int aImageIndex,
            String aPercentileName)
    {
        checkIndex(aImageIndex);
        return false;
    }

    /**
     * Returns the Percentile value of the image
     *
     * @param aImageId Identifies an image in this series
     * @param aPercentileName name of the percentile
     * @return Percentile value
     * @throws SeriesHeaderMissingValueException if the tag doesn't exist
     */
    public final double getImagePercentile(ImageId aImageId,
            String aPercentileName)
        throws SeriesHeaderMissingValueException
    {
        return getImagePercentile(aImageId.getSeriesHeaderIndex(), aPercentileName);
    }

    /**
     * Returns the Percentile value of the image
     *
     * @param aImageIndex in storage image index.
     * @param aPercentileName name of the percentile
     * @return Percentile value
     * @throws SeriesHeaderMissingValueException if the tag doesn't exist
     */
    public double getImagePercentile(int aImageIndex,
            String aPercentileName)
        throws SeriesHeaderMissingValueException
    {
        checkIndex(aImageIndex);
        throw new SeriesHeaderMissingValueException();
    }

    /**
     * Returns the Window Center values of the image.
     *
     * @param aImageIndex in storage image index.
     * @return window centres
     * @throws SeriesHeaderMissingValueException if the tag doesn't exist
     */
    public double[] getImageWindowLevelCentres(int aImageIndex)
        throws SeriesHeaderMissingValueException
    {
        checkIndex(aImageIndex);
        throw new SeriesHeaderMissingValueException();
    }

    /**
     * Returns Window Width values of the image.
     *
     * @param aImageIndex in storage image index.
     * @return window widths
     * @throws SeriesHeaderMissingValueException if the tag doesn't exist
     */
    public double[] getImageWindowLevelWidths(int aImageIndex)
        throws SeriesHeaderMissingValueException
    {
        checkIndex(aImageIndex);
        throw new SeriesHeaderMissingValueException();
    }

    /**
     * Returns Rescale Intercept
     *
     * @param aImageIndex in storage image index.
     * @return Rescale Intercept
     * @throws SeriesHeaderMissingValueException if the tag doesn't exist
     */
    public double getImageRescaleIntercept(int aImageIndex)
        throws SeriesHeaderMissingValueException
    {
        checkIndex(aImageIndex);
        throw new SeriesHeaderMissingValueException();
    }

    /**
     * Returns Rescale Slope
     *
     * @param aImageIndex in storage image index.
     * @return Rescale Slope
     * @throws SeriesHeaderMissingValueException if the tag doesn't exist
     */
    public double getImageRescaleSlope(int aImageIndex)
        throws SeriesHeaderMissingValueException
    {
        checkIndex(aImageIndex);
        throw new SeriesHeaderMissingValueException();
    }

    /**
     * Returns the ImageAcquisitionMatrix of the image
     *
     * @param aImageId Image Id of an image on this series
     * @return ImageAcquisitionMatrix, or null if not found.
     */
    public final ImageAcquisitionMatrix getImageAcquisitionMatrix(ImageId aImageId)
    {
        return getImageAcquisitionMatrix(aImageId.getSeriesHeaderIndex());
    }

    /**
     * Returns the ImageAcquisitionMatrix of the image
     *
     * @param aImageIndex in storage image index.
     * @return ImageAcquisitionMatrix, or null if not found.
     */
    public ImageAcquisitionMatrix getImageAcquisitionMatrix(int aImageIndex)
    {
        checkIndex(aImageIndex);
        return null;
    }

    /**
     * Returns the DisplayShutter of the image
     *
     * @param aImageId Image id of an image on this series
     * @return DisplayShutter or null if not found.
     */
    public final DisplayShutter getImageDisplayShutter(ImageId aImageId)
    {
        return getImageDisplayShutter(aImageId.getSeriesHeaderIndex());
    }

    /**
     * Returns the DisplayShutter or null of the image
     *
     * @param aImageIndex in storage image index.
     * @return DisplayShutter or null if not found.
     */
    public DisplayShutter getImageDisplayShutter(int aImageIndex)
    {
        checkIndex(aImageIndex);
        return null;
    }

    /**
     * Returns a list of bitmap overlay descriptors
     *
     * @param aImageId image Id
     * @return list of bitmap overlay descriptors
     */
    public List getImageBitmapOverlayDescriptors(ImageId aImageId)
    {
        return getImageBitmapOverlayDescriptors(aImageId.getSeriesHeaderIndex());
    }

    /**
     * Returns a list of bitmap overlay descriptors
     *
     * @param aImageIndex in storage image index.
     * @return list of bitmap overlay descriptors
     */
    @SuppressWarnings("unchecked")
    public List getImageBitmapOverlayDescriptors(int aImageIndex)
    {
        checkIndex(aImageIndex);
        return Collections.EMPTY_LIST;
    }

    /**
     * Return the ImageId object for the ith image on the series.
     *
     * @param aImageIndex image index
     * @return The ImageId corresponding to the index
     */
    public final ImageId getImageId(int aImageIndex)
    {
        if (aImageIndex >= 0 && aImageIndex < getNumberOfImages())
        {
            return new ImageId(aImageIndex);
        }
        // Builds a new ImageId on every call, so callers rely on ImageId equality, not identity,
        // e.g. in getImageIds' HashSet. With zero images the message shows the range as [0,-1].
        throw new IndexOutOfBoundsException("image index " + aImageIndex + " not in range [0," + (getNumberOfImages() - 1) + "]");
    }

    /**
     * Given a SOP instance UID and a frame number, find the corresponding {@link ImageId}.
     *
     * @param aSopInstanceUid the SOP instance UID
     * @param aFrameNumber the frame number; if negative, any frame of the SOP instance matches
     * @return the corresponding {@link ImageId} or null if the SOP instance UID doesn't exist.
     */
    public final ImageId findImageId(String aSopInstanceUid,
            int aFrameNumber)
    {
        // Any negative frame number matches any frame. Which frame comes back is not fixed,
        // because it is the first element of a HashSet.
        Preconditions.checkNotNull(aSopInstanceUid);

        if (aFrameNumber < 0)
        {
            Set imageIds = findImageIds(aSopInstanceUid);
            return imageIds.isEmpty() ? null : (ImageId) imageIds.iterator().next();
        }
        // Uses the current series UID, which must match the one in the cached map's keys or no
        // lookup will hit.
        return findImageId(new PersistentImageId(getSeriesInstanceUid(), aSopInstanceUid, aFrameNumber));
    }

    /**
     * Find the ImageIds corresponding to the SOP Instance UID. (Multiple frames can share the same SOP Instance UID.)
     *
     * @param aSopInstanceUid the SOP instance UID
     * @return the matching image ids, empty if none
     */
    public final Set<ImageId> findImageIds(String aSopInstanceUid)
    {
        Preconditions.checkNotNull(aSopInstanceUid);

        // Scans every key, so the cost is linear in the number of images; exact lookups should use
        // findImageId(PersistentImageId).
        Map imageIdMap = getPersistentImageIdMap();
        Set<ImageId> imageIds = new HashSet<ImageId>();
        for (PersistentImageId id : (Set<PersistentImageId>) imageIdMap.keySet())
        {
            if (aSopInstanceUid.equals(id.getSopInstanceUid()))
            {
                imageIds.add((ImageId) imageIdMap.get(id));
            }
        }
        return imageIds;
    }

    public final ImageId findImageId(PersistentImageId aPersistentId)
    {
        return (ImageId) getPersistentImageIdMap().get(aPersistentId);
    }

    @SuppressWarnings("unchecked")
    public final Set<ImageId> getImageIds()
    {
        Set<ImageId> imageIds = new HashSet<ImageId>();
        for (int i = 0; i < getNumberOfImages(); i++)
        {
            imageIds.add(getImageId(i));
        }
        return imageIds;
    }

    @SuppressWarnings("unchecked")
    public Set getSopInstances()
    {
        Set sopInstances = new HashSet();
        for (int i = 0; i < getNumberOfImages(); i++)
        {
            // Images from one multi-frame instance share a SOP UID, so the result can be smaller
            // than the number of images.
            sopInstances.add(getImageSopInstanceUid(i));
        }
        return sopInstances;
    }

    public ImageDicomValueAccessor getValueAccessor(final ImageId aImageId)
    {
        // Read once, when the accessor is created; a missing frame number becomes 0.
        final int imageFrameNumber = getImageFrameNumberNoThrow(aImageId);
        return new AbstractImageDicomValueAccessor(imageFrameNumber)
        {
            @Override
            public Object getElementValue(int aTagId)
            {
                return SeriesHeader.this.getElementValue(aImageId, aTagId);
            }

            @Override
            public int[] getTags()
            {
                return SeriesHeader.getSupportedTags();
            }
        };
    }

    /**
     * Array of SeriesHeader-supported tags.
     */
    public static int[] getSupportedTags()
    {
        // The set of tag ids this header serves to value accessors. The two negative custom ids
        // come first. The id 346 appears twice.
        return new int[]
        {   
                dImsSourceAeTitle, dImsInstitutionCode, 425, 427, 64, 70, 95, 77, 88, 1419, 1206, 426, 65, 71, 97, 100, 98, 428, 81,
                84, 85, 195, 442, 429, 66, 72, 147, 148, 150, 152, 157, 177, 479, 480, 63, 62, 430, 219, 464, 462, 440, 441,
                436, 466, 467, 461, 475, 476, 477, 478, 470, 487, 488, 492, 489, 490,
                CustomDDictEntries.VOI_LUT_FUNCTION.getKey(), 214, 215, 332, 331, 337, 205, 221, 206, 299, 298, 300,
                CustomDDictEntries.SPIRAL_PITCH_FACTOR.getKey(), 280, 224, 330, 473, 182, 380, 276, 451, 179, 241, 459,
                213, 320, 207, 321, 154, 159, 1207, 102, 239, 381, 122, 220, 277, 278, 346, 347, 1308, 341, 384, 323,
                183, 185, 216, 225, 226, 445, 444, 227, 173, 101, 443, 450, 1263, 1264, 1265, 319, 1301, 187, 504, 1313,
                134, 204, 229, 254, 256, 541, 485, CustomDDictEntries.PIXEL_PADDING_RANGE_LIMIT.getKey(), 1211, 123,
                CustomDDictEntries.PARTIAL_VIEW_CODE_SEQUENCE.getKey(), 658, 279, 1312, 1530, 1531, 1318, 385, 505, 510,
                494, 495, 496, 498, 499, 500, 228, 236, 105, 86, 1277, 1278, 1279, 1317, 1219, 1564, 94, 346, 973, 659,
                1899, 1900, 1847
        };
    }

    /**
     * Creates a DICOM Date (DDate object) for the specified String if it is not blank, else null.
     *
     * @param aDate DICOM Date String
     * @return DICOM Date object
     */
    static protected DDate createDDate(String aDate)
    {
        // A blank string gives null, not a DDate, so callers must handle null.
        if (StringCheck.isStringBlank(aDate))
        {
            return null;
        }
        return new DDate(aDate);
    }

    /**
     * Creates a DICOM PN (Person object) for the specified String if it is not blank, else null.
     *
     * @param aPnName DICOM PN String
     * @return DICOM PN object
     */
    static protected Person createPerson(String aPnName)
    {
        if (StringCheck.isStringBlank(aPnName))
        {
            return null;
        }
        return new Person(aPnName);
    }

    public List getSourceImageDescriptors(ImageId aImageId)
    {
        return getSourceImageDescriptors(aImageId.getSeriesHeaderIndex());
    }

    @SuppressWarnings("unchecked")
    public List getSourceImageDescriptors(int aFrameNumber)
    {
        // Despite the parameter name, this value is checked as an in-storage index, and the
        // ImageId overload passes the series-header index.
        checkIndex(aFrameNumber);
        return null;
    }

    public ViewCode getViewCode(ImageId aImageId)
    {
        return getViewCode(aImageId.getSeriesHeaderIndex());
    }

    public ViewCode getViewCode(int aFrameNumber)
    {
        checkIndex(aFrameNumber);
        return null;
    }

    public List getPartialViewCodes(ImageId aImageId)
    {
        return getPartialViewCodes(aImageId.getSeriesHeaderIndex());
    }

    @SuppressWarnings("unchecked")
    public List getPartialViewCodes(int aFrameNumber)
    {
        checkIndex(aFrameNumber);
        return null;
    }

    public SeriesType getSeriesType()
    {
        // Presentation-state series ("PR") must override this method; for them the base class
        // throws, naming the concrete class. Every other modality, including the base "", gets
        // UNKNOWN.
        if (getSeriesModality().equals("PR"))
        {
            throw new UnsupportedOperationException(getClass().getSimpleName());
        }
        else
        {
            return SeriesType.UNKNOWN;
        }
    }

    /**
     * Utility method of converting a Vector of Double to an array of Float
     *
     * @param aDoubleVector a vector of doubles
     * @param nbElem number of elements in the vector
     * @return an array of Float or null if cannot convert to Float array with nbElem.
     */
    static public Object[] doubleVectorToArray(Vector aDoubleVector,
            int nbElem)
    {
        // Null, or a size that differs from nbElem, gives null. Each element must be a Double or a
        // ClassCastException is thrown; converting to float loses precision, e.g. 0.1 becomes
        // 0.1f.
        if (aDoubleVector != null && aDoubleVector.size() == nbElem)
        {
            Object[] ret = new Object[nbElem];
            for (int i = 0; i < nbElem; i++)
            {
                ret[i] = new Float(((Double) aDoubleVector.get(i)).floatValue());
            }
            return ret;
        }
        return null;
    }

    /**
     * Should be called by any sub-class that can have content added to it after instantiation (i.e. {@link #addSopInstance(DicomObject)}).
     */
    protected void updatePersistentImageIdMap()
    {
        // Only sets a flag; the map is rebuilt lazily on the next lookup.
        mPersisentImageIdMapSupplier.forceUpdate();
    }

    private Map getPersistentImageIdMap()
    {
        return (Map) mPersisentImageIdMapSupplier.get();
    }
}
