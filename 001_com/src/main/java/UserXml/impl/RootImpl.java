/*
 * Wraps the user root content in a <root> element with an empty namespace. serializeElementBody
 * writes the start tag, then the superclass's namespace declarations and attributes, then its
 * body, and finally the end tag. serializeAttributes and serializeURIs are empty, so nothing from
 * the superclass is written again outside the element. For reading, createUnmarshaller returns a
 * handler that first takes the root tag and then passes the content to the superclass's
 * unmarshaller.
 */
package UserXml.impl;

import UserXml.Root;

import XmlSchema.generated.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.xml.bind.RIElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The root element of the user document, whose content is a user root.
 */
public class RootImpl extends XmlUserRootImpl implements Root, RIElement {
    public final static java.lang.Class version = UserXml.impl.JAXBVersion.class;

    public String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public String ____jaxb_ri____getLocalName() {
        return "root";
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    public void serializeElementBody(XMLSerializer context) throws SAXException {
        context.startElement("", "root");
        // Calls the superclass methods directly, because this class's own versions of them are
        // empty.
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeElementBody(context);
        context.endElement();
    }

    public void serializeAttributes(XMLSerializer context) throws SAXException {
    }

    public void serializeURIs(XMLSerializer context) throws SAXException {
    }

    public Class getPrimaryInterface() {
        return Root.class;
    }

    // State machine: 0 expects the root start tag, 1 hands the content to the user root
    // unmarshaller, 2 expects the end tag, 3 is done.
    public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl {
        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
            // Points the handler at the enclosing instance, so the parsed content fills this
            // object.
            owner = RootImpl.this;
        }

        public Object owner() {
            return owner;
        }

        private UnmarshallingEventHandler content() {
            // Uses the superclass unmarshaller rather than this class's override, which would
            // expect another root tag.
            return RootImpl.super.createUnmarshaller(context);
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts) throws SAXException {
            // The names are compared by identity, so a match needs the exact String instances of
            // these literals. Interned names meet this.
            if (state == 0 && ("root" == ___local) && ("" == ___uri)) {
                // These attributes are popped again at the matching end tag, which keeps the
                // context's attribute stack balanced.
                context.pushAttributes(__atts, false);
                state = 1;
            } else if (state == 1) {
                // The first child element starts the content unmarshaller with this event. State 2
                // is where control resumes when that unmarshaller finishes.
                spawnHandlerFromEnterElement(content(), 2, ___uri, ___local, ___qname, __atts);
            } else {
                super.enterElement(___uri, ___local, ___qname, __atts);
            }
        }

        public void leaveElement(String ___uri, String ___local, String ___qname) throws SAXException {
            if (state == 1) {
                // An end tag right after the start tag still goes through the content
                // unmarshaller, with 2 as the state to resume in.
                spawnHandlerFromLeaveElement(content(), 2, ___uri, ___local, ___qname);
            } else if (state == 2 && ("root" == ___local) && ("" == ___uri)) {
                context.popAttributes();
                state = 3;
            } else {
                super.leaveElement(___uri, ___local, ___qname);
            }
        }

        public void handleText(String value) throws SAXException {
            if (state == 1) {
                // Text in state 1 also starts the content unmarshaller. Text in any other state
                // goes to the superclass handler.
                spawnHandlerFromText(content(), 2, value);
            } else {
                super.handleText(value);
            }
        }
    }
}
