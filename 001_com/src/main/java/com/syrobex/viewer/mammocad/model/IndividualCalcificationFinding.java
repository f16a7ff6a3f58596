/*
 * A located finding for a single calcification, with its base code fixed to
 * CodeSequences.IndividualCalcification and an optional list of details.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequences;

import java.util.Collections;
import java.util.List;

public class IndividualCalcificationFinding extends LocatedFinding {

    private final List details;
    
    public IndividualCalcificationFinding(RenderingIntent renderingIntent, Algorithm algorithm, FindingGeometry location, List details) {
        super(CodeSequences.IndividualCalcification, renderingIntent, algorithm, location);
        // Null details become the immutable empty list instead of being stored as null.
        this.details = (details != null) ? CollectionUtilities.finalList(details) : Collections.EMPTY_LIST;
    }

    public List getDetails() {
        return details;
    }

}
