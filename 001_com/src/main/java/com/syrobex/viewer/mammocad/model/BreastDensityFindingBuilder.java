/*
 * Adds density and details to the shared FindingBuilder fields and builds a BreastDensityFinding
 * from all five values.
 */
package com.syrobex.viewer.mammocad.model;

import java.util.List;

import com.syrobex.datamodels.dicom.CodeSequence;

public class BreastDensityFindingBuilder extends FindingBuilder {
    
    private CodeSequence density;
    private List details;
    
    public void setDensity(CodeSequence density) {
        this.density = density;
        
    }

    /**
     * Stored as given; leaving it null is allowed because the finding substitutes an empty list.
     */
    public void setDetails(List details) {
        this.details = details;
    }
    
    public BreastDensityFinding build() {
        return new BreastDensityFinding(this.renderingIntent, this.algorithm, this.location, this.density, this.details);
    }

}
