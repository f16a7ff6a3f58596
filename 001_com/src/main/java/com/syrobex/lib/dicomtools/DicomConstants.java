package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;
import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.Map;

public class DicomConstants {

    /**
     * Dicom photometric interpretation, for grey scale images for which high pixel values may be dark or invisible.
     */
    public static final String MONOCHROME1 = "MONOCHROME1";
    
    /**
     * Dicom photometric interpretation, for grey scale images for which high pixel values are bright.
     */
    public static final String MONOCHROME2 = "MONOCHROME2";
    
    /**
     * Dicom photometric interpretation, for color images of 3 components, red, green and blue.
     */
    public static final String RGB = "RGB";
    
    /**
     * Dicom photometric interpretation, for color images depending on a look-up table palette.
     */
    public static final String PALETTE_COLOR = "PALETTE COLOR";

    /**
     * Dicom photometric interpretation, for color images of 3 components, Y, Cb and Cr.  No subsampling.
     */
    public static final String YBR_FULL = "YBR_FULL";
 
    /**
     * Dicom photometric interpretation, for color images of 3 components, Y, Cb and Cr.   Horizontal subsampling
     * of the CbCr components.
     */
    public static final String YBR_FULL_422 = "YBR_FULL_422";

    /**
     * Dicom photometric interpretation, for color images of 3 components, Y, Cb and Cr.   Horizontal subsampling
     * of the CbCr components.
     */
    public static final String YBR_PARTIAL_422 = "YBR_PARTIAL_422";
    
    /**
     * Dicom photometric interpretation, for color images of 3 components, Y, Cb and Cr.   Subsamples both horizontally
     * and vertically.
     */
    public static final String YBR_PARTIAL_420 = "YBR_PARTIAL_420";

    /**
     * Dicom photometric interpretation, compressed images that use an irreversible transform.
     */
    public static final String YBR_ICT = "YBR_ICT";
    
    /**
     * Dicom photometric interpretation, compressed images that use a reversible transform.
     */
    public static final String YBR_RCT = "YBR_RCT";
    
    /**
     * Dicom magnification type, the image will be stretched to fit the output device resolution, independent of shape 
     * (distortion possible).
     */
    public static final ImmutableList DICOM_SCALE_TO_FIT = ImmutableList.of("SCALE TO FIT", "SCALE_TO_FIT");

    /**
     * Dicom magnification type, the image will be magnified to fit the output device resolution.
     */
    public static final String MAGNIFY = "MAGNIFY";
    
    /**
     * Dicom N/Y boolean result, representing 'N' for false results.
     */
    public static final String BOOLEAN_N = "N";

    /**
     * Dicom N/Y boolean result, representing 'Y' for true results.
     */
    public static final String BOOLEAN_Y = "Y";

    /**
     * Dicom PN field separator.
     */
    public static final String DICOM_PN_SEPARATOR = "^";
    
    /**
     * Dicom graphic annotation units.
     */
    public static final String PIXEL_ANNOTATION_UNITS = "PIXEL";
    
    /**
     * Dicom graphic annotation units.
     */
    public static final String DISPLAY_ANNOTATION_UNITS = "DISPLAY";
    
    /**
     * Dicom graphic annotation type.
     */
    public static final String ELLIPSE = "ELLIPSE";
    
    /**
     * Dicom graphic annotation type.
     */
    public static final String CIRCLE = "CIRCLE";

    /**
     * Dicom graphic annotation type.
     */
    public static final String POLYLINE = "POLYLINE";
    
    /**
     * Dicom lossy image compression flag.
     */
    public static final String NO_LOSSY_COMPRESSION = "00";

    /**
     * Dicom lossy image compression flag.
     */
    public static final String LOSSY_COMPRESSION = "01";

    /**
     * Actual number of Samples/Pixel for RGB images.
     */
    public static final int COLOR_COMPONENTS = 3;
    
    /**
     * (0x0028, 0x0103) Dicom Pixel Representation for unsigned (non-negative) pixel values.
     */
    public static final int UNSIGNED_PIXEL_REPRESENTATION = 0;

