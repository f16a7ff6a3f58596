/*
 * Turns a CDA fragment string into a DOM document and back again. readDocument parses the text
 * with the platform's default parser settings, and writeDocument copies a document to text through
 * a transformer. Either failure surfaces as a CdaFragmentException that carries the underlying
 * cause.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal.cda;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads and writes a CDA fragment, such as the content of a quick text: prefixed names such as
 * mm:status are kept as they are written, and the written text has no XML declaration.
 */
public final class CdaFragment {

    private CdaFragment() {
    }

    public static Document readDocument(String xml) throws CdaFragmentException {
        try {
            // The default factory is not namespace aware, so a prefixed name parses even when its
            // prefix has no namespace declaration.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (ParserConfigurationException e) {
            // Configuration, syntax and read errors all get the same message, and only the cause
            // tells them apart.
            throw new CdaFragmentException("Unable to read the CDA fragment", e);
        } catch (SAXException e) {
            throw new CdaFragmentException("Unable to read the CDA fragment", e);
        } catch (IOException e) {
            throw new CdaFragmentException("Unable to read the CDA fragment", e);
        }
    }

    public static String writeDocument(Document document) throws CdaFragmentException {
        try {
            // No stylesheet is given, so the transformer copies the document unchanged to the
            // writer.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Default output begins with an XML declaration; leaving it out lets the text be
            // inserted as a fragment.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (TransformerException e) {
            throw new CdaFragmentException("Unable to write the CDA fragment", e);
        }
    }
}
