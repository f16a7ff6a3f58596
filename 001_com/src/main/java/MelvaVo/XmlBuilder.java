package MelvaVo;

import XmlUtilities.XmlUtilities;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An XmlBuilder creates XML by adding <code>Element</code> objects under a single root element.
 * Each XmlBuilder contains a single <code>Document</code>.
 */
class XmlBuilder {
	/**
	 * The document owns every element this builder creates; elements from another document cannot
	 * be appended here.
	 */
	private final Document document;
	private final Element rootElement;

	/**
	 * Creates a new XmlBuilder around the specified root tag.
	 * 
	 * @param rootTag
	 *            the name of the root tag, to which others will be added
	 * @throws ParserConfigurationException
	 */
	XmlBuilder(String rootTag) throws ParserConfigurationException {
		// A fresh, empty document is made per builder, so builders never share nodes.
		this.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		this.rootElement = this.document.createElement(rootTag);
		this.document.appendChild(this.rootElement);
	}

	/**
	 * Adds a new element as a child of the root element.
	 * 
	 * @param name
	 *            the name of the Element
	 * @param value
	 *            the text of the Element
	 */
	protected Element addChildElement(String name, String value) {
		// The helper takes its value before its name, so the argument order here is reversed on
		// purpose.
		return XmlUtilities.appendChildElement(this.document, this.rootElement, value, name);
	}

	/**
	 * Creates a new element and adds it to the root.
	 * 
	 * @param tag
	 *            the name of the element
	 * @return the created element
	 */
	protected Element addRootChild(String tag) {
		// Makes an element with no text, meant to be a parent for addChildElementTo.
		Element element = this.document.createElement(tag);
		this.rootElement.appendChild(element);
		return element;
	}

	/**
	 * Creates a new Element and adds it to another Element.
	 * 
	 * @param parent
	 *            the parent element
	 * @param name
	 *            the name of this element
	 * @param value
	 *            the value of this element
	 * @return the created Element
	 */
	protected Element addChildElementTo(Element parent, String name, String value) {
		return XmlUtilities.appendChildElement(this.document, parent, value, name);
	}

	/**
	 * Returns a string containing well-formed XML created from the document.
	 * 
	 * @return an XML string
	 * @throws TransformerConfigurationException
	 * @throws TransformerException
	 */
	protected String toXmlString() throws TransformerConfigurationException, TransformerException {
		// Serialises the whole document, root included, at the moment of the call; later additions
		// need another call.
		return XmlUtilities.emitXml(this.document);
	}
}
