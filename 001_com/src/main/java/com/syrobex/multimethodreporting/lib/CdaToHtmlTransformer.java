/*
 * Converts CDA report XML to HTML with one XSL stylesheet held as bytes, and
 * readXslFromStandardFile supplies the stylesheet shipped with the class. The stylesheet is
 * compiled into Templates once, on the first transform. Each transform then makes its own
 * Transformer from those Templates.
 */
package com.syrobex.multimethodreporting.lib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Turns CDA report XML into HTML with an XSL stylesheet, by default the standard one shipped
 * beside this class. One transformer may convert many reports.
 */
public class CdaToHtmlTransformer {

    private static final String STANDARD_XSL_RESOURCE = "cda-to-html.xsl";

    private final byte[] mXsl;
    private Templates mTemplates;

    public CdaToHtmlTransformer(byte[] xsl) {
        // Cloning keeps later changes to the caller's array from altering the stylesheet.
        mXsl = xsl.clone();
    }

    /**
     * The bytes of the standard CDA to HTML stylesheet.
     */
    public static byte[] readXslFromStandardFile() throws IOException {
        // The relative name is resolved against this class's package, and null means the resource
        // is not there.
        InputStream in = CdaToHtmlTransformer.class.getResourceAsStream(STANDARD_XSL_RESOURCE);
        if (in == null) {
            throw new IOException("The standard XSL file " + STANDARD_XSL_RESOURCE + " is missing");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public String transform(String cda) throws CdaToHtmlTransformerException {
        if (cda == null) {
            throw new CdaToHtmlTransformerException("No CDA content to transform");
        }
        try {
            StringWriter html = new StringWriter();
            // A new Transformer is made on each call: Templates may be shared between threads, but
            // a Transformer may not.
            getTemplates().newTransformer().transform(new StreamSource(new StringReader(cda)), new StreamResult(html));
            return html.toString();
        } catch (TransformerException e) {
            throw new CdaToHtmlTransformerException("Unable to transform the CDA content to HTML", e);
        }
    }

    /**
     * Synchronized so that concurrent first calls compile the stylesheet only once. If compiling
     * fails, mTemplates stays null and the next call tries again.
     */
    private synchronized Templates getTemplates() throws TransformerConfigurationException {
        if (mTemplates == null) {
            mTemplates = TransformerFactory.newInstance().newTemplates(new StreamSource(new ByteArrayInputStream(mXsl)));
        }
        return mTemplates;
    }
}
