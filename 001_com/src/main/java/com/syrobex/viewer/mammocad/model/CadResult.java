/*
 * A composite finding that groups located findings under one code, rendering intent and algorithm.
 * CadResultBuilder fills it, and RenderedFindings keeps these as composite features.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public class CadResult extends CadFinding {

    private final List findings;
    
    public CadResult(CodeSequence code, RenderingIntent renderingIntent, Algorithm algorithm, List findings) {
        super(code, renderingIntent, algorithm);
        this.findings = CollectionUtilities.finalList(findings);
    }
    
    public List getFindings() {
        return findings;
    }

    /**
     * Prints the number of child findings rather than the findings themselves.
     */
    public String toString() {
        return String.format("%s [RenderingIntent=%s, Algorithm=%s ImageFindings=%d]",this.getClass().getSimpleName(), this.getRenderingIntent(), this.getAlgorithm(),
                this.getFindings().size());
    }

}
