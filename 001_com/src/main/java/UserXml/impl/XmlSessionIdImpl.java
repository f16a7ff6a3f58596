/*
 * Maps a session element between XML and objects. Its text content goes to _Value, and the timeout
 * and unifiedSessionManagement attributes go through their setters, which also set the has_ flags.
 * serializeAttributes prints each attribute only when its flag is set, and serializeElementBody
 * writes the id as the element's text.
 */
package UserXml.impl;

import UserXml.XmlSessionId;

import XmlSchema.generated.impl.runtime.AbstractContentUnmarshaller;
import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.xml.bind.JAXBObject;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.SAXException;

/**
 * The user's session: its id as text, with the attributes timeout and unifiedSessionManagement.
 */
public class XmlSessionIdImpl implements XmlSessionId, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {
    protected String _Value;
    /**
     * Set together with _Timeout by setTimeout. It stays false if the attribute never appeared, so
     * an absent attribute is told apart from an explicit 0.
     */
    protected boolean has_Timeout;
    protected int _Timeout;
    protected boolean has_UnifiedSessionManagement;
    protected boolean _UnifiedSessionManagement;
    public final static java.lang.Class version = UserXml.impl.JAXBVersion.class;
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public String getValue() {
        return _Value;
    }

    public void setValue(String value) {
        _Value = value;
    }

    public int getTimeout() {
        return _Timeout;
    }

    public void setTimeout(int value) {
        _Timeout = value;
        has_Timeout = true;
    }

    public boolean isUnifiedSessionManagement() {
        return _UnifiedSessionManagement;
    }

    public void setUnifiedSessionManagement(boolean value) {
        _UnifiedSessionManagement = value;
        has_UnifiedSessionManagement = true;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        // Passes two attribute names, no element names, and "value" as the name under which the
        // element's own text is handed to setValue.
        return new AbstractContentUnmarshaller(this, context, new String[] {"timeout", "unifiedSessionManagement"}, new String[0], "value") {
            protected void setValue(String name, String value) {
                if ("value".equals(name)) {
                    // Assigns the field directly, because inside this anonymous class the name
                    // setValue refers to its own two-argument method. The outer one-argument
                    // setter is therefore not reachable by plain name. The id text is kept
                    // untrimmed.
                    _Value = value;
                } else if ("timeout".equals(name)) {
                    // The attribute text is trimmed and parsed, so " 30 " gives a timeout of 30
                    // and sets has_Timeout.
                    setTimeout(DatatypeConverter.parseInt(value.trim()));
                } else {
                    setUnifiedSessionManagement(DatatypeConverter.parseBoolean(value.trim()));
                }
            }
        };
    }

    public void serializeElementBody(XMLSerializer context) throws SAXException {
        context.text(_Value);
    }

    public void serializeAttributes(XMLSerializer context) throws SAXException {
        // null is passed for an attribute whose setter was never called; a timeout set to 30 is
        // printed as "30".
        context.textAttribute("timeout", has_Timeout ? DatatypeConverter.printInt(_Timeout) : null);
        context.textAttribute("unifiedSessionManagement",
                has_UnifiedSessionManagement ? DatatypeConverter.printBoolean(_UnifiedSessionManagement) : null);
    }

    public void serializeAttributeBody(XMLSerializer context) throws SAXException {
        serializeElementBody(context);
    }

    public void serializeURIs(XMLSerializer context) throws SAXException {
    }

    public java.lang.Class getPrimaryInterface() {
        return XmlSessionId.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }
}
