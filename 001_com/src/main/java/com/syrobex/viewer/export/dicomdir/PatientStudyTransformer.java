/*
 * Wraps each StudyRecord read from a DICOMDIR in a PatientStudyDataModel; any other input fails
 * with a ClassCastException.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.StudyRecord;

import com.syrobex.viewer.intelepacs.PatientStudyDataModel;

import org.apache.commons.collections.Transformer;

final class PatientStudyTransformer implements Transformer {

    @Override
    public Object transform(Object object) {
        return new PatientStudyDataModel((StudyRecord)object);
    }

}