    /**
     * (0x0028, 0x0103) Dicom Pixel Representation for signed (including negative) pixel values.
     */
    public static final int SIGNED_PIXEL_REPRESENTATION = 1;
    
    /**
     * (0028, 0006) Dicom Planar Configuration for color-by-pixel order.
     */
    public static final int INTERLEAVED_PLANAR_CONFIGURATION = 0;
    
    /**
     * (0028, 0006) Dicom Planar Configuration for color-by-plane order.
     */
    public static final int CONTIGUOUS_PLANAR_CONFIGURATION = 1;

    /**
     * Dicom value length for Application Entity's (DICOM VR "AE")
     */
    public static final int DICOM_AE_LENGTH = 16;

    /**
     * Dicom value length for Age String's (DICOM VR "AS")
     */
    public static final int DICOM_AS_LENGTH = 4;

    /**
     * Dicom value length for Attribute Tag's (DICOM VR "AT")
     */
    public static final int DICOM_AT_LENGTH = 4;
    
    /**
     * Dicom value length for Code String's (DICOM VR "CS")
     */
    public static final int DICOM_CS_LENGTH = 16;
    
    /**
     * Dicom value length for Date's (DICOM VR "DA")
     */
    public static final int DICOM_DA_LENGTH = 8;

    /**
     * Dicom value length for Decimal String's (DICOM VR "DS")
     */
    public static final int DICOM_DS_LENGTH = 16;
    
    /**
     * Dicom value length for Date/Time's (DICOM VR "DT")
     */
    public static final int DICOM_DT_LENGTH = 26;
    
    /**
     * Dicom value length for Floating Point Single's (DICOM VR "FL")
     */
    public static final int DICOM_FL_LENGTH = 4;
    
    /**
     * Dicom value length for Floating Point Double's (DICOM VR "FD")
     */
    public static final int DICOM_FD_LENGTH = 8;
    
    /**
     * Dicom value length for Integer String's (DICOM VR "IS")
     */
    public static final int DICOM_IS_LENGTH = 12;

    /**
     * Dicom value length for Long String's (DICOM VR "LO")
     */
    public static final int DICOM_LO_LENGTH = 64;

    /**
     * Dicom value length for Long Text's (DICOM VR "LT")
     */
    public static final int DICOM_LT_LENGTH = 1024;
    
    /**
     * Dicom value length for Other Float String's (DICOM VR "OF")
     */
    public static final int DICOM_OF_LENGTH = Integer.MAX_VALUE;

    /**
     * Dicom value length for Person Name String's (DICOM VR "PN")
     */
    public static final int DICOM_PN_LENGTH = 64;

    /**
     * Dicom value length for Short String's (DICOM VR "SH")
     */
    public static final int DICOM_SH_LENGTH = 16;
    
    /**
     * Dicom value length for Signed Long Integer's (DICOM VR "SL")
     */
    public static final int DICOM_SL_LENGTH = 4;  
    
    /**
     * Dicom value length for Signed Short Integer's (DICOM VR "SS")
     */
    public static final int DICOM_SS_LENGTH = 2;
    
    /**
     * Dicom value length for Short Text's (DICOM VR "ST")
     */
    public static final int DICOM_ST_LENGTH = 1024;

    /**
     * Dicom value length for Time's (DICOM VR "TM")
     */
    public static final int DICOM_TM_LENGTH = 16;

    /**
     * Dicom value length for Unique Identifier's (DICOM VR "UI")
     */
    public static final int DICOM_UI_LENGTH = 64;
    
    /**
     * Dicom value length for Unsigned Long Integer's (DICOM VR "UL")
     */
    public static final int DICOM_UL_LENGTH = 4;
    
    /**
     * Dicom value length for Unsigned Short Integer's (DICOM VR "US")
     */
    public static final int DICOM_US_LENGTH = 2;
    
    /**
     * Dicom value length for Unlimited Text's (DICOM VR "UT")
     */
    public static final int DICOM_UT_LENGTH = Integer.MAX_VALUE;

    /**
     * Dicom value length for Unknown types (DICOM VR "UN")
     */
    public static final int DICOM_UN_LENGTH = Integer.MAX_VALUE;    

