/*
 * Maps a list of Privilege objects to and from privilege elements. The unmarshaller converts each
 * element's trimmed text through UserConverter and appends the result. serializeElementBody
 * converts each entry back to text and writes one element per entry, in list order.
 */
package UserXml.impl;

import UserXml.XmlPrivileges;

import XmlSchema.User.UserConverter;
import XmlSchema.generated.impl.runtime.AbstractContentUnmarshaller;
import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.xml.bind.JAXBObject;
import com.syrobex.datamodels.user.Privilege;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * The privileges of the user: one privilege element each, read as Privilege objects.
 */
public class XmlPrivilegesImpl implements XmlPrivileges, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {
    /**
     * Holds Privilege objects, not strings. serializeElementBody casts each entry, so anything
     * else added through getPrivilegeList raises ClassCastException when written.
     */
    protected java.util.List _Privilege = new ArrayList();
    public final static java.lang.Class version = UserXml.impl.JAXBVersion.class;
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public java.util.List getPrivilegeList() {
        return _Privilege;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new AbstractContentUnmarshaller(this, context, new String[0], new String[] {"privilege"}) {
            protected void setValue(String name, String value) {
                // The text is trimmed before conversion, so whitespace around it does not reach
                // the parser. Each element adds one entry, duplicates included.
                _Privilege.add(UserConverter.parseStringToPrivilege(value.trim()));
            }
        };
    }

    public void serializeElementBody(XMLSerializer context) throws SAXException {
        for (Iterator it = _Privilege.iterator(); it.hasNext();) {
            // Conversion back to text runs per entry at write time, so the text reflects the
            // Privilege objects as they are then.
            context.textElement("privilege", UserConverter.printPrivilegeToString((Privilege) it.next()));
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
        return XmlPrivileges.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is built on the first call only and reused by all instances through the
        // static field.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }
}
