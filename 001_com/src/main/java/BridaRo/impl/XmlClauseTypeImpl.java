/*
 * Holds a clause's Term children as a list. Unmarshalling appends each Term element to it as an
 * XmlTermTypeImpl, in document order, and serializing writes each list entry back as a Term
 * element, in list order. The list is the one getTerm returns, so callers change the clause by
 * editing that list.
 */
package BridaRo.impl;

import BridaRo.XmlClauseType;

import XmlSchema.generated.impl.runtime.AbstractContentUnmarshaller;
import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.xml.bind.JAXBObject;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * A clause of a match: its Term elements, all of which must hold.
 */
public class XmlClauseTypeImpl implements XmlClauseType, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {
    /**
     * A raw list whose entries must implement JAXBObject, or serializeElementBody fails with a
     * ClassCastException.
     */
    protected java.util.List _Term = new ArrayList();
    public final static java.lang.Class version = BridaRo.impl.JAXBVersion.class;
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public java.util.List getTerm() {
        return _Term;
    }

    /**
     * An empty list counts as unset, so calling unsetTerm and removing every term have the same
     * effect.
     */
    public boolean isSetTerm() {
        return !_Term.isEmpty();
    }

    public void unsetTerm() {
        _Term.clear();
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new AbstractContentUnmarshaller(this, context, new String[] {}, new String[] {"Term"}) {
            // Every child element name maps to the term class.
            protected Class getChildClass(String name) {
                return XmlTermTypeImpl.class;
            }

            protected void addChild(String name, Object child) {
                _Term.add(child);
            }
        };
    }

    public void serializeElementBody(XMLSerializer context) throws SAXException {
        for (Iterator it = _Term.iterator(); it.hasNext();) {
            context.childElement("Term", (JAXBObject) it.next());
        }
    }

    public void serializeAttributeBody(XMLSerializer context) throws SAXException {
        serializeElementBody(context);
    }

    /**
     * A clause has no attributes or namespace declarations of its own to write.
     */
    public void serializeAttributes(XMLSerializer context) throws SAXException {
    }

    public void serializeURIs(XMLSerializer context) throws SAXException {
    }

    public java.lang.Class getPrimaryInterface() {
        return XmlClauseType.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is built on the first call and kept in a static field shared by all
        // instances.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }
}
