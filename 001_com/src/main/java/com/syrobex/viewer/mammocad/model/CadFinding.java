/*
 * Abstract base for CAD findings, holding the finding's type code, its rendering intent and the
 * algorithm that produced it. LocatedFinding adds a location, and CadResult adds child findings.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

public abstract class CadFinding {

    private final CodeSequence codeSequence;
    private final RenderingIntent renderingIntent;
    private final Algorithm algorithm;
    
    public CadFinding(CodeSequence code, RenderingIntent renderingIntent,Algorithm algorithm) {
        this.codeSequence = code;
        this.renderingIntent = renderingIntent;
        this.algorithm = algorithm;
    }

    public CodeSequence getCodeSequence() {
        return this.codeSequence;
    }
    
    public RenderingIntent getRenderingIntent() {
        return renderingIntent;
    }

    public Algorithm getAlgorithm() {
        return algorithm;
    }
}
