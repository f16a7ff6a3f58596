/*
 * Records one operating point outcome: a code, the producing algorithm, an OperatingPoints
 * summary, and the images it refers to. AnalysisSummaryBuilder collects these into primary and
 * alternate lists.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public class OperatingPointResult {

    private final CodeSequence code;
    private final Algorithm algorithm;
    private final OperatingPoints operatingPointSummary;
    private final List referencedImages;
    
    public OperatingPointResult(CodeSequence code, Algorithm algorithm, OperatingPoints operatingPointSummary, List referencedImages) {
        this.code = code;
        this.algorithm = algorithm;
        this.operatingPointSummary = operatingPointSummary;
        // There is no null fallback here, and toString calls size on this list.
        this.referencedImages = CollectionUtilities.finalList(referencedImages);
    }
    
    public CodeSequence getCode() {
        return code;
    }
    
    public Algorithm getAlgorithm() {
        return algorithm;
    }

    public OperatingPoints getOperatingPointSummary() {
        return operatingPointSummary;
    }

    public List getReferencedImages() {
        return referencedImages;
    }

    
    public String toString() {
        // Prints the referenced image count rather than the images, and uses the summary's own
        // toString for its part.
        return String.format("%s [Code=%s, Algorithm=%s OperatingPointSummary=%s ReferencedImages=%d]",this.getClass().getSimpleName(), this.getCode(), this.getAlgorithm(), this.getOperatingPointSummary(),
                this.getReferencedImages().size());
    }

}
