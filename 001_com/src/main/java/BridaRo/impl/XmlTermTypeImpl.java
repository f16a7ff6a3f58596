/*
 * Holds the three string parts of a term (Attribute, Operator, Value) and writes them out as three
 * child elements in that fixed order, each in the empty namespace with no attributes. A field
 * holding null counts as unset, and the isSet methods test only for null. Reading XML is handed to
 * XmlTermTypeImplUnmarshaller, which assigns the protected fields directly. Validation wraps a
 * schema grammar that is deserialized on first use and then kept for all instances.
 */
package BridaRo.impl;

import BridaRo.XmlTermType;

import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.Util;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.validator.SchemaDeserializer;

import org.xml.sax.SAXException;

public class XmlTermTypeImpl implements XmlTermType, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {

    /**
     * Protected so the unmarshaller in this package can assign them while parsing; null means the
     * value is unset.
     */
    protected String _Value;
    protected String _Operator;
    protected String _Attribute;
    public final static java.lang.Class version = BridaRo.impl.JAXBVersion.class;

    /**
     * Static, so it is built by the first createRawValidator call on any instance and reused by
     * every later call.
     */
    private static Grammar schemaFragment;

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return XmlTermType.class;
    }

    @Override
    public java.lang.String getValue() {
        return _Value;
    }

    @Override
    public void setValue(java.lang.String value) {
        _Value = value;
    }

    @Override
    public boolean isSetValue() {
        // An empty string still counts as set; only null makes this false.
        return (_Value!= null);
    }

    @Override
    public void unsetValue() {
        _Value = null;
    }

    @Override
    public java.lang.String getOperator() {
        return _Operator;
    }

    @Override
    public void setOperator(java.lang.String value) {
        _Operator = value;
    }

    @Override
    public boolean isSetOperator() {
        return (_Operator!= null);
    }

    @Override
    public void unsetOperator() {
        _Operator = null;
    }

    @Override
    public java.lang.String getAttribute() {
        return _Attribute;
    }

    @Override
    public void setAttribute(java.lang.String value) {
        _Attribute = value;
    }

    @Override
    public boolean isSetAttribute() {
        return (_Attribute!= null);
    }

    @Override
    public void unsetAttribute() {
        _Attribute = null;
    }

    @Override
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        // Each call returns a new handler bound to this instance, so text parsed by it lands in
        // this object's fields.
        return new XmlTermTypeImplUnmarshaller(this, context);
    }

    @Override
    public void serializeElementBody(XMLSerializer context) throws SAXException {
        // The order Attribute, Operator, Value must match the order the unmarshaller's states
        // expect, or a written document cannot be read back. For each element, namespace
        // declarations and attributes are closed before its text is written.
        context.startElement("", "Attribute");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_Attribute);
        } catch (java.lang.Exception e) {
            // Any exception from writing the text goes to Util.handlePrintConversionException
            // rather than straight to the caller; if that handler returns, the element is still
            // closed below.
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("", "Operator");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_Operator);
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("", "Value");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_Value);
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
    }

    /**
     * Nothing is emitted because all three fields are written as child elements, never as
     * attributes.
     */
    @Override
    public void serializeAttributes(XMLSerializer context) throws SAXException {
    }

    @Override
    public void serializeAttributeBody(XMLSerializer context)
        throws SAXException
    {
        // Writes the same element sequence as serializeElementBody, so a change to one needs the
        // same change here.
        context.startElement("", "Attribute");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_Attribute);
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("", "Operator");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_Operator);
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("", "Value");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_Value);
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
    }

    /**
     * No namespace URIs need declaring, since every element is written with the empty URI.
     */
    @Override
    public void serializeURIs(XMLSerializer context) throws SAXException {
    }

    @Override
    public java.lang.Class getPrimaryInterface() {
        return XmlTermType.class;
    }

    @Override
    public DocumentDeclaration createRawValidator() {
        // Lazy load on the first request; later calls skip deserializing and only wrap the cached
        // grammar in a new declaration object.
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize((
                ""));
        }
        return new REDocumentDeclaration(schemaFragment);
    }

}
