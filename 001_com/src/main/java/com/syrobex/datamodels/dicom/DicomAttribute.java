/*
 * Builds a closed registry of DICOM data elements. Each public constant is made by the private
 * constructor, which records it in a keyword map and a tag map while the class initializes, so
 * lookups by keyword or by (group, element) can only find these constants. The value class given
 * to each constant decides how DicomDataModel reads and writes that element, and the keyword is
 * also the property name. getShortDescription and getHelpString turn the keyword, tag and VR into
 * text for people.
 */
package com.syrobex.datamodels.dicom;

import com.syrobex.datamodels.ModelProperty;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A DICOM data element used as a model property: its keyword is the property name, with the tag
 * (group, element) and value representation of the DICOM standard. Values are held as String,
 * Date (DA), Integer (IS, US) or List (multi-valued elements, and SQ as a list of models).
 */
public class DicomAttribute extends ModelProperty {
    /**
     * Keyword index that the constructor fills. Both maps must be declared, and so initialized,
     * before the constants below, because Java runs static initializers in textual order; moved
     * below them, the first constructor call would find a null map. A second constant with the
     * same keyword would replace the first one here.
     */
    private static final Map<String, DicomAttribute> BY_NAME = new HashMap<String, DicomAttribute>();
    /**
     * Tag index keyed by the packed int from tag(), e.g. (0x0028, 0x0010) is stored under
     * 0x00280010. A repeated tag would likewise keep only the last constant.
     */
    private static final Map<Integer, DicomAttribute> BY_TAG = new HashMap<Integer, DicomAttribute>();

