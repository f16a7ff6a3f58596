/*
 * Decides whether a description applies, given the template instance parsed so far.
 */
package com.syrobex.datamodels.dicom.sr.template;

public interface ItemDescriptionCondition {

    public boolean meetsCondition(SrTemplateInstance parentTemplateInstance);
}
