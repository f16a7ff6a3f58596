/*
 * Parses the keyed attribute as a date and returns its time of day as the string
 * DateUtilities.getDicomTimeString builds, or null when missing or unparsable.
 */
package com.syrobex.viewer.intelepacs;

import DateUtilities.DateUtilities;

import MelvaVo.AttributeRecord;

import java.util.Date;

class DicomTimeExtractor extends PropertyExtractor {

    public DicomTimeExtractor(String key) {
        super(key);
    }

    @Override
    public Object extract(AttributeRecord basicData) {
        Date date = PatientDataModelAdapter.buildDate((String) basicData.getAttribute(key));

        if (date == null) {
            return null;
        } else {
            return DateUtilities.getDicomTimeString(date);
        }
    }

}
