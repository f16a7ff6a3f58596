/*
 * Copies id, name, sex and birth date out of a Patient. readResolve creates a new Patient with its
 * no-argument constructor and sets those four values back through setters, so those four are what
 * this object carries across.
 */
package com.syrobex.datamodels.patient.transferobject;

import DataModels.PatientModels.Patient;

/**
 * Carries a Patient as its fields.
 */
public class PatientTransferObject1 {
    private String mPatientId;
    private String mPatientName;
    private String mPatientSex;
    /**
     * The birth date is kept as the String the Patient returns, so it keeps whatever format
     * Patient uses.
     */
    private String mPatientBirthDate;

    public PatientTransferObject1() {
    }

    public PatientTransferObject1(Patient patient) {
        mPatientId = patient.getPatientId();
        mPatientName = patient.getPatientName();
        mPatientSex = patient.getPatientSex();
        mPatientBirthDate = patient.getPatientBirthDate();
    }

    public Patient readResolve() {
        Patient patient = new Patient();
        patient.setPatientId(mPatientId);
        patient.setPatientName(mPatientName);
        patient.setPatientSex(mPatientSex);
        patient.setPatientBirthDate(mPatientBirthDate);
        return patient;
    }
}
