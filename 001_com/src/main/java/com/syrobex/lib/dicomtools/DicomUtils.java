package com.syrobex.lib.dicomtools;

import DataStructures.CollectionUtilities;

import DateUtilities.DateUtilities;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DDateRange;
import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.archimed.dicom.TagValue;
import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugManager;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * Utilities for working with dicom data
 */
public class DicomUtils {
    private static final String PREFIX = "IMS";
    private static final long MASK_32 = 0xFFFFFFFFL;

    private static final List COMPARABLE_CLASSES = CollectionUtilities.finalList(
            Integer.class,
            Short.class,
            Long.class,
            Float.class,
            Double.class,
            String.class
    );

    private static final double RELATIVE_TOLERANCE = 1.e-5;
    private static final double MINIMUM_PIXEL_SPACING_THRESHOLD = 1.e-10;
    private static final double MAXIMUM_PIXEL_SPACING_THRESHOLD = 1000000.;
    private static final int PIXEL_SPACING_ARRAY_LENGTH = 2;
    private static final double IDENTITY_FACTOR = 1.;

    public static Date getSeriesDateTime(DicomObject dataSet) {
        return getDateTime(dataSet, 65, 71);
    }

    public static Date getDateTime(DicomObject dataset, int dateTag, int timeTag) {
        DDate dicomDate = (DDate) dataset.get(dateTag);
        if( dicomDate == null ) {
            return null;
        }

        String time = ( String ) dataset.get(timeTag);
        Date date = DateUtilities.getDate(dicomDate.toDICOMString());
        return DateUtilities.getDate(date, time);
    }

    /**
     * This creates a long value for a (group, element) pair
     * where the bits of the low order int are the element and the
     * bits of the upper order int are the group. The method returns
     * the resultant long that contains both group and element.
     *
     * @param group the top 4 bytes of the returned long
     * @param element the bottom 4 bytes of the returned long
     * @return a long which encodes the (group, element) pair
     */
    public static long makeGroupElementKey(int group, int element) {
        // The group is shifted into the upper 32 bits, but the element is added as a signed int,
        // so a negative element borrows from the group: group 1, element -1 gives 0xFFFFFFFF
        // rather than 0x1FFFFFFFF.
        return ((long) group << 32) + element;
    }

    /**
     * This creates a String seeded by the argument, built from the prefix
     * and the hash code of the seed.
     *
     * @param s the seed from which the string is made
     * @return a String that is usable as a patientID.
     */
    public static String generatePatientId(String s) {
        // Masking with MASK_32 turns the signed hash into its unsigned 32-bit value, so the number
        // is never negative and fits the ten digits padded by %010d; a hash of -1 gives
        // "IMS4294967295". A null seed throws NullPointerException.
        return String.format("%s%010d", PREFIX, MASK_32 & s.hashCode());
    }

    /**
     * Makes a String suitable for display from the passed
     * TagValue
     *
     * @param tagValue the tagValue to represent in a String
     * @return a pretty String representing the tag
     */
    public static String tagToString( TagValue tagValue ){
        return DDict.getDescription( DDict.lookupDDict(
                tagValue.getGroup() ,
                tagValue.getElement() ) ) +
                "(" + tagValue.getGroup() + ", " + tagValue.getElement() + ")";
    }


    public static boolean dicomObjectsEqual(DicomObject expectedDicomObject,
                                            DicomObject actualDicomObject) {
        return compareDicomObjects( expectedDicomObject, actualDicomObject ) == null;
    }

