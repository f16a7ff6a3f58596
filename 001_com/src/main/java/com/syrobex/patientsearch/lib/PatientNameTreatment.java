package com.syrobex.patientsearch.lib;

import com.syrobex.tools.lib.TypeSafeEnum;

/**
 * How a "last, first" patient name typed in the search form is turned into a query: with the
 * DICOM '^' separator, or with a wildcard in place of the comma.
 */
public class PatientNameTreatment extends TypeSafeEnum {

    public static final PatientNameTreatment DICOM_COMMA = new PatientNameTreatment("dicomComma");
    public static final PatientNameTreatment WILDCARD_COMMA = new PatientNameTreatment("wildcardComma");

    private PatientNameTreatment(String name) {
        super(name);
    }

    /**
     * The treatment of the name, or null for a null or unknown name.
     */
    public static PatientNameTreatment getInstance(String name) {
        if (DICOM_COMMA.getName().equals(name)) {
            return DICOM_COMMA;
        }
        if (WILDCARD_COMMA.getName().equals(name)) {
            return WILDCARD_COMMA;
        }
        return null;
    }
}
