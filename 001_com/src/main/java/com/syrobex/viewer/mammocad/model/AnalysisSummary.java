/*
 * Pairs a summary code with two lists of operating point results, one primary and one alternate.
 * All three are fixed at construction, normally by AnalysisSummaryBuilder.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public class AnalysisSummary {

    private final CodeSequence code;
    private final List operatingPoints;
    private final List alternateOperatingPoints;
    
    public AnalysisSummary(CodeSequence code, List operatingPoints, List alternateOperatingPoints) {
        this.code = code;
        // Neither list has a null fallback, unlike Algorithm; AnalysisSummaryBuilder avoids the
        // problem by always passing its own initialised lists.
        this.operatingPoints = CollectionUtilities.finalList(operatingPoints);
        this.alternateOperatingPoints = CollectionUtilities.finalList(alternateOperatingPoints);
    }
    
    public CodeSequence getCode() {
        return code;
    }
    
    public List getOperatingPoints() {
        return this.operatingPoints;
    }
    
    public List getAlternateOperatingPoints() {
        return this.alternateOperatingPoints;
    }

}
