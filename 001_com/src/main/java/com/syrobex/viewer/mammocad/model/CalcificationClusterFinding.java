/*
 * A located finding for a calcification cluster, with its base code fixed to
 * CodeSequences.CalcificationCluster. A second code and the list of individual calcifications are
 * held alongside it.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;

import java.util.List;

public class CalcificationClusterFinding extends LocatedFinding {

    private final CodeSequence code;
    private final List details;
    
    public CalcificationClusterFinding(RenderingIntent renderingIntent, Algorithm algorithm, FindingGeometry location, CodeSequence code, List details) {
        super(CodeSequences.CalcificationCluster, renderingIntent, algorithm, location);
        this.code = code;
        // Unlike the other finding types there is no null fallback here; the builder always
        // supplies a non-null list.
        this.details = CollectionUtilities.finalList(details);
    }
    
    public CodeSequence getCode() {
        return code;
    }

    public List getDetails() {
        return details;
    }

}
