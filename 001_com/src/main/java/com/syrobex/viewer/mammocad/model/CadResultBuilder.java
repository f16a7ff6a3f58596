/*
 * Gathers the code, rendering intent, algorithm and located findings for a CadResult, and build
 * passes them to the constructor. It does not extend FindingBuilder, since a CadResult carries no
 * location.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.ArrayList;
import java.util.List;

public class CadResultBuilder {
    
    private CodeSequence code;
    private RenderingIntent renderingIntent;
    private Algorithm algorithm;
    private final List findings = new ArrayList();
    
    public void setCode(CodeSequence code) {
        this.code = code;
    }
    
    public void setRenderingIntent(RenderingIntent renderingIntent) {
        this.renderingIntent = renderingIntent;
    }
    
    public void setAlgorithm(Algorithm algorithm) {
        this.algorithm = algorithm;
    }
    
    /**
     * Findings keep the order they were added in; nothing is filtered or deduplicated.
     */
    public void addFinding(LocatedFinding finding) {
        this.findings.add(finding);
    }
    
    public CadResult build() {
        return new CadResult(this.code, this.renderingIntent, this.algorithm, this.findings);
    }
}
