/*
 * Supplies the organization-code-to-name map that OrganizationCodeToOrganizationNameConverter
 * looks names up in.
 */
package com.syrobex.datamodels.worklistcommon.util;

import java.util.Map;

public interface Hl7OrganizationMapConfiguration {
    Map<String, String> getOrganizationCodeMap();
}
