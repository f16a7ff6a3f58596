/*
 * Checks that a transformer built from the standard stylesheet turns a CDA document into HTML. It
 * also checks that input which does not parse is reported through CdaToHtmlTransformerException.
 */
package com.syrobex.multimethodreporting.lib;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CdaToHtmlTransformerTest {

    /**
     * A minimal CDA body in the HL7 v3 namespace, with one section holding a title, a paragraph
     * and a one-item list, so each HTML form asserted below has one source element.
     */
    private static final String CDA = "<ClinicalDocument xmlns=\"urn:hl7-org:v3\"><component><structuredBody>"
            + "<component><section><title>Impression</title><text><paragraph>No acute findings.</paragraph>"
            + "<list><item>Stable nodule</item></list></text></section></component>"
            + "</structuredBody></component></ClinicalDocument>";

    @Test
    public void standardStylesheetRendersSectionsAsHtml() throws Exception {
        String html = new CdaToHtmlTransformer(CdaToHtmlTransformer.readXslFromStandardFile()).transform(CDA);

        assertTrue(html, html.contains("<b>Impression</b>"));
        assertTrue(html, html.contains("<p>No acute findings.</p>"));
        assertTrue(html, html.contains("<li>Stable nodule</li>"));
    }

    @Test(expected = CdaToHtmlTransformerException.class)
    public void malformedReportFailsWithTransformerException() throws Exception {
        // The root element is never closed, so the input is not well-formed XML.
        new CdaToHtmlTransformer(CdaToHtmlTransformer.readXslFromStandardFile()).transform("<ClinicalDocument>");
    }
}
