/*
 * Builds a CalcificationClusterFinding from the shared FindingBuilder fields, a code, and
 * individual calcifications added one at a time.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.ArrayList;
import java.util.List;

public class CalcificationClusterFindingBuilder extends FindingBuilder {

    private CodeSequence code;
    private final List calcifications = new ArrayList();
    
    public void setCode(CodeSequence code) {
        this.code = code;
    }
    
    public void addCalcification(IndividualCalcificationFinding calcification) {
        // Null calcifications are dropped, so this method never puts a null entry into the
        // cluster's details.
        if (calcification == null)
            return;
        this.calcifications.add(calcification);
    }
    
    public CalcificationClusterFinding build() {
        // The collected calcifications become the cluster's details list.
        return new CalcificationClusterFinding(this.renderingIntent, this.algorithm, this.location, this.code, calcifications);
    }

}