    /**
     * compares two dicom objects. Returns null if the DicomObjects are
     * value equivalent.
     *
     * @return null if identical, a string describing the difference if not
     */
    @SuppressWarnings("unchecked") // methods in com.archimed.dicom don't use Generics
    public static String compareDicomObjects(DicomObject d1, DicomObject d2) {

        // compare tags and values
        Enumeration<TagValue> d1Tags = d1.enumerateVRs(false);
        // The two enumerations advance in step, so tags are compared by position. This relies on
        // both objects listing their tags in the same order.
        Enumeration<TagValue> d2Tags = d2.enumerateVRs(false);

        // Only d1 drives this loop, so extra trailing tags in d2 are not seen here; the element
        // and group counts below catch that case.
        while (d1Tags.hasMoreElements()) {
            TagValue d1Tag = d1Tags.nextElement();
            if(!d2Tags.hasMoreElements()) {
                return "Missing actual element " + tagToString(d1Tag);
            }
            TagValue d2Tag = d2Tags.nextElement();

            String comparisonString = compareTags( d1Tag, d2Tag );
            if (comparisonString != null){
                return comparisonString;
            }
        }

        // if # of elements or groups differs, they can't be equal.
        if( d1.numberOfElements() != d2.numberOfElements() ) {
            return "The number of elements do not match: expected " + d1.numberOfElements()
                    + ", but found " + d2.numberOfElements();
        }
        if( d1.numberOfGroups() != d2.numberOfGroups() ) {
            return "The number of groups do not match: expected " + d1.numberOfGroups()
                    + ", but found " + d2.numberOfGroups();
        }

        return null;
    }

    /**
     * compares two DicomTags. Returns null if the tags are
     * value equivalent.
     *
     * @return null if identical, a string describing the difference if not
     */
    public static String compareTags(TagValue d1Tag, TagValue d2Tag) {
        if (d1Tag.getGroup() != d2Tag.getGroup()) {
            return " the group of tag " + tagToString(d1Tag) + " and "
                    + tagToString(d2Tag) + " do not match.";
        }
        if (d1Tag.getElement() != d2Tag.getElement()) {
            return " the elements of tag " + tagToString(d1Tag) + " and "
                    + tagToString(d2Tag) + " do not match.";
        }
        if (d1Tag.size() != d2Tag.size()) {
            return " tag " + tagToString(d1Tag) + " and "
                    + tagToString(d2Tag) + " sizes do not match.";
        }

        // compare elements within tags if multivalued.
        for (int i = 0; i < d1Tag.size(); i++) {
            String valueComparison = compareJdtValues(
                    getValueFromTag(d1Tag, i), getValueFromTag(d2Tag, i));

            if (valueComparison != null) {
                return "Values for tag " + tagToString(d1Tag)
                        + " at index " + i + " do not match: " + valueComparison;
            }
        }

        return null;
    }

    /**
     * Compares two values from DicomTags. These values will either be arrays,
     * simple java values or referenced objects. This will return null if the objects are
     * value equivalent, a string describing the difference if not
     */
    public static String compareJdtValues(Object expectedValue, Object actualValue) {

        // Two nulls count as equal, which also covers index reads that failed on both sides and
        // were mapped to null.
        if (expectedValue == null && actualValue == null) {
            return null;
        }
        if (expectedValue == null || actualValue == null) {
            return (expectedValue == null)
                    ? "expected value is null, actual object is: " + actualValue
                    : "actual value is null, expected object is: " + expectedValue;
        }

        Class expectedValueClass = expectedValue.getClass();
        if (expectedValueClass.isArray()) {
            return compareJdtArrays(expectedValue, actualValue);
        }

        // The class must be an exact match in the list; subclasses and any other Number types go
        // to compareJdtTypes instead.
        if (COMPARABLE_CLASSES.contains(expectedValueClass)) { // comparable values

            // Floating values use a tolerance relative to the expected value, so the check is not
            // symmetric. For expected 100.0 the tolerance is 0.001, so 100.0009 passes and 100.002
            // fails. For an expected value of 0.0 the tolerance is zero, so only an exact 0.0
            // passes.
            if (expectedValue instanceof Double || expectedValue instanceof Float) {

                double expectedNumber = ((Number) expectedValue).doubleValue();
                // This cast assumes the actual value is also a Number; a non-numeric actual value
                // throws ClassCastException.
                double actualNumber = ((Number) actualValue).doubleValue();

                double relativeTolerance = Math.abs(expectedNumber * RELATIVE_TOLERANCE);

                if( Math.abs(expectedNumber-actualNumber) > relativeTolerance){
                    return "The difference between "+expectedNumber+" and "+actualNumber
                            + " is greater than the tolerance "+relativeTolerance;
                }

            } else {

                // Non-floating values use equals, which is type-sensitive: Integer 1 and Long 1 do
                // not match.
                if( ! expectedValue.equals(actualValue) ) {
                    return "The value "+expectedValue + " is not equal to "+ actualValue;
                }
            }
        } else {

            return compareJdtTypes(expectedValue, actualValue);
        }

        return null;
    }

