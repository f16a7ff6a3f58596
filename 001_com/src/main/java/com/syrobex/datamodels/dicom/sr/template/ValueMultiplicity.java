/*
 * isMultiple counts every multiplicity except ONE, including TWO, as multiple.
 */
package com.syrobex.datamodels.dicom.sr.template;

public enum ValueMultiplicity {
    ONE,
    ONE_TO_N,
    TWO,
    TWO_TO_N;

    public boolean isMultiple() {
        return this != ONE;
    }
}
