/*
 * Holds a window level as an element's text, together with an optional FallbackWindowLevel
 * attribute. Both are plain strings, and null marks either one as unset. The unmarshaller sends
 * the attribute to one field and the text content to the other. When writing, serializeAttributes
 * emits the attribute and serializeElementBody emits the text, as two separate calls. A static
 * grammar is built once for validation.
 */
package QuameNia.impl;

import QuameNia.XmlWindowLevelType;

import XmlSchema.generated.impl.runtime.AbstractContentUnmarshaller;
import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.xml.bind.JAXBObject;

import org.xml.sax.SAXException;

/**
 * The window level of a view as text, with the attribute FallbackWindowLevel.
 */
public class XmlWindowLevelTypeImpl implements XmlWindowLevelType, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {
    protected String _FallbackWindowLevel;
    protected String _Value;
    public final static java.lang.Class version = QuameNia.impl.JAXBVersion.class;
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public String getFallbackWindowLevel() {
        return _FallbackWindowLevel;
    }

    public void setFallbackWindowLevel(String value) {
        _FallbackWindowLevel = value;
    }

    public boolean isSetFallbackWindowLevel() {
        return _FallbackWindowLevel != null;
    }

    public void unsetFallbackWindowLevel() {
        _FallbackWindowLevel = null;
    }

    public String getValue() {
        return _Value;
    }

    public void setValue(String value) {
        _Value = value;
    }

    public boolean isSetValue() {
        return _Value != null;
    }

    public void unsetValue() {
        _Value = null;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        // FallbackWindowLevel is the only attribute listed, and there are no child elements. The
        // text content arrives in setValue under the name "value".
        return new AbstractContentUnmarshaller(this, context, new String[] {"FallbackWindowLevel"}, new String[] {}, "value") {
            protected void setValue(String name, String value) {
                if ("FallbackWindowLevel".equals(name)) {
                    _FallbackWindowLevel = value;
                } else {
                    _Value = value;
                }
            }
        };
    }

    public void serializeElementBody(XMLSerializer context) throws SAXException {
        // A null value is written as empty text, so on output an unset value and an empty one look
        // the same.
        context.text(_Value == null ? "" : _Value);
    }

    public void serializeAttributeBody(XMLSerializer context) throws SAXException {
        serializeElementBody(context);
    }

    public void serializeAttributes(XMLSerializer context) throws SAXException {
        // The attribute is kept apart from the body, because the caller writes attributes before
        // the element's content.
        context.textAttribute("FallbackWindowLevel", _FallbackWindowLevel);
    }

    public void serializeURIs(XMLSerializer context) throws SAXException {
    }

    public java.lang.Class getPrimaryInterface() {
        return XmlWindowLevelType.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // Built lazily on first use and shared by all instances through the static field.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }
}
