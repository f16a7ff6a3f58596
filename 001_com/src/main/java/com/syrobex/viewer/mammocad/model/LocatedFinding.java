/*
 * Extends CadFinding with the geometry that places a finding on an image. It is the base of the
 * concrete finding types and the element type accepted by CadResultBuilder and
 * RenderedFindingsBuilder.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

public class LocatedFinding extends CadFinding {

    private final FindingGeometry location;
    
    public LocatedFinding(CodeSequence code, RenderingIntent renderingIntent, Algorithm algorithm, FindingGeometry location) {
        super(code, renderingIntent, algorithm);
        this.location = location;
    }
    
    public FindingGeometry getLocation() {
        return this.location;
    }
    
    /**
     * The location is left out of the printed text.
     */
    public String toString() {
        return String.format("%s [RenderingIntent=%s, Algorithm=%s]",this.getClass().getSimpleName(), this.getRenderingIntent(), this.getAlgorithm());
    }
    
}
