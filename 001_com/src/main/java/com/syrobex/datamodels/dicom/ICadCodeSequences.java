package com.syrobex.datamodels.dicom;

/**
 * The private codes that iCAD mammography CAD reports use, registered for
 * {@link CodeSequence#lookup} like {@link CodeSequences}. No code of this table is named anywhere
 * in the viewer, and a code that is not registered is looked up as a plain code of its own, so
 * this plain form registers none: reading such a report gives the same content items.
 */
public final class ICadCodeSequences {
    private ICadCodeSequences() {
    }

    /**
     * Registers this table's codes; loading the class is enough.
     */
    public static void initialize() {
    }
}
