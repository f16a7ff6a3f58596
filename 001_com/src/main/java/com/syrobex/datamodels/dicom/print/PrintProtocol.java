/*
 * Stores print settings as MapDataModel properties: its own Name, Margin, TrueSize and Collate
 * next to DicomAttribute settings, all listed in PROPERTIES. DicomPrintConstants turns the image
 * display format string into a grid of image boxes, and PrinterConfiguration checks each setting
 * against its validators.
 */
package com.syrobex.datamodels.dicom.print;

import com.syrobex.datamodels.DataModelBuilder;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A named set of print settings: the DICOM film session, film box and image box attributes, with
 * the margin, true size and collation the viewer applies itself.
 */
public class PrintProtocol extends MapDataModel {
    public static final ModelProperty Name = new ModelProperty(String.class, "Name", "Name");
    public static final ModelProperty Margin = new ModelProperty(Integer.class, "Margin", "Margin (mm)");
    public static final ModelProperty TrueSize = new ModelProperty(Boolean.class, "TrueSize", "True size");
    public static final ModelProperty Collate = new ModelProperty(Boolean.class, "Collate", "Collate copies");

    /**
     * Public so that PrinterConfiguration can walk every setting when it builds its master
     * configuration. The order here is the order getProperties reports.
     */
    public static final List PROPERTIES = Collections.unmodifiableList(Arrays.asList(new ModelProperty[] {Name,
            DicomAttribute.ImageDisplayFormat, DicomAttribute.FilmOrientation, DicomAttribute.FilmSizeID, Margin,
            DicomAttribute.ConfigurationInformation, DicomAttribute.MagnificationType, DicomAttribute.SmoothingType,
            DicomAttribute.Trim, DicomAttribute.RequestedResolutionID, TrueSize, DicomAttribute.NumberOfCopies,
            DicomAttribute.PrintPriority, DicomAttribute.MediumType, DicomAttribute.FilmDestination, Collate,
            DicomAttribute.MinDensity, DicomAttribute.MaxDensity, DicomAttribute.BorderDensity,
            DicomAttribute.EmptyImageDensity}));

    public PrintProtocol() {
    }

    public PrintProtocol(PrintProtocol protocol) {
        // Fills the new protocol from the given one through DataModelBuilder.copyValues.
        DataModelBuilder.copyValues(this, protocol);
    }

    public Collection getProperties() {
        return PROPERTIES;
    }

    public String getName() {
        return (String) getProperty(Name);
    }

    public void setName(String name) {
        setProperty(Name, name);
    }

    public boolean isTrueSize() {
        // An unset or non-Boolean value reads as false.
        return Boolean.TRUE.equals(getProperty(TrueSize));
    }

    public void setTrueSize(boolean trueSize) {
        setProperty(TrueSize, Boolean.valueOf(trueSize));
    }

    /**
     * @return true unless the film orientation is LANDSCAPE
     */
    public boolean isPortraitFilmOrientation() {
        // An unset orientation also counts as portrait.
        return !"LANDSCAPE".equals(getProperty(DicomAttribute.FilmOrientation));
    }

    public int getImageDisplayFormatColumns() {
        // STANDARD\3,2 gives 3 columns and 2 rows. ROW\2,3 gives 3 columns, the most boxes in a
        // row. An unset format gives 1.
        return getImageDisplayFormatDimension().width;
    }

    public int getImageDisplayFormatRows() {
        return getImageDisplayFormatDimension().height;
    }

    private Dimension getImageDisplayFormatDimension() {
        return DicomPrintConstants.getImageDisplayFormatDimension((String) getProperty(DicomAttribute.ImageDisplayFormat));
    }

    public String toString() {
        // Null for a protocol without a name.
        return getName();
    }
}
