/*
 * Checks that parseCdaJson reads the ims attribute under FormFieldDef and maps reasonForStudy to
 * the field with id ReasonForStudy and type HL7_FIELD.
 */
package com.syrobex.lib.desktoputilities.field.xsl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Reading the field behind a template field's CDA JSON.
 */
public class XslFieldUtilsTest {

    @Test
    public void mapsTheContentsFieldAttributeToItsKnownField() throws Exception {
        XslFieldMetaData field = XslFieldUtils.parseCdaJson("Reason", "[Reason]",
                "{\"FormFieldDef\": {\"ims\": \"reasonForStudy\"}}");
        assertEquals("ReasonForStudy", field.getId());
        assertEquals("HL7_FIELD", field.getType());
    }
}
