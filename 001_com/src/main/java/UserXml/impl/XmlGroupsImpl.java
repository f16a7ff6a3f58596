/*
 * Maps a list of group names between XML and objects. Each group element read is appended to
 * _Group, and each list entry is written back as one group element, in list order.
 */
package UserXml.impl;

import UserXml.XmlGroups;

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
 * The groups of the user: one group element each.
 */
public class XmlGroupsImpl implements XmlGroups, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {
    protected java.util.List _Group = new ArrayList();
    public final static java.lang.Class version = UserXml.impl.JAXBVersion.class;
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public java.util.List getGroupList() {
        // Returns the field itself, so callers add or remove groups directly on the list that is
        // serialized.
        return _Group;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new AbstractContentUnmarshaller(this, context, new String[0], new String[] {"group"}) {
            protected void setValue(String name, String value) {
                // Every value is appended without checking the name or trimming the text, so a
                // repeated group appears twice.
                _Group.add(value);
            }
        };
    }

    public void serializeElementBody(XMLSerializer context) throws SAXException {
        // With an empty list nothing is written.
        for (Iterator it = _Group.iterator(); it.hasNext();) {
            context.textElement("group", it.next());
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
        return XmlGroups.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is deserialized only on the first call. Later calls from any instance reuse
        // the cached static value and only build a new declaration around it.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }
}