    /**
     * Undefined value length.
     */
    public static final int DICOM_UNDEFINED_LENGTH = -1;

    private static Map mVrAndValueLengthMap;

    static {
        // Set up the table mapping Jdt type codes vs. value length.
        mVrAndValueLengthMap = new HashMap();

        // Application Entity
        mVrAndValueLengthMap.put(4, DICOM_AE_LENGTH);

        // Age String
        mVrAndValueLengthMap.put(17, DICOM_AS_LENGTH);

        // Attribute Tag
        mVrAndValueLengthMap.put(5, DICOM_AT_LENGTH);

        // Code String
        mVrAndValueLengthMap.put(9, DICOM_CS_LENGTH);

        // Date String
        mVrAndValueLengthMap.put(11, DICOM_DA_LENGTH);

        // Decimal String
        mVrAndValueLengthMap.put(16, DICOM_DS_LENGTH);

        // Date Time
        mVrAndValueLengthMap.put(28, DICOM_DT_LENGTH);

        // Floating Point Single
        mVrAndValueLengthMap.put(26, DICOM_FL_LENGTH);

        // Floating Point Double
        mVrAndValueLengthMap.put(20, DICOM_FD_LENGTH);

        // Integer String
        mVrAndValueLengthMap.put(15, DICOM_IS_LENGTH);

        // Long String
        mVrAndValueLengthMap.put(6, DICOM_LO_LENGTH);

        // Long Text
        mVrAndValueLengthMap.put(18, DICOM_LT_LENGTH);

        // Other Float String
        mVrAndValueLengthMap.put(29, DICOM_OF_LENGTH);

        // Person Name String
        mVrAndValueLengthMap.put(14, DICOM_PN_LENGTH);

        // Short String
        mVrAndValueLengthMap.put(7, DICOM_SH_LENGTH);

        // Signed Long Integer
        mVrAndValueLengthMap.put(19, DICOM_SL_LENGTH);

        // Signed Short Integer
        mVrAndValueLengthMap.put(23, DICOM_SS_LENGTH);

        // Short Text
        mVrAndValueLengthMap.put(13, DICOM_ST_LENGTH);

        // Time
        mVrAndValueLengthMap.put(12, DICOM_TM_LENGTH);

        // Unique Identifier
        mVrAndValueLengthMap.put(2, DICOM_UI_LENGTH);

        // Unsigned Long Integer
        mVrAndValueLengthMap.put(1, DICOM_UL_LENGTH);

        // Unsigned Short Integer
        mVrAndValueLengthMap.put(3, DICOM_US_LENGTH);

        // Unlimited Text
        mVrAndValueLengthMap.put(27, DICOM_UT_LENGTH);

        // Unknown Type
        mVrAndValueLengthMap.put(0, DICOM_UN_LENGTH);
    }

    /**
     * Obtain the maximum length of the tag value for the passed type code.
     * 
     * If the type is not recognized, the maximum integer value is returned.
     * 
     * @param typeCode The type code to obtain the length for.
     * @return The max value length for the type.
     */
    public static int getMaximumValueLengthForVr(int typeCode) {
        // The int argument is autoboxed to Integer, which matches the Integer keys stored above.
        Integer length = (Integer) mVrAndValueLengthMap.get(typeCode);

        // An unmapped type code is treated as unlimited length, so callers never truncate values
        // of unknown VRs. The same result is given for codes that map to Integer.MAX_VALUE, such
        // as OF, UT and UN.
        return ((length == null) ? Integer.MAX_VALUE : length.intValue());
    }

    /**
     * Obtain the maximum length of the tag value for the passed tag.
     * 
     * If the type is not recognized, the maximum integer value is returned.
     * 
     * @param tag The tag to obtain the length for.
     * @return The max value length for the tag.
     */
    public static int getMaximumValueLengthForTag(int tag) {
        // The tag is resolved to its Jdt type code through the dictionary. Custom entries must
        // therefore already be registered for their VR to be found.
        return getMaximumValueLengthForVr(DDict.getTypeCode(tag));
    }
}
