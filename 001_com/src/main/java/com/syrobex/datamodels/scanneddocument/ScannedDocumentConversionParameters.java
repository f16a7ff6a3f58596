package com.syrobex.datamodels.scanneddocument;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Collection;
import java.util.Collections;

/**
 * How the server converts a scanned file for display; MaximumPixels bounds the converted image size.
 */
public class ScannedDocumentConversionParameters extends MapDataModel {
    public static final ModelProperty MaximumPixels = new ModelProperty(Integer.class, "MaximumPixels", "Maximum Pixels");

    private static final Collection PROPERTIES = Collections.singletonList(MaximumPixels);

    public Collection getProperties() {
        return PROPERTIES;
    }
}
