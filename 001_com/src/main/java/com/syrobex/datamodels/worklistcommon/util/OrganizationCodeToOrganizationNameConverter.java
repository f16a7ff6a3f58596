/*
 * Converts an organization code to its name using the map from a Hl7OrganizationMapConfiguration;
 * the map is obtained once, in the constructor, which only create calls.
 */
package com.syrobex.datamodels.worklistcommon.util;

import StringUtilities.StringCheck;

import java.util.Map;

public class OrganizationCodeToOrganizationNameConverter implements ValueConvertor {
    private final Map<String, String> mOrganizationCodeMap;

    private OrganizationCodeToOrganizationNameConverter(final Hl7OrganizationMapConfiguration pOrganizationMapConfiguration) {
        mOrganizationCodeMap = pOrganizationMapConfiguration.getOrganizationCodeMap();
    }

    public String convert(final String pOrganizationCode) {
        final String aOrganizationName = mOrganizationCodeMap.get(pOrganizationCode);
        // A missing or blank name falls back to the code itself, so unmapped codes pass through
        // unchanged.
        if (StringCheck.isStringBlank(aOrganizationName)) {
            return pOrganizationCode;
        }
        return aOrganizationName;
    }

    public static ValueConvertor create(final Hl7OrganizationMapConfiguration pOrganizationMapConfiguration) {
        return new OrganizationCodeToOrganizationNameConverter(pOrganizationMapConfiguration);
    }

    @Override
    public Object convert(final Object pInput) {
        // Non-string input fails the cast with ClassCastException.
        return convert((String) pInput);
    }

}
