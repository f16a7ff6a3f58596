/*
 * Turns a serialized CDA field into XslFieldMetaData. It pulls a field id out of the content for
 * the given group, looks that id up as an Hl7Field, and builds metadata from the match. When
 * either step finds nothing, it instead returns a custom entry that carries only a cleaned display
 * name. The static block runs once when the class is initialised, so its ten Hl7Field-to-Attribute
 * mappings are in place before parseCdaJson is first called.
 */
package com.syrobex.lib.desktoputilities.field.xsl;

import com.syrobex.lib.desktoputilities.field.Hl7Field;
import com.syrobex.lib.desktoputilities.field.cda.Attribute;
import com.syrobex.lib.desktoputilities.field.cda.CdaFieldUtils;

public class XslFieldUtils {

    static {
        Hl7Field.REASON_FOR_STUDY.mapTo(Attribute.REASON_FOR_STUDY.getId());
        Hl7Field.CLINICAL_INFORMATION.mapTo(Attribute.CLINICAL_INFORMATION.getId());
        Hl7Field.STUDY_DESCRIPTION.mapTo(Attribute.STUDY_DESCRIPTION.getId());
        Hl7Field.ACCESSION_NUMBER.mapTo(Attribute.ACCESSION_NUMBER.getId());
        Hl7Field.REFERRING_PHYSICIAN.mapTo(Attribute.REFERRING_PHYSICIAN.getId());
        Hl7Field.PATIENT_NAME.mapTo(Attribute.PATIENT_NAME.getId());
        Hl7Field.PATIENT_DATE_OF_BIRTH.mapTo(Attribute.DOB.getId());
        Hl7Field.DICTATING_RADIOLOGIST.mapTo(Attribute.DICTATING_RADIOLOGIST.getId());
        Hl7Field.ORGANIZATION.mapTo(Attribute.ORGANIZATION.getId());
        Hl7Field.STUDY_DATE.mapTo(Attribute.STUDY_DATE.getId());
    }

    // Extracts the attribute name to get the appropriate XslFieldMetaData
    public static XslFieldMetaData parseCdaJson(String groupName, String displayTag, String serializedContent) throws CdaFieldUtils.GrammarParserException {
        String fieldId = CdaFieldUtils.extractSyrobexFieldAttributeValue(groupName, serializedContent);
        if (fieldId == null) {
            return createCustomFieldWithDefault(displayTag);
        }

        Hl7Field hl7Field = Hl7Field.get(fieldId);
        if (hl7Field == null) {
            return createCustomFieldWithDefault(displayTag);
        }

        // The Hl7Field goes to the FieldMetaData constructor, so type, category, id and display
        // name all come from it.
        return new XslFieldMetaData(hl7Field);
    }

    private static XslFieldMetaData createCustomFieldWithDefault(String displayName) {
        // Removes only one leading '[' and one trailing ']', e.g. "[Notes]" becomes "Notes" and
        // "[[x]]" becomes "[x]".
        String sanitizedDisplayName = displayName.replaceAll("(^\\[|\\]$)", "");
        // Empty type, category and id set a custom field apart from one resolved through Hl7Field.
        return new XslFieldMetaData("", "", "", sanitizedDisplayName);
    }
}
