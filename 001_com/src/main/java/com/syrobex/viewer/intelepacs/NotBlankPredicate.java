/*
 * Commons Collections predicate that keeps only strings that are not null, empty or all
 * whitespace; the patient name extractor uses it to filter name parts.
 */
package com.syrobex.viewer.intelepacs;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

class NotBlankPredicate implements Predicate {
    final DicomPatientNameExtractor owner;

    NotBlankPredicate(DicomPatientNameExtractor owner) {
        this.owner = owner;
    }

    @Override
    public boolean evaluate(Object object) {
        return !StringUtils.isBlank((String) object);
    }
}
