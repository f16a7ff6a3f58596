/*
 * Entry condition accepting every instance, shared by SrTemplateUtils as the default.
 */
package com.syrobex.datamodels.dicom.sr.template;

final class TrueItemDescriptionCondition implements ItemDescriptionCondition {

    public boolean meetsCondition(SrTemplateInstance instance) {
        return true;
    }
}
