/*
 * Checks that stripInvalidXmlCharacters keeps a valid surrogate pair, which encodes one character
 * beyond the basic plane, instead of removing its two halves.
 */
package com.syrobex.lib.desktoputilities.editor.converter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Report text made safe for the XSL conversion.
 */
public class EditorContentXslConverterUtilsTest {

    @Test
    public void charactersOutsideTheBasicPlaneStayInTheReport() {
        assertEquals("Nodule \uD840\uDC0B noted", EditorContentXslConverterUtils.stripInvalidXmlCharacters("Nodule \uD840\uDC0B noted"));
    }
}