    /**
     * Each constant registers itself when it is created. Constants with a String, Date or Integer
     * value class are read as one value and converted by DicomDataModel; constants with List.class
     * are read value by value and return one list entry per value, whatever their VR.
     */
    public static final DicomAttribute SeriesInstanceUID = new DicomAttribute(String.class, "SeriesInstanceUID", 0x0020, 0x000E, "UI");
    public static final DicomAttribute StudyInstanceUID = new DicomAttribute(String.class, "StudyInstanceUID", 0x0020, 0x000D, "UI");
    public static final DicomAttribute SOPInstanceUID = new DicomAttribute(String.class, "SOPInstanceUID", 0x0008, 0x0018, "UI");
    public static final DicomAttribute FrameOfReferenceUID = new DicomAttribute(String.class, "FrameOfReferenceUID", 0x0020, 0x0052, "UI");
    public static final DicomAttribute PatientID = new DicomAttribute(String.class, "PatientID", 0x0010, 0x0020, "LO");
    public static final DicomAttribute PatientName = new DicomAttribute(String.class, "PatientName", 0x0010, 0x0010, "PN");
    /**
     * DA elements get Date as their value class, so DicomDataModel returns a java.util.Date,
     * parsing text through DDate if needed; TM elements such as PatientBirthTime keep String and
     * are not parsed.
     */
    public static final DicomAttribute PatientBirthDate = new DicomAttribute(Date.class, "PatientBirthDate", 0x0010, 0x0030, "DA");
    public static final DicomAttribute PatientBirthTime = new DicomAttribute(String.class, "PatientBirthTime", 0x0010, 0x0032, "TM");
    public static final DicomAttribute PatientSex = new DicomAttribute(String.class, "PatientSex", 0x0010, 0x0040, "CS");
    public static final DicomAttribute PatientAge = new DicomAttribute(String.class, "PatientAge", 0x0010, 0x1010, "AS");
    public static final DicomAttribute AccessionNumber = new DicomAttribute(String.class, "AccessionNumber", 0x0008, 0x0050, "SH");
    public static final DicomAttribute StudyID = new DicomAttribute(String.class, "StudyID", 0x0020, 0x0010, "SH");
    public static final DicomAttribute StudyDate = new DicomAttribute(Date.class, "StudyDate", 0x0008, 0x0020, "DA");
    public static final DicomAttribute StudyTime = new DicomAttribute(String.class, "StudyTime", 0x0008, 0x0030, "TM");
    public static final DicomAttribute StudyDescription = new DicomAttribute(String.class, "StudyDescription", 0x0008, 0x1030, "LO");
    public static final DicomAttribute ReferringPhysiciansName = new DicomAttribute(String.class, "ReferringPhysiciansName", 0x0008, 0x0090, "PN");
    public static final DicomAttribute ModalitiesInStudy = new DicomAttribute(List.class, "ModalitiesInStudy", 0x0008, 0x0061, "CS");
    public static final DicomAttribute NumberOfStudyRelatedSeries = new DicomAttribute(Integer.class, "NumberOfStudyRelatedSeries", 0x0020, 0x1206, "IS");
    public static final DicomAttribute NumberOfSeriesRelatedImages = new DicomAttribute(Integer.class, "NumberOfSeriesRelatedImages", 0x0020, 0x1209, "IS");
    public static final DicomAttribute Modality = new DicomAttribute(String.class, "Modality", 0x0008, 0x0060, "CS");
    public static final DicomAttribute SeriesNumber = new DicomAttribute(Integer.class, "SeriesNumber", 0x0020, 0x0011, "IS");
    public static final DicomAttribute SeriesDate = new DicomAttribute(Date.class, "SeriesDate", 0x0008, 0x0021, "DA");
    public static final DicomAttribute SeriesTime = new DicomAttribute(String.class, "SeriesTime", 0x0008, 0x0031, "TM");
    public static final DicomAttribute SeriesDescription = new DicomAttribute(String.class, "SeriesDescription", 0x0008, 0x103E, "LO");
    public static final DicomAttribute ProtocolName = new DicomAttribute(String.class, "ProtocolName", 0x0018, 0x1030, "LO");
    public static final DicomAttribute BodyPartExamined = new DicomAttribute(String.class, "BodyPartExamined", 0x0018, 0x0015, "CS");
    public static final DicomAttribute Laterality = new DicomAttribute(String.class, "Laterality", 0x0020, 0x0060, "CS");
    public static final DicomAttribute ViewPosition = new DicomAttribute(String.class, "ViewPosition", 0x0018, 0x5101, "CS");
    public static final DicomAttribute EchoNumber = new DicomAttribute(Integer.class, "EchoNumber", 0x0018, 0x0086, "IS");
    public static final DicomAttribute EstimatedRadiographicMagnificationFactor = new DicomAttribute(String.class, "EstimatedRadiographicMagnificationFactor", 0x0018, 0x1114, "DS");
    public static final DicomAttribute ImagerPixelSpacing = new DicomAttribute(List.class, "ImagerPixelSpacing", 0x0018, 0x1164, "DS");
    public static final DicomAttribute InstanceNumber = new DicomAttribute(Integer.class, "InstanceNumber", 0x0020, 0x0013, "IS");
    public static final DicomAttribute PatientOrientation = new DicomAttribute(List.class, "PatientOrientation", 0x0020, 0x0020, "CS");
    public static final DicomAttribute ImagePositionPatient = new DicomAttribute(List.class, "ImagePositionPatient", 0x0020, 0x0032, "DS");
    public static final DicomAttribute ImageOrientationPatient = new DicomAttribute(List.class, "ImageOrientationPatient", 0x0020, 0x0037, "DS");
    public static final DicomAttribute PhotometricInterpretation = new DicomAttribute(String.class, "PhotometricInterpretation", 0x0028, 0x0004, "CS");
    /**
     * US and IS elements with Integer as their value class come back as Integer: DicomDataModel
     * takes a Number's int value or parses the trimmed text, and text that does not parse reads as
     * null.
     */
    public static final DicomAttribute PlanarConfiguration = new DicomAttribute(Integer.class, "PlanarConfiguration", 0x0028, 0x0006, "US");
    public static final DicomAttribute NumberOfFrames = new DicomAttribute(Integer.class, "NumberOfFrames", 0x0028, 0x0008, "IS");
    public static final DicomAttribute Rows = new DicomAttribute(Integer.class, "Rows", 0x0028, 0x0010, "US");
    public static final DicomAttribute Columns = new DicomAttribute(Integer.class, "Columns", 0x0028, 0x0011, "US");
    public static final DicomAttribute PixelSpacing = new DicomAttribute(List.class, "PixelSpacing", 0x0028, 0x0030, "DS");
    /**
     * IS but List.class: the List branch of DicomDataModel skips conversion, so these values are
     * not turned into Integer.
     */
    public static final DicomAttribute PixelAspectRatio = new DicomAttribute(List.class, "PixelAspectRatio", 0x0028, 0x0034, "IS");
    public static final DicomAttribute BitsAllocated = new DicomAttribute(Integer.class, "BitsAllocated", 0x0028, 0x0100, "US");
    public static final DicomAttribute BitsStored = new DicomAttribute(Integer.class, "BitsStored", 0x0028, 0x0101, "US");
    public static final DicomAttribute HighBit = new DicomAttribute(Integer.class, "HighBit", 0x0028, 0x0102, "US");
    public static final DicomAttribute PixelRepresentation = new DicomAttribute(Integer.class, "PixelRepresentation", 0x0028, 0x0103, "US");
    public static final DicomAttribute SmallestImagePixelValue = new DicomAttribute(Integer.class, "SmallestImagePixelValue", 0x0028, 0x0106, "US");
    public static final DicomAttribute LargestImagePixelValue = new DicomAttribute(Integer.class, "LargestImagePixelValue", 0x0028, 0x0107, "US");
    public static final DicomAttribute PixelPaddingValue = new DicomAttribute(Integer.class, "PixelPaddingValue", 0x0028, 0x0120, "US");
    public static final DicomAttribute PixelPaddingRangeLimit = new DicomAttribute(Integer.class, "PixelPaddingRangeLimit", 0x0028, 0x0121, "US");
    public static final DicomAttribute WindowCenter = new DicomAttribute(List.class, "WindowCenter", 0x0028, 0x1050, "DS");
    public static final DicomAttribute WindowWidth = new DicomAttribute(List.class, "WindowWidth", 0x0028, 0x1051, "DS");
    /**
     * A single-valued DS held as String: the decimal text is passed on unparsed, unlike IS and US
     * elements that have an Integer value class.
     */
    public static final DicomAttribute RescaleIntercept = new DicomAttribute(String.class, "RescaleIntercept", 0x0028, 0x1052, "DS");
    public static final DicomAttribute RescaleSlope = new DicomAttribute(String.class, "RescaleSlope", 0x0028, 0x1053, "DS");
    public static final DicomAttribute VoiLutFunction = new DicomAttribute(String.class, "VoiLutFunction", 0x0028, 0x1056, "CS");
    public static final DicomAttribute ScheduledProcedureStepID = new DicomAttribute(String.class, "ScheduledProcedureStepID", 0x0040, 0x0009, "SH");
    public static final DicomAttribute PerformedProcedureStepStartDate = new DicomAttribute(Date.class, "PerformedProcedureStepStartDate", 0x0040, 0x0244, "DA");
    public static final DicomAttribute PerformedProcedureStepStartTime = new DicomAttribute(String.class, "PerformedProcedureStepStartTime", 0x0040, 0x0245, "TM");
    /**
     * An SQ element: DicomDataModel reads each item as a nested DicomDataModel and turns DataModel
     * items back into DICOM objects when writing.
     */
    public static final DicomAttribute RequestAttributesSequence = new DicomAttribute(List.class, "RequestAttributesSequence", 0x0040, 0x0275, "SQ");
    public static final DicomAttribute RequestedProcedureID = new DicomAttribute(String.class, "RequestedProcedureID", 0x0040, 0x1001, "SH");
    public static final DicomAttribute NumberOfCopies = new DicomAttribute(Integer.class, "NumberOfCopies", 0x2000, 0x0010, "IS");
    public static final DicomAttribute PrintPriority = new DicomAttribute(String.class, "PrintPriority", 0x2000, 0x0020, "CS");
    public static final DicomAttribute MediumType = new DicomAttribute(String.class, "MediumType", 0x2000, 0x0030, "CS");
    public static final DicomAttribute FilmDestination = new DicomAttribute(String.class, "FilmDestination", 0x2000, 0x0040, "CS");
    public static final DicomAttribute ImageDisplayFormat = new DicomAttribute(String.class, "ImageDisplayFormat", 0x2010, 0x0010, "ST");
    public static final DicomAttribute FilmOrientation = new DicomAttribute(String.class, "FilmOrientation", 0x2010, 0x0040, "CS");
    public static final DicomAttribute FilmSizeID = new DicomAttribute(String.class, "FilmSizeID", 0x2010, 0x0050, "CS");
    public static final DicomAttribute MagnificationType = new DicomAttribute(String.class, "MagnificationType", 0x2010, 0x0060, "CS");
    public static final DicomAttribute SmoothingType = new DicomAttribute(String.class, "SmoothingType", 0x2010, 0x0080, "CS");
    public static final DicomAttribute BorderDensity = new DicomAttribute(String.class, "BorderDensity", 0x2010, 0x0100, "CS");
    public static final DicomAttribute EmptyImageDensity = new DicomAttribute(String.class, "EmptyImageDensity", 0x2010, 0x0110, "CS");
    public static final DicomAttribute MinDensity = new DicomAttribute(Integer.class, "MinDensity", 0x2010, 0x0120, "US");
    public static final DicomAttribute MaxDensity = new DicomAttribute(Integer.class, "MaxDensity", 0x2010, 0x0130, "US");
    public static final DicomAttribute Trim = new DicomAttribute(String.class, "Trim", 0x2010, 0x0140, "CS");
    public static final DicomAttribute ConfigurationInformation = new DicomAttribute(String.class, "ConfigurationInformation", 0x2010, 0x0150, "ST");
    public static final DicomAttribute RequestedResolutionID = new DicomAttribute(String.class, "RequestedResolutionID", 0x2020, 0x0050, "CS");

