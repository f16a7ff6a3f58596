/*
 * A located finding for breast density. Its base code is fixed to CodeSequences.BreastDensity,
 * while the density value and any detail items are held in their own fields.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;

import java.util.Collections;
import java.util.List;

public class BreastDensityFinding extends LocatedFinding {

    private final CodeSequence density;
    private final List details;
    
    public BreastDensityFinding(RenderingIntent renderingIntent, Algorithm algorithm, FindingGeometry location, CodeSequence density,  List details) {
        // The finding category is set here, so callers supply only the density value.
        super(CodeSequences.BreastDensity, renderingIntent, algorithm, location);
        this.density = density;
        // Null details become the immutable empty list, which is what happens when the builder's
        // setDetails is never called.
        this.details = (details != null) ? CollectionUtilities.finalList(details) : Collections.EMPTY_LIST;
    }

    public CodeSequence getDensity() {
        return density;
    }

    public List getDetails() {
        return details;
    }

}
