package XmlUtilities;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM helpers: building small documents, writing them as text, reading them back.
 */
public class XmlUtilities
{
    /** Appends to parent an element of that name holding value as text (none where value is null). */
    public static Element appendChildElement(Document document, Element parent, String value, String name)
    {
        Element element = document.createElement(name);
        if (value != null) {
            element.appendChild(document.createTextNode(value));
        }
        parent.appendChild(element);
        return element;
    }

    /** The document as UTF-8 XML text. */
    public static String emitXml(Document document) throws TransformerConfigurationException, TransformerException
    {
        return emitXml(document, "UTF-8");
    }

    /** The document as XML text declaring the given encoding. */
    public static String emitXml(Document document, String encoding) throws TransformerConfigurationException, TransformerException
    {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
        return transform(transformer, document);
    }

    /** The document as XML text without declaration. */
    public static String domToXmlString(Document document) throws TransformerConfigurationException, TransformerException
    {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        return transform(transformer, document);
    }

    private static String transform(Transformer transformer, Node node) throws TransformerException
    {
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(node), new StreamResult(writer));
        return writer.toString();
    }

    /** Parses namespace-aware XML text. */
    public static Document createDom(String xml) throws ParserConfigurationException, SAXException, IOException
    {
        return newBuilderFactory().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    public static Element getRootElement(InputStream stream) throws ParserConfigurationException, SAXException, IOException
    {
        return newBuilderFactory().newDocumentBuilder().parse(stream).getDocumentElement();
    }

    private static DocumentBuilderFactory newBuilderFactory() throws ParserConfigurationException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // External entities and the external DTD are not read; a DOCTYPE itself is still accepted.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory;
    }

    /** The text of each child element of that name, in document order. */
    public static ImmutableList<String> getChildElementValues(Element element, String childName)
    {
        ImmutableList.Builder<String> values = ImmutableList.builder();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && childName.equals(child.getNodeName())) {
                values.add(child.getTextContent());
            }
        }
        return values.build();
    }

    public static List<Node> convertToList(NodeList nodes)
    {
        List<Node> list = new ArrayList<Node>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(nodes.item(i));
        }
        return list;
    }

    /**
     * The XML text with the whitespace between tags removed and no declaration, so that two texts
     * that differ only in layout come out the same.
     */
    public static String normalizeXml(String xml) throws ParserConfigurationException, SAXException, IOException, TransformerException
    {
        Document document = createDom(xml);
        removeBlankText(document.getDocumentElement());
        return domToXmlString(document);
    }

    private static void removeBlankText(Node node)
    {
        Node child = node.getFirstChild();
        while (child != null) {
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0) {
                node.removeChild(child);
            } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                removeBlankText(child);
            }
            child = next;
        }
    }

    /** The XML text laid out one element a line, indented, for showing and editing. */
    public static String toDisplayableFormat(String xml) throws IOException
    {
        try {
            Document document = createDom(normalizeXml(xml));
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            return transform(transformer, document).trim();
        } catch (Exception e) {
            throw new IOException("Unable to lay out the XML: " + e.getMessage(), e);
        }
    }

    /** Takes the layout of toDisplayableFormat back out of the XML text. */
    public static String fromDisplayableFormat(String text) throws IOException
    {
        try {
            return normalizeXml(text);
        } catch (Exception e) {
            throw new IOException("Unable to read the XML: " + e.getMessage(), e);
        }
    }
}
