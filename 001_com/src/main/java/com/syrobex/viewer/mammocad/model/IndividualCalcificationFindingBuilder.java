/*
 * Builds an IndividualCalcificationFinding from the shared FindingBuilder fields plus an optional
 * details list, which may be left null.
 */
package com.syrobex.viewer.mammocad.model;

import java.util.List;

public class IndividualCalcificationFindingBuilder extends FindingBuilder {

    private List details;
    
    public void setDetails(List details) {
        this.details = details;
    }
    
    public IndividualCalcificationFinding build() {
        return new IndividualCalcificationFinding(this.renderingIntent, this.algorithm, this.location, this.details);
    }

}
