package com.syrobex.tools.lib.xsl;

import LanriRio.IOUtils;

import StringUtilities.StringCheck;

import com.google.common.io.Resources;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.html.HtmlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.tidy.Tidy;
import org.xml.sax.InputSource;

/**
 * A Helper Class for applying an xsl transformation on some xml data.
 *
 */
public class XslUtilities {
    /**
     * JTidy wraps fragments in an empty html/head/title/body shell; these patterns strip that
     * shell so a fragment goes back out as a fragment.
     */
    private static final String REGEX_JTIDY_HTML_BEGIN =
            "<html>\\s*<head>\\s*<title></title>\\s*</head>\\s*<body>\\s*";
    private static final String REGEX_JTIDY_HTML_END = "</body>\\s*</html>\\s*";
    public static final String ENCODING = "UTF-8";

    /**
     * Transform and optionally tidy a string using a supplied XSL resource
     *
     * @param xmlData
     *            Data to be transformed.
     * @param xslResource
     *            xslResource
     * @param withTidy
     *             if true, will also tidy the output
     * @return the tidied and transformed string of xml data.
     */
    public static String transform(String xmlData, String xslResource, boolean withTidy)
            throws TransformerFactoryConfigurationError, TransformerException, IOException {
        InputStream xslStream = null;
        try {
            // The XSL bytes are trimmed before parsing, since leading whitespace before an XML
            // declaration makes the stylesheet unparseable.
            xslStream = new ByteArrayInputStream(getXslDataFromResource(xslResource));
            // Input is encoded as UTF-8 here and the SAX source below declares UTF-8, so the two
            // must stay in step.
            xmlData = transform(new ByteArrayInputStream(xmlData.getBytes(ENCODING)), getXslSource(xslStream, xslResource));
            if (withTidy) {
                xmlData = tidy(xmlData);
            }
            return xmlData;
        } finally {
            IOUtils.closeQuietly(xslStream);
        }
    }

    /**
     * Transform an InputStream using supplied XSL data
     *
     * @param xmlData
     *            Data to be transformed.
     * @param xslData
     *            Data to transform the input stream with.
     * @return A string of transformed xml data.
     */
    public static String transform(InputStream xmlData, byte[] xslData) throws TransformerFactoryConfigurationError,
            TransformerException, IOException {
        DebugUtilities.printDebug("Applying XSL transformation.");

        // Setting the encoding on the InputSource makes the parser read the bytes as UTF-8 instead
        // of sniffing them.
        final SAXSource source = new SAXSource(new InputSource(xmlData));
        source.getInputSource().setEncoding(ENCODING);

        final InputStream xslInputStream = new ByteArrayInputStream(xslData);
        final StreamSource xsl = new StreamSource(xslInputStream);
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            final TransformerFactory tf = TransformerFactory.newInstance();
            final Transformer transformer = tf.newTransformer(xsl);
            transformer.transform(source, new StreamResult(os));
        } finally {
            try {
                if (xslInputStream != null) {
                    xslInputStream.close();
                }
            } catch (IOException e) {
                DebugUtilities.printWarning("Failed to close XSL file");
            }
        }

        // Output is decoded with the same UTF-8 used for input; the transformer's declared output
        // encoding must match for non-ASCII text to survive.
        return os.toString(ENCODING);
    }

    /**
     * Transform an InputStream using a supplied XSL Source
     *
     * @param xmlStream
     *            Data to be transformed.
     * @param xslSource
     *            Data to transform the input stream with.
     * @return A string of transformed xml data.
     */
    public static String transform(InputStream xmlStream, Source xslSource)
            throws TransformerFactoryConfigurationError, TransformerException, IOException {

        DebugUtilities.printDebug("Applying XSL transformation.");

        final SAXSource xmlSource = new SAXSource(new InputSource(xmlStream));
        xmlSource.getInputSource().setEncoding(ENCODING);

        final ByteArrayOutputStream os = new ByteArrayOutputStream();

        // A new factory and transformer per call keeps each call independent, since Transformer
        // instances are not thread-safe.
        final TransformerFactory tf = TransformerFactory.newInstance();
        final Transformer transformer = tf.newTransformer(xslSource);
        transformer.transform(xmlSource, new StreamResult(os));

        return os.toString(ENCODING);
    }

    /**
     * Given input xsl data and an associated xsl resource, construct an xsl source.
     */
    private static Source getXslSource(InputStream xslData, String xslResource) throws IOException {
        final Source source = new StreamSource(xslData);

        // The system id lets relative xsl:include and xsl:import resolve against the resource
        // location; a blank name leaves relative references unresolvable. A non-blank name not
        // found on the classpath makes getResource return null and fails here.
        if (!StringCheck.isStringBlank(xslResource)) {
            source.setSystemId(Resources.class.getClassLoader().getResource(xslResource).toExternalForm());
        }

        return source;
    }

    /**
     * Function to Read and XSL file from the resources.
     *
     * @param xslResource
     *            Path to the XSL to get from the resource bundle
     * @return Byte Array of the Xsl in the file minus any leading or trailing whitespace
     * @throws IOException
     */
    private static byte[] getXslDataFromResource(String xslResource) throws IOException {
        return cleanUpXsl(Resources.toByteArray(Resources.getResource(xslResource)));
    }

    // strips leading and trailing whitespace from the xsl data
    public static byte[] cleanUpXsl(byte[] xslData) {
        try {
            // Decoding, trimming and re-encoding removes whitespace at both ends, including a
            // leading newline before the XML declaration.
            return new String(xslData, ENCODING).trim().getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e); // UTF-8 is expected to always be supported
        }
    }

    /**
     * Tidy a given HTML string
     *
     * @throws UnsupportedEncodingException
     */
    public static String tidy(String str) throws UnsupportedEncodingException {
        // Output is XHTML without a doctype, tidy mark or line wrapping (wraplen 0), with numeric
        // entities, so the result can be embedded or reparsed as XML.
        Tidy jtidy = new Tidy();
        jtidy.setShowWarnings(false);
        jtidy.setQuiet(true);
        jtidy.setXHTML(true);
        jtidy.setTidyMark(false);
        jtidy.setXmlSpace(false);
        jtidy.setEncloseBlockText(false);
        jtidy.setBreakBeforeBR(false);
        jtidy.setWord2000(true); // Get away from the MS Specific tags
        jtidy.setWraplen(0);
        jtidy.setDocType("omit");
        jtidy.setNumEntities(true);

        str = HtmlUtils.tidy(jtidy, str);
        // Both replacements run over the whole string, so a matching shell appearing mid-text
        // would also be removed.
        str = str.replaceAll(REGEX_JTIDY_HTML_BEGIN, ""); // Remove all the HTML tags on the outside
        str = str.replaceAll(REGEX_JTIDY_HTML_END, ""); // Remove all the HTML tags on the outside

        return str;
    }
}