    /**
     * Tag parts exactly as passed to the constructor. Each must fit in 16 bits for the packed tag
     * to stay unique, because tag() shifts the group left by 16.
     */
    private final int mGroup;
    private final int mElement;
    /**
     * Value representation code from the DICOM standard, shown by getHelpString and returned by
     * getVR.
     */
    private final String mVR;

    /**
     * Private, so only the constants above exist. Each call registers the new attribute under its
     * keyword and under its packed tag.
     */
    private DicomAttribute(Class valueClass, String name, int group, int element, String vr) {
        super(valueClass, name);
        mGroup = group;
        mElement = element;
        mVR = vr;
        BY_NAME.put(name, this);
        BY_TAG.put(tag(group, element), this);
    }

    /**
     * Packs the group into the upper 16 bits and the element into the lower 16, e.g. (0x2010,
     * 0x0050) gives 0x20100050. The mask keeps a negative element from spilling into the group
     * bits; a group above 0xFFFF would be shifted out and could collide with other tags.
     */
    private static Integer tag(int group, int element) {
        return (group << 16) | (element & 0xFFFF);
    }

    /**
     * @return the attribute of that keyword, or null for a name that is not a DICOM attribute here
     */
    public static DicomAttribute getAttributeFromName(String name) {
        // Exact, case-sensitive match: "FilmSizeID" finds the constant, while "filmsizeid" gives
        // null.
        return BY_NAME.get(name);
    }

