/*
 * Holds static lookup tables that describe printer settings. The tables are filled once in the
 * static initializer, and after that the maps are only read. Each setting is a ModelProperty
 * constant from DicomAttribute or PrintProtocol. Fixed value lists and help texts live in two maps
 * keyed by that constant, while range and required status come from direct comparisons. Callers
 * ask about one setting at a time: getFixedValues for a closed list, allowsRange for numeric
 * ranges, isRequired for layout settings and getHelpString for display text. No setting in these
 * tables both has fixed values and allows a range.
 */
package com.syrobex.datamodels.dicom.print;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a printer setting allows: the defined terms of DICOM Print Management, whether it may be a
 * numeric range, whether a printer must have it, and a help text.
 */
public final class PrinterProperty {
    /**
     * Maps a setting to its allowed values, in the order given to fixed. The lists hold Strings
     * for DICOM attributes and Booleans for TrueSize and Collate, hence the raw List type. A
     * setting missing from the map has free values.
     */
    private static final Map<ModelProperty, List> FIXED_VALUES = new HashMap<ModelProperty, List>();
    /**
     * Help texts by setting; a setting absent here gets an empty string from getHelpString.
     */
    private static final Map<ModelProperty, String> HELP = new HashMap<ModelProperty, String>();

    static {
        fixed(DicomAttribute.FilmOrientation, "PORTRAIT", "LANDSCAPE");
        fixed(DicomAttribute.FilmSizeID, "8INX10IN", "8_5INX11IN", "10INX12IN", "10INX14IN", "11INX14IN",
                "11INX17IN", "14INX14IN", "14INX17IN", "24CMX24CM", "24CMX30CM", "A4", "A3");
        fixed(DicomAttribute.MagnificationType, "REPLICATE", "BILINEAR", "CUBIC", "NONE");
        fixed(DicomAttribute.Trim, "YES", "NO");
        fixed(DicomAttribute.BorderDensity, "BLACK", "WHITE");
        fixed(DicomAttribute.EmptyImageDensity, "BLACK", "WHITE");
        fixed(DicomAttribute.PrintPriority, "HIGH", "MED", "LOW");
        fixed(DicomAttribute.MediumType, "PAPER", "CLEAR FILM", "BLUE FILM", "MAMMO CLEAR FILM", "MAMMO BLUE FILM");
        fixed(DicomAttribute.FilmDestination, "MAGAZINE", "PROCESSOR");
        fixed(DicomAttribute.RequestedResolutionID, "STANDARD", "HIGH");
        fixed(PrintProtocol.TrueSize, Boolean.TRUE, Boolean.FALSE);
        fixed(PrintProtocol.Collate, Boolean.TRUE, Boolean.FALSE);
        // The doubled backslash is a single backslash in the string, the separator between DICOM
        // values, so the text reads STANDARD\C,R. For example, STANDARD\2,3 means 2 columns and 3
        // rows.
        HELP.put(DicomAttribute.ImageDisplayFormat, "How image boxes are laid out on the film: STANDARD\\C,R for C columns "
                + "and R rows; ROW\\N,N,... or COL\\N,N,... for the boxes in each row or column.");
        HELP.put(DicomAttribute.FilmOrientation, "Whether the film is printed upright (PORTRAIT) or sideways (LANDSCAPE).");
        HELP.put(DicomAttribute.FilmSizeID, "The size of the film.");
        HELP.put(DicomAttribute.MagnificationType, "How the printer interpolates images to fit their image boxes.");
        HELP.put(DicomAttribute.SmoothingType, "The printer's smoothing filter, when magnification is CUBIC.");
        HELP.put(DicomAttribute.Trim, "Whether a trim box is printed around each image.");
        HELP.put(DicomAttribute.BorderDensity, "The density of the film between and around image boxes.");
        HELP.put(DicomAttribute.EmptyImageDensity, "The density of image boxes that hold no image.");
        HELP.put(DicomAttribute.MinDensity, "The minimum density of the images, in hundredths of optical density.");
        HELP.put(DicomAttribute.MaxDensity, "The maximum density of the images, in hundredths of optical density.");
        HELP.put(DicomAttribute.NumberOfCopies, "The number of copies of each film.");
        HELP.put(DicomAttribute.PrintPriority, "The priority of the print job.");
        HELP.put(DicomAttribute.MediumType, "The medium to print on.");
        HELP.put(DicomAttribute.FilmDestination, "Where the exposed film goes.");
        HELP.put(DicomAttribute.RequestedResolutionID, "The resolution the printer prints at.");
        HELP.put(DicomAttribute.ConfigurationInformation, "Printer specific settings.");
        HELP.put(PrintProtocol.Margin, "The blank margin around the images, in millimetres.");
        HELP.put(PrintProtocol.TrueSize, "Whether images are printed at their true physical size.");
        HELP.put(PrintProtocol.Collate, "Whether multiple copies are printed in order, film by film.");
    }

    /**
     * Cannot be instantiated; every member is reached statically.
     */
    private PrinterProperty() {
    }

    /**
     * Stores the varargs array wrapped by Arrays.asList, a fixed-size view, so add or remove on
     * the list handed out by getFixedValues throws UnsupportedOperationException. A second call
     * for the same setting replaces the first list.
     */
    private static void fixed(ModelProperty property, Object... values) {
        FIXED_VALUES.put(property, Arrays.asList(values));
    }

    /**
     * @return the only values the setting may take, or null for a setting whose values are free
     */
    public static List getFixedValues(ModelProperty property) {
        // Returns the stored list itself, not a copy. For FilmOrientation that is [PORTRAIT,
        // LANDSCAPE]; for ImageDisplayFormat it is null.
        return FIXED_VALUES.get(property);
    }

    /**
     * Compares by reference, so only these four constants count; another ModelProperty object with
     * the same name gives false. None of the four has a fixed value list.
     */
    public static boolean allowsRange(ModelProperty property) {
        return property == DicomAttribute.NumberOfCopies || property == DicomAttribute.MinDensity
                || property == DicomAttribute.MaxDensity || property == PrintProtocol.Margin;
    }

    /**
     * @return true for the settings the print layout is made from
     */
    public static boolean isRequired(ModelProperty property) {
        // Uses the same reference comparison as allowsRange. ImageDisplayFormat is required yet
        // has no fixed values, so its value stays free text.
        return property == DicomAttribute.ImageDisplayFormat || property == DicomAttribute.FilmOrientation
                || property == DicomAttribute.FilmSizeID;
    }

    /**
     * A setting with no entry in HELP gets an empty string rather than null.
     */
    public static String getHelpString(ModelProperty property) {
        String help = HELP.get(property);
        return help == null ? "" : help;
    }
}