    /**
     * determines if the JdtValues are of the same Type and if so, if they are identical. This will be used
     * for non-arrays of values that aren't listed as comparable such as DDate, Person or
     * DicomObject
     *
     * @param expectedValue the expected value of an object
     * @param actualValue   the actual value of an object
     * @return null if they are value equal, a string describing the difference if not
     */
    private static String compareJdtTypes(Object expectedValue, Object actualValue) {

        Class expectedValueClass = expectedValue.getClass();
        Class actualValueClass = actualValue.getClass();

        // An exact class match is required before any of the casts below.
        if( ! expectedValueClass.equals(actualValueClass) ){
            return "the classes " + expectedValueClass + " != " + actualValueClass + "do not match";
        }

        if (expectedValueClass == Person.class) {
            // Person names are compared on their trimmed DICOM string form, so trailing padding
            // does not count as a difference.
            String dicomPerson1_string = ((Person) expectedValue).toDICOMString().trim();
            String dicomPerson2_string = ((Person) actualValue).toDICOMString().trim();

            if( ! dicomPerson1_string.equals(dicomPerson2_string)){
                return "the person objects " + dicomPerson1_string + " != " + dicomPerson2_string + " do not match";
            }
        } else {
            if (expectedValueClass == DDate.class) {
                String ddate1String = ((DDate) expectedValue).toDICOMString();
                String ddate2String = ((DDate) actualValue).toDICOMString();

                if( ! ddate1String.equals(ddate2String) ) {
                    return "the DDates " + ddate1String + " != " + ddate2String + " don't match";
                }
            } else {
                if ((expectedValueClass == DDateRange.class)) {
                    String ddateRange1String = ((DDateRange) expectedValue).toDICOMString();
                    String ddateRange2String = ((DDateRange) actualValue).toDICOMString();
                    if( ! ddateRange1String.equals(ddateRange2String) ) {
                        return "the DDateRange " + ddateRange1String + " != " + ddateRange2String
                                + "range don't match";
                    }

                } else {
                    // Nested objects are compared recursively. The first difference found anywhere
                    // is returned.
                    if ( expectedValueClass == com.archimed.dicom.DicomObject.class) {
                        return compareDicomObjects((DicomObject) expectedValue, (DicomObject) actualValue);
                    } else {
                        if(expectedValue instanceof ByteBuffer) {
                            // Both buffers are compared as trimmed strings of their whole backing
                            // array, not only the bytes between position and limit.
                            if(!convertByteBufferToString((ByteBuffer) expectedValue).equals(convertByteBufferToString((ByteBuffer) actualValue)))
                                return "the bytebuffers do not match";
                        } else {
                            // Any type not handled above is reported as a mismatch, even when the
                            // two values are equal.
                            return "the JdtType is unrecognized: " + actualValueClass;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * determines if the JdtArrays are of the same Type and if so, if they are identical.
     *
     * @param expectedValue the expected array of values
     * @param actualValue   the actual array of values
     * @return null if they are value equal, a string describing the difference if not
     */
    @SuppressWarnings("unchecked") // methods in com.archimed.dicom don't use Generics
    private static String compareJdtArrays(Object expectedValue, Object actualValue) {
        // TODO add support for arrays of a non-simple type that can't be broken up like with Arrays.asList()

        if( !expectedValue.getClass().isArray() ) {
            throw new IllegalArgumentException("expectedValue was of "+expectedValue.getClass()+", not an array type.");
        }
        if( !actualValue.getClass().isArray() ){
            throw new IllegalArgumentException("actualValue was of "+actualValue.getClass()+", not an array type.");
        }

        if (expectedValue instanceof int[]) {

            // The casts assume the actual array has the same primitive type; any other array type
            // throws ClassCastException.
            if(!Arrays.equals((int[])expectedValue,(int [])actualValue)) {
                return " Arrays.equals( (int[]) expectedValue, (int[]) actualValue )"
                        +" failed.";
            }

        } else if (expectedValue instanceof byte[]) {

            if(!Arrays.equals((byte[])expectedValue, (byte [])actualValue) ){
                return " Arrays.equals( (byte[]) expectedValue, (byte[]) actualValue )"
                        + " failed.";
            }
        }
        else{

            // Primitive arrays other than int[] and byte[] fail this cast.
            List expected_listValues = Arrays.asList((Object[]) expectedValue);
            List actual_listValues = Arrays.asList((Object[]) actualValue);

            if( expected_listValues.size() != actual_listValues.size() ){
                return "Arrays are of different sizes: "
                        + expected_listValues.size() + " vs "
                        + actual_listValues.size();
            }

            Iterator expected_iter = expected_listValues.iterator();
            Iterator actual_iter = actual_listValues.iterator();

            while( expected_iter.hasNext() ){
                String expectedActual_elementComparison = compareJdtValues(expected_iter.next(), actual_iter.next());
                if( expectedActual_elementComparison != null ){
                    return expectedActual_elementComparison;
                }
            }
        }


        return null;
    }

    /**
     * This uses the platform default charset and trims surrounding whitespace and control
     * characters.
     */
    private static String convertByteBufferToString(ByteBuffer bb) {
        return new String(bb.array()).trim();
    }

    /**
     * A failed index read becomes null, so the caller cannot tell an unreadable value from a
     * missing one.
     */
    private static Object getValueFromTag(TagValue tag, int i) {
        try{
            return tag.getValue(i);
        }catch(DicomException e) {
            return null;
        }
    }

    /**
     * @return 2-element array with pixel spacing [row column], or null if no pixel spacing available
     */
    public static double[] getPixelSpacing(String modality,
            Object pixelSpacing, Object imagerPixelSpacing, UltrasoundRegionDataProvider ultrasoundProvider) {

        Object pixelSpacingObject = null;
        // Precedence: the Pixel Spacing argument is used only for projection radiography, then the
        // ultrasound region value, then imagerPixelSpacing.
        Modality modalityInstance = Modality.getInstance(modality);

        // the ultrasound provider is only allowed for US images
        if (!modalityInstance.equals(Modality.US)) {
            // Passing an ultrasound provider for any modality other than US throws
            // IllegalArgumentException.
            Preconditions.checkArgument(ultrasoundProvider == null);
        }

        // Projection radiography images can use Pixel Spacing.
        if (modalityInstance.isProjectionRadiography()) {
            pixelSpacingObject = pixelSpacing;
        }
        if (pixelSpacingObject == null) {
            // This extractor also runs for non-US modalities, and there the provider is always
            // null.
            pixelSpacingObject = new UltrasoundRegionPixelSpacingExtractor(ultrasoundProvider).getPixelSpacing();
        }
        if (pixelSpacingObject == null) {
            pixelSpacingObject = imagerPixelSpacing;
        }
        if (pixelSpacingObject == null) {
            return null;
        }

        if (!(pixelSpacingObject instanceof Object[])) {
            DebugManager.getDefault().printError("Invalid input values. Expected an array of Object, got: "
                    + pixelSpacingObject.getClass() + ". Cannot extract the pixel spacing");
            return null;
        }

        Object[] pixelSpacingArray = ((Object[]) pixelSpacingObject);

        if (pixelSpacingArray.length != PIXEL_SPACING_ARRAY_LENGTH) {
            DebugManager.getDefault().printError("Pixel spacing dimension is not " + PIXEL_SPACING_ARRAY_LENGTH + ". Got : "
                    + pixelSpacingArray.length + ". Cannot extract the pixel spacing");
            return null;
        }

        // Both bounds are exclusive, so a usable spacing lies strictly between 1e-10 and 1e6. NaN
        // passes both checks and is returned.
        if (pixelSpacingArray[0] instanceof Number && pixelSpacingArray[1] instanceof Number) {

            double[] pixelSpacingValues = new double[] {((Number) pixelSpacingArray[0]).doubleValue(),
                    ((Number) pixelSpacingArray[1]).doubleValue()};
            // Pixel spacing values that are near zero or too big are not usable
            if (pixelSpacingValues[0] <= MINIMUM_PIXEL_SPACING_THRESHOLD
                    || pixelSpacingValues[1] <= MINIMUM_PIXEL_SPACING_THRESHOLD) {
                DebugManager.getDefault().printDebug("Pixel spacing values are near zero(smaller then "
                        + MINIMUM_PIXEL_SPACING_THRESHOLD + ") " + ArrayUtils.toString(pixelSpacingValues) + "."
                        + " Returning null since such pixel spacing is unusable.");
                return null;
            } else if (pixelSpacingValues[0] >= MAXIMUM_PIXEL_SPACING_THRESHOLD
                    || pixelSpacingValues[1] >= MAXIMUM_PIXEL_SPACING_THRESHOLD) {
                DebugManager.getDefault().printDebug("Pixel spacing values are too big(larger then "
                        + MAXIMUM_PIXEL_SPACING_THRESHOLD + ") " + ArrayUtils.toString(pixelSpacingValues) + "."
                        + " Returning null since such pixel spacing is unusable.");
                return null;
            } else {
                return pixelSpacingValues;
            }

        } else {
            DebugManager.getDefault().printError("One of the pixel spacing dimension is not a number. Got row of type: "
                    + pixelSpacingArray[0].getClass() + ". " + "Got column of type: " + pixelSpacingArray[1].getClass()
                    + ". " + "Cannot extract the pixel spacing");
            return null;
        }
    }

    /**
     * A missing or non-numeric factor falls back to 1.0, so scaling by the result leaves
     * measurements unchanged.
     */
    public static double getEstimatedRadiographicMagnificationFactor(Object object) {
        if (object == null) {
            return IDENTITY_FACTOR;
        }

        if (!(object instanceof Number)) {
            DebugManager.getDefault().printError("The estimated radiographic magnification factor is not a number. Got factor of type: "
                    + object.getClass() + ". "
                    + "Cannot extract the estimated radiographic magnification factor, defaulting to "
                    + "identity factor.");
            return IDENTITY_FACTOR;
        }

        return ((Number) object).doubleValue();

    }

    public static int getNumberOfFrames(DicomValueAccessor dicomValueAccessor) {
        int numberOfFrames = dicomValueAccessor.getElementValueInt(464, 0);
        // Integer.MAX_VALUE is read as a missing value. In that case, or when the count is
        // negative, the image has one frame if it has any pixels and zero otherwise.
        if (numberOfFrames == Integer.MAX_VALUE || numberOfFrames < 0) {
            return getNumberOfPixels(dicomValueAccessor) == 0 ? 0 : 1;
        }
        return numberOfFrames;
    }

    public static int getNumberOfPixels(DicomValueAccessor dicomValueAccessor) {
        int rows = dicomValueAccessor.getElementValueInt(466, 0);
        int columns = dicomValueAccessor.getElementValueInt(467, 0);
        // If either dimension is missing, the image has zero pixels. The product is not checked
        // for int overflow.
        if (rows == Integer.MAX_VALUE || columns == Integer.MAX_VALUE) {
            return 0;
        }
        return rows * columns;
    }

    public static String[] getStringArray(DicomValueAccessor dicomValueAccessor, int tag) {
        Object[] elementValue = (Object[]) dicomValueAccessor.getElementValue(tag);
        if (elementValue == null) {
            return null;
        }

        String[] stringArray = new String[elementValue.length];
        for (int i = 0; i < stringArray.length; ++i) {
            // Each entry must be a String or null, otherwise this throws ClassCastException.
            stringArray[i] = ( String ) elementValue[i];
        }

        return stringArray;
    }

    public static double[] getDoubleArray(DicomValueAccessor dicomValueAccessor, int tag) {
        Object[] elementValue = (Object[]) dicomValueAccessor.getElementValue(tag);
        if (elementValue == null) {
            return null;
        }

        double[] doubleArray = new double[elementValue.length];
        for (int i = 0; i < doubleArray.length; ++i) {
            // A null entry or a non-Number entry throws here.
            doubleArray[i] = ((Number)elementValue[i]).doubleValue();
        }

        return doubleArray;
    }

    /**
     * The comparison ignores case. A missing value gives false, because equalsIgnoreCase(null)
     * returns false.
     */
    public static boolean hasMonochrome1(DicomValueAccessor dicomValueAccessor) {
        return "MONOCHROME1"
                .equalsIgnoreCase((String)dicomValueAccessor.getElementValue(462));
    }

    public static boolean hasMonochrome2(DicomValueAccessor dicomValueAccessor) {
        return "MONOCHROME2"
                .equalsIgnoreCase((String)dicomValueAccessor.getElementValue(462));
    }
}