    /**
     * Package-private view that DicomDataModel uses as its property list and when copying models.
     * It cannot be changed through this view, and its order follows the hash map, not the order of
     * declaration.
     */
    static java.util.Collection<DicomAttribute> getAll() {
        return java.util.Collections.unmodifiableCollection(BY_NAME.values());
    }

    /**
     * @return the attribute of that tag, or null
     */
    public static DicomAttribute getInstance(int group, int element) {
        // Packs the arguments the same way the constructor did, so getInstance(0x0028, 0x0010)
        // returns Rows; a tag that no constant uses gives null.
        return BY_TAG.get(tag(group, element));
    }

    public int getGroup() {
        return mGroup;
    }

    public int getElement() {
        return mElement;
    }

    public String getVR() {
        return mVR;
    }

    /**
     * @return the keyword in words, such as "Film Size ID" for FilmSizeID
     */
    public String getShortDescription() {
        // Inserts a space where a lowercase letter meets an uppercase one, and before the last
        // capital of a run of capitals that is followed by a lowercase letter. So "SOPInstanceUID"
        // gives "SOP Instance UID", a trailing run such as "ID" stays together, and
        // "VoiLutFunction" gives "Voi Lut Function".
        return getName().replaceAll("(?<=[a-z])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])", " ");
    }

    /**
     * @return the tag, words and value representation, such as "(2010,0050) Film Size ID, CS"
     */
    public String getHelpString() {
        // %04X pads each part to four upper-case hex digits, so SeriesDescription gives
        // "(0008,103E) Series Description, LO".
        return String.format("(%04X,%04X) %s, %s", mGroup, mElement, getShortDescription(), mVR);
    }
}
