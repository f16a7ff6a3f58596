/*
 * Adds the MatchExpression root element around the match content that XmlMatchTypeImpl handles.
 * Serializing writes the start tag, then the superclass's namespace declarations, attributes and
 * body, then the end tag. Unmarshalling runs the nested state machine. It takes the start tag
 * itself, hands the events inside it to a new superclass unmarshaller, then takes the end tag.
 */
package BridaRo.impl;

import BridaRo.XmlMatchExpression;

import XmlSchema.generated.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.xml.bind.RIElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The root element MatchExpression, in the BridaRo namespace, whose content is a match.
 */
public class XmlMatchExpressionImpl extends XmlMatchTypeImpl implements XmlMatchExpression, RIElement {
    static final String NAMESPACE = "http://www.syrobex.com/PACS/XmlSchema/BridaRo";

    public final static java.lang.Class version = BridaRo.impl.JAXBVersion.class;

    public String ____jaxb_ri____getNamespaceURI() {
        return NAMESPACE;
    }

    public String ____jaxb_ri____getLocalName() {
        return "MatchExpression";
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    public void serializeElementBody(XMLSerializer context) throws SAXException {
        // The serializer needs this order: namespace declarations, then attributes, then child
        // content. Super is called because this class's own serializeURIs and serializeAttributes
        // write nothing.
        context.startElement(NAMESPACE, "MatchExpression");
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeElementBody(context);
        context.endElement();
    }

    /**
     * Left empty so that the attributes are written only from serializeElementBody, after the
     * start tag.
     */
    public void serializeAttributes(XMLSerializer context) throws SAXException {
    }

    public void serializeURIs(XMLSerializer context) throws SAXException {
    }

    public Class getPrimaryInterface() {
        return XmlMatchExpression.class;
    }

    // State machine: 0 expects the MatchExpression start tag, 1 hands the content to the match
    // unmarshaller, 2 expects the end tag, 3 is done.
    public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl {
        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
            owner = XmlMatchExpressionImpl.this;
        }

        public Object owner() {
            return owner;
        }

        private UnmarshallingEventHandler content() {
            // Super is required here, because this class's createUnmarshaller would return another
            // outer Unmarshaller that expects the start tag again.
            return XmlMatchExpressionImpl.super.createUnmarshaller(context);
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts) throws SAXException {
            // The == tests compare references, so they hold only when the parser passes the same
            // String instances as these constants, as interned strings are.
            if (state == 0 && ("MatchExpression" == ___local) && (NAMESPACE == ___uri)) {
                // The pushed attributes stay available until popAttributes runs at the matching
                // end tag.
                context.pushAttributes(__atts, false);
                state = 1;
            } else if (state == 1) {
                // The content handler takes this event and the ones after it; when it finishes,
                // this handler resumes in state 2.
                spawnHandlerFromEnterElement(content(), 2, ___uri, ___local, ___qname, __atts);
            } else {
                super.enterElement(___uri, ___local, ___qname, __atts);
            }
        }

        public void leaveElement(String ___uri, String ___local, String ___qname) throws SAXException {
            if (state == 1) {
                // An end tag in state 1, as for an empty match, also goes to a content handler
                // before this one moves to state 2.
                spawnHandlerFromLeaveElement(content(), 2, ___uri, ___local, ___qname);
            } else if (state == 2 && ("MatchExpression" == ___local) && (NAMESPACE == ___uri)) {
                context.popAttributes();
                state = 3;
            } else {
                super.leaveElement(___uri, ___local, ___qname);
            }
        }

        public void handleText(String value) throws SAXException {
            if (state == 1) {
                spawnHandlerFromText(content(), 2, value);
            } else {
                super.handleText(value);
            }
        }
    }
}
