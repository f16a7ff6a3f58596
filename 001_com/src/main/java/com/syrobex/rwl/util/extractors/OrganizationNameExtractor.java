/*
 * Maps an order's organization code to an organization name with a converter built from the HL7
 * organization map configuration. Orders without a code yield null.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrganizationMapConfiguration;
import com.syrobex.datamodels.worklistcommon.util.OrganizationCodeToOrganizationNameConverter;
import com.syrobex.datamodels.worklistcommon.util.ValueConvertor;

public class OrganizationNameExtractor implements WorklistOrderComparableExtractor {

    private final ValueConvertor mConvertor;

    public OrganizationNameExtractor(final Hl7OrganizationMapConfiguration config) {
        // The converter is built once per extractor and then reused for every order.
        mConvertor = OrganizationCodeToOrganizationNameConverter.create(config);
    }

    @Override
    public String extractValue(final WorklistOrder worklistOrder) {
        final String code = worklistOrder.getProperty(WorklistOrder.OrganizationCode);

        if (code == null) {
            return null;
        } else {
            // The converter's result is cast to String, so it must return a String or null.
            return  (String) mConvertor.convert(code);
        }
    }
}
