/*
 * Holds an error detail's text value and an optional authFailureType attribute, and writes both
 * out through an XMLSerializer. Reading is handed to the ErrorDetailsImplUnmarshaller that
 * createUnmarshaller returns, and that handler writes straight into the two protected fields.
 * Output is split into an attribute pass followed by a body pass. Validation wraps a grammar that
 * is loaded once into a static field and shared by every instance.
 */
package UserXml.impl;

import UserXml.ErrorDetails;

import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.Util;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;

public class ErrorDetailsImpl implements ErrorDetails,  UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject
{

    /**
     * Element text content; package-visible so the unmarshaller in this package can assign it
     * directly.
     */
    protected String _Value;
    /**
     * Optional attribute value; null means the attribute is absent.
     */
    protected String _AuthFailureType;
    public final static java.lang.Class version = (JAXBVersion.class);

    /**
     * Null until the first createRawValidator call fills it; after that, every instance reuses the
     * same grammar.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;
    private final static Class PRIMARY_INTERFACE_CLASS() {
        return ((Class) ErrorDetails.class);
    }

    public String getValue() {
        return _Value;
    }

    public void setValue(String value) {
        _Value = value;
    }

    public String getAuthFailureType() {
        return _AuthFailureType;
    }

    public void setAuthFailureType(String value) {
        _AuthFailureType = value;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new ErrorDetailsImplUnmarshaller(this, context);
    }

    public void serializeAttributes(XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // A null type makes the serializer emit no authFailureType attribute at all, not an empty
        // one.
        if (_AuthFailureType!= null) {
            context.startAttribute("", "authFailureType");
            try {
                context.text(((String) _AuthFailureType));
            } catch (java.lang.Exception e) {
                // Conversion failures are reported through Util instead of being thrown, so
                // endAttribute still runs and the start/end attribute calls stay paired.
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    public void serializeElementBody(XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        try {
            // The value is written without a null check, unlike the attribute above.
            context.text(((String) _Value));
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
    }

    public void serializeAttributeBody(XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        try {
            context.text(((String) _Value));
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
    }

    /**
     * Emits nothing, because both the attribute and the element use the empty namespace URI.
     */
    public void serializeURIs(XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    public Class getPrimaryInterface() {
        return (UserXml.ErrorDetails.class);
    }

    public DocumentDeclaration createRawValidator() {
        // Lazy load: only the first call deserializes, and later calls go straight to building a
        // new declaration over the cached grammar.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

}
