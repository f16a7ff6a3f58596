/*
 * Sends a birth date term as sf7=<value>&comparator7=EQUALS whatever the term's operator, reusing
 * the parent's parameter format.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.dicom.DicomAttribute;

class PatientBirthDateConverter extends AttributeTermConverter {

    public PatientBirthDateConverter() {
        super(7, DicomAttribute.PatientBirthDate);
    }

    @Override
    public String buildQuery(Term term) {
        return buildSearchParam("EQUALS", term.getValue());
    }

}
