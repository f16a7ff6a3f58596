/*
 * Static helpers that fill placeholder fields in a CDA XML document and read its date format
 * setting. createDom parses the XML, and extractContentNodes collects the HL7 v3 content elements.
 * fillFields reads each node's field attribute, maps it to an Attribute and replaces the node's
 * bracketed text with the value from an AttributeProvider; domToXmlString serializes the changed
 * DOM. extractDateFormat reads the account's date format name, which createDateFormatter turns
 * into a formatter, falling back to the default. Parsing and serialization failures are rethrown
 * as CdaXmlException.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal.cda;

import XmlUtilities.XmlUtilities;

import com.syrobex.lib.desktoputilities.field.cda.Attribute;
import com.syrobex.lib.desktoputilities.field.cda.AttributeProvider;
import com.syrobex.lib.desktoputilities.field.cda.AttributeProvider.DateFormatter;
import com.syrobex.lib.desktoputilities.field.cda.CdaFieldUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.template.CdaXmlException;
import com.syrobex.rwl.integration.multimethodreporting.template.MultiModalDateFormat.DateFormat;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MultiMethodCdaUtils {

	private static final String DEFAULT_NAMESPACE_PREFIX = "def";

	private static final String CONTENT_NODE_NAME = "content";

	/**
	 * Resolves to //def:content; MultiModalNamespaceContext binds def to the HL7 v3 namespace, so
	 * only content elements in that namespace match.
	 */
	private static final String CONTENT_PATH_STRING = "//" + DEFAULT_NAMESPACE_PREFIX + ":" + CONTENT_NODE_NAME; //$NON-NLS-1$

	private static final String DATE_FORMAT_NODE_NAME = "dateFormat";

	/**
	 * A null name (no dateFormat node) and a name that DateFormat.fromName does not recognise both
	 * fall back to DateFormat.DEFAULT, each with a trace message.
	 */
	public static DateFormatter createDateFormatter(String dateFormatName) {
		final DateFormat defaultDateFormat = DateFormat.DEFAULT;
		if (dateFormatName == null) {
			DebugUtilities.printTrace("No date format was found in the document, using " + defaultDateFormat);
			return defaultDateFormat.getDateFormatter();
		} else {
			final DateFormat dateFormat = DateFormat.fromName(dateFormatName);
			if (dateFormat == null) {
				DebugUtilities.printTrace("Unknown date format [" + dateFormatName + "] found in the document, "
						+ "using " + defaultDateFormat);
				return defaultDateFormat.getDateFormatter();
			}
			return dateFormat.getDateFormatter();
		}
	}

	/**
	 * Skips nodes without the field attribute, without a field id, or whose id Attribute.fromId
	 * does not know; a null provider value leaves the node unchanged. result is reassigned on each
	 * replacement, so it reflects the last node that received a value, not whether any did; an
	 * empty list returns false.
	 */
	public static boolean fillFields(List<Node> contentNodes, AttributeProvider attributeProvider)
			throws CdaFieldUtils.GrammarParserException {
		boolean result = false;
		for (Node contentNode : contentNodes) {
			final Node mmodalFieldAttribute = extractMmodalFieldAttribute(contentNode);
			if (mmodalFieldAttribute == null) {
				continue;
			}
			final String fieldId = extractSyrobexFieldAttributeValue(mmodalFieldAttribute);
			if (fieldId == null) {
				continue;
			}
			final Attribute field = Attribute.fromId(fieldId);
			if (field == null) {
				DebugUtilities.printWarning("Unknown field attribute " + fieldId + " found in "
						+ "document model. Cannot insert value for it " + "in the report template.");
				continue;
			}
			final String value = attributeProvider.getValue(field);
			if (value != null) {
				result = replaceBracketContent(contentNode, value);
			}
		}
		return result;
	}

	public static String extractSyrobexFieldAttributeValue(Node mmodalFieldAttribute)
			throws CdaFieldUtils.GrammarParserException {
		final String nodeValue = mmodalFieldAttribute.getNodeValue();
		// Passes both the attribute's qualified name and its value on, and any grammar error
		// propagates to the caller.
		return CdaFieldUtils.extractSyrobexFieldAttributeValue(mmodalFieldAttribute.getNodeName(), nodeValue);
	}

	public static Node extractMmodalFieldAttribute(Node contentNode) {
		final NamedNodeMap attributes = contentNode.getAttributes();
		// Looks the attribute up by namespace URI and local name, so any prefix matches; returns
		// null when it is absent.
		final Node field = attributes.getNamedItemNS("http://mmodal.com/cdaExtensions", "field");
		return field;
	}

	public static Document createDom(String string) throws CdaXmlException {
		// Each of the three checked parsing exceptions is wrapped in a CdaXmlException with the
		// same message and the original cause.
		try {
			return XmlUtilities.createDom(string);
		} catch (ParserConfigurationException e) {
			throw createDomCreationException(e);
		} catch (SAXException e) {
			throw createDomCreationException(e);
		} catch (IOException e) {
			throw createDomCreationException(e);
		}
	}

	public static String domToXmlString(Document document) throws CdaXmlException {
		try {
			return XmlUtilities.domToXmlString(document);
		} catch (TransformerConfigurationException e) {
			throw createDomToXmlException(e);
		} catch (TransformerFactoryConfigurationError e) {
			throw createDomToXmlException(e);
		} catch (TransformerException e) {
			throw createDomToXmlException(e);
		}
	}

	private static CdaXmlException createDomCreationException(Exception e) {
		return new CdaXmlException("Unable to create a DOM document", e);
	}

	private static CdaXmlException createDomToXmlException(Throwable e) {
		return new CdaXmlException("Unable recreate the XML representation from the DOM document", e);
	}

	public static List<Node> extractContentNodes(Document document) throws XPathExpressionException {
		return extractNodes(document, CONTENT_PATH_STRING, new MultiModalNamespaceContext());
	}

	public static String extractDateFormat(Document document) throws XPathExpressionException {
		// The element names carry no prefix and no namespace context is passed, so the path
		// matches only elements in no namespace.
		List<Node> nodeList = extractNodes(document, "//accountSpecifics/accountRules/" + DATE_FORMAT_NODE_NAME, null);
		if (nodeList.isEmpty()) {
			return null;
		} else {
			// Duplicates are tolerated: a warning is logged and the first node in document order
			// is used.
			if (nodeList.size() > 1) {
				DebugUtilities.printWarning("More then one " + DATE_FORMAT_NODE_NAME
						+ " node was found. Taking the first one.");
			}
			Node dateFormatNode = nodeList.get(0);
			// The text content is returned untrimmed for createDateFormatter to resolve.
			return dateFormatNode.getTextContent();
		}
	}

	static List<Node> extractNodes(Document document, String pathExpression, NamespaceContext namespaceContext)
			throws XPathExpressionException {
		// A new XPath is created on each call; the namespace context is set only when one is
		// given, so unprefixed paths run without it.
		final XPath xPath = XPathFactory.newInstance().newXPath();
		if (namespaceContext != null) {
			xPath.setNamespaceContext(namespaceContext);
		}
		NodeList contentNodes = (NodeList) xPath.evaluate(pathExpression, document, XPathConstants.NODESET);
		return XmlUtilities.convertToList(contentNodes);
	}

	static boolean replaceBracketContent(Node node, String replacement) {
		// Matches an opening bracket, any characters except a closing bracket, then a closing
		// bracket; nested brackets are not treated as one run.
		final String regex = "\\[[^\\]]*\\]"; //$NON-NLS-1$
		final String substitute = "[" + replacement + "]"; //$NON-NLS-1$//$NON-NLS-2$
		final String nodeValue = node.getTextContent();
		// getTextContent is null for document and doctype nodes; such nodes are left untouched.
		if (nodeValue == null) {
			return false;
		} else {
			// Every bracketed run in the text is replaced, and setTextContent flattens child
			// elements into one text node. The substitute is quoted, so "$" and "\" in values
			// are inserted literally.
			final String newValue = nodeValue.replaceAll(regex, Matcher.quoteReplacement(substitute));
			node.setTextContent(newValue);
			// Example: "Name: [name]" with replacement Doe becomes "Name: [Doe]" and returns true;
			// text without brackets is written back unchanged and returns false unless it already
			// held the substitute.
			return newValue.contains(substitute);
		}
	}

	/**
	 * Maps def to the HL7 v3 namespace and xml to the XML namespace; any other prefix gets the
	 * empty string, which XPath treats as no namespace. Only the prefix-to-URI lookup is
	 * implemented, and both reverse lookups throw.
	 */
	private static class MultiModalNamespaceContext implements NamespaceContext {

		@Override
		public String getNamespaceURI(String prefix) {

			if (prefix == null) {
				throw new NullPointerException("Null prefix");
			} else {
				String value = "";
				if (DEFAULT_NAMESPACE_PREFIX.equals(prefix)) {
					value = "urn:hl7-org:v3";
				} else if ("xml".equals(prefix)) {
					value = XMLConstants.XML_NS_URI;
				}
				return value;
			}
		}

		@Override
		public String getPrefix(String namespaceURI) {
			throw new UnsupportedOperationException();
		}

		@SuppressWarnings("unchecked")
		@Override
		public Iterator getPrefixes(String namespaceURI) {
			throw new UnsupportedOperationException();
		}
	}

}
