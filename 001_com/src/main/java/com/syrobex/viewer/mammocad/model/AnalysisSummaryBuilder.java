/*
 * Collects a code and operating point results step by step, then build hands them to an
 * AnalysisSummary. Setters and adds may come in any order, and an unset code stays null.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.ArrayList;
import java.util.List;

public class AnalysisSummaryBuilder {
    
    private CodeSequence code;
    private final List operatingPoints = new ArrayList();
    private final List alternateOperatingPoints = new ArrayList();
    
    public void setCode(CodeSequence code) {
        this.code = code;
    }
    
    /**
     * Results keep the order they were added in; null or duplicate entries are accepted without
     * checks.
     */
    public void addOperatingPoint(OperatingPointResult operatingPoint) {
        this.operatingPoints.add(operatingPoint);
    }
    
    public void addAlternateOperatingPoint(OperatingPointResult operatingPoint) {
        this.alternateOperatingPoints.add(operatingPoint);
    }
    
    public AnalysisSummary build() {
        return new AnalysisSummary(this.code, this.operatingPoints, this.alternateOperatingPoints);
    }

}
