/*
 * Turns the parent header's raw element lookups into typed getters for study, series, patient,
 * image and lookup-table values. Private helpers fetch a value by frame index and tag and cast it
 * to the expected type: Integer, Number, DDate, Person or arrays. When the value is absent,
 * numeric getters throw SeriesHeaderMissingValueException, while string getters return "". The
 * single-argument integer and date helpers always read frame 0. Sequence-valued elements are
 * converted item by item through DicomValueAccessorUtilities. Subclasses supply the image count,
 * pixel value shift, frame number, percentiles and display shutter.
 */
package com.syrobex.lib.imaging.series;

import DateUtilities.DateUtilities;

import com.archimed.dicom.DDate;
import com.archimed.dicom.Person;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageAcquisitionMatrix;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ViewCode;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSeriesHeader extends SeriesHeader {
    protected static final int NUM_SPATIAL_DIMENSIONS = 3;

    /**
     * Checks the frame index, then casts the stored value to Integer, so a value of any other type
     * raises ClassCastException. It throws on absence rather than returning a default, because an
     * int result has no spare value to mean "missing".
     */
    private int getIntegerElement(int frameNumber, int tag)
        throws SeriesHeaderMissingValueException {

        checkIndex(frameNumber);

        Integer value = (Integer) getElementValue(frameNumber, tag);

        if (value == null) {
            throw new SeriesHeaderMissingValueException("Expected element not found in DICOM object");
        }
        return value.intValue();

    }

    /**
     * Gives the decimal text of the stored Integer, so 7 becomes "7", and "" when the element is
     * absent; it never throws for a missing value.
     */
    private String getIntegerElementAsString(int frameNumber, int tag) {
        checkIndex(frameNumber);

        Integer value = (Integer) getElementValue(frameNumber, tag);

        if (value == null) {
            return "";
        }
        return value.toString();
    }

    /**
     * Delegates with frame 0.
     */
    private String getIntegerElementAsString(int tag) {
        return getIntegerElementAsString(0, tag);
    }

    /**
     * Maps the index to an ImageId and reads every value of the multi-valued element as doubles
     * through DicomUtils. A null array becomes an exception with no message.
     */
    private double[] getDoubleArrayElement(int index, int tag) throws SeriesHeaderMissingValueException {
        double[] array = DicomUtils.getDoubleArray(getValueAccessor(getImageId(index)), tag);
        if (array == null) {
            throw new SeriesHeaderMissingValueException();
        }

        return array;
    }

    /**
     * Casting to Number lets an Integer or floating-point stored value both be widened by
     * doubleValue; for example, an Integer 1 yields 1.0.
     */
    private double getDoubleElement(int index, int tag) throws SeriesHeaderMissingValueException {
        checkIndex(index);
        Number value = (Number) getElementValue(index, tag);

        if (value == null) {
            throw new SeriesHeaderMissingValueException("Expected element not found in DICOM object");
        }
        return value.doubleValue();
    }

    /**
     * Formats the DDate with its own DICOM string form, and returns "" when the element is absent.
     */
    private String getDateElementAsString(int frameNumber, int tag) {
        checkIndex(frameNumber);

        DDate date = (DDate) getElementValue(frameNumber, tag);
        if (date == null) {
            return "";
        } else {
            return date.toDICOMString();
        }
    }

    private String getDateElementAsString(int tag) {
        return getDateElementAsString(0, tag);
    }

    /**
     * Reads through the single-argument lookup and trims surrounding whitespace from the DICOM
     * string form of the name.
     */
    private String getPersonNameElementAsString(int tag) {
        Person personName = (Person) getElementValue(tag);
        if (personName == null) {
            return "";
        } else {
            return personName.toDICOMString().trim();
        }
    }

    // General Study Module
    @Override
    public final String getStudyInstanceUid() {
        return getElementUiString(425);
    }

    @Override
    public final String getStudyId() {
        return getElementUiString(427);
    }

    @Override
    public final String getStudyDate() {
        return getDateElementAsString(64);
    }

    @Override
    public final String getStudyTime() {
        return getElementUiString(70);
    }

    @Override
    public final String getStudyDescription() {
        return getElementUiString(95);
    }

    @Override
    public final String getStudyAccessionNumber() {
        return getElementUiString(77);
    }

    @Override
    public final String getStudyReferringPhysiciansName() {
        return getPersonNameElementAsString(88);
    }

    @Override
    public final String getRequestedProcedureId() {
        // Gives "" when the request sequence is missing or empty, or when its first item lacks the
        // element.
        DicomValueAccessor requestAttributes = getRequestAttributeSequence();
        if (requestAttributes == null) {
            return "";
        }
        String requestedProcedureID = (String) requestAttributes.getElementValue(589);
        return (requestedProcedureID != null) ? requestedProcedureID : "";
    }

    @Override
    public String getScheduledProcedureStepId() {
        // Follows the same lookup and empty-string rules as getRequestedProcedureId, but for a
        // different element of the first request item.
        DicomValueAccessor requestAttributes = getRequestAttributeSequence();
        if (requestAttributes == null) {
            return "";
        }
        String requestedProcedureStepId = (String) requestAttributes.getElementValue(582);
        return (requestedProcedureStepId != null) ? requestedProcedureStepId : "";
    }

    /**
     * Only the first item of the sequence is used; later items are ignored. The result is null
     * when the element is absent or has zero items.
     */
    private DicomValueAccessor getRequestAttributeSequence() {
        DicomValueAccessor[] requestAttributeSequence = (DicomValueAccessor[]) getElementValue(1211);
        return (requestAttributeSequence == null || requestAttributeSequence.length < 1) ? null : requestAttributeSequence[0];
    }

    // General Series Module
    @Override
    public final String getSeriesInstanceUid() {
        return getElementUiString(426);
    }

    @Override
    public final String getSeriesDate() {
        return getDateElementAsString(65);
    }

    @Override
    public final String getSeriesTime() {
        return getElementUiString(71);
    }

    @Override
    public final String getSeriesDescription() {
        return getElementUiString(97);
    }

    @Override
    public final String getSeriesNumber() {
        return getIntegerElementAsString(428);
    }

    @Override
    public final String getSeriesModality() {
        return getElementUiString(81);
    }

    @Override
    public final String getSeriesInstitutionName() {
        return getElementUiString(85);
    }

    // Frame Of Reference Module
    @Override
    public final String getFrameOfReferenceUid() {
        return getElementUiString(442);
    }

    // Image Module
    @Override
    public final String getImageAcquisitionNumber(int frameNumber) {
        return getIntegerElementAsString(frameNumber, 429);
    }

    // Patient Module
    @Override
    public final String getPatientName() {
        return getPersonNameElementAsString(147);
    }

    @Override
    public final String getPatientId() {
        return getElementUiString(148);
    }

    @Override
    public final String getPatientBirthDate() {
        return getDateElementAsString(150);
    }

    @Override
    public final String getPatientSex() {
        return getElementUiString(152);
    }

    @Override
    public final String getPatientAge() {

        // The age is computed from the birth date and study date only when both parse through
        // DateUtilities.getDate. Otherwise the stored age element is returned as text, which may
        // be "".
        if ((DateUtilities.getDate(getPatientBirthDate()) != null)
            && (DateUtilities.getDate(getStudyDate()) != null)) {

            return DateUtilities.getDicomAge(getPatientBirthDate(), getStudyDate());
        }
        return getElementUiString(157);
    }

    @Override
    public abstract int getNumberOfImages();

    @Override
    public abstract int getImagePixelValueShift(int frameNumber) throws SeriesHeaderMissingValueException;

    // Image Instance Module
    @Override
    public final String getImageSopInstanceUid(int frameNumber) {
        return getElementUiString(frameNumber, 63);
    }

    @Override
    public final int getImageInstanceNumber(int frameNumber) throws SeriesHeaderMissingValueException {
        return getIntegerElement(frameNumber, 430);
    }

    @Override
    public final int getImageEchoNumber(int frameNumber) throws SeriesHeaderMissingValueException {
        return getIntegerElement(frameNumber, 219);
    }

    // Image Pixel Module
    @Override
    public abstract int getImageFrameNumber(int frameNumber) throws SeriesHeaderMissingValueException;

    @Override
    public final int getImageNumberOfFrames(int frameNumber) throws SeriesHeaderMissingValueException {
        return getIntegerElement(frameNumber, 464);
    }

    @Override
    public final String getImagePhotometricInterpretation(int frameNumber) {
        return getElementUiString(frameNumber, 462);
    }

    @Override
    public final int getImageRows(int frameNumber) throws SeriesHeaderMissingValueException {
        return getIntegerElement(frameNumber, 466);
    }

    @Override
    public final int getImageColumns(int frameNumber) throws SeriesHeaderMissingValueException {
        return getIntegerElement(frameNumber, 467);
    }

    // VOI LUT module
    @Override
    public abstract boolean hasImagePercentile(int frameNumber, String percentile);

    @Override
    public abstract double getImagePercentile(int frameNumber, String percentile)
        throws SeriesHeaderMissingValueException;

    @Override
    public final double[] getImageWindowLevelCentres(int frameNumber) throws SeriesHeaderMissingValueException {
        return getDoubleArrayElement(frameNumber, 487);
    }

    @Override
    public final double[] getImageWindowLevelWidths(int frameNumber) throws SeriesHeaderMissingValueException {
        return getDoubleArrayElement(frameNumber, 488);
    }

    // Modality LUT module
    @Override
    public final double getImageRescaleIntercept(int frameNumber) throws SeriesHeaderMissingValueException {
        return getDoubleElement(frameNumber, 489);
    }

    @Override
    public final double getImageRescaleSlope(int frameNumber) throws SeriesHeaderMissingValueException {
        return getDoubleElement(frameNumber, 490);
    }

    // MR Image Module
    @Override
    public final ImageAcquisitionMatrix getImageAcquisitionMatrix(int frameNumber) {
        // At least four entries are needed, and any beyond the fourth are ignored. Each of the
        // four is cast to Integer, so an entry of another type raises ClassCastException.
        Object[] imageAcquisitionMatrix = (Object[]) getElementValue(frameNumber, 330);
        if (imageAcquisitionMatrix == null || imageAcquisitionMatrix.length < 4) {
            return null;
        } else {
            return new ImageAcquisitionMatrix((Integer) imageAcquisitionMatrix[0],
                                              (Integer) imageAcquisitionMatrix[1],
                                              (Integer) imageAcquisitionMatrix[2],
                                              (Integer) imageAcquisitionMatrix[3]);
        }
    }

    // Display Shutter Macro
    @Override
    public abstract DisplayShutter getImageDisplayShutter(int frameNumber);

    @Override
    public ViewCode getViewCode(int frameNumber) {
        // Builds the ImageId directly from frameNumber. An invalid view code is reported as null
        // rather than returned.
        ImageDicomValueAccessor imageValueAccessor = getValueAccessor(new ImageId(frameNumber));
        ViewCode viewCode = DicomValueAccessorUtilities.createViewCode(imageValueAccessor);
        return DicomValueAccessorUtilities.isViewCodeValid(viewCode) ? viewCode : null;
    }

    @Override
    public List getSourceImageDescriptors(int frameNumber) {

        // Returns null, not an empty list, when the sequence is absent or has no items; otherwise
        // it returns one descriptor per item, in sequence order.
        DicomValueAccessor[] sourceImageAccessors = (DicomValueAccessor[]) getElementValue(frameNumber, 123);
        if (sourceImageAccessors == null || sourceImageAccessors.length == 0) {
            return null;
        }

        List sourceImageDescriptors = new ArrayList();
        for (int i = 0; i < sourceImageAccessors.length; i++) {
            sourceImageDescriptors.add(DicomValueAccessorUtilities.createSourceImageDescriptor(sourceImageAccessors[i]));
        }

        return sourceImageDescriptors;
    }

    @Override
    public List getPartialViewCodes(int frameNumber) {
        // The sequence tag comes from the custom dictionary entry. The result follows the same
        // rules as getSourceImageDescriptors: null when absent or empty, otherwise one code macro
        // per item in order.
        DicomValueAccessor[] partialViewCodeSequences = (DicomValueAccessor[]) getElementValue(frameNumber, CustomDDictEntries.PARTIAL_VIEW_CODE_SEQUENCE.getKey());

        if (partialViewCodeSequences == null || partialViewCodeSequences.length == 0) {
            return null;
        }

        List partialViewCodes = new ArrayList();
        for (int i = 0; i < partialViewCodeSequences.length; i++) {
            partialViewCodes.add(DicomValueAccessorUtilities.createCodeSequenceMacro(partialViewCodeSequences[i]));
        }
        return partialViewCodes;
    }
}
