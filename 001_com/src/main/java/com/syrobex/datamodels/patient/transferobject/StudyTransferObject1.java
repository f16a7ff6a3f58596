/*
 * Keeps only the study instance UID; readResolve returns a new Study, and that UID is the only
 * value it sets on it.
 */
package com.syrobex.datamodels.patient.transferobject;

import DataModels.PatientModels.Study;

/**
 * Carries a Study as its fields.
 */
public class StudyTransferObject1 {
    private String mStudyInstanceUid;

    public StudyTransferObject1() {
    }

    public StudyTransferObject1(Study study) {
        mStudyInstanceUid = study.getStudyInstanceUid();
    }

    public Study readResolve() {
        Study study = new Study();
        study.setStudyInstanceUid(mStudyInstanceUid);
        return study;
    }
}
