/*
 * Shows an item's organization as a name rather than a code. It reads the code from the item's
 * first order and converts it with a converter built from the site's organization mapping.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.util.TranscriptionistWorklistItemUtils;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrganizationMapConfiguration;
import com.syrobex.datamodels.worklistcommon.util.OrganizationCodeToOrganizationNameConverter;
import com.syrobex.datamodels.worklistcommon.util.ValueConvertor;

public class OrganizationNameExtractor implements TranscriptionistWorklistItemComparableExtractor {

    private final ValueConvertor mConvertor;

    public OrganizationNameExtractor(Hl7OrganizationMapConfiguration configuration) {
        // The converter is built once per extractor from the configuration, then reused for every
        // item.
        mConvertor = OrganizationCodeToOrganizationNameConverter.create(configuration);
    }

    public Comparable extractValue(TranscriptionistWorklistItem item) {
        // Only the first order metadata is consulted, so the organizations of any further orders
        // are not used.
        final TranscriptionistOrderMetadata firstOrderMetadata = TranscriptionistWorklistItemUtils.getFirstOrderMetadata(item);
        String organizationCode =
            (String) firstOrderMetadata.getProperty(TranscriptionistOrderMetadata.OrganizationCode);
        // A missing code gives null instead of asking the converter.
        if (organizationCode == null) {
            return null;
        }
        // The converted value must implement Comparable, or this cast throws.
        return (Comparable) mConvertor.convert(organizationCode);
    }
}
