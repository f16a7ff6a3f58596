/*
 * Maps a list of accession numbers between XML and objects. The unmarshaller appends the text of
 * each accessionNumber element to _AccessionNumber, and serializeElementBody writes one element
 * per entry in list order. There are no attributes, so serializeAttributes writes nothing.
 */
package UserXml.impl;

import UserXml.XmlAccessibleStudies;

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
 * The studies the user may see: one accessionNumber element each.
 */
public class XmlAccessibleStudiesImpl implements XmlAccessibleStudies, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {
    protected java.util.List _AccessionNumber = new ArrayList();
    public final static java.lang.Class version = UserXml.impl.JAXBVersion.class;
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public java.util.List getAccessionNumberList() {
        // Returns the live list, not a copy, so changes made through it are what gets serialized.
        return _AccessionNumber;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new AbstractContentUnmarshaller(this, context, new String[0], new String[] {"accessionNumber"}) {
            protected void setValue(String name, String value) {
                // The name is not checked, since accessionNumber is the only name listed. The text
                // is kept untrimmed, and duplicates are appended as separate entries.
                _AccessionNumber.add(value);
            }
        };
    }

    public void serializeElementBody(XMLSerializer context) throws SAXException {
        // An empty list writes no elements at all.
        for (Iterator it = _AccessionNumber.iterator(); it.hasNext();) {
            context.textElement("accessionNumber", it.next());
        }
    }

    public void serializeAttributes(XMLSerializer context) throws SAXException {
    }

    public void serializeAttributeBody(XMLSerializer context) throws SAXException {
        serializeElementBody(context);
    }

    public void serializeURIs(XMLSerializer context) throws SAXException {
    }

    public java.lang.Class getPrimaryInterface() {
        return XmlAccessibleStudies.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is built once on the first call and shared by every instance through the
        // static field.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }
}
